/*
 * Loads the online ringtone list for a keyword by firing three parallel HTTP queries (selected,
 * subscribed and recommended) and merging their results into one shared list, with a header row
 * for each non-empty section. Each response, success or error, marks its section loaded, inserts
 * its rows in section order through insertSorted, stores the list in mCache, and once all three
 * flags are set hands the list to the current Callback. A later load within
 * AlarmLabels.CACHE_DURATION of the last network query answers from mCache instead. The loader is
 * a process-wide singleton until destroy, and each load cancels pending requests and replaces the
 * callback.
 */
package com.eldeno.clock.starclock.ui.ringtone;

import com.eldeno.clock.starclock.R;

import android.text.TextUtils;

import com.belletro.weather.App;
import com.eldeno.clock.starclock.http.AlarmHttpClient;
import com.eldeno.clock.starclock.http.model.BaseModel;
import com.eldeno.clock.starclock.http.model.Ringtone;
import com.eldeno.clock.starclock.http.model.RingtoneBasic;
import com.eldeno.clock.starclock.http.model.RingtoneCategory;
import com.eldeno.clock.starclock.utils.AlarmLabels;
import com.eldeno.clock.starclock.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RingtoneCacheLoader {
    private String LOG_TAG = "CacheLadyLoader";
    private AlarmHttpClient mHttpClient;
    private static RingtoneCacheLoader sInstance;
    /**
     * Time of the last network query for any key; it is static, so one query restarts the cache
     * window for all keys.
     */
    private static long sLastQueryTime = 0L;
    private Callback mCallback;
    /**
     * Completion flags for the three sections; onResult fires only when all three are true, and
     * load resets them before new requests.
     */
    private boolean mSubscribedLoaded = false;
    private boolean mSelectLoaded = false;
    private boolean mRecommendLoaded = false;
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    /**
     * Keyed by a cache key followed by the token; each value is the same list object that later
     * merges keep filling.
     */
    HashMap<String, List<RingtoneBasic>> mCache = new HashMap<>();
    private final String mDefaultKey = "name_search";

    private RingtoneCacheLoader(){
        mHttpClient = new AlarmHttpClient();
    }

    /**
     * Created lazily; after destroy clears sInstance, the next call builds a new loader with an
     * empty cache.
     */
    public static RingtoneCacheLoader getInstance(){
        if(sInstance == null){
            sInstance = new RingtoneCacheLoader();
        }
        return sInstance;
    }

    public interface Callback{
        void onResult(List<RingtoneBasic> list);
        void onError();
        void onComplete();
    }

    public void addDisposable(io.reactivex.disposables.Disposable disposable){
        if(mCompositeDisposable == null){
            mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void cancelRequests(){
        try {
            if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
                // clear disposes every pending request but, unlike dispose, keeps the container
                // usable for the next load's subscriptions.
                mCompositeDisposable.clear();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Drops the callback, pending requests and cache; mCache is null afterwards, so further use
     * goes through a new instance from getInstance.
     */
    public void destroy(){
        mCallback = null;
        cancelRequests();
        mCache.clear();
        mCache = null;
        sInstance = null;
    }

    public void setCallback(Callback callback){
        mCallback = callback;
    }

    public void load(String cacheKey, String originKeyword, Callback callback){
        setCallback(callback);
        String token = AlarmLabels.getToken();
        Logger.d(LOG_TAG, "query tag = " + cacheKey + " " + "token " + token);
        String key = cacheKey;
        // When both are empty, the requests and cache writes fall back to the default key, while
        // the cache lookup below still uses cacheKey.
        if(TextUtils.isEmpty(cacheKey) && TextUtils.isEmpty(originKeyword)){
            key = mDefaultKey;
        }

        List<RingtoneBasic> result = mCache.get(cacheKey+token);
        // Pending requests from an earlier load are cancelled and the flags reset on both paths,
        // so a response from the earlier load cannot complete this one.
        cancelRequests();
        mSelectLoaded = false;
        mRecommendLoaded = false;
        mSubscribedLoaded = false;
        // Answers from cache when an entry exists and the last network query began less than
        // CACHE_DURATION ago.
        if(result != null && result.size() >= 0 && (System.currentTimeMillis() - sLastQueryTime) < AlarmLabels.CACHE_DURATION) {
            if (mCallback != null) {
                mCallback.onResult(result);
            }
        }else {
            // One list shared by all three responses; each merge changes it in place, and the
            // cache holds it by reference.
            ArrayList<RingtoneBasic> mFinalList = new ArrayList<>();
            requestSelectList(key, token, mFinalList, originKeyword);
            requestSubscribedList(key, token, mFinalList);
            requestRecommendList(key, token, mFinalList, originKeyword);
            // The timestamp is taken when the requests start, not when they finish.
            sLastQueryTime = System.currentTimeMillis();
        }
    }

    private void cacheResult(String token, List<RingtoneBasic> lists){
        try {
            if(lists != null && lists.size() > 0) {
                Logger.i(LOG_TAG, " id: " + token + " lists " + lists.size());
            }else{
                Logger.i(LOG_TAG, " id: " + token + "data is null ");
            }
            // An entry is created only for a non-empty list, but an existing entry is always
            // replaced, even by an empty or null list.
            if (!TextUtils.isEmpty(token)) {
                List<RingtoneBasic> mList = mCache.get(token);
                if (mList == null) {
                    if(lists != null && lists.size() > 0) {
                        mCache.put(token, lists);
                    }
                } else {
                    mCache.remove(token);
                    mCache.put(token, lists);
                }
            }
        }catch (Exception e) {
            Logger.w(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Places a section by its header's category_type: 0 goes to the front, 1 goes before the first
     * type-2 header or at the end, and anything else is appended. Whatever order the responses
     * arrive in, the result reads type 0, 1, 2; e.g. recommended [h2,r1] first, then subscribed
     * [h1,s1] gives [h1,s1,h2,r1], then selected [h0,c1] gives [h0,c1,h1,s1,h2,r1]. An empty
     * srcList makes get(0) throw, which is caught, so nothing is inserted.
     */
    private void insertSorted(List<RingtoneBasic> dstList, List<RingtoneBasic> srcList){
        try {
            Logger.d(LOG_TAG, "sortRingtoneList source size  " + dstList.size() + " new data size " + srcList.size());
            RingtoneBasic item = srcList.get(0);
            if (item instanceof RingtoneCategory) {
                if (((RingtoneCategory) item).category_type == 0) {
                    dstList.addAll(0, srcList);
                } else if (((RingtoneCategory) item).category_type == 1) {
                    //判断列表中是否已经存在精选数据，存在则插入到精选数据之前，不存在则直接添加到列表末尾
                    if(dstList.size() != 0) {
                        int size = dstList.size();
                        boolean addToEnd = true;
                        for (int i = 0; i < size; i++) {
                            RingtoneBasic tmp = dstList.get(i);
                            if (tmp instanceof RingtoneCategory) {
                                if (((RingtoneCategory) tmp).category_type == 2) {
                                    addToEnd = false;
                                    dstList.addAll(i, srcList);
                                    break;
                                }
                            }
                        }
                        if (addToEnd) {
                            dstList.addAll(srcList);
                        }
                    }else {
                        dstList.addAll(srcList);
                    }
                } else {
                    dstList.addAll(srcList);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            Logger.w(LOG_TAG, e.getMessage());
        }

    }

    private void requestSelectList(String cacheKey, String token, List<RingtoneBasic> currentList, String originKeyword){
        addDisposable(mHttpClient.querySelectList(token, originKeyword, 5, 0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<BaseModel<Ringtone>>() {
                    @Override
                    public void accept(BaseModel<Ringtone> ringtoneBaseModel) throws Exception {
                        // The flag is set before merging so that, when this response arrives last,
                        // its merge sees all three sections done.
                        mSelectLoaded = true;
                        List<RingtoneBasic> mList = new ArrayList<>();
                        if (ringtoneBaseModel.getData().size() > 0) {
                            // A header with category_type 0 leads this section; it is added only
                            // when the response has rows, so an empty response merges an empty
                            // list.
                            mList.add(new RingtoneCategory(App.instance.getString(R.string.ringtone_selected_star_recommend), 0));
                            for (int i = 0; i < ringtoneBaseModel.getData().size(); i++) {
                                mList.add(ringtoneBaseModel.getData().get(i));
                            }
                        }
                        mergeSelectResult(cacheKey + token, currentList, mList);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error marks the section done and merges an empty section, so the
                        // completion check still runs.
                        mSelectLoaded = true;
                        Logger.w(LOG_TAG, "throwable get select data error");
                        if (mCallback != null) {
                            mCallback.onError();
                        }
                        mergeSelectResult(cacheKey + token, currentList, new ArrayList<RingtoneBasic>());
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion sets the flag again and reports onComplete, but it delivers
                        // no result.
                        mSelectLoaded = true;
                        if(mCallback != null){
                            mCallback.onComplete();
                        }
                    }
                })
        );
    }


    private void requestSubscribedList(String cacheKey, String token, List<RingtoneBasic> currentList){
        addDisposable(mHttpClient.querySubscribeList(token, "", 5, 0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<BaseModel<Ringtone>>() {
                    @Override
                    public void accept(BaseModel<Ringtone> ringtoneBaseModel) throws Exception {
                        mSubscribedLoaded = true;
                        List<RingtoneBasic> mList = new ArrayList<>();
                        if (ringtoneBaseModel.getData().size() > 0) {
                            // category_type 1 makes insertSorted place this section before the
                            // recommended one.
                            mList.add(new RingtoneCategory(App.instance.getString(R.string.ringtone_interest_star_recommend), 1));

                            for (int i = 0; i < ringtoneBaseModel.getData().size(); i++) {
                                mList.add(ringtoneBaseModel.getData().get(i));
                            }
                        }
                        mergeSubscribedResult(cacheKey + token, currentList, mList);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failing section still reports onError and merges an empty list, so the
                        // other two sections are still delivered.
                        mSubscribedLoaded = true;
                        if(mCallback != null){
                            mCallback.onError();
                        }
                        Logger.w(LOG_TAG, "throwable get subscribed data error");
                        mergeSubscribedResult(cacheKey + token, currentList, new ArrayList<RingtoneBasic>());
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        mSubscribedLoaded = true;
                        if(mCallback != null){
                            mCallback.onComplete();
                        }
                        Logger.w(LOG_TAG, "new Action ");
                    }
                })
        );
    }

    private void requestRecommendList(String cacheKey, String token, List<RingtoneBasic> currentList, String originKeyword){
        addDisposable(mHttpClient.queryRecommendList(token, originKeyword, 10, 0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<BaseModel<Ringtone>>() {
                    @Override
                    public void accept(BaseModel<Ringtone> ringtoneBaseModel) throws Exception {
                        mRecommendLoaded = true;
                        List<RingtoneBasic> mList = new ArrayList<>();
                        if(ringtoneBaseModel.getData().size() > 0) {
                            // category_type 2 is the header that subscribed rows are inserted in
                            // front of.
                            mList.add(new RingtoneCategory(App.instance.getString(R.string.ringtone_high_quality_star_recommend), 2));
                            for (int i = 0; i < ringtoneBaseModel.getData().size(); i++) {
                                mList.add(ringtoneBaseModel.getData().get(i));
                            }
                        }
                        mergeRecommendResult(cacheKey + token, currentList, mList);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mRecommendLoaded = true;
                        Logger.w(LOG_TAG, "throwable get high quality data error");
                        if(mCallback != null){
                            mCallback.onError();
                        }
                        mergeRecommendResult(cacheKey + token, currentList, new ArrayList<RingtoneBasic>());
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        // Unlike the other two sections, completion here calls no callback.
                        mRecommendLoaded = true;
                    }
                })
        );
    }

    /**
     * The three merge methods share one body: each inserts its section, re-caches the shared list,
     * and delivers it only if all three flags are set, so with one response per request only the
     * last to arrive triggers onResult.
     */
    private void mergeSelectResult(String cacheKey, List<RingtoneBasic> currentList, List<RingtoneBasic> mList){
        insertSorted(currentList, mList);
        cacheResult(cacheKey, currentList);
        if(mSubscribedLoaded && mRecommendLoaded && mSelectLoaded){
            if(mCallback != null){
                List<RingtoneBasic> result = new ArrayList<>();
                mCallback.onResult(currentList);
            }
        }
    }

    private void mergeSubscribedResult(String cacheKey, List<RingtoneBasic> currentList, List<RingtoneBasic> mList){
        insertSorted(currentList, mList);
        cacheResult(cacheKey, currentList);
        if(mSubscribedLoaded && mRecommendLoaded && mSelectLoaded){
            if(mCallback != null){
                mCallback.onResult(currentList);
            }
        }
    }

    private void mergeRecommendResult(String cacheKey, List<RingtoneBasic> currentList, List<RingtoneBasic> mList){
        insertSorted(currentList, mList);
        cacheResult(cacheKey, currentList);
        if(mSubscribedLoaded && mRecommendLoaded && mSelectLoaded){
            if(mCallback != null){
                mCallback.onResult(currentList);
            }
        }
    }
}
