/*
 * Reads and writes notes and their background music through the content resolver inherited from
 * ContentResolverHolder. Each operation is wrapped in an RxJava Observable that runs on the io
 * scheduler and reports back on the Android main thread through the NoteCallbacks interfaces.
 * Writes follow a fixed order: change the notes rows, update the shared NoteEventSync cache so
 * note events match, emit to the caller, and then, when a user id is known, push the change with a
 * new NoteSyncer. Deletes either set status to -1 or remove the row, depending on user and sync
 * fields that each method checks. List queries keep only rows of the current uid with status 0, 1
 * or 9, so rows set to -1 drop out.
 */
package com.belletro.weather.module.note.data;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.note.NoteEventSync;
import com.belletro.weather.module.note.NoteSyncer;
import com.belletro.weather.module.note.data.NoteCallbacks.ListCallback;
import com.belletro.weather.module.note.data.NoteCallbacks.ObjectCallback;
import com.belletro.weather.module.note.data.NoteCallbacks.ResultIdCallback;
import com.belletro.weather.module.note.data.NoteCallbacks.SaveCallback;
import com.belletro.weather.util.Prefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import static com.belletro.weather.module.note.data.NoteContract.musicUri;
import static com.belletro.weather.module.note.data.NoteContract.notesUri;

/**
 * Every method works through resolver, inherited from ContentResolverHolder. Each async method
 * returns the Disposable of its subscription, so the caller can dispose it and stop the callback
 * from running, for example when a screen closes.
 */
public class NoteStore extends ContentResolverHolder {

    /**
     * Shared by the write methods to keep note events in line with the notes table: deleted or
     * encrypted notes have their events removed, and inserted, updated or decrypted notes are
     * passed to syncNoteEvent by row id.
     */
    private NoteEventSync cache = new NoteEventSync();


    /**
     * Looks up one music row and prefers the online key over the local row id: with onlineId "abc"
     * and bgMusicId 7 it matches uniquekey = abc and ignores 7. With no online key and an id of 0
     * or less, no query runs and null is returned, as it also is when nothing matches. It runs
     * synchronously, so the query methods call it from their io thread.
     */
    public Music queryBgMusic(long bgMusicId, String onlineId) {
        Cursor musicCursor = null;

        if(!TextUtils.isEmpty(onlineId)){
            musicCursor = resolver.query(musicUri, null, "uniquekey = ?", new String[]{onlineId}, null);
        } else if (bgMusicId > 0) {
            musicCursor = resolver.query(musicUri, null, BaseColumns._ID + "=" + bgMusicId, null, null);
        }

        Music bgMusic = null;

        // Only the first row becomes a Music, and the cursor is closed whether or not a row was
        // found.
        if (null != musicCursor) {
            if (musicCursor.moveToNext()) {
                bgMusic = new Music(musicCursor);
            }
            musicCursor.close();
        }

        return bgMusic;
    }

    public Disposable queryNotesByNotebook(final String notebookName, @NonNull final ListCallback<Note> callback) {
        return Observable.create(new ObservableOnSubscribe<List<Note>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<Note>> e) throws Exception {
                // notesList stays null only when the resolver returns a null cursor, which becomes
                // a NoteDataException and so callback.onFailure; an empty cursor yields an empty
                // list and onSuccess.
                List<Note> notesList = null;
                String uid = SessionManager.getUid();
                // Without a signed-in user only rows whose uid is null match, which are the rows
                // insertNote writes while no uid is known.
                String where =  !TextUtils.isEmpty(uid) ?  "uid = " + uid : "uid is null";
                // the "all notes" notebook lists every note of the user, any other notebook only its own notes
                String[] whereArgs = !"\u5168\u90e8\u8bb0\u4e8b".equals(notebookName) ? new String[]{String.valueOf(notebookName)} : null;
                where = (whereArgs != null ? where + " and notebook_name=?" : where) + " and status in (0,1,9)";
                // Stuck notes hold the time they were stuck in stickie_time and others hold 0, so
                // the most recently stuck notes come first, then the rest by newest modification.
                Cursor cursor = resolver.query(notesUri, null, where, whereArgs, "stickie_time desc,modified_time desc");
                if (null != cursor) {
                    notesList = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        Note note = new Note(cursor);
                        long bgMusicId = note.getMusicId();
                        String onlineId = note.getMusicOnlineId();
                        // Each note costs one more music query on the same thread, so a list of 50
                        // notes issues up to 51 queries.
                        note.setBgMusic(queryBgMusic(bgMusicId, onlineId));
                        notesList.add(note);
                    }
                    cursor.close();
                }
                if (null != notesList) {
                    e.onNext(notesList);
                } else {
                    e.onError(new NoteDataException());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Note>>() {
            @Override
            public void accept(List<Note> notes) throws Exception {
                callback.onSuccess(notes);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onFailure();
            }
        });
    }

    /**
     * query Note by note id;
     */
    public Disposable queryNoteById(final long id, @NonNull final ObjectCallback<Note> callback) {
        return Observable.create(new ObservableOnSubscribe<Note>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Note> e) throws Exception {
                Note note = null;
                // Unlike the list queries, this lookup applies no uid or status filter, so a row
                // whose status is -1 is still returned.
                Cursor cursor = resolver.query(notesUri, null, BaseColumns._ID + "=" + id, null, null);
                if(null != cursor){
                    if(cursor.moveToNext()){
                        note = new Note(cursor);
                        long bgMusicId = note.getMusicId();
                        String onlineId = note.getMusicOnlineId();
                        note.setBgMusic(queryBgMusic(bgMusicId, onlineId));
                    }
                    cursor.close();
                }
                // RxJava 2 rejects null in onNext, so when no row has the id or the cursor is
                // null, the null note turns into a NullPointerException on the error path and the
                // caller gets onFailure, not onSuccess(null).
                e.onNext(note);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Note>() {
            @Override
            public void accept(Note note) throws Exception {
                callback.onSuccess(note);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onFailure();
            }
        });
    }

    /**
     * delete note by id
     */
    public Disposable deleteNote(final String uid, final long id, final String notebook, @NonNull final SaveCallback callback) {
        // A non-empty uid and notebook together decide the kind of deletion. With both, the row is
        // kept with status -1 and then pushed by pushNoteById; otherwise the row is removed
        // outright and nothing is pushed.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                int result = 0;
                if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(notebook)){
                    // mark as deleted
                    ContentValues cv = new ContentValues();
                    cv.put("status", -1);
                    result = resolver.update(notesUri, cv, BaseColumns._ID + "=" + id, null);
                }else{
                    // delete locally
                    result = resolver.delete(notesUri, BaseColumns._ID + "=" + id, null);
                }
                // result is the number of rows changed. A value of 0 means the id matched nothing,
                // so the caller gets onFailure with no cache change and no push.
                if (result > 0) {
                    // remove the note's event
                    cache.deleteEventById(id);

                    // The result is emitted before the push, so the main-thread callback is
                    // scheduled without waiting for NoteSyncer on the io thread.
                    e.onNext(true);

                    if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(notebook)){
                        NoteSyncer synchronizer = new NoteSyncer();
                        synchronizer.pushNoteById(uid, id);
                    }
                } else {
                    e.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onFailure();
            }
        });
    }

    /**
     * delete notes
     */
    public Disposable deleteNotes(final List<Note> notes, @NonNull final SaveCallback callback) {
        // The kind of deletion is chosen per note from the session uid and that note's uuid. In
        // one list, a note with a uuid is set to -1 while a note without one is removed. All
        // operations go to the provider in a single applyBatch.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                String uid = SessionManager.getUid();
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                for (Note note : notes) {
                    if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(note.getUuid())){
                        // mark as deleted
                        ContentValues cv = new ContentValues();
                        cv.put("status", -1);
                        operations.add(ContentProviderOperation.newUpdate(notesUri).withValues(cv).withSelection(BaseColumns._ID + "=" + note.getId(), null).build());
                    } else {
                        // delete locally
                        operations.add(ContentProviderOperation.newDelete(notesUri).withSelection(BaseColumns._ID + "=" + note.getId(), null).build());
                    }
                }
                // An empty list gives an empty batch, and the caller still gets onSuccess.
                resolver.applyBatch("com.belletro.weathercal.NoteProvider", operations);

                // remove the notes' events
                cache.deleteEvents(notes);

                e.onNext(new Object());

                if(!TextUtils.isEmpty(uid)){
                    NoteSyncer synchronizer = new NoteSyncer();
                    // One pushAllData covers the whole list instead of one push per note, and it
                    // runs only when a session uid exists.
                    synchronizer.pushAllData(uid);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
               callback.onSuccess();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onFailure();
            }
        });
    }


    /**
     * insert a note
     */
    public Disposable insertNote(final Note note, final Notebook notebook, final boolean stickie, final ResultIdCallback callback) {
        // Both time columns share one timestamp. A null notebook files the note under the fixed
        // notebook name for which queryNotesByNotebook drops its notebook filter, with no
        // notebook_id. The new row id is parsed from the Uri the insert returns, then handed to
        // syncNoteEvent and to callback.onSaved.
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Long> e) throws Exception {
                long now = System.currentTimeMillis();
                ContentValues cv = new ContentValues();
                cv.put("note", note.getNote());
                cv.put("added_time", now);
                cv.put("modified_time", now);
                cv.put("last_use_stationery", note.getLastUseStationery());
                cv.put("is_lunar", note.isLunar() ? 1 : 0);
                cv.put("note_time", note.getNoteTime());
                cv.put("show_time", note.showTime() ? 1 : 0);
                cv.put("music_id", note.getMusicId());
                cv.put("music_online_id", note.getMusicOnlineId());
                cv.put("show_comprehend", note.showComprehend() ? 1 : 0);
                cv.put("comprehend", note.getComprehend());
                if (null != notebook) {
                    cv.put("notebook_name", notebook.getName());
                    cv.put("notebook_id", notebook.getId());
                } else {
                    cv.put("notebook_name", "\u5168\u90e8\u8bb0\u4e8b");
                }
                // Sticking stores the current time, so the newest stuck note sorts first under
                // stickie_time desc; 0 marks a note that is not stuck.
                if (stickie) {
                    cv.put("stickie_time", System.currentTimeMillis());
                } else {
                    cv.put("stickie_time", 0);
                }
                String uid = SessionManager.getUid();
                // With no signed-in user the uid column is left unset, which lets the "uid is
                // null" filters of the queries find the note again.
                if(!TextUtils.isEmpty(uid)){
                    cv.put("uid", uid);
                }
                long id = ContentUris.parseId(resolver.insert(notesUri, cv));

                cache.syncNoteEvent(id);

                // The id is emitted before the push, so onSaved can run while NoteSyncer is still
                // working.
                e.onNext(id);

                if(!TextUtils.isEmpty(uid)){
                    NoteSyncer synchronizer = new NoteSyncer();
                    synchronizer.pushNoteById(uid, id);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long id) throws Exception {
                callback.onSaved(id);
            }
        });
    }

    /**
     * update a note
     */
    public Disposable updateNote(final Note note, final boolean stickie, final Notebook notebook, final SaveCallback callback) {
        // The note's own uid and uuid, not the session, decide how a blank note is removed and
        // whether a push happens.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                int id = note.getId();
                
                // A note with only blank text and no local or online music is deleted instead of
                // updated. getNote() must not be null here because of the trim().
                if (TextUtils.isEmpty(note.getNote().trim()) && note.getMusicId() <= 0 && TextUtils.isEmpty(note.getMusicOnlineId())) {
                    String uid = note.getUid();
                    // Removal mirrors deleteNote. With both uid and uuid set, the row gets status
                    // -1 and is pushed; otherwise it is deleted and nothing is pushed. The event
                    // is removed in both cases.
                    boolean synced = !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(note.getUuid());
                    if (synced) {
                        // mark as deleted
                        ContentValues cv = new ContentValues();
                        cv.put("status", -1);
                        resolver.update(notesUri, cv, BaseColumns._ID + "=?", new String[]{String.valueOf(id)});
                    } else {
                        resolver.delete(notesUri, BaseColumns._ID + "=" + id, null);
                    }

                    cache.deleteEventById(id);

                    e.onNext(new Object());

                    if (synced) {
                        NoteSyncer synchronizer = new NoteSyncer();
                        synchronizer.pushNoteById(uid, id);
                    }
                } else {
                    // Writes every content column but leaves added_time, uid and uuid untouched;
                    // status is raised to 1 only for notes that have a uuid.
                    ContentValues cv = new ContentValues();
                    cv.put("note", note.getNote());
                    cv.put("modified_time", System.currentTimeMillis());
                    cv.put("last_use_stationery", note.getLastUseStationery());
                    cv.put("is_lunar", note.isLunar() ? 1 : 0);
                    cv.put("note_time", note.getNoteTime());
                    cv.put("show_time", note.showTime() ? 1 : 0);
                    cv.put("music_id", note.getMusicId());
                    cv.put("music_online_id", note.getMusicOnlineId());
                    cv.put("show_comprehend", note.showComprehend() ? 1 : 0);
                    cv.put("comprehend", note.getComprehend());
                    // 若是云同步至云
                    if(!TextUtils.isEmpty(note.getUuid())){
                        cv.put("status", 1);
                    }
                    // A null notebook leaves notebook_name and notebook_id as they are, unlike
                    // insertNote, which then writes the fixed notebook name.
                    if (null != notebook) {
                        cv.put("notebook_name", notebook.getName());
                        cv.put("notebook_id", notebook.getId());
                    }
                    // Because stickie_time is rewritten on every save, saving a stuck note moves
                    // it to the top of the stuck notes, and passing false unsticks it.
                    if (stickie) {
                        cv.put("stickie_time", System.currentTimeMillis());
                    } else {
                        cv.put("stickie_time", 0);
                    }
                    cv.put("encrypt", note.getEncrypt());
                    resolver.update(notesUri, cv, BaseColumns._ID + "=" + id, null);

                    // An encrypted note loses its event. Otherwise the event is resynced unless
                    // the row has default_note 1.
                    if(note.getEncrypt() == 1){
                        // remove the note's event
                        cache.deleteEventById(id);
                    } else if (note.getDefaultNote() != 1) {
                        // sync the note's event
                        cache.syncNoteEvent(id);
                    }

                    e.onNext(new Object());

                    String uid = note.getUid();
                    if(!TextUtils.isEmpty(uid)){
                        NoteSyncer synchronizer = new NoteSyncer();
                        synchronizer.pushNoteById(uid, id);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                // Here callback may be null, unlike the @NonNull callbacks of the other save
                // methods, and is then skipped.
                if (null != callback) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * stick notes
     */
    public Disposable stickNotes(final List<Note> notes, @NonNull final SaveCallback callback, final boolean stickie) {
        // All notes in one call get the same stickTime, so among themselves they fall back to
        // modified_time order under the queries' sort. status is set to 1 on each row, as the
        // other batch updates do.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                long stickTime = stickie ? System.currentTimeMillis() : 0;
                for (Note note : notes) {
                    operations.add(ContentProviderOperation.newUpdate(notesUri).withSelection(BaseColumns._ID + "=" + note.getId(), null).withValue("stickie_time", stickTime).withValue("status", 1).build());
                }
                // The batch is applied before anything is emitted, so a failing batch reaches
                // onFailure and no push follows.
                resolver.applyBatch("com.belletro.weathercal.NoteProvider", operations);

                e.onNext(new Object());

                String uid = SessionManager.getUid();
                if(!TextUtils.isEmpty(uid)){
                    NoteSyncer synchronizer = new NoteSyncer();
                    synchronizer.pushAllData(uid);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                callback.onSuccess();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onFailure();
            }
        });
    }

    /**
     * encrypt notes
     * @param notes the notes
     * @param callback the callback
     * @param encrypt encrypt or not
     * @return the disposable
     */
    public Disposable encryptNotes(final List<Note> notes, final @NonNull SaveCallback callback, final boolean encrypt) {
        // Writes the encrypt flag as 1 or 0 together with status 1 in one batch. Afterwards,
        // encrypting removes the notes' events, while decrypting resyncs them one by one and skips
        // default notes, as updateNote does.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                for (Note note : notes) {
                    operations.add(ContentProviderOperation.newUpdate(notesUri).withSelection(BaseColumns._ID + "=" + note.getId(), null).withValue("encrypt", encrypt ? 1 : 0).withValue("status", 1).build());
                }
                // The batch runs before any cache change, so if it throws, the events stay as they
                // were and the caller gets onFailure.
                resolver.applyBatch("com.belletro.weathercal.NoteProvider", operations);

                if(encrypt){
                    // remove the notes' events
                    cache.deleteEvents(notes);
                } else {
                    // sync the notes' events
                    for(Note note : notes) {
                        if (note.getDefaultNote() != 1) {
                            cache.syncNoteEvent(note.getId());
                        }
                    }
                }

                e.onNext(new Object());

                String uid = SessionManager.getUid();
                if(!TextUtils.isEmpty(uid)){
                    NoteSyncer synchronizer = new NoteSyncer();
                    synchronizer.pushAllData(uid);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                callback.onSuccess();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onFailure();
            }
        });
    }

    /**
     * insert some default notes
     */
    public Disposable insertDefaultNotes(final String[] defaultNotes) {
        // Each default note gets a tag from its position counted from the end, and a computed 1 is
        // turned into 5. For four notes, indexes 0 to 3 get D04, D03, D02 and D05, so this loop
        // never makes D01. Adding i milliseconds to now gives each note a distinct time in array
        // order.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                for (int i = 0; i < defaultNotes.length; i++) {
                    long now = System.currentTimeMillis() + i;
                    int j = defaultNotes.length - i;
                    j = j == 1 ? 5 : j;
                    String noteTag = "D0" + j;
                    // A note that already carries the tag is skipped, whatever its uid or status,
                    // so a second run inserts only the missing tags. All lookups run before the
                    // batch is applied and see only rows that existed before this call.
                    Cursor cursor = resolver.query(notesUri, null, "note_tag='" + noteTag + "'", null, null);
                    if(null == cursor || !cursor.moveToNext()){
                        operations.add(ContentProviderOperation.newInsert(notesUri).withValue("note", defaultNotes[i]).withValue("added_time", now).withValue("modified_time", now).withValue("default_note", 1).withValue("note_tag", noteTag).build());
                    }
                    if(null != cursor){
                        cursor.close();
                    }
                }
                resolver.applyBatch("com.belletro.weathercal.NoteProvider", operations);

                e.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                // Both flags are cleared only after the batch succeeds, on the main thread;
                // replaceDefaultNote clears only the second one.
                Prefs.putBoolean("set_default_note", false);
                Prefs.putBoolean("set_default_note_two", false);
            }
        });
    }

    /**
     * Applies three operations in order in one batch: delete the D03 note whose text equals
     * oldNoteD03, rewrite the D01 note whose text equals oldNoteD01 to updatedNote, and insert
     * newNote as a default note tagged D05. The delete and the update match both the tag and the
     * exact text, so a default note whose text was edited is left alone, while the D05 insert
     * happens in every case.
     */
    public Disposable replaceDefaultNote(final String newNote, final String oldNoteD03, final String updatedNote, final String oldNoteD01) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                operations.add(ContentProviderOperation.newDelete(notesUri).withSelection("note=? and note_tag='D03'", new String[]{String.valueOf(oldNoteD03)}).build());
                operations.add(ContentProviderOperation.newUpdate(notesUri).withValue("note", updatedNote).withSelection("note=? and note_tag = 'D01'", new String[]{String.valueOf(oldNoteD01)}).build());
                long now = System.currentTimeMillis();
                operations.add(ContentProviderOperation.newInsert(notesUri).withValue("note", newNote).withValue("added_time", now).withValue("modified_time", now).withValue("default_note", 1).withValue("note_tag", "D05").build());
                resolver.applyBatch("com.belletro.weathercal.NoteProvider", operations);

                e.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                Prefs.putBoolean("set_default_note_two", false);
            }
        });
    }

    /**
     * move notes to other notebook
     */
    public Disposable moveNotesToNotebook(final List<Note> notes, final long notebookId, final String notebookName, final SaveCallback callback) {
        // Writes both notebook_id and notebook_name, because queryNotesByNotebook filters on the
        // name alone; status is set to 1 on each row, as in the other batch updates.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                for (Note temp : notes) {
                    operations.add(ContentProviderOperation.newUpdate(notesUri).withSelection(BaseColumns._ID + "=" + temp.getId(), null).withValue("notebook_id", notebookId).withValue("notebook_name", notebookName).withValue("status", 1).build());
                }

                resolver.applyBatch("com.belletro.weathercal.NoteProvider", operations);

                e.onNext(new Object());

                String uid = SessionManager.getUid();
                if(!TextUtils.isEmpty(uid)){
                    NoteSyncer synchronizer = new NoteSyncer();
                    synchronizer.pushAllData(uid);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                callback.onSuccess();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onFailure();
            }
        });
    }




    /**
     * query notes by note content
     * @param content the note content
     * @param callback the callback
     */
    public Disposable queryNotesByContent(final String content, final ListCallback<Note> callback) {
        // content is wrapped as %content% for LIKE, so it matches anywhere in the text, and a % or
        // _ in the search text acts as a wildcard. Results are ordered with the oldest
        // modification first and carry no background music, unlike the other two queries.
        return Observable.create(new ObservableOnSubscribe<List<Note>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<Note>> e) throws Exception {
                // The list is created up front, so only a null cursor leads to onFailure, and a
                // search with no match yields an empty list.
                List<Note> notesList = new ArrayList<>();
                String uid = SessionManager.getUid();
                String where = (!TextUtils.isEmpty(uid) ? ("note like ? and " + "uid" + " = " + uid)  : ("note like ? and " + "uid" + " is null")) + " and status in (0,1,9)";
                Cursor cursor = resolver.query(notesUri, null, where, new String[]{"%" + content + "%"}, "modified_time");
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        Note note = new Note(cursor);
                        notesList.add(note);
                    }
                    cursor.close();
                    e.onNext(notesList);
                } else {
                    e.onError(new NoteDataException());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Note>>() {
            @Override
            public void accept(List<Note> notes) throws Exception {
                callback.onSuccess(notes);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onFailure();
            }
        });
    }

    /**
     * count the notes
     */
    public Disposable countNotes(final ObjectCallback callback) {
        // Counts the rows the notebook queries would show, but only those with default_note 0, so
        // default notes are left out. Each row is built into a Note just to read that flag, and
        // the sort order has no effect on the count.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> e) throws Exception {
                int count = 0;
                String uid = SessionManager.getUid();
                String where = (!TextUtils.isEmpty(uid) ? ("uid = " + uid) : "uid is null");
                where = where + " and status in (0,1,9)";
                Cursor cursor = resolver.query(notesUri, null, where, null, "stickie_time desc,modified_time desc");
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        Note note = new Note(cursor);
                        if (note.getDefaultNote() == 0) {
                            count++;
                        }
                    }
                    cursor.close();
                }
                // A null cursor is not treated as an error here: the count stays 0 and
                // onSuccess(0) is called.
                e.onNext(count);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                callback.onSuccess(integer);
            }
        });
    }


}
