/*
 * Shows a scrollable list of almanac articles for one date, with a side index bar for jumping
 * between sections. bindUI reads the "date" and "index" extras and wires the list, the scroll
 * listener and the index bar's touch handling; initData then starts the load. loadArticles fetches
 * on an IO thread, flattens the response through buildItems into IndexEntity rows grouped by index
 * label, and hands them to showItems on the main thread. mHandler is shared for the delayed hiding
 * of the index bar and for posting loading-state changes. onDestroy must tear all of these down.
 */
package com.belletro.weather.module.calendar.almanac;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.StatusBarUtils;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.index.IndexBar;
import com.belletro.weather.widget.index.IndexEntity;
import com.belletro.weather.widget.index.IndexRecyclerAdapter;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weathercal.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the retry listener of its own empty layout, so a failed load can be restarted with
 * onRetry.
 */
public class AlmanacModernActivity extends ToolbarActivity implements EmptyTestLayout.RetryListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.index_bar)
    IndexBar mIndexBar;
    @BindView(R.id.loading)
    AVLoadingIndicatorView mLoadingView;
    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;

    /**
     * Distance in pixels the index bar slides when hidden: its own width plus a small gap, so it
     * ends fully off its resting spot.
     */
    private int indexWidth;
    private String date;
    /**
     * Index bar position to jump to once data arrives; it defaults to 0, the top of the list.
     */
    private int mIndex;

    private IndexRecyclerAdapter<ArticleSubInfo> adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Holds every network subscription so onDestroy can drop them before their callbacks reach
     * released views.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Bound to the main looper, so anything posted here may touch views even when posted from an
     * RxJava worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs 3000 ms after the last drag or index touch. It re-checks for null because it can fire
     * late, and it only animates out a bar that is currently visible.
     */
    private Runnable hideIndexRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIndexBar != null && mIndexBar.getVisibility() == View.VISIBLE) {
                show(false);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview_with_index_layout;
    }

    @Override
    public void bindUI(View rootView) {
        Intent intent = getIntent();
        // The key must match the one used in start(); a missing extra leaves date null, and that
        // null is sent to the request as it is.
        date = intent.getStringExtra("date");
        mIndex = intent.getIntExtra("index", 0);

        super.bindUI(rootView);
        adapter = new IndexRecyclerAdapter<>();
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mEmptyView.setRetryListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the index bar highlight in step with whichever row is first on screen.
                updateIndexSelection();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each new drag cancels any pending hide and brings the bar back. Going idle
                // schedules the hide again, so the bar stays up for 3 s after the last scroll.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mHandler.removeCallbacks(hideIndexRunnable);
                    if (mIndexBar.getVisibility() == View.INVISIBLE) {
                        show(true);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mHandler.postDelayed(hideIndexRunnable, 3000);
                }
            }
        });
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mIndexBar.getLayoutParams();
        if (params1 != null) {
            int indexHeight = mIndexBar.getIndexHeight();
            // Centres the index bar vertically in the space left after the status bar and two
            // fixed dimensions. For example, a 1920 px screen with a 72 px status bar, a 600 px
            // index, 144 px and 48 px dimensions gives (1920-72-600-144-48)/2 = 528.
            params1.topMargin = (getResources().getDisplayMetrics().heightPixels -
                    StatusBarUtils.getStatusBarHeight(this) - indexHeight - getResources().getDimensionPixelOffset(R.dimen.size_dimen_48)
                    - getResources().getDimensionPixelOffset(R.dimen.home_page_smaller_margin)) / 2;
        }

        indexWidth = mIndexBar.getIndexWidth() +
                getResources().getDimensionPixelOffset(R.dimen.size_dimen_6);
        // Starts as INVISIBLE rather than GONE, so it still takes up layout space and only
        // show(true) has to change it.
        mIndexBar.setVisibility(View.INVISIBLE);
        mIndexBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int position = mIndexBar.findIndexPosition(event.getY());
                // Touches outside any index cell are still consumed (true), so they never fall
                // through to views beneath the bar.
                if (position < 0) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mHandler.removeCallbacks(hideIndexRunnable);
                        // Only a change of cell scrolls the list. Dragging within one cell does
                        // nothing, but it still pushes the hide deadline back on every DOWN or
                        // MOVE event.
                        if (position != mIndexBar.getSelectionPosition()) {
                            mIndexBar.setSelectionPosition(position);
                            // Position 0 goes straight to adapter row 0. Other cells ask the bar
                            // for the first list row of the chosen section.
                            if (position == 0) {
                                layoutManager.scrollToPositionWithOffset(0, 0);
                            } else {
                                layoutManager.scrollToPositionWithOffset(mIndexBar.getFirstRecyclerViewPositionBySelection(), 0);
                            }
                        }
                        mHandler.postDelayed(hideIndexRunnable, 3000);
                        break;
                }

                return true;
            }
        });
    }

    private void updateIndexSelection() {
        // NO_POSITION is returned while the list has no laid-out rows; those calls are skipped.
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position != RecyclerView.NO_POSITION) {
            mIndexBar.setSelection(position);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadArticles();
    }

    private void loadArticles() {
        showLoading(true);

        Disposable disposable = ApiServiceFactory.getAlmanacService()
                .getAlmanacArticles(date, AppUtil.getVersionCode(this))
                .filter(new Predicate<Result<AlmanacArticles>>() {
                    @Override
                    public boolean test(Result<AlmanacArticles> resultCalendar) throws Exception {
                        // Only successful results with data pass. firstOrError turns a stream in
                        // which nothing passed into an error, so a not-ok reply ends in
                        // showLoadError, the same as a network failure.
                        return resultCalendar.isOk() && resultCalendar.getData() != null;
                    }
                }).firstOrError()
                .map(new Function<Result<AlmanacArticles>, ArrayList<IndexEntity<ArticleSubInfo>>>() {

                    @Override
                    public ArrayList<IndexEntity<ArticleSubInfo>> apply(Result<AlmanacArticles> resultCalendar) throws Exception {
                        // Runs on the IO scheduler, because observeOn comes after map; only the
                        // subscribe callbacks run on the main thread.
                        return buildItems(resultCalendar.getData());
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs after success and after error alike, so the spinner is
                        // always taken down.
                        showLoading(false);
                    }
                }).subscribe(new Consumer<ArrayList<IndexEntity<ArticleSubInfo>>>() {
                    @Override
                    public void accept(ArrayList<IndexEntity<ArticleSubInfo>> items) throws Exception {
                        showItems(items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showLoadError();
                    }
                });

        // Without this the request would keep the activity referenced past onDestroy.
        disposables.add(disposable);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.almanac_article);
    }

    private void showItems(ArrayList<IndexEntity<ArticleSubInfo>> items) {
        // A new row adapter is set on every successful load, including after a retry.
        adapter.setItemAdapter(new AlmanacRecyclerAdapter(this));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        List<String> indexes = Arrays.asList(getResources().getStringArray(R.array.almanac_index));
        // The bar receives both the rows and the fixed label array, so it can map each label to
        // the rows that carry it.
        mIndexBar.setIndexData(items, indexes);

        // Applies the starting section from the intent only after the rows exist. Scrolling
        // earlier would have nothing to scroll to.
        scrollToIndex(mIndex);
    }

    private void scrollToIndex(int index) {
        mIndexBar.setSelectionPosition(index);
        // Same mapping as a touch on the bar: selection first, then the scroll target is looked up
        // from that selection.
        if (index == 0) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        } else {
            layoutManager.scrollToPositionWithOffset(mIndexBar.getFirstRecyclerViewPositionBySelection(), 0);
        }
    }

    @Override
    public BasePresenter<WeaAlmanacActivity> createPresenter() {
        return null;
    }

    public void showLoading(final boolean visible) {
        if (mLoadingView != null) {
            // Posting makes this callable from any thread. The inner null check covers a view that
            // was unbound before the post ran.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingView != null) {
                        if (visible) {
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.show();
                        } else {
                            mLoadingView.setVisibility(View.GONE);
                            mLoadingView.hide();
                        }
                    }
                }
            });
        }
    }

    public void showLoadError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                    mLoadingView.hide();
                    // The empty view is only revealed inside the mLoadingView null check.
                    mEmptyView.show();
                }
            }
        });
    }

    @Override
    public void onRetry() {
        // loadArticles turns the spinner back on itself, so only the empty view needs hiding here.
        mEmptyView.hide();
        loadArticles();
    }

    private ArrayList<IndexEntity<ArticleSubInfo>> buildItems(AlmanacArticles articles) {
        // Sections are appended in a fixed order, and each one only when its field is non-null.
        // Every row of a section shares that section's index string, which is what the index bar
        // groups on.
        ArrayList<IndexEntity<ArticleSubInfo>> items = new ArrayList<>();
        if (articles.yiji != null) {
            AlmanacArticles.SubInfoList subInfoList = articles.yiji;
            IndexEntity<ArticleSubInfo> entityYiJi = new IndexEntity<>();
            entityYiJi.index = getString(R.string.almanac_yj);
            entityYiJi.itemType = 0;
            // The yiji section is laid out as: a type 0 header with bk, a type 3 "should" heading,
            // type 4 rows for each yi entry, a type 5 separator, a type 3 "avoid" heading, type 4
            // rows for each ji entry, and a type 2 end row. Two yi entries and one ji entry give 8
            // rows.
            entityYiJi.data = new ArticleSubInfo(entityYiJi.index, subInfoList.bk);
            items.add(entityYiJi);

            ArrayList<ArticleSubInfo> shoulds = subInfoList.yi;
            IndexEntity<ArticleSubInfo> shouldHeader = new IndexEntity<>();
            shouldHeader.index = entityYiJi.index;
            shouldHeader.itemType = 3;
            shouldHeader.data = new ArticleSubInfo(shouldHeader.index, getString(R.string.should));
            items.add(shouldHeader);
            for (ArticleSubInfo info : shoulds) {
                IndexEntity<ArticleSubInfo> entity = new IndexEntity<>();
                entity.index = entityYiJi.index;
                entity.itemType = 4;
                // Overwrites bk on the received objects themselves, so each row carries the
                // heading it sits under.
                info.bk = getString(R.string.should);
                entity.data = info;
                items.add(entity);
            }

            IndexEntity<ArticleSubInfo> separator = new IndexEntity<>();
            separator.index = entityYiJi.index;
            separator.itemType = 5;
            items.add(separator);

            ArrayList<ArticleSubInfo> avoids = subInfoList.ji;
            IndexEntity<ArticleSubInfo> avoidHeader = new IndexEntity<>();
            avoidHeader.index = entityYiJi.index;
            avoidHeader.itemType = 3;
            avoidHeader.data = new ArticleSubInfo(avoidHeader.index, getString(R.string.avoid));
            items.add(avoidHeader);

            for (ArticleSubInfo info : avoids) {
                IndexEntity<ArticleSubInfo> entity = new IndexEntity<>();
                entity.index = entityYiJi.index;
                entity.itemType = 4;
                info.bk = getString(R.string.avoid);
                entity.data = info;
                items.add(entity);
            }

            IndexEntity<ArticleSubInfo> sectionEnd = new IndexEntity<>();
            sectionEnd.index = entityYiJi.index;
            sectionEnd.itemType = 2;
            items.add(sectionEnd);
        }

        if (articles.cs != null) {
            // The overload of buildSection is chosen at compile time by the declared type of each
            // field. The second string is the header text, and the first is the index label.
            items.addAll(buildSection(articles.cs, getString(R.string.almanac_cs), getString(R.string.almanac_cs)));
        }

        if (articles.zs != null) {
            items.addAll(buildSection(articles.zs, getString(R.string.almanac_zs), getString(R.string.almanac_zs)));
        }

        if (articles.wx != null) {
            items.addAll(buildSection(articles.wx, getString(R.string.almanac_wx), getString(R.string.almanac_wx)));
        }

        if (articles.js != null) {
            items.addAll(buildSection(articles.js, getString(R.string.almanac_jsh), getString(R.string.almanac_jsyq)));
        }

        if (articles.xs != null) {
            items.addAll(buildSection(articles.xs, getString(R.string.almanac_xsh), getString(R.string.almanac_xsyj)));
        }

        if (articles.ts != null) {
            items.addAll(buildSection(articles.ts, getString(R.string.almanac_tsh), getString(R.string.almanac_ts)));
        }

        if (articles.pzbj != null) {
            items.addAll(buildSection(articles.pzbj, getString(R.string.almanac_pz), getString(R.string.almanac_pzbj)));
        }

        if (articles.jc != null) {
            items.addAll(buildSection(articles.jc, getString(R.string.almanac_jc), getString(R.string.almanac_ses)));
        }

        if (articles.xx != null) {
            items.addAll(buildSection(articles.xx, getString(R.string.almanac_xxi), getString(R.string.almanac_xx)));
        }

        return items;
    }

    /**
     * Single-item section, always three rows: a type 0 header holding description and data.bk, a
     * type 1 row holding data itself, and a type 2 end row.
     */
    private ArrayList<IndexEntity<ArticleSubInfo>> buildSection(ArticleSubInfo data, String index, String description) {
        ArrayList<IndexEntity<ArticleSubInfo>> items = new ArrayList<>();
        IndexEntity<ArticleSubInfo> header = new IndexEntity<>();
        header.index = index;
        header.itemType = 0;
        header.data = new ArticleSubInfo(description, data.bk);
        items.add(header);

        IndexEntity<ArticleSubInfo> body = new IndexEntity<>();
        body.index = index;
        body.itemType = 1;
        body.data = data;
        items.add(body);

        IndexEntity<ArticleSubInfo> sectionEnd = new IndexEntity<>();
        sectionEnd.index = index;
        sectionEnd.itemType = 2;
        items.add(sectionEnd);
        return items;
    }

    /**
     * List section: a header, one type 1 row per element of data.data, then the end row. An empty
     * list still yields 2 rows, so the label keeps a place in the list.
     */
    private ArrayList<IndexEntity<ArticleSubInfo>> buildSection(AlmanacArticles.SubInfoList data, String index, String description) {
        ArrayList<IndexEntity<ArticleSubInfo>> items = new ArrayList<>();
        IndexEntity<ArticleSubInfo> header = new IndexEntity<>();
        header.index = index;
        header.itemType = 0;
        header.data = new ArticleSubInfo(description, data.bk);
        items.add(header);

        for (ArticleSubInfo info : data.data) {
            IndexEntity<ArticleSubInfo> body = new IndexEntity<>();
            body.index = index;
            body.itemType = 1;
            body.data = info;
            items.add(body);
        }

        IndexEntity<ArticleSubInfo> sectionEnd = new IndexEntity<>();
        sectionEnd.index = index;
        sectionEnd.itemType = 2;
        items.add(sectionEnd);
        return items;
    }

    @Override
    protected void onDestroy() {
        if (disposables != null) {
            // clear() disposes the running request, so neither doFinally nor the subscribers run
            // afterwards.
            disposables.clear();
        }
        // Passing null removes every pending post, including the delayed hide and queued
        // loading-state changes.
        mHandler.removeCallbacksAndMessages(null);

        if (indexAnimator != null) {
            indexAnimator.cancel();
        }

        super.onDestroy();
    }

    private ObjectAnimator indexAnimator;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void show(final boolean visible) {
        // With indexWidth = 60, showing animates translationX from 60 to 0 and hiding from 0 to
        // 60.
        final int startX = visible ? indexWidth : 0;
        final int endX = visible ? 0 : indexWidth;

        if (indexAnimator != null) {
            // Only one slide runs at a time. The new animation's start callback resets translation
            // and visibility, overriding whatever the cancelled one left behind.
            indexAnimator.cancel();
        }

        indexAnimator = ObjectAnimator.ofFloat(mIndexBar, View.TRANSLATION_X, startX, endX);
        indexAnimator.setInterpolator(AnimationUtils.loadInterpolator(this, R.interpolator.eui_c_interpolator));
        indexAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIndexBar.setTranslationX(startX);
                mIndexBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!visible) {
                    // Only a hide ends by making the bar INVISIBLE. A show leaves it VISIBLE at
                    // translation 0.
                    mIndexBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        indexAnimator.setDuration(300);
        indexAnimator.start();
    }

    public static void start(Activity activity, String date, int index) {
        // The extra keys here must match those read in bindUI.
        ActivityLauncher.create().from(activity).to(AlmanacModernActivity.class).putString("date", date).putInt("index", index).launch();
    }
}
