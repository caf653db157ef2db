/*
 * Shows a web page in an AgentWeb view placed inside the web_container layout, loading the URL
 * passed in the news_url extra. onCreate must read the URL and find the container before
 * setupWebView builds the view, since both are used there. The resume, pause and destroy callbacks
 * forward to the AgentWeb lifecycle created at that point. The toolbar's question item logs an
 * event and opens a feedback activity by class name.
 */
package com.eldeno.clock.starclock.ui;

import com.eldeno.clock.starclock.R;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.eldeno.clock.starclock.analytics.EventKeys;
import com.alvonix.calendar.analytics.EventTracker;
import com.eldeno.clock.starclock.ui.hotnews.JsBridge;

public class HelperActivity extends ClockBaseActivity {
    private AgentWeb mAgentWeb;
    private FrameLayout webContainer;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_news);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        url = getIntent().getStringExtra("news_url");
        webContainer = (FrameLayout) findViewById(R.id.web_container);
        setupWebView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.helper_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.question) {
            EventTracker.event("SCAcFeedbackClk", EventKeys.EventIds.SETTINGS).send();
            Intent intent = new Intent();
            // The target is named by a string, so it is resolved only at runtime and must be
            // declared for this package.
            intent.setClassName(this.getPackageName(), "com.belletro.weather.module.setting.feedback.FeedbackWeaActivity");
            startActivity(intent);
        }

        // The question item is not marked consumed and also reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // The web view is resumed, paused and destroyed before the activity's own callbacks run;
        // each of these relies on mAgentWeb having been built in onCreate.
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
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        // The view fills the container, uses the primary colour for its progress indicator and
        // switches to res_error_layout, with error_reload_tv as its clickable view, when the main
        // frame fails; loading of url starts at go, before the settings below are applied.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getColor(R.color.clock_primary_bg))
                .setMainFrameErrorView(R.layout.res_error_layout, R.id.error_reload_tv)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url)
        ;
        WebView webView = mAgentWeb.getWebCreator().getWebView();
        // Page scripts reach the JsBridge instance through the global name AndroidJS.
        webView.addJavascriptInterface(new JsBridge(), "AndroidJS");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //不设置WebView无法加载JS
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置 缓存模式
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件，默认false
        webSettings.setDisplayZoomControls(false);//隐藏webview缩放按钮
        // Wide viewport together with overview mode lays the page out at its own width and then
        // zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

}
