/*
 * Holds one card's data; descriptions form a fixed 5 by 3 grid, and a sphere outside 0-4 or a
 * column outside 0-2 throws ArrayIndexOutOfBoundsException.
 */
package com.evdavik.lenorman.Objects;

// One playing card with its descriptions by sphere (0-4) and column (0 center, 1 left, 2 right)
public class Card {
    private int position;
    private String name;
    /**
     * RulesTest shows createResult reading each card in the column equal to the previous card's
     * type, so a type used that way must be 0-2.
     */
    private int type;
    private int image;
    /**
     * DivinationTest expects this to be true for a card just picked into a spread.
     */
    private boolean drawed;
    private final String[][] descriptions = new String[5][3];

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isDrawed() {
        return drawed;
    }

    public void setDrawed(boolean drawed) {
        this.drawed = drawed;
    }

    public String getDescription(int sphere, int column) {
        return descriptions[sphere][column];
    }

    public void setDescription(String description, int sphere, int column) {
        descriptions[sphere][column] = description;
    }
}
