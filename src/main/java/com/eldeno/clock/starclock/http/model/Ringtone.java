package com.eldeno.clock.starclock.http.model;

/** An online ringtone, as the clock server lists it. */
public class Ringtone extends RingtoneBasic {
    private String id;
    private String name;
    private String singer;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getUrl() {
        return url;
    }
}
