package com.alvonix.calendar.module.game;

/** How the user's punch compares: the share of players beaten and the punch time. */
public class GamePunchPkInfo {
    private String beatRate;
    private String time;

    public String getBeatRate() {
        return beatRate;
    }

    public String getTime() {
        return time;
    }

}
