package com.alvonix.calendar.bean;

/**
 * One row of the share calendar list: a header text, a share, or a plain row of a given type.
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

    public ShareEntry(NewShare share) {
        this.share = share;
    }
}
