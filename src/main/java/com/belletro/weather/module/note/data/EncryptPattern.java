/*
 * Holds one user's unlock pattern row, read through Note's cursor helpers, so a missing or null
 * uid or pattern column gives null.
 */
package com.belletro.weather.module.note.data;

import android.database.Cursor;

/**
 * A row of the encrypt table: the unlock pattern of one user.
 */
public class EncryptPattern {

    private String uid;
    private String pattern;
    private boolean enable;

    public EncryptPattern() {
    }

    public EncryptPattern(Cursor cursor) {
        uid = Note.getString(cursor, "uid");
        pattern = Note.getString(cursor, "pattern");
        // Only a stored 1 counts as enabled; 0, null, a missing column or any other number give
        // false.
        enable = Note.getInt(cursor, "enable", 0) == 1;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
