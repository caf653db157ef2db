/*
 * Shows a festival conventions page: a WebView loads a URL taken from the launch Intent, and below
 * it a RecyclerView shows four list sections (calendar festivals, spring conventions, taboos, area
 * conventions). bindUI reads the title, URL, source and date, sets up the collapsible web view and
 * creates the sectioned adapter; initData then adds the sections and asks the presenter to load
 * festivals and conventions, and results come back through the set* methods. The web view's client
 * drives the loading indicator and the empty layout, and onRetry reloads both the page and the
 * data. EventBus TagEvents, registered in bindUI and unregistered in onDestroy, refresh the list
 * and can scroll to a section.
 */
package com.belletro.weather.module.calendar.festival;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.data.Festival;
import com.belletro.weather.data.festival.AreaConvention;
import com.belletro.weather.data.festival.Convention;
import com.belletro.weather.data.festival.Taboo;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.calendar.festival.events.TagEvent;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements RetryListener so the empty layout's retry action calls onRetry.
 */
public class ConventionWeaActivity extends ToolbarActivity<ConventionPresenter> implements EmptyTestLayout.RetryListener {

    @BindView(R.id.container)
    NestedScrollView mContainer;
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.convention_web)
    WebView mWebView;
    @BindView(R.id.expand_tv)
    TextView mExpandTv;
    @BindView(R.id.loading)
    AVLoadingIndicatorView mLoadingView;
    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;

    /**
     * Screen width and two thirds of the screen height, used as the web view size while collapsed.
     */
    private int mWidth, mHeight;

    /**
     * Holds STATE_COLSE or STATE_EXPNAD; bindUI sets it to collapsed, and the expand button
     * toggles it.
     */
    private int mState;
    // collapsed: web view limited to 2/3 of the screen height; expanded: wraps its content
    private static final int STATE_COLSE = 100;
    private static final int STATE_EXPNAD = 101;

    private int iconPadding;
    private int iconSize;
    private LinearLayoutManager layoutManager;
    private SectionedRecyclerViewAdapter adapter;
    private String mTitle;
    private String webUrl;
    private String fromSource;
    /**
     * Falls back to the time of creation when the date parameter is missing or cannot be parsed.
     */
    private long dateMillis = System.currentTimeMillis();

    private ConventionCalendarSection calendarSection;
    private SpringConventionSection springSection;
    private TabooSection tabooSection;
    private AreaConventionSection areaSection;


    @Override
    public ConventionPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycle_layout;
    }

    @Override
    public void bindUI(View rootView) {
        EventBus.getDefault().register(this);
        // This default only survives when there is no Intent; otherwise either branch overwrites
        // it, even with null when the value is absent.
        fromSource = "push";
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            String date;
            // Query parameters of the data URI take precedence over extras, so a link launch and a
            // start() launch both fill the same four fields.
            if (data != null) {
                mTitle = data.getQueryParameter("title");
                webUrl = data.getQueryParameter("web_url");
                fromSource = data.getQueryParameter("from");
                date = data.getQueryParameter("date");
            } else {
                mTitle = intent.getStringExtra("title");
                webUrl = intent.getStringExtra("web_url");
                fromSource = intent.getStringExtra("from");
                date = intent.getStringExtra("date");
            }
            // Expects an eight-digit year-month-day string and parses it as local midnight; a null
            // or malformed date throws inside parse, which is caught, so dateMillis keeps its
            // default.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            try {
                dateMillis = dateFormat.parse(date).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.bindUI(rootView);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mWidth = displayMetrics.widthPixels;
        // Integer division happens before the 0.5f is added, so the fraction is already dropped: a
        // height of 2000 gives 4000 / 3 = 1333, then 1333.5 casts back to 1333.
        mHeight = (int) (displayMetrics.heightPixels * 2 / 3 + 0.5f);
        iconPadding = getResources().getDimensionPixelOffset(R.dimen.size_dimen_6);
        iconSize = getResources().getDimensionPixelOffset(R.dimen.size_dimen_14);
        mEmptyView.setRetryListener(this);
        // Starts collapsed and applies that height before the first page load, so the page first
        // renders at the limited height.
        mState = STATE_COLSE;
        updateWebViewHeight();
        initWebView();
        adapter = new SectionedRecyclerViewAdapter();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecycleView.setLayoutManager(layoutManager);
        // With nested scrolling off, the RecyclerView lays out at full height and the outer
        // NestedScrollView scrolls the web view and the list as one.
        mRecycleView.setNestedScrollingEnabled(false);
        mRecycleView.setHasFixedSize(false);
        mRecycleView.setAdapter(adapter);
        mExpandTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable icon;
                // The label shows the opposite action: once expanded it offers folding, and once
                // collapsed it offers loading more.
                if (mState == STATE_COLSE) {
                    mState = STATE_EXPNAD;
                    mExpandTv.setText(R.string.folder_more_convention);
                    icon = getDrawable(R.drawable.folder_icon);
                } else {
                    mState = STATE_COLSE;
                    mExpandTv.setText(R.string.load_more_page);
                    icon = getDrawable(R.drawable.expand_icon);
                }
                // setCompoundDrawables uses the bounds already set on the drawable, so the bounds
                // must be set first or the icon does not show.
                icon.setBounds(0, 0, iconSize, iconSize);
                mExpandTv.setCompoundDrawablePadding(iconPadding);
                mExpandTv.setCompoundDrawables(icon, null, null, null);

                updateWebViewHeight();
            }
        });
        // Sends one exposure event each time the UI is bound, tagged with the launch source.
        AnalyticsTracker.obtain("FestivalDetailExp", EventLabels.EventTypes.EXPOSE)
                .addProp("from", fromSource)
                .addProp("type", "春节传统习俗")
                .send();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns to the top every time the activity resumes.
        mContainer.scrollTo(0, 0);
    }

    /**
     * When collapsed, gives the web view a fixed height of mHeight and first scrolls the container
     * to the top, so the view is not left scrolled past the now shorter content. When expanded,
     * the web view wraps its content. The cast assumes the web view's parent is a LinearLayout;
     * when the view has no layout params, nothing changes.
     */
    public void updateWebViewHeight() {
        if (mState == STATE_COLSE) {
            mContainer.scrollTo(0, 0);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = mWidth;
            layoutParams.height = mState == STATE_COLSE ? mHeight : NestedScrollView.LayoutParams.WRAP_CONTENT;
            mWebView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected String getTitleText() {
        return mTitle;
    }


    /**
     * Uses the adapter created in bindUI, so it must run after bindUI. The order of addSection
     * calls sets the display order, and the class simple names are the keys that TagEvent tags are
     * looked up by.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        calendarSection = new ConventionCalendarSection(this);
        springSection = new SpringConventionSection(this);
        tabooSection = new TabooSection(this);
        areaSection = new AreaConventionSection(this);

        adapter.addSection(ConventionCalendarSection.class.getSimpleName(), calendarSection);
        adapter.addSection(SpringConventionSection.class.getSimpleName(), springSection);
        adapter.addSection(TabooSection.class.getSimpleName(), tabooSection);
        adapter.addSection(AreaConventionSection.class.getSimpleName(), areaSection);

        getPresenter().loadFestivals(dateMillis);
        getPresenter().loadConventions();
    }


    /**
     * Each set* method replaces one section's list and then refreshes the whole adapter, because a
     * section's header and footer can appear or vanish along with its items.
     */
    public void setFestivals(List<Festival> festivals) {
        calendarSection.setData(festivals);
        adapter.notifyDataSetChanged();
    }

    public void setConventions(List<Convention> conventions) {
        springSection.setData(conventions);
        adapter.notifyDataSetChanged();
    }

    public void setTaboos(List<Taboo> taboos) {
        tabooSection.setData(taboos);
        adapter.notifyDataSetChanged();
    }

    public void setAreaConventions(List<AreaConvention> areaConventions) {
        areaSection.setData(areaConventions);
        adapter.notifyDataSetChanged();
    }

    public ConventionPresenter newPresenter() {
        return new ConventionPresenter();
    }


    /**
     * The null check skips the update when the view is not bound.
     */
    public void setLoading(boolean loading) {
        if (mLoadingView != null) {
            if (loading) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.show();
            } else {
                mLoadingView.setVisibility(View.GONE);
                mLoadingView.hide();
            }
        }
    }

    /**
     * Replaces the spinner with the empty layout, but only while mLoadingView is bound.
     */
    public void showLoadFailed() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.hide();
            mEmptyView.show();
        }

    }

    /**
     * Reloads the page and both data requests. The web client's failure flag is already cleared by
     * the onPageFinished of the failed load.
     */
    @Override
    public void onRetry() {
        mEmptyView.hide();
        mWebView.loadUrl(webUrl);
        getPresenter().loadFestivals(dateMillis);
        getPresenter().loadConventions();
    }

    /**
     * Rebinds every section, for example after one expands or folds. For a type-two event, it
     * finds the adapter position of item 0 of the section keyed by event.tag, then scrolls the
     * container so that row's top lines up. The row's top is relative to the RecyclerView, so the
     * RecyclerView's own top is added to it.
     */
    @Subscribe
    public void onExpendAndFolderEventChanged(TagEvent event) {
        adapter.notifyDataSetChanged();
        if (event.isTypeTwo()) {
            int position = adapter.getPositionInAdapter(event.tag, 0);
            View itemView = layoutManager.findViewByPosition(position);
            mContainer.scrollTo(0, itemView.getTop() + mRecycleView.getTop());
        }
    }

    public void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setGeolocationEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBlockNetworkImage(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // pageFailed is set only by main-frame errors, which show the empty layout. onPageFinished
        // still runs after such an error, and the flag stops it from hiding the spinner over the
        // failure state; it then resets the flag for the next load. Errors in subresources are
        // ignored.
        mWebView.setWebViewClient(new WebViewClient() {

            boolean pageFailed = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load every navigated link itself.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    pageFailed = true;
                    showLoadFailed();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!pageFailed)
                    setLoading(false);
                pageFailed = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setLoading(true);
            }
        });
        // Starts the first page load; bindUI calls this once.
        mWebView.loadUrl(webUrl);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, so no TagEvent reaches the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Puts the same four keys that bindUI reads from extras when the Intent carries no data URI.
     */
    public static void start(Activity activity, String from, String title, String webUrl, String date) {
        ActivityLauncher.create().from(activity).to(ConventionWeaActivity.class)
                .putExtra("from", from)
                .putExtra("title", title)
                .putExtra("web_url", webUrl)
                .putExtra("date", date)
                .launch();
    }
}
