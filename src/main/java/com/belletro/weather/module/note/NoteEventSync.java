/*
 * Mirrors each note into a calendar event of type 10, linked by followId to the note id.
 * syncNoteEvent loads the note from the notes content provider, while saveEvent takes a Note
 * already in hand. Both reuse the linked event or create one, then set its title, start time and
 * account before updating or inserting it through EventStore. Deletions look the event up by the
 * same followId and type pair. fillAccountName gives a uid to type-10 events that were saved
 * without an account.
 */
package com.belletro.weather.module.note;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.belletro.weather.App;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.data.NoteContract;
import com.belletro.weather.util.ContentUtils;
import com.alvonix.calendar.data.Event;

import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

public class NoteEventSync {

    private ContentResolver contentResolver;

    /**
     * Taken from the application instance, so it does not depend on any activity's lifetime.
     */
    public NoteEventSync() {
        contentResolver = App.instance.getContentResolver();
    }

    public void syncNoteEvent(long noteId) {
        // Only the first matching row is used; with no row nothing changes, and the cursor is
        // closed either way.
        Cursor cursor = contentResolver.query(NoteContract.notesUri, null, BaseColumns._ID + "=" + noteId, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                Note note = new Note(cursor);
                // The existing event is reused, so syncing again updates one event per note
                // instead of adding another.
                Event event = LitePal.where("followId = " + noteId + " and eventType = 10").findFirst(Event.class);
                if (event == null) {
                    event = new Event();
                }
                event.setFollowId(note.getId());
                // A note counts as having music if its local music id is above 0 or it has a
                // nonempty online id.
                boolean hasMusic = note.getMusicId() > 0 || !TextUtils.isEmpty(note.getMusicOnlineId());
                event.setTitle(ContentUtils.buildNoteTitle(note.getNote(), hasMusic));
                // The start time is the note's last modify time, so editing a note moves its
                // event.
                event.setStartTime(new Date(note.getModifyTime()));
                event.setEventType(10);
                // A blank uid leaves any existing account name on the event unchanged.
                if (!TextUtils.isEmpty(note.getUid())) {
                    event.setAccountName(note.getUid());
                }
                // An id above 0 means a stored record, which is updated with a notification;
                // otherwise the event is inserted.
                if (event.getId() > 0) {
                    EventStore.updateAndNotify(event);
                } else {
                    EventStore.saveEvent(event);
                }
            }
            cursor.close();
        }
    }

    public void saveEvent(Note note) {
        Event event = LitePal.where("followId = " + note.getId() + " and eventType = 10").findFirst(Event.class);
        if (event == null) {
            event = new Event();
        }
        event.setFollowId(note.getId());
        boolean hasMusic = note.getMusicId() > 0 || !TextUtils.isEmpty(note.getMusicOnlineId());
        event.setTitle(ContentUtils.buildNoteTitle(note.getNote(), hasMusic));
        event.setStartTime(new Date(note.getModifyTime()));
        event.setEventType(10);

        if (!TextUtils.isEmpty(note.getUid())) {
            event.setAccountName(note.getUid());
        }
        if (event.getId() > 0) {
            EventStore.updateAndNotify(event);
        } else {
            EventStore.saveEvent(event);
        }
    }

    public void deleteEventById(long noteId) {
        Event event = LitePal.where("followId = " + noteId + " and eventType = 10").findFirst(Event.class);
        if (event != null) {
            EventStore.deleteAndNotify(event);
        }
    }

    /**
     * Runs one lookup per note; notes that have no event are simply skipped.
     */
    public void deleteEvents(List<Note> notes) {
        for (Note note : notes) {
            deleteEventById(note.getId());
        }
    }

    public void fillAccountName(String uid) {
        // Only events whose account is still null are changed; each is saved again with the given
        // uid.
        for (Event event : LitePal.where("eventType = 10 and accountName is null").find(Event.class)) {
            event.setAccountName(uid);
            EventStore.saveEvent(event);
        }
    }
}
