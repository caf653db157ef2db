/*
 * Loads a hosted share page for one note in a WebView and shares that page to WeChat chats or
 * moments. initData signs a request for the note id and packs the signature, timestamp, id and
 * package name into the page URL. The same values are handed to the page's script on request
 * through a JavaScript bridge. The share buttons ask the page's script for the title, link, image
 * and description, pass them to the share helper and report the share to the presenter. Lifecycle
 * methods hold transient audio focus while the activity is paused and tear the WebView down on
 * destroy.
 */
package com.belletro.weather.module.note.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.belletro.weather.module.WeChatShareHelper;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.note.data.MedalBean;
import com.belletro.weather.module.note.data.NoteShareInfo;
import com.belletro.weather.module.note.presenter.WebNoteSharePresenter;
import com.belletro.weather.module.note.widget.MedalDialog;
import com.belletro.weather.network.ApiKeyProvider;
import com.belletro.weather.network.config.SignatureUtils;
import com.belletro.weather.network.config.UrlConfig;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.module.note.MedalManager;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weathercal.R;

import java.util.LinkedHashMap;

public class WebNoteShareWeaActivity extends VActivity implements EmptyTestLayout.RetryListener {

    private static final String TAG = WebNoteShareWeaActivity.class.getSimpleName();

    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;
    /**
     * Read from the "note_uuid" extra; initData turns a missing value into an empty string before
     * signing.
     */
    private String noteUuid;
    /**
     * Ordered map whose JSON form the page reads through the bridge; it is built once in initData.
     */
    private LinkedHashMap<String, Object> requestParams;
    private String dateString;
    private String signedQuery;
    private MedalDialog medalDialog;
    private AudioManager audioManager;
    /**
     * Created in onPause and released in onResume or onDestroy; abandoning focus needs this same
     * listener instance.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_note_share;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        Intent intent = getIntent();
        if (null != intent) {
            noteUuid = intent.getStringExtra("note_uuid");
        }

        mEmptyView.setRetryListener(this);
    }

    /**
     * Exposed to the page's scripts as "h5interface". getAuthorizationInfo is called on a WebView
     * thread rather than the UI thread and returns requestParams as JSON.
     */
    private class AuthorizationJsInterface {
        @JavascriptInterface
        public String getAuthorizationInfo() {
            Gson gson = new Gson();
            String gsonString = gson.toJson(requestParams);
            Log.d(TAG, "gson length = " + gsonString.length());
            return gsonString;

        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // JavaScript is required for the bridge and for the share calls. Caching is off, so every
        // load fetches the page again.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置编码格式
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.addJavascriptInterface(new AuthorizationJsInterface(), "h5interface");
        mWebView.getSettings().setTextZoom(100);


        // 监听返回按钮, 处理如果有上一页的情况，则进行上一页操作
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // When the page has history, the key-down of Back steps back one page and is
                // consumed. Every other event returns false and is left to other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }

        });

        requestParams = new LinkedHashMap<String, Object>();
        String appSecret = ApiKeyProvider.getApiKey("phone_alvonix_calendar");
        dateString = SignatureUtils.formatDate(System.currentTimeMillis());
        if (TextUtils.isEmpty(noteUuid)) {
            noteUuid = "";
        }
        requestParams.put("uuid", noteUuid);
        requestParams.put("source", AppUtil.getPackageName());
        // The signature covers only uuid and source, together with the method, the path, the app
        // secret and dateString. dateString is later sent as d so the page receives the time that
        // was signed.
        String signature = SignatureUtils.getSignature1(appSecret, "GET", "/api/v1/h5share/GetContent", null, dateString, requestParams);
        signedQuery = "LETV phone_alvonix_calendar " + signature;

        // After these steps the map holds source, a, d, u and s, in that insertion order. uuid is
        // removed and its value re-added under u, while source keeps the package name alongside s.
        requestParams.put("a", signedQuery);
        requestParams.put("d", dateString);
        requestParams.remove("uuid");
        requestParams.put("u", noteUuid);
        requestParams.put("s", AppUtil.getPackageName());
        mWebView.loadUrl(buildShareUrl());
    }

    public WebNoteSharePresenter newPresenter() {
        return new WebNoteSharePresenter();
    }

    @Override
    protected void onResume() {
        // Releases the focus taken in onPause. The listener is empty, so focus changes in between
        // are ignored.
        if (null != audioManager) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager = null;
        }
        super.onResume();
    }


    @Override
    protected void onPause() {
        // Requests AUDIOFOCUS_GAIN_TRANSIENT on the music stream as the activity pauses, with a
        // fresh listener each time.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (medalDialog != null) {
            medalDialog.dismiss();
            medalDialog = null;
        }
        // The WebView is detached from its parent before it stops loading and is destroyed.
        // Loading about:blank and clearing the history empty it first, and a failure in destroy is
        // only logged.
        if (mWebView != null) {
            if (null != audioManager) {
                audioManager.abandonAudioFocus(audioFocusListener);
                audioManager = null;
            }

            // 先从父布局移除WebView，再停止加载并销毁
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            mWebView.stopLoading();
            mWebView.setVisibility(View.GONE);
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();

            try {
                mWebView.destroy();
            } catch (Throwable ex) {
                Log.e(TAG, "WebView.destroy(): exception occurred", ex);
            }
        }

    }

    /**
     * An id of -1 is treated as no medal, and nothing further happens.
     */
    public void showMedal(int medalId) {
        MedalBean medalBean = MedalManager.getInstance().getShareMedal(medalId, this);
        if (medalBean.getId() != -1) {
            showMedalDialog(medalBean);
        }
    }

    private void showMedalDialog(final MedalBean medal) {
        // A dialog is built only when none exists or the current one is not showing. Building it
        // also reports the medal id through uploadMedal, and the dialog's button opens the medal
        // detail screen.
        if (medalDialog == null || !medalDialog.isShowing()) {
            MedalDialog.MedalDialogBuilder builder = new MedalDialog.MedalDialogBuilder(WebNoteShareWeaActivity.this);
            medalDialog = builder
                    .setTitle(medal.getTitle())
                    .setIconRes(medal.getMedalResIdLight())
                    .setOnButtonClickListener(new MedalDialog.MedalClickListener() {
                        @Override
                        public void onClick() {
                            openMedalDetail(medal);
                        }
                    }).create();
            MedalManager.getInstance().uploadMedal(medal.getId());
            medalDialog.setCanceledOnTouchOutside(true);
        }
    }

    private void openMedalDetail(MedalBean medalBean) {
        MedalDetailActivity.start(this, medalBean, "obtain_medal_dialog");
    }

    @Override
    public void onRetry() {
        // Reloads with the signature and time computed once in initData, so a retry sends the same
        // d value as the first load.
        mWebView.loadUrl(buildShareUrl());
        mEmptyView.hide();
    }

    private String buildShareUrl() {
        // Each value goes through Uri.encode, so characters such as spaces or "&" become percent
        // escapes and cannot split the query. For example, an id "a b" is sent as u=a%20b.
        return UrlConfig.getInstance().getShareNotePageUrl() +
                "?a=" + Uri.encode(signedQuery, "utf-8") +
                "&u=" + Uri.encode(noteUuid, "utf-8") +
                "&d=" + Uri.encode(dateString, "utf-8") +
                "&s=" + Uri.encode(AppUtil.getPackageName(), "utf-8");
    }

    @OnClick(R.id.weixin)
    public void shareWeChat() {
        // evaluateJavascript hands back the script result as a JSON string, which Gson parses into
        // NoteShareInfo. A "null" result gives null and skips the share. An empty desc falls back
        // to the title, and the presenter is told of the share with 1.
        mWebView.evaluateJavascript("javascript:shareInfo()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Gson gson = new Gson();
                NoteShareInfo noteShareInfo = gson.fromJson(value, NoteShareInfo.class);
                if (null != noteShareInfo) {
                    WeChatShareHelper.getInstance().shareWebPageToSession(WebNoteShareWeaActivity.this,
                            noteShareInfo.title,
                            noteShareInfo.link,
                            noteShareInfo.imgUrl, TextUtils.isEmpty(noteShareInfo.desc) ? noteShareInfo.title : noteShareInfo.desc);
                    ((WebNoteSharePresenter) getPresenter()).shareNote(1);
                }
            }
        });
    }

    @OnClick(R.id.pengyou)
    public void shareWeChatCircle() {
        // Same flow as shareWeChat, but it posts to the timeline; it also reports 1 to the
        // presenter.
        mWebView.evaluateJavascript("javascript:shareInfo()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Gson gson = new Gson();
                NoteShareInfo noteShareInfo = gson.fromJson(value, NoteShareInfo.class);
                if (null != noteShareInfo) {
                    WeChatShareHelper.getInstance().shareWebPageToTimeline(WebNoteShareWeaActivity.this,
                            noteShareInfo.title,
                            noteShareInfo.link,
                            noteShareInfo.imgUrl, TextUtils.isEmpty(noteShareInfo.desc) ? noteShareInfo.title : noteShareInfo.desc);
                    ((WebNoteSharePresenter) getPresenter()).shareNote(1);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only once no WebView history is left does it use the default handling, followed by
        // finish().
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }
}
