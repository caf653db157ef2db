/*
 * Manages the per-user note encryption pattern stored behind the encrypt Uri and keeps NoteCache
 * in step with it. Each public method runs its provider work in an Observable on the io scheduler.
 * It then passes the outcome, on the main thread, to an optional SaveCallback, and a null callback
 * is skipped. An exception in that work becomes onFailure. checkEncrypted loads a pattern,
 * savePattern updates or inserts one, and removeEncrypt deletes it, clears the encrypt flag on the
 * user's notes and hands those notes to NoteEventSync.
 */
package com.belletro.weather.module.note.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.belletro.weather.App;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.event.StatusHolder;
import com.belletro.weather.module.note.NoteEventSync;
import com.belletro.weather.module.note.cache.NoteCache;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NoteEncrypt extends ContentResolverHolder {

    /**
     * Reports whether a pattern row exists for uid. It calls onSuccess when one is found and
     * onFailure when none is found or the query fails, so the callback cannot tell a missing
     * pattern from an error.
     */
    public Disposable checkEncrypted(String uid, final NoteCallbacks.SaveCallback callback) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                EncryptPattern pattern = null;
                Cursor cursor = resolver.query(NoteContract.encryptUri, null, "uid = ?", new String[]{uid}, null);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        pattern = new EncryptPattern(cursor);
                    }
                    cursor.close();
                }
                // The cache is set or dismissed on the io thread before the result is emitted, so
                // it is already current when the callback runs.
                if (pattern != null) {
                    NoteCache.getInstance().setNote(pattern);
                    emitter.onNext(true);
                } else {
                    NoteCache.getInstance().dismiss();
                    emitter.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasEncrypted) throws Exception {
                        if (callback != null) {
                            if (hasEncrypted) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * Writes the pattern for uid by trying an update first and inserting only when no row changed,
     * so a uid that already has a row is updated rather than given a second one. The emitted
     * NotebookStatus has two flags. The first is true only on insert and triggers a
     * StatusHolder(1) event. The second is true only on the first insert recorded by the
     * sync_note_first preference, and it picks the sync-success toast over the set-password toast.
     */
    public Disposable savePattern(String uid, final String pattern, final NoteCallbacks.SaveCallback callback) {
        return Observable.create(new ObservableOnSubscribe<NotebookStatus>() {
            @Override
            public void subscribe(ObservableEmitter<NotebookStatus> emitter) throws Exception {
                ContentValues cv = new ContentValues();
                // Every save stores enable as false, whether it updates or inserts.
                cv.put("enable", false);
                cv.put("pattern", pattern);
                cv.put("uid", uid);
                int affected = resolver.update(NoteContract.encryptUri, cv, "uid = ?", new String[]{uid});
                EncryptPattern info = new EncryptPattern();
                info.setPattern(pattern);
                info.setUid(uid);
                if (affected > 0) {
                    NoteCache.getInstance().setNote(info);
                    emitter.onNext(new NotebookStatus(false, false));
                } else {
                    resolver.insert(NoteContract.encryptUri, cv);

                    NoteCache.getInstance().setNote(info);
                    NoteCache.getInstance().setDismissed(false);
                    // Example: on a fresh install the preference defaults to true, so the first
                    // insert flips it to false and emits (true, true). A later insert, such as one
                    // after removeEncrypt deleted the row, emits (true, false).
                    boolean syncFirst = Prefs.getBoolean("sync_note_first", true);
                    if (syncFirst) {
                        Prefs.putBoolean("sync_note_first", false);
                        emitter.onNext(new NotebookStatus(true, true));
                    } else {
                        emitter.onNext(new NotebookStatus(true, false));
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NotebookStatus>() {
                    @Override
                    public void accept(NotebookStatus status) throws Exception {
                        // Runs on the main thread, so the event post and the toasts happen there;
                        // the analytics type property differs between the two toast branches.
                        if (status.getFirstFlag()) {
                            EventBus.getDefault().post(new StatusHolder(1));
                        }
                        if (status.getSecondFlag()) {
                            ToastUtils.showToastWithContext(App.instance, R.string.note_sync_success);
                            AnalyticsTracker.obtain("NpPasswordSuccessExp", EventLabels.EventTypes.EXPOSE)
                                    .addProp("type", "首次")
                                    .send();
                        } else {
                            ToastUtils.showToastWithContext(App.instance, R.string.note_set_pwd_success);
                            AnalyticsTracker.obtain("NpPasswordSuccessExp", EventLabels.EventTypes.EXPOSE)
                                    .addProp("type", "非首次")
                                    .send();
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    public Disposable removeEncrypt(final String uid, final NoteCallbacks.SaveCallback callback) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The encrypted notes are read before the update below clears their flag. Swapping
                // these steps would leave the list empty, and nothing would be synced.
                String[] uidArgs = new String[]{String.valueOf(uid)};
                Cursor cursor = resolver.query(NoteContract.notesUri, null,
                        "encrypt = 1 and uid = ?", uidArgs, null);
                List<Note> syncingNotes = new ArrayList<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        syncingNotes.add(new Note(cursor));
                    }
                    cursor.close();
                }
                // Success depends only on the delete count. The notes' encrypt flag is cleared
                // before the check, so it is reset even when no pattern row existed and onFailure
                // is reported.
                int affected = resolver.delete(NoteContract.encryptUri, "uid = ?", uidArgs);
                ContentValues cv = new ContentValues();
                cv.put("encrypt", 0);
                resolver.update(NoteContract.notesUri, cv, "encrypt = 1 and uid = ?", uidArgs);
                if (affected > 0) {
                    NoteCache.getInstance().dismiss();
                    // Success is emitted before syncing, so the callback may run on the main
                    // thread while the notes are still being passed to NoteEventSync on the io
                    // thread.
                    emitter.onNext(new Object());

                    // sync the notes that were encrypted until now
                    NoteEventSync eventSync = new NoteEventSync();
                    for (Note note : syncingNotes) {
                        eventSync.saveEvent(note);
                    }
                } else {
                    // A bare Throwable is enough, since the error consumer only calls onFailure
                    // and ignores its contents.
                    emitter.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }
}
