/*
 * Process-wide holder for one EncryptPattern note and a dismissed flag. hasActiveNote is true only
 * while a note is set and not dismissed. dismiss sets the flag and drops the note; setting a new
 * note does not clear the flag, so callers reset it with setDismissed(false).
 */
package com.belletro.weather.module.note.cache;

import com.belletro.weather.module.note.data.EncryptPattern;

public class NoteCache {

    private EncryptPattern note;
    private static NoteCache instance;
    private boolean dismissed = false;

    public synchronized static NoteCache getInstance() {
        if (instance == null) {
            synchronized (NoteCache.class) {
                instance = new NoteCache();
            }
        }
        return instance;
    }


    public void setNote(EncryptPattern en){
        this.note = en;
    }

    public EncryptPattern getNote() {
        return note;
    }


    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public void dismiss() {
        dismissed = true;
        note = null;
    }

    public boolean hasActiveNote() {
        return note != null && !dismissed;
    }
}
