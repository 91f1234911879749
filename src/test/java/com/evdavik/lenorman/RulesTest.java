/*
 * Checks rules of MyLab and Psfs without screens: how the result text picks columns, which form of
 * the Russian word for days a number takes, and which fixed date is the next course date.
 */
package com.evdavik.lenorman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

// Rules under the screens: the result's columns, day words, the next course date
public class RulesTest extends AppTest {
    @Test
    public void resultReadsEachCardInTheColumnOfThePreviousCardsType() {
        MyLab lab = MyLab.get(app);
        lab.setCurrentSpread(lab.getSpreads().get(1));
        lab.setCurrentSphere(3);
        lab.renewPositions(3);
        int[] cards = {2, 10, 30};
        for (int i = 0; i < 3; i++)
            lab.setPosition(i, cards[i]);
        assertEquals(2, lab.getCard(2).getType());
        assertEquals(1, lab.getCard(10).getType());
        String expected = "";
        // Each card's column is the previous card's type: 0 for the first, then card 2's type 2,
        // then card 10's type 1.
        int[] columns = {0, 2, 1};
        for (int i = 0; i < 3; i++)
            expected += (i + 1) + ". " + lab.getSpreads().get(1).getPosition(i) + "\n\n"
                    + lab.getCard(cards[i]).getDescription(3, columns[i]) + "\n\n";
        assertEquals(expected, lab.createResult());
    }

    @Test
    public void dayWordsFollowRussianNumberRules() {
        int[] numbers = {1, 2, 4, 5, 11, 14, 20, 21, 22, 25, 30, 0, 65, 91};
        // A number ending in 1 but not 11 takes the first form, one ending in 2-4 but not 12-14
        // the second, and the rest the third: 21 and 91 give the first, 22 the second, 11, 14 and
        // 0 the third.
        String[] words = {"день", "дня", "дня", "дней", "дней", "дней", "дней", "день", "дня", "дней", "дней", "дней", "дней", "день"};
        for (int i = 0; i < numbers.length; i++)
            assertEquals("for " + numbers[i], words[i], Psfs.getDay(numbers[i]));
    }

    @Test
    public void nextCourseDateIsTheNearestStillAhead() {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 115 is the 15th of the second month; a date equal to
        // today counts as still ahead.
        int day = today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH);
        int[] dates = {115, 415, 715, 1015};
        String[] names = {"15 февраля", "15 мая", "15 августа", "15 ноября"};
        int next = 0;
        while (next < dates.length && dates[next] < day)
            next++;
        MyLab lab = MyLab.get(app);
        // Once today is past the last date, next reaches 4 and wraps to 0, the first date of the
        // next year.
        assertEquals(names[next % dates.length], lab.getNextDate());
        assertTrue(lab.getDaysForNearestDate() >= 1 && lab.getDaysForNearestDate() <= 93);
    }
}
