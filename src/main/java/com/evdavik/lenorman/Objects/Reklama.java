/*
 * Holds an ad's icon resource ids in a fixed-size array, its texts and a URL.
 */
package com.evdavik.lenorman.Objects;

// Class, objekt reklama
public class Reklama {
    public final static int CHOOSE = 0;
    public final static int EXIT = 1;
    public final static int MORE = 2;

    private int[] icons ;
    private String url;
    private String[] text ;

    /**
     * Only icons is allocated; text stays null until setText, so getText before it throws.
     */
    public Reklama(int arrayLenght){
        icons = new int[arrayLenght];
    }

    public int getIcon(int index){
        return icons[index];
    }

    public void setIcon(int index, int resursId){
        icons[index] = resursId;
    }

    public String getText(int index){
        return text[index];
    }

    /**
     * Keeps the caller's array, not a copy.
     */
    public void setText(String[] text){
        this.text = text;
    }

    public String getUrl(){
        return url;
    }

    public void setUrl(String url){
        this.url = url;
    }
}
