package com.eldeno.clock.starclock.iflytech.model;

/** A speech voice: the name shown and the value the synthesizer takes. */
public class VoicePeople {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
