package com.alvonix.calendar.data.follow;

/**
 * A variety show.
 */
public class Variety extends Followable {
}
