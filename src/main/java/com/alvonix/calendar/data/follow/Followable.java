package com.alvonix.calendar.data.follow;

/**
 * Something the user can follow on the old home page (a star, film or show): its name and
 * follow state.
 */
public class Followable {
    private String name;
    private int status;

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}
