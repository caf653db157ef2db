/*
 * Runs a paged keyword search for online ringtones and shows the results in a list, with loading,
 * empty and error states and a volume panel. reload resets paging and calls requestSearch.
 * requestSearch gets a token, binding a service when none is cached, and passes it to
 * searchRingtones. Each completed page advances page, and the scroll listener asks for the next
 * page near the end of the list, while loadingMore and noMoreData hold back duplicate requests.
 * The adapter gets RingtonePlaybackListener as its download callback; it posts codes to mHandler
 * so the indicator and toasts update on the handler's thread, and it stores the saved ringtone's
 * details. Every subscription joins one CompositeDisposable, which reload and onDestroyView clear.
 */
package com.eldeno.clock.starclock.ui.ringtone;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.clock.starclock.R;
import com.belletro.weather.App;
import com.eldeno.clock.starclock.download.MediaDownloadManager;
import com.eldeno.clock.starclock.http.AlarmHttpClient;
import com.eldeno.clock.starclock.http.model.Ringtone;
import com.eldeno.clock.starclock.models.RingtoneMedia;
import com.eldeno.clock.starclock.models.StarMedia;
import com.eldeno.clock.starclock.ui.KeywordListener;
import com.eldeno.clock.starclock.ui.TokenCallback;
import com.eldeno.clock.starclock.utils.JsonUtils;
import com.eldeno.clock.starclock.utils.Logger;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.eldeno.clock.starclock.widget.ringtone.LePullToRefreshScrollView;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.litepal.LitePal;

public class RingtoneSearchFragment extends RingtoneBaseFragment<LePullToRefreshScrollView>
        implements View.OnClickListener, KeywordListener {


    private RecyclerView mRecyclerView;
    private LeStarMediaAdapter adapter;
    private AlarmHttpClient httpClient;
    private AVLoadingIndicatorView mLoadingView;
    private String searchKeyword;
    private View errorLayout;
    private View reloadButton;
    private View emptyLayout;
    private TextView emptyHintView;

    private View volumeLayout;
    private View volumeShade;
    private SeekBar volumeSeekBar;

    /**
     * Filled in requestSearch from the current alarm's star media id, and only on the path where a
     * token is already cached; it stays null when there is no current alarm.
     */
    private StarMedia starMedia;

    /**
     * Zero-based index of the next page to request. Only the completion callback increments it and
     * only reload resets it to 0; while it is 0, a response decides between the empty, result and
     * error pages.
     */
    private int page = 0;
    /**
     * True from the moment a request is issued until it completes or fails, so the scroll listener
     * cannot start a second request for the same page.
     */
    private boolean loadingMore;
    /**
     * Set once a page after the first comes back with no items, which stops scroll-triggered
     * requests; only reload clears it.
     */
    private boolean noMoreData;
    /**
     * Created on first use by addDisposable and cleared, not disposed, so it can keep taking new
     * subscriptions after each clear.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment. Code 4
     * comes from onPreparing, code 5 from onRingtoneSaved and code 6 from onError; any other code throws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    showLoading();
                    break;
                case 5:
                    showSettingSuccess();
                    break;
                case 6:
                    showSettingFailed();
                    break;
                default:
                    throw new IllegalArgumentException("Invalid message code: " + msg.what);
            }

        }
    };

    /**
     * Runs for code 4, while a selected ringtone is being prepared for download.
     */
    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.show();
    }

    private void showSettingSuccess() {
        // The toast needs an attached fragment for getString and getContext. The indicator is
        // hidden even when the fragment is detached.
        if (isAdded()) {
            Toast.makeText(getContext(), getString(R.string.ringtone_setting_successful), Toast.LENGTH_SHORT).show();
        }
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
    }

    private void showSettingFailed() {
        if (isAdded()) {
            Toast.makeText(getContext(), getString(R.string.clock_set_ring_fail), Toast.LENGTH_SHORT).show();
        }
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
    }

    /**
     * Every search subscription passes through here, so clearing this container cancels every
     * pending request at once.
     */
    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * onCreate reads the initial keyword from these arguments under the key "search_avatar_name".
     */
    public static RingtoneSearchFragment newInstance(Bundle arg) {
        RingtoneSearchFragment f = new RingtoneSearchFragment();
        f.setArguments(arg);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClient = new AlarmHttpClient();
        Bundle arg = getArguments();
        if (arg != null) {
            // A missing key gives an empty keyword. Without arguments, searchKeyword stays null
            // until setKeyword is called.
            searchKeyword = arg.getString("search_avatar_name", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.star_ring_search_fragment, container, false);
        mLoadingView = (AVLoadingIndicatorView) v.findViewById(R.id.loading);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.star_res_list);

        errorLayout = v.findViewById(R.id.res_error_layout);
        reloadButton = errorLayout.findViewById(R.id.error_reload_tv);
        emptyLayout = v.findViewById(R.id.search_empty_layout);
        emptyHintView = (TextView) v.findViewById(R.id.search_empty_hint);


        volumeLayout = v.findViewById(R.id.setting_ring_volume);
        volumeShade = v.findViewById(R.id.set_volume_shade);
        volumeSeekBar = (SeekBar) v.findViewById(R.id.setting_volume_process);

        // The scroll listener below casts the layout manager to LinearLayoutManager, so it must
        // stay one.
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layout);

        final DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);

        // The divider drawable is swapped in only when it resolves; otherwise the decoration keeps
        // its own default divider.
        Drawable dr = getContext().getDrawable(R.drawable.divider_grid);

        if (dr != null) {
            itemDecoration.setDrawable(dr);
        }
        mRecyclerView.addItemDecoration(itemDecoration);

        adapter = new LeStarMediaAdapter(getContext(), this, null);
        adapter.setNotifyMusic(notifyMusic);
        adapter.setDownloadCallback(playbackListener);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: 10 items are loaded. With last visible index 6, 10 < 10 is false and
                // nothing loads. With index 7, 10 < 11 is true and the next page is requested. So
                // loading starts once the last visible index is within three of the final item.
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                int totalItemCount = manager.getItemCount();

                // load the next page when the list is scrolled close to its end
                if (!loadingMore && totalItemCount < (lastVisibleItem + 4) && !noMoreData) {
                    requestSearch();
                    // The flag is raised after the request is issued; the callbacks that lower it
                    // again are delivered later on the main thread.
                    loadingMore = true;
                }
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for the setProgress calls in showVolumePanel and adjustVolume, not only
                // for user drags.
                setVolume(progress);
                applyVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The first page is requested as soon as the view exists, using whatever keyword onCreate
        // or setKeyword supplied.
        reload();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending callbacks touch the view fields, so clearing here keeps them from running
        // against a destroyed layout.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Restarts the search from the first page. It cancels pending requests, shows only the loading
     * indicator, empties the adapter, then sets page to 0, clears noMoreData and requests again.
     */
    public void reload() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        errorLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mLoadingView.show();
        adapter.setData(null);
        page = 0;
        noMoreData = false;
        requestSearch();
        loadingMore = true;
    }

    /**
     * With no cached token, the search runs once the callback delivers one, and the star media
     * lookup is skipped on that path.
     */
    public void requestSearch() {
        String token = App.instance.getToken();
        if (token == null) {
            App.instance.bindCalendarService(new TokenCallback() {
                @Override
                public void onToken(String token) {
                    searchRingtones(token);
                }
            });
        } else {
            if (currentAlarm != null) {
                starMedia = LitePal.find(StarMedia.class, currentAlarm.getStarmedia_id());
            }
            searchRingtones(token);
        }
    }

    /**
     * Requests up to 10 results for the current page on the io scheduler and handles them on the
     * main thread. Example: page 0 returns 10 items, so the result page shows and page becomes 1.
     * Page 1 then returns 0 items, so noMoreData is set and page becomes 2.
     */
    public void searchRingtones(String token) {
        addDisposable(httpClient.searchRing(token, searchKeyword, 10, page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                        .mainThread())
                .subscribe(t -> {
                    List<Ringtone> ringtones = t.getData();
                    // page is still the page this response belongs to, because only the completion
                    // callback increments it.
                    if (page == 0) {
                        if (ringtones.size() == 0) {
                            showEmptyPage();
                            return;
                        }
                        // The adapter was emptied by reload, so the first page's items are the
                        // only ones shown.
                        showResultPage();
                    } else if (ringtones.size() == 0) {
                        // Scroll-triggered requests stop from here until reload.
                        noMoreData = true;
                        return;
                    }
                    adapter.addData(ringtones);
                    adapter.notifyDataSetChanged();
                }, throwable -> {
                    // page is not incremented on failure, so a later scroll retries the same page.
                    // Errors on later pages leave the already loaded list in place.
                    loadingMore = false;
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                        mLoadingView.hide();
                    }
                    if (page == 0) {
                        showErrorPage();
                    }
                }, () -> {
                    loadingMore = false;
                    if (page == 0) {
                        mLoadingView.setVisibility(View.GONE);
                        mLoadingView.hide();
                        errorLayout.setVisibility(View.GONE);
                    }
                    // This runs after an empty response too, so page still advances when
                    // noMoreData is set.
                    page++;
                }));
    }

    public void showErrorPage() {
        // The reload button inside this layout calls reload, which retries from the first page.
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setKeyword(String keyword) {
        // Any new keyword, even an unchanged one, drops pending requests and starts again from the
        // first page.
        searchKeyword = keyword;
        reload();
    }

    public void showEmptyPage() {
        // The escaped keyword is inserted into the string resource and the result is rendered as
        // HTML.
        String emptyTip = getString(R.string.clock_search_empty_tip,
                searchKeyword == null ? null : TextUtils.htmlEncode(searchKeyword));
        emptyHintView.setText(Html.fromHtml(emptyTip));
        emptyLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
    }

    public void showResultPage() {
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
    }

    @Override
    public void showVolumePanel() {
        // The seek bar is synced to the stored volume before the panel appears.
        volumeSeekBar.setProgress(getVolume());
        volumeLayout.setVisibility(View.VISIBLE);
        volumeShade.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVolumePanel() {
        volumeLayout.setVisibility(View.GONE);
        volumeShade.setVisibility(View.GONE);
    }

    @Override
    public boolean adjustVolume(int vol) {
        boolean consumed = false;
        if (volumeLayout.getVisibility() == View.VISIBLE) {
            mVolume += vol;
            if (mVolume < 0) {
                mVolume = 0;
            }
            if (mVolume > 100) {
                mVolume = 100;
            }
            Logger.i("", "mVolume is " + mVolume);
            setVolume(mVolume);
            volumeSeekBar.setProgress(mVolume);
            applyVolume(mVolume);
            // true tells the caller that the volume change was handled here.
            consumed = true;
        }
        return consumed;
    }

    /**
     * Passed to the adapter as its download callback in onCreateView.
     */
    RingtonePlaybackListener playbackListener = new RingtonePlaybackListener();

    /**
     * Each callback only posts a message code to mHandler for its UI work; onRingtoneSaved also
     * updates and saves the inherited ringtoneMedia directly.
     */
    private class RingtonePlaybackListener implements MediaDownloadManager.DownloadCallback {

        @Override
        public void onPreparing() {
            mHandler.obtainMessage(4).sendToTarget();
        }

        @Override
        public void onRingtoneSaved(String fileName, String tagId, String uri, Map<String, String> map) {
            // The success message is posted before the media details are written and saved.
            mHandler.obtainMessage(5).sendToTarget();
            ringtoneMedia.setUri(uri);
            ringtoneMedia.setName(fileName);
            ringtoneMedia.setTag_id(tagId);
            ringtoneMedia.setSourceType(RingtoneMedia.SOURCE_TYPE_ONLINE);
            // The same timestamp is stored with the saved JSON and on the RingtoneSettings
            // instance.
            ringtoneSetTime = System.currentTimeMillis();

            // Only the "singer" key is read; other keys are ignored, and the singer is left
            // unchanged when the key is absent.
            for (String key : map.keySet()) {
                if (key.equals("singer")) {
                    ringtoneMedia.setSinger(map.get(key));
                }
            }

            RingtoneSettings.saveOnlineRingtone(JsonUtils.toJson(ringtoneMedia), ringtoneSetTime);
            RingtoneSettings.getInstance().lastRingtoneTime = ringtoneSetTime;

        }

        @Override
        public void onError() {
            mHandler.obtainMessage(6).sendToTarget();
        }
    }
}
