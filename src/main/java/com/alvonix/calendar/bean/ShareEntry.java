package com.alvonix.calendar.bean;

/**
 * One row of the share calendar list: a header text, a share (with the day's header when it is the
 * first of its day), or a plain row of a given type.
 */
public class ShareEntry {
    public int type;
    public String head;
    public NewShare share;

    public ShareEntry(int type) {
        this.type = type;
    }

    public ShareEntry(String head, int type) {
        this.head = head;
        this.type = type;
    }

    /** The first share of a day, carrying the day's header. */
    public ShareEntry(String head, NewShare share) {
        this(share);
        this.head = head;
    }

    /** A share row (type 2). */
    public ShareEntry(NewShare share) {
        this.type = 2;
        this.share = share;
    }
}
