package com.alvonix.calendar.module.game;

/** The next game one can join. */
public class GameNext {
    private int game_no;

    public int getGame_no() {
        return game_no;
    }

}
