/*
 * Keeps locally stored calendar events of five types in step with a remote sync service, in both
 * directions. A full sync starts at retryPushAllData: pending local changes are gathered, encoded
 * as a URL-encoded JSON array and pushed; the server's reply is merged into local rows by id, and
 * only then is a pull requested for changes newer than a timestamp kept in Prefs. Pulled entries
 * are matched to local rows by uuid, then updated or inserted, and alarms are registered for
 * inserted ones. updateToServer2 pushes one edited event outside that chain. Requests run on the
 * io scheduler with replies handled on the main thread, and the two counters carry retry state
 * between attempts.
 */
package com.belletro.weather.module.sync;

import android.text.TextUtils;
import android.util.Log;

import com.belletro.weather.App;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.GsonUtils;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.event.AlarmRegister;
import com.belletro.weather.module.event.EventAlarm;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.network.Result;
import com.belletro.weather.network.ApiServiceFactory;
import com.alvonix.calendar.data.Event;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒列表同步助手类
 *
 */
public class SyncHelper {

    /**
     * 提醒同步回调监听器
     */
    public interface SyncCallback {
        /**
         * 提醒同步成功
         */
        void onSuccess();

        /**
         * 提醒同步失败
         */
        void onFailure();
    }

    /**
     * Collects every request subscription; addDisposable creates it on first use.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * Receives the outcome of a sync. While it is null, outcomes are dropped. notifySuccess is
     * reached only from handlePullSyncData, so a push that is not followed by a pull can report
     * failure but never success.
     */
    private SyncCallback callback;

    /**
     * Push attempts made in a row during the current full sync.
     */
    private int syncTryCount = 0;

    /**
     * Pull attempts made in a row. It is incremented before each request and reset to 0 when any
     * response arrives or after the final failure is reported.
     */
    private int pullSyncCount = 0;

    /**
     * Pushes dataList and, when pullAfterPush is true, chains a pull after the reply. A null or
     * empty dataList is replaced by an encoding of all pending events, which is how
     * retryPushAllData asks for everything. updateToServer2 passes its own single-event data with
     * pullAfterPush false.
     */
    private void pushAllDataToServer(final String token, String dataList,final boolean pullAfterPush) {
        // Encoding happens before the token check, so encodePushData may already have saved
        // account or status changes to local rows even when the token turns out to be empty.
        if(TextUtils.isEmpty(dataList)){
            dataList = encodePushData(null);
        }
        if (TextUtils.isEmpty(token)) {
            Log.i("SyncHelper", "pushAllDataToServer() -->> the token is empty");
            notifyFailure();
            return;
        }
        // Nothing qualifies for upload. A full sync skips straight to the pull, while a
        // single-event push returns with no callback at all.
        if(TextUtils.isEmpty(dataList)){
            Log.i("SyncHelper", "pushAllDataToServer() -->> the dataList is empty");
            if(pullAfterPush){
                pullAllDataFromServer(token);
            }
            return;
        }
        // Counted before the request and reset to 0 on success or reported failure. With the check
        // below, a full sync makes at most three push attempts in a row before reporting failure.
        syncTryCount++;
        Log.i("SyncHelper", "pushAllDataToServer() -->> syncTryCount = " + syncTryCount);
        Log.i("SyncHelper", "pushAllDataToServer() -->> dataList = " + dataList );
        // The request is made on the io scheduler and observed on the main thread, so both
        // handlers below, including their database writes, run on the main thread.
        addDisposable(ApiServiceFactory.getNoteDataService().pushSyncData(token,
                dataList,AppUtil.getVersionCode(App.instance),AppUtil.getPackageName())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<SyncEntity>>() {
                    @Override
                    public void accept(Result<SyncEntity> syncEntityResult) throws Exception {
                        Log.i("SyncHelper", "pushAllDataToServer() -->> accept() syncEntityResult = "
                                + syncEntityResult+ " syncTryCount = " + syncTryCount);
                        // Reset first, so the next sync starts counting from zero whatever the
                        // reply contains.
                        syncTryCount = 0;
                        if(syncEntityResult != null){
                            handlePushSyncData(syncEntityResult.getData());
                        }
                        // The pull waits for the push reply, so local rows already carry the uuids
                        // the server returned before handlePullSyncData matches server entries to
                        // local rows by uuid.
                        if(pullAfterPush){
                            pullAllDataFromServer(token);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i("SyncHelper", "pushAllDataToServer() -->> throwable = "
                                + throwable+ " syncTryCount = " + syncTryCount);
                        // Retries are limited to full syncs. A single-event push (pullAfterPush
                        // false) reports failure on its first error.
                        if (syncTryCount < 3&& pullAfterPush) {
                            retryPushAllData(token);
                        } else {
                            syncTryCount = 0;
                            notifyFailure();
                        }
                    }
                }));
    }


    private void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void notifyFailure() {
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * 重试同步
     */
    public void retryPushAllData(String token) {
        // Public entry point for a full sync: null data makes pushAllDataToServer encode every
        // pending event, and true chains the pull after the push.
        pushAllDataToServer(token,null,true);
    }

    /**
     * Merges a push reply into local rows. Each returned entry is looked up by the local id inside
     * its payload, and only existing rows that differ are saved. Entries whose id has no local row
     * are ignored, so nothing is inserted here.
     */
    private void handlePushSyncData(SyncEntity syncEntity) {
        Log.i("SyncHelper","handlePushSyncData() -->> " );
        if(syncEntity == null || syncEntity.getData() == null){
            return;
        }
        final List<SyncEntity.PushData> pushEntityDataList = syncEntity.getData();
        if (pushEntityDataList == null || pushEntityDataList.size() <= 0){
            return;
        }
        List<Event> needSaveEvents = new ArrayList<>();
        for(SyncEntity.PushData pushData : pushEntityDataList){
            Event targetEvent = pushData.getData();
            // The entry's sync fields overwrite those inside the payload, so the comparison below
            // uses the server's status, update time, uuid and owner.
            targetEvent.setStatus(pushData.getStatus());
            targetEvent.setUpdateTime(pushData.getUpdatetime());
            targetEvent.setUuid(pushData.getUuid());
            // The numeric uid becomes a string so it can be compared with the string account names
            // used elsewhere, such as SessionManager.getUid().
            targetEvent.setAccountName(""+pushData.getUid());
            int id = targetEvent.getId();
            Event tempLocalEvent = EventStore.findEventById(id);
            // Unchanged rows are skipped, so a reply that only echoes the local state writes
            // nothing.
            if(tempLocalEvent != null && isEventDifferent(tempLocalEvent,targetEvent)){
                tempLocalEvent.setStatus(pushData.getStatus());
                tempLocalEvent.setUuid(pushData.getUuid());
                tempLocalEvent.setUpdateTime(pushData.getUpdatetime());
                String account = targetEvent.getAccountName();
                // An empty account from the reply keeps the local owner instead of blanking it.
                if(!TextUtils.isEmpty(account)){
                    tempLocalEvent.setAccountName(account);
                }
                needSaveEvents.add(tempLocalEvent);
            }
        }
        Log.i("SyncHelper","handlePushSyncData() -->> needSaveEvents.size() = " + needSaveEvents.size());
        if(needSaveEvents.size() > 0){
            for(Event localEvent : needSaveEvents){
                // Written back by its local id, so the existing row is updated in place.
                localEvent.saveOrUpdate("id = ?",String.valueOf(localEvent.getId()));
            }
        }
    }

    /**
     * 查找本地需要使用的数据用来上传到服务器端
     */
    private List<Event> findEventsToPush() {
        // Loads all five synced event types, then drops the ones that are not to be uploaded. It
        // walks backwards so removals do not shift the entries still to be visited. Kept entries
        // are those that are unowned or owned by the current uid and not yet synced. An unowned
        // event marked for deletion is dropped; for example, account "" with MARK_DELETE is
        // removed, while the same event owned by the current uid is kept and sent.
        List<Event> eventList = null;
        eventList = EventStore.findByTypes(Event.EVENT_TYPE_SCHEDULE, Event.EVENT_TYPE_BIRTHDAY, Event.EVENT_TYPE_ANNIVERSARY, Event.EVENT_TYPE_COUNTDOWN, Event.EVENT_TYPE_TODO);
        if(eventList != null){
            for(int i = eventList.size() - 1;i>=0;i--){
                Event event = eventList.get(i);
                String accountName = event.getAccountName();
                if(!TextUtils.isEmpty(accountName) && !TextUtils.equals(accountName, SessionManager.getUid())){
                    eventList.remove(event);
                } else if(event.getStatus() == Event.SYNC_STATUS_SYNCED_SERVER_DELETE){
                    eventList.remove(event);
                } else if(event.getStatus() == Event.SYNC_STATUS_SYNCED){
                    eventList.remove(event);
                } else if(TextUtils.isEmpty(accountName) && event.getStatus() == Event.SYNC_STATUS_MARK_DELETE){
                    eventList.remove(event);
                }
            }
        }
        return eventList;
    }

    /**
     * 查找本地所有需要同步的数据
     * @return 本地同步数据列表
     */
    private List<Event> findEventsWithSync() {
        // Builds the candidate list that handlePullSyncData matches by uuid. Unlike
        // findEventsToPush, it keeps synced and marked-for-deletion rows and drops only events
        // owned by another account or already deleted on the server. A server entry whose uuid
        // matches only such an excluded row is therefore treated as new.
        final List<Event> result = EventStore.findByTypes(Event.EVENT_TYPE_SCHEDULE, Event.EVENT_TYPE_BIRTHDAY, Event.EVENT_TYPE_ANNIVERSARY, Event.EVENT_TYPE_COUNTDOWN, Event.EVENT_TYPE_TODO);
        if (result != null) {
            for (int i = result.size() - 1; i >= 0; i--) {
                Event event = result.get(i);
                String accountName = event.getAccountName();
                if (!TextUtils.isEmpty(accountName) && !TextUtils.equals(accountName, SessionManager.getUid())) {
                    result.remove(event);
                }
                if(event.getStatus() == Event.SYNC_STATUS_SYNCED_SERVER_DELETE){
                    result.remove(event);
                }
            }
        }
        Log.i("SyncHelper", "findEventsWithSync() -->> result.size() = " + result.size());
        return result;
    }

    /**
     * 从本地提醒列表中查找支持同步的事件列表并转换成json字符串
     */
    private String encodePushData(Event targetEvent) {
        // A non-null targetEvent encodes just that event, as updateToServer2 does. A null
        // targetEvent encodes everything findEventsToPush returns.
        String result = "";
        List<Event> eventList = null;
        if(targetEvent != null){
            eventList = new ArrayList<>();
            eventList.add(targetEvent);
        } else {
            eventList = findEventsToPush();
        }
        if (eventList != null && eventList.size() > 0) {
            JSONArray data = new JSONArray();
            for (Event event : eventList) {
                SyncEntity.PushData pushEntityData = new SyncEntity.PushData();
                pushEntityData.setData(event);
                // Encoding also changes local rows: an unowned event is assigned the current uid,
                // and an event with no uuid whose status is not LOCAL_ADD is switched to
                // LOCAL_ADD. Either change is saved before the entry is serialized.
                boolean needUpdateLocalEventStatus = false;
                String uid = SessionManager.getUid();
                if(TextUtils.isEmpty(event.getAccountName()) && !TextUtils.isEmpty(uid)){
                    event.setAccountName(uid);
                    needUpdateLocalEventStatus = true;
                }
                pushEntityData.setStatus(event.getStatus());
                pushEntityData.setUpdatetime(event.getUpdateTime());
                pushEntityData.setUuid(event.getUuid());
                // For example, an event with status LOCAL_UPDATE and an empty uuid is sent, and
                // stored, as LOCAL_ADD.
                if(TextUtils.isEmpty(pushEntityData.getUuid())) {
                    if (event.getStatus() != Event.SYNC_STATUS_LOCAL_ADD) {
                        needUpdateLocalEventStatus = true;
                        event.setStatus(Event.SYNC_STATUS_LOCAL_ADD);
                        pushEntityData.setStatus(event.getStatus());
                    }
                }
                if(needUpdateLocalEventStatus){
                    event.saveOrUpdate("id = ?",String.valueOf(event.getId()));
                }
                // Serialized with Gson and then parsed back into a JSONObject, so it can be
                // appended to the JSONArray. An entry that fails to parse is logged and left out.
                String temp = GsonUtils.toString(pushEntityData);
                try {
                    JSONObject jsonObject = new JSONObject(temp);
                    data.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Returns a URL-encoded JSON array, for example "[{" becomes "%5B%7B". Returns "" when
            // nothing qualifies, every entry failed, or encoding fails; pushAllDataToServer
            // treats "" as nothing to send.
            if(data.length() > 0){
                String originString = data.toString();
                try {
                    return URLEncoder.encode(originString,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * 从服务器端拉取需要同步的全部数据
     */
    public void pullAllDataFromServer(final String token) {
        // Public entry point for a pull on its own; a full sync also reaches it after the push. It
        // asks the server for entries newer than the stored pull timestamp.
        Log.i("SyncHelper","pullAllDataFromServer() -->> ");
        if (TextUtils.isEmpty(token)) {
            Log.i("SyncHelper","pullAllDataFromServer() -->> token is empty");
            notifyFailure();
            return;
        }

        // Before any pull has stored a time, this is "" and is sent unchanged.
        String updateTime = getLastUpdateTime();
        pullSyncCount++;
        Log.i("SyncHelper","pullAllDataFromServer() -->> updateTime = "
                + updateTime+ " pullSyncCount = " + pullSyncCount);
        addDisposable(ApiServiceFactory
                .getNoteDataService().pullSyncData(token,
                        updateTime,AppUtil.getVersionCode(App.instance),AppUtil.getPackageName())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<SyncEntity>>() {
                    @Override
                    public void accept(Result<SyncEntity> syncEntityResult) throws Exception {
                        // Any response ends the retry run, whatever it contains.
                        pullSyncCount = 0;
                        Log.i("SyncHelper","pullAllDataFromServer() -->>"
                                + "accept() -->>  pullSyncCount = "
                                + pullSyncCount+ " syncEntityResult = " + syncEntityResult);
                        // A null Result produces no callback. A Result with null data reaches
                        // handlePullSyncData, which reports failure.
                        if(syncEntityResult != null){
                            SyncEntity syncEntity = syncEntityResult.getData();
                            if(syncEntity != null && syncEntity.getData() != null && syncEntity.getData().size() > 0){

                            }
                            handlePullSyncData(syncEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i("SyncHelper", "pullAllDataFromServer() -->> throwable = "
                                + throwable+ " syncTryCount = " + pullSyncCount);
                        // For example, three failures in a row give count 1, then retry, count 2,
                        // then retry, count 3, and then failure is reported with the counter
                        // reset.
                        if (pullSyncCount < 3) {
                            pullAllDataFromServer(token);
                        } else {
                            pullSyncCount = 0;
                            notifyFailure();
                        }
                    }
                }));
    }

    /**
     * 处理从服务器获取的全部数据
     *
     * @param syncEntity 数据
     */
    private void handlePullSyncData(SyncEntity syncEntity) {
        // Merges pulled entries into local storage. Entries matched by uuid replace the local
        // fields only when they differ, and unmatched entries are inserted as new rows with alarms
        // registered. The stored timestamp then advances to the newest update time, EventAlarm is
        // posted and success is reported. A null entity reports failure instead.
        Log.i("SyncHelper", "handlePullSyncData() -->> entity = " + syncEntity);
        if (syncEntity != null) {
            // A missing list counts as empty. The pull still succeeds; newUpdateTime stays 0,
            // which never replaces a stored time.
            List<SyncEntity.PushData> pushEntityDataList = syncEntity.getData() != null
                    ? syncEntity.getData() : new ArrayList<SyncEntity.PushData>();
            // The local candidates are loaded once, before the loop starts.
            List<Event> localEvents = findEventsWithSync();
            final List<Event> needAddEvents = new ArrayList<>();
            final List<Event> needUpdateEvents = new ArrayList<>();
            long newUpdateTime = 0;
            for (SyncEntity.PushData pushData : pushEntityDataList) {
                Event serverEvent = pushData.getData();
                if (serverEvent != null) {
                    serverEvent.setStatus(pushData.getStatus());
                    serverEvent.setUpdateTime(pushData.getUpdatetime());
                    serverEvent.setUuid(pushData.getUuid());
                    serverEvent.setAccountName(""+pushData.getUid());
                    // Keeps the largest update time seen. For example, entries at 100, 250 and 180
                    // leave 250 to be stored.
                    if (pushData.getUpdatetime() > newUpdateTime) {
                        newUpdateTime = pushData.getUpdatetime();
                    }
                    boolean findInLocal = false;
                    Event tempLocalEvent = null;
                    for(Event localEvent : localEvents){
                        if(TextUtils.equals(serverEvent.getUuid(),localEvent.getUuid())){
                            findInLocal = true;
                            tempLocalEvent = localEvent;
                            break;
                        }
                    }
                    Log.i("SyncHelper","handlePullSyncData() -->> findInLocal = " + findInLocal);
                    if (findInLocal) {
                        // Only a differing local row is overwritten, with the server's sync fields
                        // and then its content fields.
                        if(tempLocalEvent != null && isEventDifferent(tempLocalEvent,serverEvent)){
                            tempLocalEvent.setStatus(pushData.getStatus());
                            tempLocalEvent.setUuid(pushData.getUuid());
                            tempLocalEvent.setUpdateTime(pushData.getUpdatetime());
                            String account = serverEvent.getAccountName();
                            if(!TextUtils.isEmpty(account)){
                                tempLocalEvent.setAccountName(account);
                            }
                            // Event type and id are not copied, so the local row keeps its own id
                            // and type.
                            tempLocalEvent.setTitle(serverEvent.getTitle());
                            tempLocalEvent.setAlarmDefType(serverEvent.getAlarmDefType());
                            tempLocalEvent.setCreateTime(serverEvent.getCreateTime());
                            tempLocalEvent.setCustomAlarmTime(serverEvent.getCustomAlarmTime());
                            tempLocalEvent.setCustomMinutes(serverEvent.getCustomMinutes());
                            tempLocalEvent.setDescription(serverEvent.getDescription());
                            tempLocalEvent.setEndTime(serverEvent.getEndTime());
                            tempLocalEvent.setHasVoice(serverEvent.isHasVoice());
                            tempLocalEvent.setInterval(serverEvent.getInterval());
                            tempLocalEvent.setIsAllDay(serverEvent.getIsAllDay());
                            tempLocalEvent.setVibrate(serverEvent.isVibrate());
                            tempLocalEvent.setLocation(serverEvent.getLocation());
                            tempLocalEvent.setRepeatType(serverEvent.getRepeatType());
                            tempLocalEvent.setRingtonePath(serverEvent.getRingtonePath());
                            tempLocalEvent.setStartTime(serverEvent.getStartTime());
                            tempLocalEvent.setStatus(serverEvent.getStatus());
                            tempLocalEvent.setTokenType(serverEvent.getTokenType());
                            tempLocalEvent.setVoiceIconUrl(serverEvent.getVoiceIconUrl());
                            tempLocalEvent.setVoiceShowName(serverEvent.getVoiceShowName());
                            tempLocalEvent.setVoiceValue(serverEvent.getVoiceValue());
                            tempLocalEvent.setIsLunar(serverEvent.getIsLunar());
                            tempLocalEvent.setEndTime2(serverEvent.getEndTime2());
                            tempLocalEvent.setState(serverEvent.getState());
                            tempLocalEvent.setMultiAlarmStr(serverEvent.getMultiAlarmStr());
                            tempLocalEvent.setRemindWay(serverEvent.getRemindWay());
                            tempLocalEvent.setRemark(serverEvent.getRemark());
                            needUpdateEvents.add(tempLocalEvent);
                        }
                    } else {
                        // No local uuid matched, so the entry is queued for insertion.
                        needAddEvents.add(serverEvent);
                    }

                }
            }
            // saveLastUpdateTime stores the value only if it is larger than the time already
            // saved.
            saveLastUpdateTime(newUpdateTime);
            Log.i("SyncHelper","handlePullSyncData() -->> needUpdateEvents.size() = " + needUpdateEvents.size());
            if (needUpdateEvents.size() > 0) {
                for (Event event : needUpdateEvents) {
                    // Updated by local id, so the matched row changes in place.
                    event.saveOrUpdate("id = ?", String.valueOf(event.getId()));
                }
            }
            Log.i("SyncHelper","handlePullSyncData() -->> localMissEvents.size() = " + needAddEvents.size());
            if (needAddEvents.size() > 0) {
                for (Event event : needAddEvents) {
                    // An insert without an owner is assigned the current uid.
                    if(TextUtils.isEmpty(event.getAccountName())){
                        event.setAccountName(SessionManager.getUid());
                    }
                    // The server id is kept only for the log. copyEvent copies no id, so the row
                    // is saved without the server's id.
                    int serverId = event.getId();
                    event.setId(0);
                    Event newEvent = copyEvent(event);
                    boolean saveSuccess = newEvent.save();
                    Log.i("SyncHelper","handlePullSyncData() -->> saveSuccess = "
                            + saveSuccess+ " id = " + event.getId()+ " serverId = " + serverId);
                    if(!saveSuccess){
                        Log.i("SyncHelper","handlePullSyncData() -->> saved error title = " + event.getTitle()
                        + " id = " + event.getId());
                    }
                    if(saveSuccess){
                        // Alarms are registered only for rows inserted successfully. Rows updated
                        // above are not registered here.
                        updateEventInCalendar(newEvent);
                    }
                }
            }
            // Broadcast on EventBus after all writes, just before success is reported.
            EventBus.getDefault().post(new EventAlarm(Integer.MIN_VALUE,0));
            notifySuccess();
        } else {
            // No entity at all counts as a failed pull.
            notifyFailure();
        }
    }

    /**
     * Pushes one edited event when a token exists, and does nothing for a null event or any status
     * other than add, update or mark-delete. encodePushData runs before the status is read and may
     * switch it to LOCAL_ADD. For example, a LOCAL_UPDATE event with no uuid takes the add path
     * below.
     */
    public void updateToServer2(final Event event) {
        if (!SessionManager.hasToken()) {
            return;
        }
        if(event == null){
            return;
        }
        final String token = SessionManager.getToken();
        String dataJson = encodePushData(event);
        Log.i("SyncHelper","updateToServer() -->> event.getStatus() = " + event.getStatus());
        if (event.getStatus() == Event.SYNC_STATUS_LOCAL_ADD) {
            // Adds go through pushAllDataToServer with no pull and no retry, and the reply is
            // merged by local id.
            pushAllDataToServer(token,dataJson,false);
        } else if (event.getStatus() == Event.SYNC_STATUS_LOCAL_UPDATE
                || event.getStatus() == Event.SYNC_STATUS_MARK_DELETE){
            // True only for MARK_DELETE, because the enclosing condition admits just the two
            // statuses.
            final boolean isDeleteOp = event.getStatus() != Event.SYNC_STATUS_LOCAL_UPDATE;
            addDisposable(ApiServiceFactory.getNoteDataService().pushSyncData(token,
                    dataJson,AppUtil.getVersionCode(App.instance),AppUtil.getPackageName())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<SyncEntity>>() {
                        @Override
                        public void accept(Result<SyncEntity> syncEntityResult) throws Exception {
                            Log.i("SyncHelper", "updateToServer() -->> accept() -->> syncEntityResult = "
                                    + syncEntityResult);
                            if(syncEntityResult != null && syncEntityResult.getData() != null){
                                List<SyncEntity.PushData> pushDataList = syncEntityResult.getData().getData();
                                if(pushDataList != null && pushDataList.size() > 0){
                                    // Only one event was sent, so only the first reply entry is
                                    // read.
                                    SyncEntity.PushData pushData = pushDataList.get(0);
                                    if(pushData != null){
                                        if(isDeleteOp){
                                            // The local row is removed only once the server
                                            // confirms the deletion with SERVER_DELETE; any other
                                            // status leaves it marked for a later sync.
                                            if(pushData.getStatus() == Event.SYNC_STATUS_SYNCED_SERVER_DELETE){
                                                event.setStatus(Event.SYNC_STATUS_SYNCED_SERVER_DELETE);
                                                EventStore.deleteLocal(event);
                                            }
                                        } else {
                                            if(isEventDifferent(event,pushData.getData())){
                                                event.setStatus(pushData.getStatus());
                                                event.setUuid(pushData.getUuid());
                                                event.setUpdateTime(pushData.getUpdatetime());
                                                // Advancing the pull timestamp to this update means
                                                // the next pull asks only for entries newer than
                                                // this update time.
                                                saveLastUpdateTime(pushData.getUpdatetime());
                                                if(pushData.getData() != null){
                                                    String account = pushData.getData().getAccountName();
                                                    if(!TextUtils.isEmpty(account)){
                                                        event.setAccountName(account);
                                                    }
                                                }
                                                event.saveOrUpdate("id = ?", String.valueOf(event.getId()));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Errors are only logged: there is no callback and no retry. The event
                        // keeps its unsynced status, so findEventsToPush selects it again in the
                        // next full sync.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.i("SyncHelper", "updateToServer() -->> accept() -->> throwable = "
                                    + throwable);
                        }
                    }));
        }
    }

    /**
     * Copies every content and sync field except the id. A null input returns a blank Event.
     */
    private Event copyEvent(Event event){
        Event result = new Event();
        if(event != null){
            result.setTitle(event.getTitle());
            result.setUuid(event.getUuid());
            result.setUpdateTime(event.getUpdateTime());
            result.setEventType(event.getEventType());
            result.setAccountName(event.getAccountName());
            result.setAlarmDefType(event.getAlarmDefType());
            result.setCreateTime(event.getCreateTime());
            result.setCustomAlarmTime(event.getCustomAlarmTime());
            result.setCustomMinutes(event.getCustomMinutes());
            result.setDescription(event.getDescription());
            result.setEndTime(event.getEndTime());
            result.setHasVoice(event.isHasVoice());
            result.setInterval(event.getInterval());
            result.setIsAllDay(event.getIsAllDay());
            result.setVibrate(event.isVibrate());
            result.setLocation(event.getLocation());
            result.setRepeatType(event.getRepeatType());
            result.setRingtonePath(event.getRingtonePath());
            result.setStartTime(event.getStartTime());
            result.setStatus(event.getStatus());
            result.setTokenType(event.getTokenType());
            result.setVoiceIconUrl(event.getVoiceIconUrl());
            result.setVoiceShowName(event.getVoiceShowName());
            result.setVoiceValue(event.getVoiceValue());
            result.setIsLunar(event.getIsLunar());
            result.setEndTime2(event.getEndTime2());
            result.setState(event.getState());
            result.setMultiAlarmStr(event.getMultiAlarmStr());
            result.setRemindWay(event.getRemindWay());
            result.setRemark(event.getRemark());
        }
        return result;
    }

    /**
     * Returns false only when all listed fields match. A null on either side counts as different.
     * Fields left out of the list, such as ringtone path, custom minutes or voice icon, do not
     * count, so a change in only those fields is not applied by the callers.
     */
    private boolean isEventDifferent(Event localEvent,Event serverEvent){
        if(localEvent == null || serverEvent == null){
            return true;
        }
        if(localEvent.getStatus() == serverEvent.getStatus()
                && TextUtils.equals(localEvent.getUuid(),serverEvent.getUuid())
                && localEvent.getUpdateTime() == serverEvent.getUpdateTime()
                && TextUtils.equals(localEvent.getAccountName(),serverEvent.getAccountName())
                && TextUtils.equals(localEvent.getTitle(),serverEvent.getTitle())
                && localEvent.getEventType() == serverEvent.getEventType()
                && TextUtils.equals(localEvent.getDescription(),serverEvent.getDescription())
                && localEvent.getAlarmDefType() == serverEvent.getAlarmDefType()
                && localEvent.getRepeatType() == serverEvent.getRepeatType()
                && TextUtils.equals(localEvent.getLocation(),serverEvent.getLocation())
                && TextUtils.equals(localEvent.getVoiceValue(),serverEvent.getVoiceValue())

                && isSameDate(localEvent.getStartTime(),serverEvent.getStartTime())
                && isSameDate(localEvent.getEndTime(),serverEvent.getEndTime())
                && isSameDate(localEvent.getCreateTime(),serverEvent.getCreateTime())

                && localEvent.getIsLunar() == serverEvent.getIsLunar()
                && localEvent.getIsAllDay() == serverEvent.getIsAllDay()
                && isSameDate(localEvent.getEndTime2(),serverEvent.getEndTime2())
                && localEvent.getState() == serverEvent.getState()
                && TextUtils.equals(localEvent.getMultiAlarmStr(),serverEvent.getMultiAlarmStr())
                && localEvent.getRemindWay() == serverEvent.getRemindWay()
                && TextUtils.equals(localEvent.getRemark(),serverEvent.getRemark())){
            return false;
        }
        return true;
    }

    /**
     * Two nulls are the same and a single null is different. Otherwise Date.equals compares the
     * millisecond times.
     */
    private boolean isSameDate(Date date1,Date date2){
        if(date1 == null && date2 == null){
            return true;
        }
        if(date1 == null || date2 == null){
            return false;
        }
        return date1.equals(date2);
    }

    private void updateEventInCalendar(Event event){
        // Registers the event's alarm using the application instance as context.
        AlarmRegister.register(App.instance,event);
    }

    private void addDisposable(Disposable disposable) {
        // Created on first use, so requests can be made without any setup call.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    private String getLastUpdateTime() {
        // Stored as a string under "pull_update_time"; "" means no pull has completed.
        return Prefs.getString("pull_update_time", "");
    }

    private void saveLastUpdateTime(long newTime) {
        String lastNoteUpdateTime = this.getLastUpdateTime();
        Log.i("SyncHelper","saveLastUpdateTime() -->> time = "
                + newTime+ " lastTime = " + lastNoteUpdateTime);
        try {
            // An empty stored value counts as 0. For example, stored "" with newTime 250 stores
            // "250", and a later 180 leaves "250". A stored value that cannot be parsed is caught
            // and left unchanged.
            if (newTime > Long.parseLong(TextUtils.isEmpty(lastNoteUpdateTime) ? "0" : lastNoteUpdateTime)) {
                Prefs.put("pull_update_time", newTime + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Should be set before a sync starts. Replacing it during a sync sends that sync's pending
     * results to the new listener.
     */
    public void setCallback(SyncCallback callback) {
        this.callback = callback;
    }
}
