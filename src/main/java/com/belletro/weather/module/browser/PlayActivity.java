/*
 * Shows a web page inside the app under a toolbar. The address and title come from a link Uri or
 * from intent extras. bindUI reads those inputs, sets up the toolbar, then calls initAgentWeb.
 * initAgentWeb builds the AgentWeb view in the container, tunes the WebView settings and gives
 * page scripts CalendarJsInterface under the name calendarjs. mAgentWeb is created there and read
 * by the lifecycle overrides, so they rely on bindUI having run first. Page titles, long presses
 * on images, the home arrow and the back key feed back into the toolbar or close the screen.
 */
package com.belletro.weather.module.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.belletro.weather.App;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.network.config.UrlConfig;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weather.util.ImageUtil;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weathercal.R;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;

/**
 * Listens for long clicks, to offer saving images, and for the empty view's retry. It registers
 * itself for retry in bindUI and for long clicks in initAgentWeb.
 */
public class PlayActivity extends VActivity
        implements View.OnLongClickListener, EmptyTestLayout.RetryListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.container)
    FrameLayout mContainer;

    /**
     * Address to load. It is null when a link names a page outside the app's own hosts, and it
     * gains a query string for the bot page.
     */
    private String url;
    /**
     * Title from the caller; when it is empty the toolbar uses a fixed default.
     */
    private String mTitle;
    private AgentWeb mAgentWeb;
    private String from;
    private String back;

    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;

    /**
     * When true, titles reported by the page replace the toolbar title. The title_change extra
     * sets it by being present, whatever its value, and the bot page forces it on.
     */
    private boolean titleChanged;
    /**
     * Picks the label of the submit event in submitEnd: "0" selects one string, and any other
     * value selects the other.
     */
    private String mType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        Intent intent = getIntent();
        // from starts with a fixed default, but any non-null intent overwrites it, possibly with
        // null when the key is absent.
        from = "push";
        if (intent != null) {
            Uri data = intent.getData();
            // A Uri means a link opened the screen, so all values come from query parameters and
            // titleChanged stays false. Otherwise the values come from the extras that the start
            // methods set.
            if (data != null) {
                // a link may come from anywhere, so it opens only the app's own pages in this bridged page
                url = UrlConfig.isWebHostPage(data.getQueryParameter("url")) ? data.getQueryParameter("url") : null;
                mTitle = data.getQueryParameter("title");
                mType = data.getQueryParameter("type");
                from = data.getQueryParameter("from");
                back = data.getQueryParameter("back");
            } else {
                url = intent.getStringExtra("url");
                mTitle = intent.getStringExtra("title");
                mType = intent.getStringExtra("type");
                from = intent.getStringExtra("from");
                titleChanged = intent.hasExtra("title_change");
                back = intent.getStringExtra("back");
            }
        }


        // Pages under this fixed prefix always follow the page title and get the union id query
        // appended by plain concatenation. They also use a string-resource title instead of the
        // one passed in.
        if (url != null && url.startsWith("https://bot.biyouxinli.com/lianxin-botserver/openApi/gotoPsyBot")) {
            titleChanged = true;
            url = url + SessionManager.buildUnionIdQuery();
            mTitle = getString(R.string.star_calendar_nick_name);
        }

        mToolbar.setTitle(TextUtils.isEmpty(mTitle) ? "详情" : mTitle);

        // Registering the toolbar as the action bar makes the home arrow reach
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mEmptyView.setRetryListener(this);

        // Runs last because it loads url, which the steps above may have filtered or extended.
        initAgentWeb();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                // Home first steps back through web history. With no history left it leaves,
                // opening WeatherActivity when this is the only activity so the user stays in the
                // app.
                if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                    mAgentWeb.back();
                    break;
                } else {
                    if (!App.hasMultipleActivities()) {
                        WeatherActivity.start(this);
                    }
                    finish();
                }
                break;
            }
            default:
                break;
        }
        // The result of super is returned for every item, home included.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets title_change, so titles reported by the page later replace the given title in the
     * toolbar.
     */
    public static void start(Activity activity, String url, String title) {
        ActivityLauncher.getInstance().from(activity)
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("title_change", "change")
                .to(PlayActivity.class)
                .launch();
    }

    /** type "0" is the suggestion page and "1" the comment page: its submit report names which. */
    public static void start(Activity activity, String url, String title, String type) {
        // Passes a type but no title_change, so the given title stays in the toolbar.
        ActivityLauncher.getInstance().from(activity)
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("type", type)
                .to(PlayActivity.class)
                .launch();
    }

    /**
     * Sets neither type nor title_change; the given title stays fixed.
     */
    public static void startWithoutTitleChange(Activity activity, String url, String title) {
        ActivityLauncher.getInstance().from(activity)
                .putExtra("url", url)
                .putExtra("title", title)
                .to(PlayActivity.class)
                .launch();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initAgentWeb() {
        // Builds the web view inside mContainer with a grey progress indicator and an error page
        // reloaded through error_reload_tv. It turns on AgentWeb's unknown-URL interception, opens
        // other pages directly in this view, and starts loading url.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getColor(R.color.grey))
                .setMainFrameErrorView(R.layout.widget_webview_error, R.id.error_reload_tv)
                .interceptUnkownUrl()
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                .setWebChromeClient(chromeClient)
                .createAgentWeb()
                .ready()
                .go(url);

        // The settings go onto the WebView that AgentWeb created, after go(url) has already
        // started the load.
        WebView webView = mAgentWeb.getWebCreator().getWebView();
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to call the calendarjs bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Each load goes to the network; pages are not served from the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        // Pinch zoom works through the built-in controls while their on-screen buttons stay
        // hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // A wide viewport together with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Page scripts reach CalendarJsInterface under the name calendarjs; only its
        // @JavascriptInterface methods are exposed.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("calendarjs", new CalendarJsInterface());
        webView.setLongClickable(true);
        webView.setOnLongClickListener(this);
    }

    /**
     * Field initializers run before the constructor body, so this client exists by the time
     * initAgentWeb hands it to the builder.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles are ignored unless titleChanged is set. A title of Psybot, in any letter
            // case, shows as the app's nickname string.
            if (titleChanged) {
                if ("Psybot".equalsIgnoreCase(title)) {
                    title = PlayActivity.this.getString(R.string.star_calendar_nick_name);
                }
                mToolbar.setTitle(title);
            }
        }
    };

    /**
     * Page JavaScript calls these methods on a WebView background thread, not on the UI thread.
     */
    public class CalendarJsInterface {
        @JavascriptInterface
        public void submitEnd() {
            // Reports the submission with a label chosen by mType, then closes the screen.
            AnalyticsTracker.obtain("QuestionnaireOKClk", EventLabels.EventTypes.CLICK)
                    .addProp("from", mType.equals("0") ?
                            PlayActivity.this.getString(R.string.submit_idea_for_calendar) : getString(R.string.comment_button))
                    .send();
            PlayActivity.this.finish();
        }

        @JavascriptInterface
        public void downloadImg(String url) {
            // Saves the image at the address the page gives, under the name calendar.
            ImageUtil.saveImage(PlayActivity.this, "calendar", url);
        }

        @JavascriptInterface
        public int version() {
            // Gives the page the installed app's version code so the page can adapt to the build.
            return AppUtil.getVersionCode(PlayActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the home arrow, back skips web history and always leaves, reopening
        // WeatherActivity when no other activity is open.
        if (!App.hasMultipleActivities()) {
            WeatherActivity.start(this);
        }
        finishAfterTransition();
        finish();
    }

    @Override
    protected void onResume() {
        // Resumes the web view through AgentWeb together with the activity.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses the web view before the activity itself pauses.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // AgentWeb releases the web view first; then all views are removed from the window's decor
        // view before the activity is torn down.
        mAgentWeb.getWebLifeCycle().onDestroy();
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onRetry() {
        // Reloads the current page and hides the empty view at once, without waiting to see
        // whether the load succeeds.
        mAgentWeb.getUrlLoader().reload();
        mEmptyView.hide();
    }

    @Override
    public boolean onLongClick(View v) {
        // Only image hits matter, both plain images and images inside links; other presses pass
        // through untouched.
        if (v instanceof WebView) {
            final WebView.HitTestResult hitResult = ((WebView) v).getHitTestResult();
            if (hitResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                    hitResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                DialogUtil.showBottomSheet(this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The hit's extra holds the image address; an empty value saves
                                // nothing.
                                String extra = hitResult.getExtra();
                                if (!TextUtils.isEmpty(extra)) {
                                    ImageUtil.saveImage(PlayActivity.this, "calendar", extra);
                                }
                            }
                        },
                        null, new String[]{getString(R.string.save), getString(R.string.cancel)},
                        null, null, false);
            }
        }
        // Returns false so the WebView's own long-press handling still runs after the sheet
        // appears.
        return false;
    }
}
