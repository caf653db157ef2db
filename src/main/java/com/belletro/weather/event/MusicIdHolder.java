/*
 * Carries either a local long id or an online id string. Each constructor sets one of them and
 * leaves the other 0 or null.
 */
package com.belletro.weather.event;

public class MusicIdHolder {

    public long id;
    public String musicOnlineId;

    public MusicIdHolder(long id) {
        this.id = id;
    }

    public MusicIdHolder(String musicOnlineId) {
        this.musicOnlineId = musicOnlineId;
    }

    public long getId() {
        return id;
    }

    public String getMusicOnlineId() {
        return musicOnlineId;
    }
}
