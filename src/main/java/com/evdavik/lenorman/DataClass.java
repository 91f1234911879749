/*
 * Static lookup tables that map plain integer indexes to Android resource ids: card images, spread
 * layouts, spread preview pictures, position-label arrays and description arrays. SPREAD_LAYOUTS,
 * SPREAD_IMAGES and POSITIONS are parallel, with 21 entries each in the same order, so one spread
 * index selects a layout, its picture and its position labels together.
 */
package com.evdavik.lenorman;

public class DataClass {
    /**
     * Face images for a 52-card deck, stored as four blocks of 13 in suit order hearts, diamonds,
     * clubs, spades, and within each block in rank order 2 to 10, page, queen, king, ace. The
     * index is suit * 13 + rank offset, so 1 * 13 + 0 = 13 is the diamonds 2, 12 is the hearts ace
     * and 51 is the spade ace.
     */
    static final int[] CARDS_LARGE_IMAGES = {
            R.drawable.card_hearts_2,    R.drawable.card_hearts_3,    R.drawable.card_hearts_4,
            R.drawable.card_hearts_5,    R.drawable.card_hearts_6,    R.drawable.card_hearts_7,
            R.drawable.card_hearts_8,    R.drawable.card_hearts_9,    R.drawable.card_hearts_10,
            R.drawable.card_hearts_page, R.drawable.card_hearts_queen,R.drawable.card_hearts_king,
            R.drawable.card_hearts_ace,
            R.drawable.card_diamonds_2,  R.drawable.card_diamonds_3,  R.drawable.card_diamonds_4,
            R.drawable.card_diamonds_5,  R.drawable.card_diamonds_6,  R.drawable.card_diamonds_7,
            R.drawable.card_diamonds_8,  R.drawable.card_diamonds_9,  R.drawable.card_diamonds_10,
            R.drawable.card_diamonds_page,R.drawable.card_diamonds_queen,R.drawable.card_diamonds_king,
            R.drawable.card_diamonds_ace,
            R.drawable.card_clubs_2,     R.drawable.card_clubs_3,     R.drawable.card_clubs_4,
            R.drawable.card_clubs_5,     R.drawable.card_clubs_6,     R.drawable.card_clubs_7,
            R.drawable.card_clubs_8,     R.drawable.card_clubs_9,     R.drawable.card_clubs_10,
            R.drawable.card_clubs_page,  R.drawable.card_clubs_queen, R.drawable.card_clubs_king,
            R.drawable.card_clubs_ace,
            R.drawable.card_spade_2,     R.drawable.card_spade_3,     R.drawable.card_spade_4,
            R.drawable.card_spade_5,     R.drawable.card_spade_6,     R.drawable.card_spade_7,
            R.drawable.card_spade_8,     R.drawable.card_spade_9,     R.drawable.card_spade_10,
            R.drawable.card_spade_page,  R.drawable.card_spade_queen, R.drawable.card_spade_king,
            R.drawable.card_spade_ace
    };

    /**
     * Layout for each spread index, numbered 0 to 20 by the trailing comments. Some layouts repeat
     * (1 and 2, 4 and 5, 8 and 10), so spreads that share a drawing differ only by their entry in
     * POSITIONS. A new spread has to be added at the same index here, in SPREAD_IMAGES and in
     * POSITIONS, or the three tables fall out of step.
     */
    static final int[] SPREAD_LAYOUTS = {
        R.layout.spread_onecard, //0
        R.layout.spread_threecard, //1
        R.layout.spread_threecard, //2
        R.layout.spread_blind_spot, //3
        R.layout.spread_smallcross, //4
        R.layout.spread_smallcross, //5
        R.layout.spread_our_union, //6
        R.layout.spread_troublesource, //7
        R.layout.spread_choice, //8
        R.layout.spread_horseshoe, //9
        R.layout.spread_choice, //10
        R.layout.spread_guilty, //11
        R.layout.spread_psy, //12
        R.layout.spread_express, //13
        R.layout.spread_job, //14
        R.layout.spread_arrow, //15
        R.layout.spread_loneliness, //16
        R.layout.spread_key, //17
        R.layout.spread_mystery_key, //18
        R.layout.spread_largecross, //19
        R.layout.spread_two   //20
    };

    /**
     * Preview picture for each spread, at the same index as SPREAD_LAYOUTS. The repeated pairs
     * match those in the layout table, for example indexes 4 and 5 both use spread_romb.
     */
    static final int[] SPREAD_IMAGES = {
        R.drawable.spread1,
        R.drawable.spread3,
        R.drawable.spread3,
        R.drawable.spread_blindspot,
        R.drawable.spread_romb,
        R.drawable.spread_romb,
        R.drawable.spread_our_union,
        R.drawable.spread_troublesource,
        R.drawable.spread_choice,
        R.drawable.spread_horseshoe,
        R.drawable.spread_choice,
        R.drawable.spread_guilty,
        R.drawable.spread_psy,
        R.drawable.spread_express,
        R.drawable.spread_job,
        R.drawable.spread_arrow,
        R.drawable.spread_loniless,
        R.drawable.spread_key,
        R.drawable.spread_mystery,
        R.drawable.spread_large_cross,
        R.drawable.spread_two
    };

    /**
     * String-array ids read as DESCRIPTIONS[place][topic]. The rows are center, left and right,
     * and the columns are general, love, work, personal and forecast, so DESCRIPTIONS[1][2] is
     * left_work. Each row must keep the same five-column order, or a topic index would mean
     * different things in different rows.
     */
    static final int[][] DESCRIPTIONS= {
        {
                R.array.center_general,
                R.array.center_love,
                R.array.center_work,
                R.array.center_personal,
                R.array.center_forecast
        },
        {
                R.array.left_general,
                R.array.left_love,
                R.array.left_work,
                R.array.left_personal,
                R.array.left_forecast
        },
        {
                R.array.right_general,
                R.array.right_love,
                R.array.right_work,
                R.array.right_personal,
                R.array.right_forecast
        },
    };

    /**
     * Position-label array for each spread index, aligned with SPREAD_LAYOUTS. Indexes 1 and 2
     * share the three-card layout but read positionsThreeCards1 and positionsThreeCards2
     * respectively.
     */
    static final int[] POSITIONS = {
        R.array.positionsOneCard,
        R.array.positionsThreeCards1,
        R.array.positionsThreeCards2,
        R.array.positionsFourCards,
        R.array.positionsFourCards2,
        R.array.positionsFourCards3,
        R.array.positionsFiveCards,
        R.array.positionsSixCards,
        R.array.positionsSevenCards,
        R.array.positionsSevenCards2,
        R.array.positionsSevenCards3,
        R.array.positionsEightCards,
        R.array.positionsEightCards2,
        R.array.positionsEightCards3,
        R.array.positionsNineCards,
        R.array.positionsTenCards,
        R.array.positionsTenCards2,
        R.array.positionsTenCards3,
        R.array.positionsTwelveCards,
        R.array.positionsTwelveCards2,
        R.array.positionsThirteenCards
    };
}
