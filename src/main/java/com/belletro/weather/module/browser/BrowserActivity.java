/*
 * Shows a web page in an AgentWeb view, configured from a link URI's query parameters or from
 * launch extras. bindUI reads those inputs into fields, sends an exposure event, sets up the
 * toolbar and share helper, and then builds the web view from those fields. Page script can call
 * back through a bridge object. The share buttons ask the page for share data before posting to
 * WeChat, and fall back to the launch values. The web view's lifecycle follows the activity's, and
 * back from the only open activity reopens the main weather screen.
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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.belletro.weather.App;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels.EventTypes;
import com.belletro.weather.bean.ShareInfo;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.WeChatShareHelper;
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

public class BrowserActivity extends VActivity implements View.OnLongClickListener, EmptyTestLayout.RetryListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.container)
    FrameLayout mContainer;
    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;

    /**
     * The page to load; null when the link target fails the host check or no url extra was given.
     */
    private String url;
    private String mTitle;
    // Event
    private String mType;
    /**
     * Traffic source for analytics; bindUI shows when its default survives.
     */
    private String from;
    /**
     * True when a non-empty schema query value or a schema extra with any value is present; when
     * false, setupWebView replaces the user agent.
     */
    private boolean schema;
    private AgentWeb mAgentWeb;
    /**
     * Share image and description used when the page supplies no share info; an empty description
     * falls back to the title.
     */
    private String shareIcon, shareDesc;
    private String back;
    /**
     * When true, each page title the web view reports replaces the toolbar title; only the extras
     * path or the bot address check below sets it.
     */
    private boolean titleChange;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void bindUI(View rootView) {
        // Must run first so the toolbar, container and empty view are bound before the steps below
        // use them.
        super.bindUI(rootView);
        Intent intent = getIntent();
        // Both branches overwrite this, possibly with null, so "push" remains only when there is
        // no intent.
        from = "push";
        if (intent != null) {
            // A data URI means the screen was opened by a link; otherwise values come from extras
            // such as those put by start.
            Uri data = intent.getData();
            if (data != null) {
                // 如果路由打开
                // a link may come from anywhere, so it opens only the app's own pages in this bridged page
                url = UrlConfig.isWebHostPage(data.getQueryParameter("url")) ? data.getQueryParameter("url") : null;
                mTitle = data.getQueryParameter("title");
                mType = data.getQueryParameter("type");
                from = data.getQueryParameter("from");
                schema = !TextUtils.isEmpty(data.getQueryParameter("schema"));
                shareIcon = data.getQueryParameter("shareIcon");
                shareDesc = data.getQueryParameter("shareDesc");
                back = data.getQueryParameter("back");
            } else {
                url = intent.getStringExtra("url");
                mTitle = intent.getStringExtra("title");
                mType = intent.getStringExtra("type");
                from = intent.getStringExtra("from");
                schema = intent.hasExtra("schema");
                shareIcon = intent.getStringExtra("shareIcon");
                shareDesc = intent.getStringExtra("shareDesc");
                titleChange = intent.hasExtra("title_change");
                back = intent.getStringExtra("back");
            }
        }
        // Sends at most one exposure event, chosen by type; any other type, or null, sends none.
        if ("festival".equals(mType)) {
            AnalyticsTracker.obtain("FestivalDetailExp", EventTypes.EXPOSE).addProp("from", from).addProp("type", "节日节气").send();
        } else if ("soulwords".equals(mType)) {
            AnalyticsTracker.obtain("SoulWordsExp", EventTypes.EXPOSE).addProp("from", from).send();
        } else if ("baike".equals(mType)) {
            AnalyticsTracker.obtain("StarBaikeExp", EventTypes.EXPOSE).send();
        }
        // Only for this address prefix: follow page titles and append the union-id query that
        // SessionManager builds for the session.
        if (url != null && url.startsWith("https://bot.biyouxinli.com/lianxin-botserver/openApi/gotoPsyBot")) {
            titleChange = true;
            url += SessionManager.buildUnionIdQuery();
        }
        // A null or empty title shows a fixed default label.
        mToolbar.setTitle(TextUtils.isEmpty(mTitle) ? "详情" : mTitle);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mEmptyView.setRetryListener(this);
        // Registered here and released in onDestroy.
        WeChatShareHelper.getInstance().register(this);
        // Runs last because it reads url, schema and the chrome client set up above.
        setupWebView();
    }

    @Override
    public void initData(Bundle savedInstantsState) {

    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as the back key, including the main-screen
        // relaunch.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The web view gets the key first; only keys it does not consume reach the activity's own
        // handling.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves type and from unset, so from reads as null and bindUI sends no exposure event.
     */
    public static void start(Activity activity, String url, String title) {
        ActivityLauncher.create().with(activity).putExtra("url", url).putExtra("title", title).target(BrowserActivity.class).launch();
    }

    public static void start(Activity activity, String url, String title, String type, String from) {
        ActivityLauncher.create().with(activity).putExtra("url", url).putExtra("title", title).putExtra("type", type).putExtra("from", from).target(BrowserActivity.class).launch();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // Attaches the web view full size in the container with a grey progress indicator, an
        // error layout with a reload control and direct opening of other pages, then starts
        // loading url.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(mContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)).useDefaultIndicator(getColor(R.color.grey))
            .setMainFrameErrorView(R.layout.widget_webview_error, R.id.error_reload_tv).interceptUnkownUrl().setOpenOtherPageWays(
                DefaultWebClient.OpenOtherPageWays.DERECT)
            .setWebChromeClient(chromeClient).createAgentWeb().ready().go(url);
        WebView webView = mAgentWeb.getWebCreator().getWebView();
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the calendarjs bridge and for the shareInfo calls made by the
        // share buttons.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages are always fetched from the network, never from the web cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // Pinch zoom works without the on-screen zoom buttons.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Together with overview mode, wide pages are scaled to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposed to page script under the name calendarjs.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("calendarjs", new JsBridge());
        webView.setLongClickable(true);
        webView.setOnLongClickListener(this);
        // Replaces the whole default user agent with a fixed string unless schema mode was
        // requested.
        if (!schema) {
            webSettings.setUserAgentString("a-starcalendar-new");
        }
    }

    /**
     * Methods page script can call through calendarjs; WebView invokes them on a background
     * thread, not the UI thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void downloadImg(String imgUrl) {
            // Saves the image at the given URL, passing the fixed label "calendar".
            ImageUtil.saveImage(BrowserActivity.this, "calendar", imgUrl);
        }

        @JavascriptInterface
        public int version() {
            // Returns the installed app's version code to the page.
            return AppUtil.getVersionCode(BrowserActivity.this);
        }
    }

    /**
     * Field initializers run at construction, so this exists before setupWebView passes it to
     * AgentWeb.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (titleChange) {
                mToolbar.setTitle(title);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // If this is the app's only activity, the main weather screen is opened first so back does
        // not leave the app.
        if (!App.hasMultipleActivities()) {
            WeatherActivity.start(this);
        }
        supportFinishAfterTransition();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Keeps the web view's lifecycle in step with the activity's; onPause mirrors this.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view, releases the share helper registered in bindUI, then clears the
        // window's view tree.
        mAgentWeb.getWebLifeCycle().onDestroy();
        WeChatShareHelper.getInstance().release();
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        rootView.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onRetry() {
        mAgentWeb.getUrlLoader().reload();
        mEmptyView.hide();
    }

    @OnClick(R.id.weixin)
    public void shareWeChat() {
        // 返回的是ShareInfo
        mAgentWeb.getJsAccessEntrace().quickCallJs("shareInfo", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // {"link":"...","title":"分享的标题","desc":"一些描述内容","imgUrl":"图片的网络链接"}
                ShareInfo inf = new Gson().fromJson(value, ShareInfo.class);
                // If no object was parsed, for example because the page returned null, this shares
                // the activity's own url, title and launch share values; this path always labels
                // the event H5.
                if (inf == null) {
                    AnalyticsTracker.obtain("Share", EventTypes.CLICK).addProp("type", "H5").
                        addProp("to", "微信好友").addProp("content", url).send();
                    WeChatShareHelper.getInstance().shareWebPageToSession(BrowserActivity.this, mTitle, url, shareIcon,
                        TextUtils.isEmpty(shareDesc) ? mTitle : shareDesc);
                } else {
                    AnalyticsTracker.obtain("Share", EventTypes.CLICK).addProp("type", "soulwords".equals(mType) ? "今日寄语" : "H5").addProp("to",
                        "微信好友").addProp("content", inf.link).send();
                    // Type "img" shares the img field as an image; any other type shares a web
                    // page with imgUrl as its icon.
                    if (inf.type.equals("img")) {
                        WeChatShareHelper.getInstance().shareImageUrlToSession(BrowserActivity.this, inf.title, inf.link, inf.img,
                            TextUtils.isEmpty(inf.desc) ? inf.title : inf.desc);
                    } else {
                        WeChatShareHelper.getInstance().shareWebPageToSession(BrowserActivity.this, inf.title, inf.link, inf.imgUrl,
                            TextUtils.isEmpty(inf.desc) ? inf.title : inf.desc);
                    }
                }
            }
        });
    }

    @OnClick(R.id.pengyou)
    public void shareWeChatCircle() {
        // 返回的是ShareInfo
        mAgentWeb.getJsAccessEntrace().quickCallJs("shareInfo", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // {"link":"...","title":"分享的标题","desc":"一些描述内容","imgUrl":"图片的网络链接"}
                ShareInfo inf = new Gson().fromJson(value, ShareInfo.class);
                if (inf == null) {
                    AnalyticsTracker.obtain("Share", EventTypes.CLICK).addProp("type", "soulwords".equals(mType) ? "今日寄语" : "H5").addProp("to",
                        "微信朋友圈").addProp("content", url).send();
                    WeChatShareHelper.getInstance().shareWebPageToTimeline(BrowserActivity.this, mTitle, url, shareIcon,
                        TextUtils.isEmpty(shareDesc) ? mTitle : shareDesc);
                } else {
                    AnalyticsTracker.obtain("Share", EventTypes.CLICK).addProp("type", "soulwords".equals(mType) ? "今日寄语" : "H5").addProp("to",
                        "微信朋友圈").addProp("content", inf.link).send();
                    if (inf.type.equals("img")) {
                        WeChatShareHelper.getInstance().shareImageUrlToTimeline(BrowserActivity.this, inf.title, inf.link, inf.img,
                            TextUtils.isEmpty(inf.desc) ? inf.title : inf.desc);
                    } else {
                        WeChatShareHelper.getInstance().shareWebPageToTimeline(BrowserActivity.this, inf.title, inf.link, inf.imgUrl,
                            TextUtils.isEmpty(inf.desc) ? inf.title : inf.desc);
                    }
                }
            }
        });
    }

    @Override
    public boolean onLongClick(View v) {
        // Only image and linked-image hits open the save sheet; other hits do nothing.
        if (v instanceof WebView) {
            WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
            // 判断被长按的控件类型是否是图片
            if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                DialogUtil.showBottomSheet(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the hit result's URL when the sheet is clicked; an empty one saves
                        // nothing.
                        String extra = hitTestResult.getExtra();
                        if (!TextUtils.isEmpty(extra)) {
                            ImageUtil.saveImage(BrowserActivity.this, "calendar", extra);
                        }
                    }
                }, null, new String[] { getString(R.string.save), getString(R.string.cancel) }, null, null, false);
            }
        }
        // Returning false leaves the long press unconsumed, so the web view's own long-press
        // handling still runs.
        return false;
    }
}
