package com.eldeno.clock.starclock.ui.ringtone;

/** A ringtone found on the device: its title, where it is, whether it is the alarm's, and its source type. */
public class LeMediasCollection {
    private final String name;
    private String uri;
    private boolean selected;
    private final int sourceType;

    public LeMediasCollection(String name, String uri, boolean selected, int sourceType) {
        this.name = name;
        this.uri = uri;
        this.selected = selected;
        this.sourceType = sourceType;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSourceType() {
        return sourceType;
    }
}
