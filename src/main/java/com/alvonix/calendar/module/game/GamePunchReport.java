package com.alvonix.calendar.module.game;

/** The game server's answer to a punch (errno 10000 is success). */
public class GamePunchReport {
    private int errno;
    private String errmsg;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

}
