package com.alvonix.calendar.module.game;

/** The last award of the early-rising game (money per winner). */
public class GameLastAward {
    private float money;

    public float getMoney() {
        return money;
    }

}
