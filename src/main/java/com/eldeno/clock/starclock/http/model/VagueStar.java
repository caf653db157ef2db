package com.eldeno.clock.starclock.http.model;

/** A star name that a vague search found. */
public class VagueStar {
    private String name;

    public VagueStar(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
