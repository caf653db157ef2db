package com.belletro.weather.module.note.data;

import java.io.Serializable;

/**
 * A medal: from the medal list service (icons as urls, got 1 when awarded) or built locally
 * (icons as drawable resources).
 */
public class MedalBean implements Serializable {

    private int id;
    private String title;
    private String description;
    private int got;
    private int rank;
    private String type;
    private String awardedIcon;
    private String notAwardedIcon;
    private int medalIconResId;
    private int medalResIdLight;
    private int medalResIdDark;

    /**
     * A medal of the local list: its not-awarded icon and its dark icon.
     */
    public MedalBean(int id, String title, String description, int medalIconResId, int medalResIdDark) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.medalIconResId = medalIconResId;
        this.medalResIdLight = medalIconResId;
        this.medalResIdDark = medalResIdDark;
    }

    /**
     * A medal just earned, shown with its light icon.
     */
    public MedalBean(int id, String title, String description, int got, int rank, String type, int medalResIdLight) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.got = got;
        this.rank = rank;
        this.type = type;
        this.medalIconResId = medalResIdLight;
        this.medalResIdLight = medalResIdLight;
        this.medalResIdDark = medalResIdLight;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getGot() {
        return got;
    }

    public int getRank() {
        return rank;
    }

    public String getType() {
        return type;
    }

    public String getAwardedIcon() {
        return awardedIcon;
    }

    public String getNotAwardedIcon() {
        return notAwardedIcon;
    }

    public int getMedalIconResId() {
        return medalIconResId;
    }

    public int getMedalResIdLight() {
        return medalResIdLight;
    }

    public int getMedalResIdDark() {
        return medalResIdDark;
    }
}
