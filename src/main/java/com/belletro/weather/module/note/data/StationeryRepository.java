/*
 * Reads and writes stationery definitions and per-user usage links through the inherited
 * ContentResolver `resolver`. The stationeries table holds definitions, and the user stationery
 * table links a uid (null when the session has none) to a stationery id. Presets are built from
 * app resources and written in batches. The async methods wrap blocking resolver calls in RxJava
 * Observables and report through NoteCallbacks. A non-preset stationery (preset 0) is offered or
 * kept only when StationeryFileHelper reports local files for it.
 */
package com.belletro.weather.module.note.data;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belletro.weather.App;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.note.c.StationeryFileHelper;
import com.belletro.weathercal.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 信纸数据库操作相关类
 */

public class StationeryRepository extends ContentResolverHolder {

    /**
     * 插入默认信纸数据
     *
     * @param callback 默认结果回调
     */
    public Disposable initPresets(@NonNull final NoteCallbacks.SaveCallback callback) {
        // The emitter only calls onNext and never completes, so success means the batch returned.
        // An exception from insertPresets reaches the error consumer and becomes onFailure on the
        // main thread.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                insertPresets();
                emitter.onNext(true);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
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
     * 插入用户相关默认记录
     *
     * @param callback 默认结果回调
     */
    public Disposable initUserRecords(@NonNull final NoteCallbacks.SaveCallback callback) {
        // This follows the same pattern as initPresets, but the background work is
        // insertUserRecords, which first queries the user table once for each preset.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                insertUserRecords();
                emitter.onNext(true);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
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
     * 加载用户使用过的信纸
     *
     * @param callback 回调
     */
    public Disposable loadUsedStationeries(@NonNull final NoteCallbacks.ListCallback<Stationery> callback) {
        // There is no subscribeOn, so the query and the callback run on the thread that calls this
        // method. When the list is empty nothing is emitted, and neither onSuccess nor onFailure
        // is called.
        return Observable.create(new ObservableOnSubscribe<List<Stationery>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Stationery>> emitter) throws Exception {
                List<Stationery> list = queryUserStationeries();
                if (list != null && list.size() > 0) {
                    emitter.onNext(list);
                }
            }
        }).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // The consumer is raw, so the emitted item arrives as Object and is cast back to
                // the list type.
                handleList((List<Stationery>) o);
            }

            public void handleList(List<Stationery> list) throws Exception {
                callback.onSuccess(list);
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onFailure();
            }
        });
    }

    /**
     * 加载用户可用的信纸
     *
     * @param callback 回调
     */
    public Disposable loadAvailableStationeries(@NonNull final NoteCallbacks.ListCallback<Stationery> callback) {
        // This also runs on the calling thread. queryUserStationeries already drops non-preset
        // entries without files, and this keeps only the non-preset ones. When none remain, the
        // Throwable sent to onError turns into callback.onFailure.
        return Observable.create(new ObservableOnSubscribe<List<Stationery>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Stationery>> emitter) throws Exception {
                List<Stationery> list = queryUserStationeries();
                List<Stationery> personalized = new ArrayList<>();
                for (Stationery stationery : list) {
                    if (stationery.getPreset() == 0 && StationeryFileHelper.hasLocalFiles(stationery)) {
                        // 不是系统预设且本地有相关文件，则为可自定义信纸
                        stationery.setPersonalized(true);
                        personalized.add(stationery);
                    }
                }
                if (personalized.size() > 0) {
                    emitter.onNext(personalized);
                } else {
                    emitter.onError(new Throwable());
                }
            }
        }).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleList((List<Stationery>) o);
            }

            public void handleList(List<Stationery> list) throws Exception {
                callback.onSuccess(list);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onFailure();
            }
        });
    }

    /**
     * 根据信纸Id查找一信纸
     *
     * @param stationeryId id
     * @return 信纸
     */
    public Stationery findStationery(String stationeryId) {
        Stationery stationery = null;
        // The id "111" is never queried, so this method returns null for it.
        if (!"111".equals(stationeryId)) {
            Cursor cursor = resolver.query(
                    NoteContract.stationeriesUri,
                    null,
                    "stationery_id= ?",
                    new String[]{stationeryId},
                    null);
            if (cursor != null) {
                // Only the first matching row is used, even if several rows share the id.
                if (cursor.moveToNext()) {
                    stationery = new Stationery(cursor);
                }
                cursor.close();
            } else {
                stationery = null;
            }

            // A non-preset row whose files are missing is replaced by the row with id "c07". If
            // that query finds no row, the original non-preset stationery is still returned.
            if (stationery != null) {
                if (stationery.getPreset() == 0) {
                    if (!StationeryFileHelper.hasLocalFiles(stationery)) {
                        // no stationery files existed.
                        cursor = resolver.query(
                                NoteContract.stationeriesUri,
                                null,
                                "stationery_id= ?",
                                new String[]{"c07"},// fall back to stationery c07
                                null);

                        if (cursor != null) {
                            if (cursor.moveToNext()) {
                                stationery = new Stationery(cursor);
                            }
                            cursor.close();
                        }
                    }
                }
            }
        }

        return stationery;
    }

    /**
     * 用户数据表中是否有记录
     *
     * @param stationeryId 信纸id
     * @return 如果有，返回实例
     */
    public UserStationery findUserRecord(String stationeryId) {
        UserStationery us = null;
        if (!"111".equals(stationeryId)) {
            // When the uid is empty, only rows with a null uid match. This is how
            // insertUserRecords and useStationery store links when there is no session uid.
            String uid = SessionManager.getUid();
            String where;
            String[] whereArgs;
            if (!TextUtils.isEmpty(uid)) {
                where = "uid = ? and stationery_id = ?";
                whereArgs = new String[]{uid, stationeryId};
            } else {
                where = "uid is null and stationery_id= ?";
                whereArgs = new String[]{stationeryId};
            }
            Cursor cursor = resolver.query(
                    NoteContract.userStationeryUri,
                    null,
                    where,
                    whereArgs,
                    null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    us = new UserStationery(cursor);
                }
                cursor.close();
            }
        }

        return us;
    }


    /**
     * 组织初始化数据
     *
     * @return 集合
     */
    public List<Stationery> buildPresetStationeries() {
        // The solid-colour presets come first, then one image-based preset is appended last,
        // giving ids.length + 1 entries in all.
        List<Stationery> list = new ArrayList<>();

        // 单色
        String[] ids = App.instance.getResources().getStringArray(R.array.stationery_preset_id);
        // Each array is read at the same index as ids, so every array must be at least as long as
        // ids. A shorter one throws ArrayIndexOutOfBoundsException inside the loop.
        String[] names = App.instance.getResources().getStringArray(R.array.stationery_preset_name);
        String[] bgColors = App.instance.getResources().getStringArray(R.array.stationery_preset_color);
        String[] fontColors = App.instance.getResources().getStringArray(R.array.stationery_preset_font_color);
        String[] previews = App.instance.getResources().getStringArray(R.array.stationery_preset_preview);
        String[] foots = App.instance.getResources().getStringArray(R.array.stationery_preset_footer);
        for (int i = 0; i < ids.length; i++) {
            Stationery s = new Stationery();
            s.setId(ids[i]);
            s.setName(names[i]);
            s.setTagId("EDC");
            s.setPrice(0);
            // Header and body both take the background colour string, while the footer comes from
            // its own array.
            s.setHeader(bgColors[i]);
            s.setBody(bgColors[i]);
            s.setFooter(foots[i]);
            s.setFontSize(42);
            s.setFontColor(fontColors[i]);
            s.setLeftMargin(96);
            s.setRightMargin(96);
            s.setTopMargin(27);
            s.setBottomMargin(27);
            s.setLineSpace(29);
            s.setParagraphSpace(50);
            s.setLetterSpacing(6);
            s.setPreview(previews[i]);
            s.setPreset(1);
            list.add(s);
        }

        // 默认背景图
        Stationery s = new Stationery();
        // The id, name, tag and colour come from string resources, while the header, body, footer
        // and preview names are fixed strings.
        s.setId(App.instance.getString(R.string.stationery_id_69));
        s.setName(App.instance.getString(R.string.stationery_name_69));
        s.setTagId(App.instance.getString(R.string.stationery_tag_69));
        s.setPrice(0);
        s.setHeader("header_69");
        s.setBody("body_69");
        s.setFooter("footer_69");
        s.setFontSize(42);
        s.setFontColor(App.instance.getString(R.string.stationery_color_69));
        s.setLeftMargin(90);
        s.setRightMargin(90);
        s.setTopMargin(30);
        s.setBottomMargin(20);
        s.setLineSpace(30);
        s.setParagraphSpace(60);
        s.setLetterSpacing(3);
        s.setPreview("preview_69");
        s.setPreset(1);
        list.add(s);

        return list;
    }

    /**
     * 将默认信纸写入数据库
     */
    public void insertPresets() throws RemoteException, OperationApplicationException {
        // Each preset becomes one insert operation with the same columns that
        // saveStationeryIfAbsent writes, plus the current time as utime.
        List<Stationery> list = buildPresetStationeries();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (Stationery stationery : list) {
            ops.add(ContentProviderOperation.newInsert(NoteContract.stationeriesUri)
                    .withValue("stationery_id", stationery.getId())
                    .withValue("stationery_name", stationery.getName())
                    .withValue("tag_id", stationery.getTagId())
                    .withValue("price", stationery.getPrice())
                    .withValue("footer_url", stationery.getFooter())
                    .withValue("body_url", stationery.getBody())
                    .withValue("header_url", stationery.getHeader())
                    .withValue("body_font_size", stationery.getFontSize())
                    .withValue("body_font_color", stationery.getFontColor())
                    .withValue("left_margin", stationery.getLeftMargin())
                    .withValue("top_margin", stationery.getTopMargin())
                    .withValue("right_margin", stationery.getRightMargin())
                    .withValue("bottom_margin", stationery.getBottomMargin())
                    .withValue("line_spacing", stationery.getLineSpace())
                    .withValue("paragraph_spacing", stationery.getParagraphSpace())
                    .withValue("letter_spacing", stationery.getLetterSpacing())
                    .withValue("priview_url", stationery.getPreview())
                    .withValue("preset", stationery.getPreset())
                    .withValue("utime", System.currentTimeMillis())
                    .build());
        }

        // The operations are applied in list order. A failure throws RemoteException or
        // OperationApplicationException, which initPresets turns into onFailure.
        resolver.applyBatch("com.belletro.weathercal.NoteProvider", ops);
    }

    /**
     * 插入用户相关默认记录
     */
    public void insertUserRecords() throws RemoteException, OperationApplicationException {
        // The uid is resolved once, so every link row in this batch belongs to the same user.
        List<Stationery> list = buildPresetStationeries();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        String uid = SessionManager.getUid();
        // An empty uid is stored as SQL null so that the "uid is null" branch in findUserRecord
        // and deleteUserStationery matches these rows.
        if (TextUtils.isEmpty(uid)) {
            uid = null;
        }
        for (Stationery stationery : list) {
            // Presets that already have a link for this uid are skipped, so a second call for the
            // same user adds no duplicate rows. If all are linked, the batch below is empty.
            if (findUserRecord(stationery.getId()) == null) {
                // 用户表中不存在预设数据
                ops.add(ContentProviderOperation.newInsert(NoteContract.userStationeryUri)
                        .withValue("uid", uid)
                        .withValue("stationery_id", stationery.getId())
                        .withValue("last_use_time", System.currentTimeMillis())
                        .build());
            }
        }

        resolver.applyBatch("com.belletro.weathercal.NoteProvider", ops);
    }

    /**
     * 使用指定信纸
     *
     * @param stationery 指定的信纸
     * @return true - 成功
     */
    public boolean useStationery(Stationery stationery) {
        // The result stays true unless the definition cannot be found after saving, or the link
        // insert returns id -1.
        boolean result = true;

        // 据条件需要决定是否写入数据库
        // 1. 数据库中有该信纸，则不更新
        // 2. 数据库中没有，则更新

        saveStationeryIfAbsent(stationery);

        // This lookup goes through findStationery again, so the id "111" makes the method return
        // false. A non-preset stationery without files still counts as found through the c07
        // fallback.
        if (findStationery(stationery.getId()) != null) {
            //没有当前用户的信息，则插入一条该用户的信纸使用记录
            if (findUserRecord(stationery.getId()) == null) {
                ContentValues values = new ContentValues();
                String uid = SessionManager.getUid();
                // With no uid the column is left unset, so the row matches the "uid is null"
                // lookups.
                if (!TextUtils.isEmpty(uid)) {
                    values.put("uid", uid);
                }
                values.put("stationery_id", stationery.getId());
                values.put("last_use_time", System.currentTimeMillis());
                Uri rowUri = resolver.insert(NoteContract.userStationeryUri, values);
                // parseId reads the last path segment of the returned row Uri.
                long id = ContentUris.parseId(rowUri);
                if (id == -1) {
                    result = false;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 如果信纸信息不存在，则持久化
     *
     * @param stationery 信纸
     */
    public void saveStationeryIfAbsent(Stationery stationery) {
        // A stationery counts as absent only when findStationery returns null, so an existing
        // non-preset row whose files are missing is not rewritten.
        if (findStationery(stationery.getId()) == null) {
            ContentValues values = new ContentValues();
            values.put("stationery_id", stationery.getId());
            values.put("stationery_name", stationery.getName());
            values.put("tag_id", stationery.getTagId());
            values.put("price", stationery.getPrice());
            values.put("footer_url", stationery.getFooter());
            values.put("body_url", stationery.getBody());
            values.put("header_url", stationery.getHeader());
            values.put("body_font_size", stationery.getFontSize());
            values.put("body_font_color", stationery.getFontColor());
            values.put("left_margin", stationery.getLeftMargin());
            values.put("top_margin", stationery.getTopMargin());
            values.put("right_margin", stationery.getRightMargin());
            values.put("bottom_margin", stationery.getBottomMargin());
            values.put("line_spacing", stationery.getLineSpace());
            values.put("paragraph_spacing", stationery.getParagraphSpace());
            values.put("letter_spacing", stationery.getLetterSpacing());
            values.put("priview_url", stationery.getPreview());
            values.put("preset", stationery.getPreset());
            values.put("utime", System.currentTimeMillis());
            resolver.insert(
                    NoteContract.stationeriesUri,
                    values);
        }
    }

    /**
     * 删除用户自定义信纸
     *
     * @param stationeryId 指定信纸Id
     * @param callback     回调
     */
    public Disposable deleteUserStationery(final String stationeryId,
                                           @NonNull final NoteCallbacks.SaveCallback callback) {
        // The current user's link is removed first. The definition row is then removed only if no
        // link belonging to a different uid remains.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                String uid = SessionManager.getUid();
                String where;
                String[] whereArgs;
                if (!TextUtils.isEmpty(uid)) {
                    where = "uid = ? and stationery_id = ?";
                    whereArgs = new String[]{uid, stationeryId};
                } else {
                    // The uid is set to null so that TextUtils.equals below treats rows stored
                    // without a uid as the same user.
                    uid = null;
                    where = "uid is null and stationery_id= ?";
                    whereArgs = new String[]{stationeryId};
                }
                int result = resolver.delete(NoteContract.userStationeryUri, where, whereArgs);
                // A count of 0 also passes this check, so the shared-use check runs even when this
                // user had no link.
                if (result >= 0) {
                    // check whether any other user still has the stationery
                    Cursor cursor = resolver.query(
                            NoteContract.userStationeryUri,
                            null,
                            "stationery_id= ?",
                            new String[]{stationeryId},
                            null);
                    boolean isPrivate = true;
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            UserStationery us = new UserStationery(cursor);
                            // One remaining link with another uid is enough to keep the
                            // definition. For example, user A deletes while user B's link remains,
                            // so the result is onNext(true) and the stationeries row stays.
                            if (!TextUtils.equals(us.getUserId(), uid)) {
                                // other user are using the stationery, can't delete it
                                isPrivate = false;
                            }
                        }
                        cursor.close();
                    }
                    if (isPrivate) {
                        // This deletes every stationeries row with this id, and any count of 0 or
                        // more is treated as success.
                        result = resolver.delete(NoteContract.stationeriesUri, "stationery_id= ?",
                                new String[]{stationeryId});
                        if (result >= 0) {
                            emitter.onNext(true);
                        } else {
                            emitter.onNext(false);
                        }
                    } else {
                        emitter.onNext(true);
                    }
                } else {
                    emitter.onNext(false);
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The emitted Boolean decides between onSuccess and onFailure on the main
                        // thread.
                        Boolean success = (Boolean) o;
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
     * 更新在使用的最后时间
     *
     * @param stationery 指定信纸
     * @param callback   回调，若为null则不回调
     */
    public Disposable updateLastUseTime(final Stationery stationery,
                                        @NonNull final NoteCallbacks.SaveCallback callback) {
        // When the stationery is null, its id is blank, or the update changes no rows, nothing is
        // emitted and no callback runs.
        return Observable.create(new ObservableOnSubscribe<Stationery>() {
            @Override
            public void subscribe(ObservableEmitter<Stationery> emitter) throws Exception {
                if (stationery != null) {
                    String stationeryId = stationery.getId();
                    if (!TextUtils.isEmpty(stationeryId.trim())) {
                        String uid = SessionManager.getUid();
                        String where;
                        String[] whereArgs;
                        // Without a uid, the update matches only the rows with this id where uid
                        // is null.
                        if (!TextUtils.isEmpty(uid)) {
                            where = "uid= ? and stationery_id= ?";
                            whereArgs = new String[]{uid, stationeryId};
                        } else {
                            where = "uid is null and stationery_id= ?";
                            whereArgs = new String[]{stationeryId};
                        }

                        ContentValues values = new ContentValues();
                        values.put("last_use_time", System.currentTimeMillis());
                        // This only updates link rows that already exist. A missing link is not
                        // created here; useStationery does that.
                        int cnt = resolver.update(NoteContract.userStationeryUri, values, where, whereArgs);
                        if (cnt > 0) {
                            emitter.onNext(stationery);
                        }
                    }
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The null check lets a caller pass null despite the annotation, so the
                        // update still happens without a callback.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
    }

    /**
     * 查询一个可使用的信纸
     *
     * @param stationeryId 指定Id
     * @return 信纸实例
     */
    public Stationery findUsableStationery(String stationeryId) {
        // A blank id such as "  " returns null before any query is made.
        if (TextUtils.isEmpty(stationeryId.trim())) {
            return null;
        }
        Stationery stationery = findStationery(stationeryId);
        if (stationery == null) {
            return null;
        }
        // Presets are always usable. If findStationery substituted the c07 row, this preset test
        // applies to that row rather than the requested one.
        if (stationery.getPreset() == 1) {
            return stationery;
        } else {
            // A non-preset stationery is usable only when the current user, or the null uid when
            // there is no session, has a link to the requested id.
            if (stationery.getPreset() == 0 && findUserRecord(stationeryId) != null) {
                return stationery;
            }
        }

        return null;
    }

    /**
     * 从数据库中查询一个去重的信纸列表
     * <p>
     * 将 id 为 c01 的信纸放在最前
     */
    public ArrayList<Stationery> queryUserStationeries() {
        // customs receives only the c01 entry and privates the rest. The ids set keeps the first
        // row seen for each id in cursor order.
        ArrayList<Stationery> customs = new ArrayList<>();
        ArrayList<Stationery> privates = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        Uri uri;
        String uid = SessionManager.getUid();
        if (!TextUtils.isEmpty(uid)) {
            // With a session uid, the uid is passed to the provider as the param_uid query
            // parameter. Without one, the plain info Uri is queried.
            uri = NoteContract.userStationeryInfoUri.buildUpon()
                    .appendQueryParameter("param_uid", uid)
                    .build();
        } else {
            uri = NoteContract.userStationeryInfoUri.buildUpon().build();
        }
        Cursor cursor = resolver.query(uri,
                NoteContract.columns,
                null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Stationery s = new Stationery(cursor);
                // Preset rows other than "111" are kept with no file check. Non-preset rows and
                // the "111" row are kept only when local files exist.
                if (!"111".equals(s.getId()) &&
                        s.getPreset() != 0) {
                    if (s.getId().equals("c01")) {
                        if (ids.add(s.getId())) {
                            customs.add(s);
                        }
                    } else {
                        if (ids.add(s.getId())) {
                            privates.add(s);
                        }
                    }
                } else {
                    if (StationeryFileHelper.hasLocalFiles(s)) {
                        if (ids.add(s.getId())) {
                            privates.add(s);
                        }
                    }
                }
            }
            cursor.close();
        }

        // For example, cursor rows c03, c01, c03 give the result [c01, c03].
        customs.addAll(privates);
        privates.clear();

        return customs;
    }
}
