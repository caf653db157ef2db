/*
 * Runs notebook operations against the notes content provider: adding a notebook, checking a name
 * for duplicates, loading every notebook with its notes, deleting and renaming. Each public method
 * builds an Observable whose body makes blocking resolver calls on the io scheduler, then delivers
 * its single value or error to the caller's callback on the main thread, and returns the
 * Disposable so the caller can cancel delivery. Queries are scoped to an owner: the signed-in uid
 * from SessionManager, or rows with a null uid when nobody is signed in; delete and rename take
 * the owner from their arguments instead. Successful writes with a non-empty owner uid are
 * followed by a NoteSyncer push.
 */
package com.belletro.weather.module.note.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belletro.weather.App;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.note.NoteSyncer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the resolver field, which is not declared here; every method reads it, and
 * checkNotebookName also reassigns it from the application's content resolver before querying.
 */
public class NotebookRepository extends ContentResolverHolder {

    /**
     * Inserts the notebook and reports its new row id through callback.onSaved, or calls onFailure
     * when the insert yields no id. The values are handed to the notebook before the insert, so
     * the stored columns are exactly what onAddToDatabase puts into them.
     */
    public Disposable addNotebook(@NonNull final Notebook notebook
            , final NoteCallbacks.ResultIdCallback callback) {

        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> e) throws Exception {
                ContentValues values = new ContentValues();

                notebook.onAddToDatabase(values);

                Uri uri = resolver.insert(NoteContract.notebooksUri, values);

                // parseId gives -1 when the returned URI has no trailing id segment; that case is
                // reported as a failure with a bare Throwable.
                if (ContentUris.parseId(uri) != -1) {
                    long id = ContentUris.parseId(uri);

                    // The id is emitted before the sync push starts, so the caller's onSaved is
                    // posted to the main thread without waiting for the push, which only happens
                    // for a signed-in account.
                    e.onNext(id);

                    String uid = SessionManager.getUid();
                    if (!TextUtils.isEmpty(uid)) {
                        NoteSyncer noteSyncer = new NoteSyncer();
                        noteSyncer.pushNotebookById(uid, id);
                    }
                } else {
                    e.onError(new Throwable());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        onIdSaved(aLong);
                    }

                    public void onIdSaved(Long id) throws Exception {
                        callback.onSaved(id);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onFailure();
                    }
                });
    }

    /**
     * Looks for an existing notebook of the current owner whose name equals the input, and reports
     * one of three outcomes: the string "exit_notebook_name" when a row matches, otherwise
     * noteStatus itself when it is "rename_notebook" or "new_notebook", otherwise onFailure. For
     * example, with no match and noteStatus "new_notebook" the callback receives "new_notebook";
     * with a match it receives "exit_notebook_name" whatever noteStatus is.
     */
    public Disposable checkNotebookName(final String inputNotebookName
            , final Notebook notebook
            , final String noteStatus
            , final NoteCallbacks.ItemCallback<String> callback) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {

                resolver = App.instance.getContentResolver();

                String uid = SessionManager.getUid();

                // The owner condition mirrors loadNotebooks: for uid 42 the clause ends in uid =
                // 42, and with no session it requires uid is null, because an = comparison never
                // matches NULL in SQL.
                String selection;

                if (!TextUtils.isEmpty(uid)) {
                    selection = "name"
                            + " = ? collate nocase" + " and " + "uid"
                            + " = "
                            + uid;
                } else {
                    selection = "name"
                            + " = ? collate nocase" + " and "
                            + "uid" + " is null";
                }

                // The match uses NOCASE collation, so ASCII case is ignored and the input is
                // compared literally.
                Cursor cursor = resolver.query(
                        NoteContract.notebooksUri
                        , new String[]{"name"}
                        , selection
                        , new String[]{inputNotebookName}
                        , null
                );
                // Only the first matching row is read; whether one exists, not its value, decides
                // the outcome.
                String notebookName = null;
                if (cursor != null && cursor.moveToFirst()) {
                    notebookName = cursor.getString(cursor.getColumnIndex("name"));
                }
                cursor.close();
                if (notebookName != null) {
                    e.onNext("exit_notebook_name");
                } else if (noteStatus.equals("rename_notebook") || noteStatus.equals("new_notebook")) {
                    e.onNext(noteStatus);
                } else {
                    e.onError(new NotebookLoadDataException());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String aLong) throws Exception {
                        onNameChecked(aLong);
                    }

                    public void onNameChecked(String result) throws Exception {
                        callback.onSuccess(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onFailure();
                    }
                });
    }

    /**
     * Builds the list shown as notebooks: element 0 is a synthetic entity with notebook id 0
     * holding every note of the owner whose status is 0, 1 or 9, followed by one entity per stored
     * notebook, newest added_time first, each holding the notes filed under its name. A note filed
     * under a listed notebook therefore appears in both places. One extra notes query runs per
     * notebook.
     */
    public Disposable loadNotebooks(final NoteCallbacks.ListCallback<NotebookEntity> callback) {

        return Observable.create(new ObservableOnSubscribe<List<NotebookEntity>>() {

            // Kept on the subscribe object rather than as a local; each subscribe call replaces it
            // before use.
            private NotebookEntity allNotesEntity;

            @Override
            public void subscribe(ObservableEmitter<List<NotebookEntity>> e) throws Exception {
                List<NotebookEntity> allNotebooks = new ArrayList<>();
                List<Note> allNotes;
                allNotes = new ArrayList<>();

                Notebook allNotesNotebook = new Notebook();
                allNotesNotebook.setId(0);
                allNotesNotebook.setName("全部记事");
                allNotesEntity = new NotebookEntity();
                allNotesEntity.setNotebook(allNotesNotebook);
                String notesSelection;
                String notebooksSelection;

                String uid = SessionManager.getUid();

                if (!TextUtils.isEmpty(uid)) {
                    notesSelection = "uid" + " = " + uid;
                    notebooksSelection = "uid" + " = " + uid;
                } else {
                    notesSelection = "uid" + " is null";
                    notebooksSelection = "uid" + " is null";
                }
                // Both tables share the same owner and status filter, so for uid 42 each selection
                // reads uid = 42 and status in (0, 1, 9); without a session it reads uid is null
                // and status in (0, 1, 9).
                notesSelection = notesSelection
                        + " and "
                        + "status in (0, 1, 9)";
                notebooksSelection = notebooksSelection
                        + " and "
                        + "status in (0, 1, 9)";

                // A null projection requests every column, which the Note cursor constructor then
                // reads from.
                Cursor cursor = resolver.query(
                        NoteContract.notesUri
                        , null
                        , notesSelection
                        , null
                        , null
                );
                if (cursor != null) {

                    while (cursor.moveToNext()) {
                        Note note = new Note(cursor);
                        allNotes.add(note);
                    }
                    cursor.close();

                    allNotesEntity.setNotes(allNotes);
                    allNotesEntity.setNotesSize(allNotes.size());
                }
                // The synthetic entity is added before any notebook, so it always sits at index 0.
                allNotebooks.add(allNotesEntity);

                cursor = resolver.query(
                        NoteContract.notebooksUri
                        , null
                        , notebooksSelection
                        , null
                        , "added_time" + " desc"
                );
                List<Notebook> notebooks = null;
                if (cursor != null) {
                    notebooks = new ArrayList<>();

                    while (cursor.moveToNext()) {
                        Notebook notebook = new Notebook(cursor);
                        notebooks.add(notebook);
                    }

                    cursor.close();
                }
                for (Notebook notebook : notebooks) {
                    List<Note> notes = new ArrayList<>();
                    NotebookEntity notebookEntity = new NotebookEntity();
                    // Notes are matched by notebook_name plus the owner and status filter, not by
                    // notebook_id, so the grouping follows names; deleteNotebook and
                    // renameNotebook rewrite notebook_name to keep it in step.
                    cursor = resolver.query(
                            NoteContract.notesUri
                            , null
                            , "notebook_name" + " = ?"
                                    + " and "
                                    + notesSelection
                            , new String[]{
                                    notebook.getName()
                            }
                            , null
                    );
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            Note note = new Note(cursor);
                            notes.add(note);
                        }
                        cursor.close();
                    }
                    // A notebook with no matching notes still gets an entity, with an empty list
                    // and size 0.
                    notebookEntity.setNotes(notes);
                    notebookEntity.setNotesSize(notes.size());
                    notebookEntity.setNotebook(notebook);
                    allNotebooks.add(notebookEntity);
                }

                if (allNotebooks.size() > 0) {
                    e.onNext(allNotebooks);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NotebookEntity>>() {
                    @Override
                    public void accept(List<NotebookEntity> notebookEntities) throws Exception {
                        onNotebooksLoaded(notebookEntities);
                    }

                    public void onNotebooksLoaded(List<NotebookEntity> notebookEntities) throws Exception {
                        callback.onSuccess(notebookEntities);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onFailure();
                    }
                });
    }

    /**
     * Updates the notes filed under the notebook name that belong to uid, or to no account when
     * uid is empty.
     */
    private int updateNotesOfNotebook(String name, String uid, ContentValues values) {
        // Two statements are needed because a bound parameter compared with = never matches a NULL
        // uid; notes without an owner need is null.
        if (TextUtils.isEmpty(uid)) {
            return resolver.update(NoteContract.notesUri, values, "notebook_name=? and uid is null",
                    new String[]{name});
        }
        return resolver.update(NoteContract.notesUri, values, "notebook_name=? and uid=?",
                new String[]{name, uid});
    }

    /**
     * Removes a notebook and moves its notes out of it, calling onSuccess when the notebook row
     * changed and onFailure when it did not or when a resolver call throws. A notebook with both
     * an owner uid and a remoteId is only marked with status -1, which keeps the row but drops it
     * from loadNotebooks, whose filter allows status 0, 1 or 9; any other notebook row is deleted
     * outright.
     */
    public Disposable deleteNotebook(final String uid
            , final long notebookId
            , final String remoteId
            , final String name
            , final NoteCallbacks.SaveCallback callback) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                int result;
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(remoteId)) {
                    ContentValues notebookValues = new ContentValues();
                    notebookValues.put("status", -1);
                    result = resolver.update(NoteContract.notebooksUri, notebookValues
                            , "_id" + "=?"
                            , new String[]{Long.toString(notebookId)});
                } else {
                    result = resolver.delete(NoteContract.notebooksUri
                            , "_id" + "=?"
                            , new String[]{Long.toString(notebookId)});
                }

                // This runs even when no notebook row changed. Notes are matched by name and
                // owner, the same keys loadNotebooks groups on.
                ContentValues relatedNotesDeleted = new ContentValues();
                // Notes are reassigned rather than deleted: notebook_id -1, the same name the
                // synthetic first entity of loadNotebooks carries, and status 1, so they stay in
                // that entity's list and leave the list of the notebook called name.
                relatedNotesDeleted.put("notebook_id", -1);
                relatedNotesDeleted.put("notebook_name", "全部记事");
                relatedNotesDeleted.put("status", 1);
                updateNotesOfNotebook(name, uid, relatedNotesDeleted);

                if (result > 0) {
                    e.onNext(true);

                    // The sync push uses the uid argument, not the session, runs only after a
                    // changed row, and pushes all data rather than this one notebook.
                    if (!TextUtils.isEmpty(uid)) {
                        NoteSyncer noteSyncer = new NoteSyncer();
                        noteSyncer.pushAllData(uid);
                    }
                } else {
                    e.onNext(false);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        handleResult(aBoolean);
                    }

                    // A false result and a thrown error both end in onFailure, so the caller
                    // cannot tell a missing row from an exception.
                    public void handleResult(Boolean result) throws Exception {
                        if (result) {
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
     * Renames the notebook row identified by notebook.getId() to trimText with status 1, then
     * moves its notes to the new name. The notes are looked up by notebook.getName() and
     * notebook.getUid(), and this method changes only the database row, not the notebook object,
     * so they are found under the name the object carried in. Renaming Work to Projects, for
     * example, rewrites notes filed under Work for that owner to Projects with status 1.
     */
    public Disposable renameNotebook(final String trimText
            , final Notebook notebook
            , final NoteCallbacks.SaveCallback callback) {

        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                ContentValues notebookValues = new ContentValues();
                notebookValues.put("name", trimText);
                notebookValues.put("status", 1);
                int rows = resolver.update(NoteContract.notebooksUri
                        , notebookValues
                        , "_id" + "=" + notebook.getId()
                        , null);
                // update returns a row count; only a changed notebook row takes this branch.
                if (rows > 0) {
                    ContentValues noteValues = new ContentValues();
                    noteValues.put("notebook_name", trimText);
                    noteValues.put("status", 1);

                    int num = updateNotesOfNotebook(notebook.getName(), notebook.getUid(), noteValues);

                    // The emitted value is the number of notes moved; the subscriber ignores it
                    // and calls onSuccess, so renaming a notebook with no notes succeeds as well.
                    e.onNext(num);

                    String uid = notebook.getUid();
                    if (!TextUtils.isEmpty(uid)) {
                        NoteSyncer noteSyncer = new NoteSyncer();
                        noteSyncer.pushAllData(uid);
                    }
                } else {
                    // Zero updated notebook rows means no notebook has that id, and this error
                    // turns into onFailure.
                    e.onError(new NotebookLoadDataException());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aBoolean) throws Exception {
                        callback.onSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onFailure();
                    }
                });

    }
}
