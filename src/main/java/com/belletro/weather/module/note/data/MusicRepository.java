/*
 * Saves a Music row through the note content provider unless one with the same unique key already
 * exists, and returns the row id either way. The query and insert run on the io scheduler inside
 * an Observable, and the id or the failure reaches the callback on the Android main thread. The
 * returned Disposable lets the caller cancel that delivery.
 */
package com.belletro.weather.module.note.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MusicRepository extends ContentResolverHolder {

    public Disposable saveMusic(final Music music, final NoteCallbacks.ResultIdCallback callback) {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                // Looks up by uniquekey first, so a repeated save yields the existing id instead
                // of inserting a duplicate row; only the first matching row is read.
                Cursor cursor = resolver.query(NoteContract.musicUri, null, "uniquekey = ?",
                        new String[]{String.valueOf(music.getUniqueKey())}, null);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        Music origin = new Music(cursor);
                        emitter.onNext(origin.getId());
                        // Closing the cursor here matters because this early return skips the
                        // close further down.
                        cursor.close();
                        return;
                    }
                    cursor.close();
                }
                ContentValues cv = new ContentValues();
                cv.put("name", music.getName());
                cv.put("onlineurl", music.getOnlineUrl());
                cv.put("path", music.getPath());
                cv.put("singer", music.getSinger());
                cv.put("uniquekey", music.getUniqueKey());
                cv.put("ring", music.getRing());
                // If insert returns null, ContentUris.parseId throws, and the error reaches the
                // failure consumer below rather than onSaved.
                Uri uri = resolver.insert(NoteContract.musicUri, cv);
                emitter.onNext(ContentUris.parseId(uri));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long id) throws Exception {
                        if (callback != null) {
                            callback.onSaved(id);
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
