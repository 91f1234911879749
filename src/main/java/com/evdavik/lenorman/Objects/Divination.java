package com.evdavik.lenorman.Objects;

// A link shown in the "more divinations" list: name, url and icon
public class Divination {
    /**
     * Contact reuses these fields. A tap on the list row opens url.
     */
    private String name;
    private String url;
    private int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
