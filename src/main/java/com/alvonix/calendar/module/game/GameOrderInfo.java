package com.alvonix.calendar.module.game;

/** The user's game subscription shown on the subscriptions page. */
public class GameOrderInfo {
    private int game_no;
    private String title;
    private String desc;

    public int getGame_no() {
        return game_no;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

}
