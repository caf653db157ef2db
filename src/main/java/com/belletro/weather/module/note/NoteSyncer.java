/*
 * Keeps one user's notes, notebooks, stationery usage and note settings in the local note content
 * provider in step with a remote sync service. syncAllData runs the full sequence on an io thread:
 * rows without a uid are bound to the user, pending local rows are pushed, server changes since
 * the stored update time are pulled and merged, settings are pulled, and missing stationery is
 * requested. Rows are matched by uuid and compared by updatetime. A server status of 10 deletes
 * the local row. Every network subscription goes into one shared CompositeDisposable, and flush
 * clears that container, which disposes any request still in it.
 */
package com.belletro.weather.module.note;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belletro.weather.App;
import com.belletro.weather.event.NoteSyncedEvent;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.note.cache.NoteCache;
import com.belletro.weather.module.note.data.EncryptPattern;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.data.NoteContract;
import com.belletro.weather.module.note.data.Notebook;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.data.StationeryRepository;
import com.belletro.weather.module.note.data.UserStationery;
import com.belletro.weather.module.note.download.NoteSyncDownloadService;
import com.belletro.weather.module.note.sync.NoteSyncEntity;
import com.belletro.weather.module.note.sync.NoteSyncEntity.Item;
import com.belletro.weather.module.note.sync.NoteSyncEntity.PushData;
import com.belletro.weather.module.note.sync.SettingEntity;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.GsonUtils;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.Prefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteSyncer {

    /**
     * Shared by every method that starts a request. Clearing it in flush disposes all of them at
     * once, including ones started by other calls. CompositeDisposable.clear leaves the container
     * usable, so later requests can still be added.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Starts each sync step for uid in a fixed order on an io thread. Binding comes first so that
     * rows created while signed out carry uid before the uid-filtered push and pull queries read
     * them. Each network step subscribes and hands its disposable to the shared container, so the
     * order fixes when requests are made, not when their results are written. An empty or null uid
     * does nothing.
     */
    public void syncAllData(final String uid) {
        if (!TextUtils.isEmpty(uid)) {
            Disposable disposable = Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    // start sync data
                    bindLocalDataToUser(uid);
                    // release false stops this push from scheduling itself on io and from flushing
                    // the shared container when it ends, so the pull and settings requests started
                    // next are not disposed by it.
                    pushDataWithFlush(uid, false);
                    pullNotes();
                    pullSettingFromServer(uid);
                    downloadStationeries(uid);
                }
            })
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            flush();
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            LogUtil.debug("sync data finish");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtil.error("sync data fail");
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * 只对用户本地数据做一次修改操作
     */
    public void syncLocalDataOnce(final String uid) {
        if (!TextUtils.isEmpty(uid)) {
            Disposable disposable = Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    // start sync local data(update account info)
                    bindLocalDataToUser(uid);
                    // The item is what triggers the success consumer below. Without it the flag
                    // reset there would never run.
                    e.onNext(new Object());
                }
            })
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            flush();
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            LogUtil.debug("syncLocalDataOnce finish");
                            // modify repeat sync status
                            Prefs.putBoolean("note_logined_local_sync", false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtil.error("syncLocalDataOnce fail");
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Collects the stationery ids referenced by uid's notes and removes those already in the
     * stationery table. The rest are requested as one comma-joined list, and the returned records
     * go to the download service. Example: notes use a, b, a and an empty value, and the table
     * holds b. The set becomes a plus the empty value, the builder yields "a,", and that string is
     * sent, trailing comma included.
     */
    public void downloadStationeries(String uid) {
        ContentResolver contentResolver = App.instance.getContentResolver();
        Cursor cursor = contentResolver.query(NoteContract.notesUri, new String[]{"last_use_stationery"}
                , "uid=?", new String[]{uid}, null);
        // A set, so a stationery shared by many notes is requested once.
        Set<String> userStationeries = new HashSet<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                userStationeries.add(cursor.getString(cursor.getColumnIndex("last_use_stationery")));
            }
            cursor.close();
        }
        cursor = contentResolver.query(NoteContract.stationeriesUri, new String[]{"stationery_id"}
                , null, null, null);
        Set<String> exists = new HashSet<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                exists.add(cursor.getString(cursor.getColumnIndex("stationery_id")));
            }
            cursor.close();
        }

        userStationeries.removeAll(exists);

        LogUtil.debug("The stationery to be download size is " + userStationeries.size());

        StringBuilder builder = new StringBuilder();
        for (String s : userStationeries) {
            // Notes without stationery give null or empty ids, which are left out of the request.
            if (!TextUtils.isEmpty(s)) {
                builder.append(s).append(",");
            }
        }

        // Nothing is requested when every referenced stationery is already stored or none is
        // referenced.
        if (!TextUtils.isEmpty(builder.toString())) {
            // The raw Consumer receives Object, and the cast to the Result type happens in
            // handleResult. The response is observed on the main thread, so startService is called
            // from there.
            Disposable disposable = ApiServiceFactory.getNoteSyncService().getStationeries(builder.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleResult((Result<List<Stationery>>) o);
                        }

                        public void handleResult(Result<List<Stationery>> result) throws Exception {
                            LogUtil.debug("get stationery info success" + Thread.currentThread().getName());
                            if (result != null) {
                                List<Stationery> stationeries = result.getData();
                                // putParcelableArrayListExtra takes an ArrayList, so the list is
                                // copied into one.
                                ArrayList<Stationery> list = new ArrayList<>(stationeries);
                                // An empty result starts no service.
                                if (stationeries.size() > 0) {
                                    LogUtil.debug("sync start download service");
                                    Intent intent = new Intent(App.instance, NoteSyncDownloadService.class);
                                    intent.putParcelableArrayListExtra("stationery_list", list);
                                    App.instance.startService(intent);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtil.error("get stationery info error");
                        }
                    });

            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Fetches the account settings and applies them for uid. Signature mode and home card
     * background are stored in Prefs. The encryption pattern is either saved or, when empty,
     * cleared together with the encrypted flag on uid's notes. Nothing is requested without a
     * session token.
     */
    public void pullSettingFromServer(final String uid) {
        String token = SessionManager.getToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.error("token is null, pull setting data to server fail");
            return;
        }

        // No scheduler is set, so handleResult runs on whatever thread the service emits on. The
        // Prefs and provider writes happen there.
        Disposable disposable = ApiServiceFactory.getNoteExtraService().getSetting(token)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((Result<SettingEntity>) o);
                    }

                    public void handleResult(Result<SettingEntity> result) throws Exception {
                        LogUtil.debug("pull setting from server success");
                        if (result != null) {
                            SettingEntity settingEntity = result.getData();
                            int signatureType = settingEntity.getSignature();
                            // Keys carry the uid suffix, so each account keeps its own values on a
                            // shared device.
                            Prefs.put("note_signature_mode_" + uid, signatureType);
                            int cardType = settingEntity.getCardtype();
                            Prefs.put("note_home_card_background_" + uid, cardType);

                            ContentResolver contentResolver = App.instance.getContentResolver();
                            String encryptPattern = settingEntity.getEncrypt();
                            // An empty pattern means the account has no encryption, so local
                            // encryption state for uid is undone.
                            if (TextUtils.isEmpty(encryptPattern)) {
                                clearEncryptedNotes(contentResolver, uid);
                            } else {
                                // Each & becomes a comma before storing. Example: x&y&z is stored
                                // as x,y,z.
                                encryptPattern = encryptPattern.replace("&", ",");
                                saveEncryptSetting(contentResolver, encryptPattern, uid);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.debug("pull setting from server fail");
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Tries an update of uid's encryption row first and inserts only when no row matched. A uid
     * that already has a row gets it overwritten instead of getting a second one. The row is
     * always written with enable false. The cache receives the pattern in both branches. Only a
     * fresh insert also resets the dismissed flag and clears sync_note_first.
     */
    public void saveEncryptSetting(ContentResolver contentResolver
            , String encryptPattern, String uid) {
        ContentValues values = new ContentValues();
        values.put("enable", false);
        values.put("pattern", encryptPattern);
        values.put("uid", uid);
        // 只允许保存一条加密设置
        int update = contentResolver.update(NoteContract.encryptUri,
                values, "uid = ?", new String[]{uid});
        EncryptPattern encryptPatternBean = new EncryptPattern();
        encryptPatternBean.setPattern(encryptPattern);
        encryptPatternBean.setUid(uid);
        // An existing row was rewritten, so only the cached pattern needs refreshing.
        if (update > 0) {
            NoteCache.getInstance().setNote(encryptPatternBean);
        } else {
            contentResolver.insert(NoteContract.encryptUri, values);
            NoteCache.getInstance().setNote(encryptPatternBean);
            NoteCache.getInstance().setDismissed(false);
            // Writes false only when the stored value is still true or absent. The end state is
            // the same as an unconditional write.
            if (Prefs.getBoolean("sync_note_first", true)) {
                Prefs.putBoolean("sync_note_first", false);
            }
        }
    }

    /**
     * Turns uid's encrypted notes back into plain notes and deletes uid's encryption row. The
     * notes are read before the update because afterwards they no longer match encrypt = 1. The
     * cache is dismissed and calendar events are saved for those notes only when an encryption row
     * was actually deleted. Without a row, the flags are still cleared but no events are saved.
     */
    public void clearEncryptedNotes(ContentResolver contentResolver, String uid) {
        // 如果设备上开启过加密设置，把设备上的加密笔记设为普通笔记
        Cursor cursor = contentResolver.query(NoteContract.notesUri, null,
                "encrypt = 1 and uid = ?", new String[]{uid}, null);
        // Filled before the update below; once encrypt is set to 0, these rows can no longer be
        // found by this selection.
        List<Note> encryptedNotes = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                encryptedNotes.add(new Note(cursor));
            }
            cursor.close();
        }
        int delete = contentResolver.delete(NoteContract.encryptUri, "uid = ?", new String[]{uid});
        ContentValues contentValues = new ContentValues();
        contentValues.put("encrypt", 0);
        contentResolver.update(NoteContract.notesUri, contentValues,
                "encrypt = 1 and uid = ?", new String[]{uid});
        if (delete > 0) {
            NoteCache.getInstance().dismiss();
            NoteEventSync syncer = new NoteEventSync();
            for (Note note : encryptedNotes) {
                syncer.saveEvent(note);
            }
        }
    }

    /**
     * pull data from server
     */
    public void pullNotes() {
        String token = SessionManager.getToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.error("token is null, pull data to server fail");
            return;
        }

        final ContentResolver contentResolver = App.instance.getContentResolver();
        // Falls back to "0" when no pull has been recorded for the current uid, so the first
        // request starts from zero.
        String updateTime = getLastUpdateTime();

        Disposable disposable = ApiServiceFactory.getNoteSyncService()
                .pullNotes(token, updateTime, AppUtil.getVersionCode(App.instance), AppUtil.getPackageName())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((Result<NoteSyncEntity>) o);
                    }

                    public void handleResult(Result<NoteSyncEntity> result) throws Exception {
                        if (result != null) {
                            NoteSyncEntity entity = result.getData();
                            // Each PushData wraps an Item whose payload is a Note or a Notebook.
                            // Any other payload type is skipped.
                            List<NoteSyncEntity.PushData> pushDataList = entity.getData();
                            NoteEventSync noteEventSync = new NoteEventSync();
                            StationeryRepository repository = new StationeryRepository();
                            for (NoteSyncEntity.PushData data : pushDataList) {
                                String uuid = data.getUuid();
                                Object object = data.getData().getData();
                                if (object instanceof Note) {
                                    Note note = (Note) object;
                                    mergeNote(note, contentResolver, noteEventSync, data, repository);
                                } else if (object instanceof Notebook) {
                                    Notebook notebook = (Notebook) object;
                                    Notebook localNotebook = null;
                                    // 保持 Notebook 的 uuid 和服务器上保持一致
                                    Cursor cursor = contentResolver.query(NoteContract.notebooksUri,
                                            null, "name = ? or uuid = ?",
                                            new String[]{notebook.getName(), data.getUuid()}, null, null);
                                    if (cursor != null) {
                                        if (cursor.moveToNext()) {
                                            localNotebook = new Notebook(cursor);
                                        }
                                        cursor.close();
                                    }

                                    // 服务器上已删除的数据，删除本地记录
                                    if (data.getStatus() == 10) {
                                        contentResolver.delete(NoteContract.notebooksUri,
                                                "uuid = ?", new String[]{uuid});
                                    } else {
                                        ContentValues values = new ContentValues();
                                        values.put("status", data.getStatus());
                                        values.put("name", notebook.getName());
                                        values.put("modified_time", notebook.getModifyTime());
                                        values.put("uid", data.getUid());
                                        values.put("uuid", data.getUuid());
                                        values.put("updatetime", data.getUpdatetime());
                                        values.put("added_time", notebook.getAddTime());
                                        // Inserts when nothing matched. It updates only when the
                                        // server updatetime is strictly newer. Example: server
                                        // 1500 against local 1500 writes nothing.
                                        if (localNotebook == null) {
                                            contentResolver.insert(NoteContract.notebooksUri, values);
                                        } else if (data.getUpdatetime() > localNotebook.getUpdateTime()) {
                                            contentResolver.update(NoteContract.notebooksUri, values
                                                    , "_id = " + localNotebook.getId(), null);
                                        }
                                    }
                                }
                            }

                            // Runs after the whole list is merged. It reads only the notes table,
                            // so notebook updatetimes do not move the stored pull point.
                            saveLatestUpdateTime(contentResolver);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.error("pull data from server fail");
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Merges one server note into the provider. The local copy is found by uuid. A status of 10
     * deletes it and its calendar event. A missing local copy is inserted, subject to the note_tag
     * check below. An existing copy is overwritten only when the server updatetime is strictly
     * newer. Stationery usage and calendar events follow each write.
     */
    public void mergeNote(Note note, ContentResolver contentResolver,
                          NoteEventSync noteEventSync, NoteSyncEntity.PushData data,
                          StationeryRepository repository) {
        Note localNote = null;
        // 利用 uuid 唯一标识笔记
        Cursor cursor = contentResolver.query(NoteContract.notesUri, null,
                "uuid = ?", new String[]{data.getUuid()}, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                localNote = new Note(cursor);
            }
            cursor.close();
        }

        // 服务器上已删除的数据，删除本地记录
        if (data.getStatus() == 10) {
            contentResolver.delete(NoteContract.notesUri, "uuid = ?", new String[]{data.getUuid()});
            if (localNote != null) {
                noteEventSync.deleteEventById(localNote.getId());
            }
            return;
        }

        ContentValues values = new ContentValues();
        values.put("note", note.getNote());
        values.put("added_time", note.getAddTime());
        values.put("modified_time", note.getModifyTime());
        values.put("last_use_stationery", note.getLastUseStationery());
        values.put("is_lunar", note.isLunar() ? 1 : 0);
        values.put("note_time", note.getNoteTime());
        values.put("show_time", note.showTime() ? 1 : 0);
        values.put("show_comprehend", note.showComprehend() ? 1 : 0);
        values.put("comprehend", note.getComprehend());
        values.put("status", data.getStatus());
        values.put("uuid", data.getUuid());
        values.put("updatetime", data.getUpdatetime());
        values.put("uid", data.getUid());
        values.put("notebook_name", note.getNotebookName());
        values.put("notebook_id", note.getNotebookId());
        values.put("encrypt", note.getEncrypt());
        values.put("stickie_time", note.getStickieTime());
        values.put("note_tag", note.getNoteTag());
        values.put("default_note", note.getDefaultNote());

        String musicOnlineId = note.getMusicOnlineId();
        // buildPushPayload sends "local" for music stored on the device. It is turned back into
        // null here, so the music is not treated as an online id.
        if ("local".equals(musicOnlineId)) { // 云同步本地音乐，将 music_online_id 字段置空
            values.put("music_online_id", (String) null);
        } else {
            values.put("music_online_id", musicOnlineId);
        }

        if (localNote == null) {

            // 根据 note_tag 判断是否更新手机端笔记
            if (note.getNoteTag() != null && !"D04".equals(note.getNoteTag())) {
                Cursor taggedCursor = contentResolver
                        .query(NoteContract.notesUri, null, "note_tag = ?", new String[]{note.getNoteTag()}, null);
                if (taggedCursor != null) {
                    if (taggedCursor.moveToNext()) {
                        Note taggedNote = new Note(taggedCursor);
                        if (taggedNote.getUpdateTime() >= note.getUpdateTime()) {
                            taggedCursor.close();
                            return;
                        }
                        contentResolver.delete(NoteContract.notesUri, "_id=" + taggedNote.getId(), null);
                    }
                    taggedCursor.close();
                }
            }

            // The new row id comes from the URI returned by insert, and it keys the calendar
            // event.
            long newNoteId = ContentUris.parseId(contentResolver.insert(NoteContract.notesUri, values));
            // Default notes and encrypted notes get no calendar event.
            if (note.getDefaultNote() == 0 && note.getEncrypt() == 0) {
                // 通知同步日程事件
                noteEventSync.syncNoteEvent(newNoteId);
            }

            if (!TextUtils.isEmpty(note.getLastUseStationery())) {
                updateStationeryUsage(repository, contentResolver
                        , note.getLastUseStationery(), note.getModifyTime());
            }
        } else if (data.getUpdatetime() > localNote.getUpdateTime()) {
            long noteId = localNote.getId();
            contentResolver.update(NoteContract.notesUri, values
                    , "_id = ?"
                    , new String[]{String.valueOf(localNote.getId())});

            String localStationery = localNote.getLastUseStationery();
            String latestStationery = note.getLastUseStationery();
            boolean localUsed = !TextUtils.isEmpty(localStationery);
            boolean latestUsed = !TextUtils.isEmpty(latestStationery);
            // Usage is recorded when the incoming note has a stationery that the local one lacks
            // or that differs from it. Identical stationery on both sides is skipped. The incoming
            // value is what gets passed on.
            if (latestUsed &&
                    ((localUsed && latestUsed) ? !localStationery.equals(latestStationery) : true)) {
                updateStationeryUsage(repository, contentResolver, latestStationery
                        , note.getModifyTime());
            } else {
                LogUtil.debug("don't need to update user stationery table");
            }

            // Events follow the incoming flags. A default note is left alone. An encrypted note
            // loses its event. A plain note gets its event synced under the local id.
            if (note.getDefaultNote() == 0) {
                if (note.getEncrypt() == 1) {
                    noteEventSync.deleteEventById(noteId);
                } else {
                    noteEventSync.syncNoteEvent(noteId);
                }
            }
        }
    }

    /**
     * Records that the user used a stationery at modifyTime. A missing record is inserted. An
     * existing one is moved forward only when modifyTime is later. Example: a stored value of 100
     * with modifyTime 90 writes nothing.
     */
    public void updateStationeryUsage(StationeryRepository repository, ContentResolver contentResolver
            , String stationery, long modifyTime) {
        ContentValues sv = new ContentValues();
        UserStationery us = repository.findUserRecord(stationery);
        if (us == null) {
            // Without a signed-in uid the column is left out of the insert. bindLocalDataToUser
            // later claims records whose uid is null.
            String uid = SessionManager.getUid();
            if (!TextUtils.isEmpty(uid)) {
                sv.put("uid", uid);
            }
            sv.put("stationery_id", stationery);
            sv.put("last_use_time", modifyTime);
            contentResolver.insert(NoteContract.userStationeryUri, sv);
        } else if (us.getLastUseTime() < modifyTime) {
            sv.put("last_use_time", modifyTime);
            contentResolver.update(NoteContract.userStationeryUri, sv
                    , "_id = " + us.getId(), null);
        }
    }

    /**
     * 对同步到服务器失败的 笔记和笔记本执行同步
     */
    public void pushDataWithFlush(String uid, boolean release) {
        pushData(uid, -1, -1, release);
    }

    /**
     * Same full push, but on io and with a flush of the shared container once it ends.
     */
    public void pushAllData(String uid) {
        pushData(uid, -1, -1, true);
    }

    /**
     * With bookId -1 and id positive, buildPushPayload selects that one note and no notebooks.
     */
    public void pushNoteById(String uid, long id) {
        pushData(uid, id, -1, true);
    }

    /**
     * With id -1 and bookId positive, buildPushPayload selects that one notebook and no notes.
     */
    public void pushNotebookById(String uid, long id) {
        pushData(uid, -1, id, true);
    }

    /**
     * Builds the payload, sends it, and writes the server's status, uuid and updatetime back onto
     * the sent rows. The payload is built before the token check. On an empty token or empty
     * payload it returns before any Flowable exists, so no sync event is posted and no flush
     * happens.
     */
    public void pushData(String uid, final long noteId, long notebookId, final boolean release) {
        final String data = buildPushPayload(uid, noteId, notebookId);
        String token = SessionManager.getToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.error("token is null, push data to server fail");
            return;
        }

        if (TextUtils.isEmpty(data)) {
            LogUtil.debug("push data is null");
            return;
        }

        LogUtil.debug("push data is " + data);

        Flowable<Result<NoteSyncEntity>> single = ApiServiceFactory.getNoteSyncService()
                .pushNotes(token, data, AppUtil.getVersionCode(App.instance), AppUtil.getPackageName())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Only a single-note push posts NoteSyncedEvent. Full pushes pass -1.
                        if (noteId > 0) {
                            // The NoteSyncedEvent is posted from the main looper whatever thread the
                            // request finishes on.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.debug("post note sync event ");
                                    EventBus.getDefault().post(new NoteSyncedEvent());
                                }
                            });
                        }
                        // Clearing the shared container also disposes requests started by other
                        // calls that are still in flight.
                        if (release) {
                            flush();
                        }
                    }
                });

        // Without release, no subscribeOn is set and the subscription happens on the caller's
        // thread.
        if (release) {
            single = single.subscribeOn(io.reactivex.schedulers.Schedulers.io());
        }

        Disposable disposable = single
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((Result<NoteSyncEntity>) o);
                    }

                    // The response echoes the pushed items. Type 1 with a Note payload and type 2
                    // with a Notebook payload are collected, and any other pairing is skipped.
                    // Each object is stamped with the server's status, uuid and updatetime. The
                    // objects' ids then select which local rows the batch writes.
                    public void handleResult(Result<NoteSyncEntity> result) throws Exception {
                        LogUtil.debug("push data to server success");
                        if (result != null) {
                            List<PushData> pushDataList = result.getData().getData();
                            List<Note> updateNotes = new ArrayList<>();
                            List<Notebook> updateNotebooks = new ArrayList<>();
                            for (PushData data : pushDataList) {
                                Item item = data.getData();
                                int type = item.getType();
                                Object object = item.getData();
                                if (type == 1 && object instanceof Note) {
                                    Note note = (Note) object;
                                    note.setStatus(data.getStatus());
                                    note.setUuid(data.getUuid());
                                    note.setUpdateTime(data.getUpdatetime());
                                    updateNotes.add(note);
                                } else if (type == 2 && object instanceof Notebook) {
                                    Notebook notebook = (Notebook) object;
                                    notebook.setStatus(data.getStatus());
                                    notebook.setUpdateTime(data.getUpdatetime());
                                    notebook.setUuid(data.getUuid());
                                    updateNotebooks.add(notebook);
                                }
                            }

                            if (updateNotes.size() > 0) {
                                LogUtil.debug("update note size is " + updateNotes.size());
                                updateNoteSyncStatus(updateNotes);
                            }

                            if (updateNotebooks.size() > 0) {
                                LogUtil.debug("update note book size is " + updateNotebooks.size());
                                updateNotebookSyncStatus(updateNotebooks);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.error("push data to server error");
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Applies push results to the notes table in one batch. Status 10 deletes by uuid. Any other
     * status writes uuid, status and updatetime to the row with the note's _id. A failing batch is
     * logged and not retried.
     */
    public void updateNoteSyncStatus(List<Note> notes) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (Note note : notes) {
            if (note.getStatus() == 10) {
                ContentProviderOperation operation = ContentProviderOperation.newDelete(NoteContract.notesUri)
                        .withSelection("uuid = ?", new String[]{note.getUuid()}).build();
                operations.add(operation);
            } else {
                LogUtil.debug("id is " + note.getId() + " , status is " + note.getStatus());
                ContentValues values = new ContentValues();
                values.put("uuid", note.getUuid());
                values.put("status", note.getStatus());
                values.put("updatetime", note.getUpdateTime());
                ContentProviderOperation operation = ContentProviderOperation.newUpdate(NoteContract.notesUri)
                        .withSelection("_id = " + note.getId(), null)
                        .withValues(values).build();
                operations.add(operation);
            }
        }

        try {
            // The operations go to the provider registered under this authority, so the
            // NoteContract URIs in the batch need to belong to it.
            App.instance.getContentResolver().applyBatch("com.belletro.weathercal.NoteProvider", operations);
        } catch (Exception e) {
            LogUtil.error("save note push result error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Notebook counterpart of updateNoteSyncStatus. Status 10 deletes by uuid. Otherwise uuid,
     * status and updatetime are written by _id, and failures are only logged.
     */
    public void updateNotebookSyncStatus(List<Notebook> notebooks) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (Notebook notebook : notebooks) {
            if (notebook.getStatus() == 10) {
                ContentProviderOperation operation = ContentProviderOperation.newDelete(NoteContract.notebooksUri)
                        .withSelection("uuid = ?", new String[]{notebook.getUuid()}).build();
                operations.add(operation);
            } else {
                ContentValues values = new ContentValues();
                values.put("uuid", notebook.getUuid());
                values.put("status", notebook.getStatus());
                values.put("updatetime", notebook.getUpdateTime());
                ContentProviderOperation operation = ContentProviderOperation.newUpdate(NoteContract.notebooksUri)
                        .withSelection("_id = " + notebook.getId(), null)
                        .withValues(values).build();
                operations.add(operation);
            }
        }

        try {
            App.instance.getContentResolver().applyBatch("com.belletro.weathercal.NoteProvider", operations);
        } catch (Exception e) {
            LogUtil.error("save book push result error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Selects rows by id and bookId and returns them as a URL-encoded JSON array, or null when
     * nothing is selected. Cases: (-1, -1) takes every uid note with status below 9 and no images,
     * plus every notebook with status below 9. (5, -1) takes only note 5. (-1, 7) takes only
     * notebook 7.
     */
    public String buildPushPayload(String uid, long id, long bookId) {
        JSONArray jsonArray = new JSONArray();

        ContentResolver contentResolver = App.instance.getContentResolver();
        Cursor cursor = null;

        if (id > 0) {
            cursor = contentResolver.query(NoteContract.notesUri, null, "uid = ? and _id = ? and image_count = 0",
                    new String[]{uid, String.valueOf(id)}, null);
        } else if (bookId == -1) {
            cursor = contentResolver.query(NoteContract.notesUri, null, "uid = ? and status < ? and image_count = 0",
                    new String[]{uid, "9"}, null);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Note note = new Note(cursor);
                // Notes with empty text are left out even when selected by id.
                if (TextUtils.isEmpty(note.getNote())) continue;

                // 同步笔记时，补全音乐的 online id
                long musicId = note.getMusicId();
                String onlineId = note.getMusicOnlineId();
                // A missing online id is filled from the music table for the payload only; the
                // note row is not rewritten. Music without an online url is sent as "local", which
                // mergeNote maps back to null on pull.
                if (TextUtils.isEmpty(onlineId) && musicId > 0) {
                    Cursor musicCursor = contentResolver
                            .query(NoteContract.musicUri, new String[]{"onlineurl", "uniquekey"}, "_id = " + musicId, null, null);
                    if (musicCursor != null) {
                        if (musicCursor.moveToNext()) {
                            String musicUrl = musicCursor.getString(musicCursor.getColumnIndex("onlineurl"));
                            String uniqueKey = musicCursor.getString(musicCursor.getColumnIndex("uniquekey"));
                            // 本地音乐，将音乐模块 onlineId 直接设成 "local"
                            if (TextUtils.isEmpty(musicUrl)) {
                                note.setMusicOnlineId("local");
                            } else {
                                note.setMusicOnlineId(uniqueKey);
                            }
                        }
                        musicCursor.close();
                    }
                }
                // Gson serializes the item to a string, and it is reparsed so it can go into the
                // JSONArray. An item that fails to parse is dropped and the rest are still sent.
                String item = GsonUtils.toString(buildNotePushItem(note));
                try {
                    JSONObject itemObject = new JSONObject(item);
                    jsonArray.put(itemObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }

        if (bookId > 0) {
            cursor = contentResolver.query(NoteContract.notebooksUri, null, "uid = ? and _id = ?",
                    new String[]{uid, String.valueOf(bookId)}, null);
        } else if (id == -1) {
            cursor = contentResolver.query(NoteContract.notebooksUri, null, "uid = ? and status < ?",
                    new String[]{uid, "9"}, null);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Notebook notebook = new Notebook(cursor);
                String item = GsonUtils.toString(buildNotebookPushItem(notebook));
                try {
                    JSONObject itemObject = new JSONObject(item);
                    jsonArray.put(itemObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }

        // An empty array falls through to null, which pushData treats as nothing to send.
        if (jsonArray.length() > 0) {
            String encodedJson = jsonArray.toString();
            try {
                // Form-style URL encoding as UTF-8. If encoding fails, the method also returns
                // null.
                return URLEncoder.encode(encodedJson, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Type 1 marks a note. The push response handler uses the same value to tell notes from
     * notebooks.
     */
    private PushData buildNotePushItem(Note note) {
        Item item = new Item();
        item.setType(1);
        item.setData(note);

        PushData data = new PushData();
        data.setData(item);
        data.setStatus(note.getStatus());
        data.setUuid(note.getUuid());
        data.setUpdatetime(note.getUpdateTime());
        return data;
    }

    /**
     * Type 2 marks a notebook, matching the check in the push response handler.
     */
    private PushData buildNotebookPushItem(Notebook notebook) {
        Item item = new Item();
        item.setType(2);
        item.setData(notebook);

        PushData data = new PushData();
        data.setUpdatetime(notebook.getUpdateTime());
        data.setUuid(notebook.getUuid());
        data.setStatus(notebook.getStatus());
        data.setData(item);
        return data;
    }

    /**
     * 修改本地数据的 uid 用于绑定用户
     */
    public void bindLocalDataToUser(String uid) {
        ContentResolver contentResolver = App.instance.getContentResolver();

        // 修改笔记 uid
        ContentValues nv = new ContentValues();
        nv.put("uid", uid);
        contentResolver.update(NoteContract.notesUri, nv, "uid is null", null);

        // 修改笔记本 uid
        Map<String, Notebook> remoteNotebooks = new HashMap<>();
        Cursor cursor = contentResolver.query(NoteContract.notebooksUri, null
                , "uid = ?", new String[]{uid}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Notebook notebook = new Notebook(cursor);
                // Keyed by name; when uid has two notebooks with one name, the last row read is
                // kept.
                remoteNotebooks.put(notebook.getName(), notebook);
            }
            cursor.close();
        }
        cursor = contentResolver.query(NoteContract.notebooksUri, null
                , "uid is null", null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Notebook notebook = new Notebook(cursor);
                // Example: uid owns Work with id 3 and a local Work has id 8. Notes with
                // notebook_id 8 are moved to 3, then row 8 is deleted.
                if (remoteNotebooks.containsKey(notebook.getName())) {
                    ContentValues values = new ContentValues();
                    values.put("notebook_id", remoteNotebooks.get(notebook.getName()).getId());
                    contentResolver.update(NoteContract.notesUri, values
                            , "notebook_id = " + notebook.getId(), null);
                    contentResolver.delete(NoteContract.notebooksUri
                            , "_id = ?"
                            , new String[]{Long.toString(notebook.getId())});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("uid", uid);
                    contentResolver.update(NoteContract.notebooksUri, values
                            , "_id = " + notebook.getId(), null);
                }
            }
            cursor.close();
        }

        // 修改手机本地已使用的信纸
        Map<String, Integer> userStationery = new HashMap<>();
        cursor = contentResolver.query(NoteContract.userStationeryUri, null
                , "uid = ?", new String[]{uid}, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String stationeryId = cursor.getString(cursor.getColumnIndex("stationery_id"));
                userStationery.put(stationeryId, id);
            }
            cursor.close();
        }
        cursor = contentResolver.query(NoteContract.userStationeryUri, null
                , "uid is null", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String stationeryId = cursor.getString(cursor.getColumnIndex("stationery_id"));
                // The account's record for the same stationery is deleted. The device record is
                // kept and claimed, so its last_use_time wins.
                if (userStationery.containsKey(stationeryId)) {
                    contentResolver.delete(NoteContract.userStationeryUri
                            , "_id = " + userStationery.get(stationeryId), null);
                }

                // Every null-uid record is claimed, whether or not a duplicate was removed.
                ContentValues values = new ContentValues();
                values.put("uid", uid);
                contentResolver.update(NoteContract.userStationeryUri, values
                        , "_id = " + id, null);
            }

            cursor.close();
        }

        NoteEventSync noteEventSync = new NoteEventSync();
        noteEventSync.fillAccountName(uid);
    }

    /**
     * Disposes every subscription in the shared container. Because clear is used, the container
     * still accepts new ones.
     */
    public void flush() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Stores the largest note updatetime for the current uid as the next pull point. It reads the
     * first row of a descending sort. With no notes, nothing is written and the previous value
     * stays.
     */
    public void saveLatestUpdateTime(ContentResolver contentResolver) {
        String uid = SessionManager.getUid();
        Cursor cursor = contentResolver.query(NoteContract.notesUri, new String[]{"updatetime"}
                , "uid=?", new String[]{uid}, "updatetime DESC");
        if (cursor != null) {
            if (cursor.moveToNext()) {
                long updatetime = cursor.getLong(cursor.getColumnIndex("updatetime"));
                Prefs.put("note_update_time" + uid, String.valueOf(updatetime));
            }
            cursor.close();
        }
    }

    /**
     * Reads the value for the current session uid as a string, with "0" when none was stored.
     */
    public String getLastUpdateTime() {
        return Prefs.getString("note_update_time" + SessionManager.getUid(), "0");
    }
}
