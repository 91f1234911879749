/*
 * Plain holder for one spread; no setter validates its input, and getPosition throws once the
 * index passes the end of the array given to setPositions.
 */
package com.evdavik.lenorman.Objects;

// One spread: its name, picture, description, position names, layout and card count
public class Spread {
    private String name;
    private int img;
    private int number;
    private String description;
    /**
     * Kept by reference, not copied, so later changes to the caller's array show through
     * getPosition. Index i names the i-th card slot, as DivinationTest compares slot headers with
     * getPosition(0) and getPosition(1).
     */
    private String[] positions;
    private int layout;
    /**
     * Stored apart from positions.length, so the two can disagree if they are set inconsistently.
     */
    private int numberOfCards;
    private boolean fullVersion;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPosition(int index) {
        return positions[index];
    }

    public void setPositions(String[] positions) {
        this.positions = positions;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getNumberOfCards() {
        return numberOfCards;
    }

    public void setNumberOfCards(int numberOfCards) {
        this.numberOfCards = numberOfCards;
    }

    public boolean isFullVersion() {
        return fullVersion;
    }

    public void setFullVersion(boolean fullVersion) {
        this.fullVersion = fullVersion;
    }
}
