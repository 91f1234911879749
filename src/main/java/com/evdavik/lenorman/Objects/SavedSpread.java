package com.evdavik.lenorman.Objects;

import java.util.Date;

//třída pro uložené kombinace
public class SavedSpread {
    private String comment;//komnetár k danému výkladu
    private int numberOfCards;//počet vložených karet
    private int[] cardsAtPositions;//karty na jednotlivých pozicích
    private Date date;//datum uložení
    private int spread;//typ výkladu
    private int sphere;//oblast výkladu

    /*gettery a settery*/
    public String getComment() {
        return comment;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
    public int getNumberOfCards() {
        return numberOfCards;
    }
    public void setNumberOfCards(int numberOfCards) {
        this.numberOfCards = numberOfCards;
    }
    public Date getDate() {
        return date;
    }
    public void setDate(Date date) {
        this.date = date;
    }
    public int getSphere() {
        return sphere;
    }
    public void setSphere(int sphere) {
        this.sphere = sphere;
    }
    public int getSpread() {
        return spread;
    }
    public void setSpread(int spread) {
        this.spread = spread;
    }
    /**
     * Throws NullPointerException until newCards has run, and out of range past count-1.
     */
    public int getCardsAtPosition(int position){
        return cardsAtPositions[position];
    }
    /**
     * Hands out the internal array itself; writes through it change this spread.
     */
    public int[] getNumberCards(){
        return cardsAtPositions;
    }
    /**
     * Same preconditions as getCardsAtPosition: newCards first, position below count.
     */
    public void setCardsAtPositions(int position, int card){
        cardsAtPositions[position] = card;
    }


    /**
     * Replaces any earlier array, dropping all stored cards; numberOfCards is not updated.
     */
    public void newCards(int count){
    cardsAtPositions = new int[count];//vytvoření prpole pro zadaný početkaret
    }
}
