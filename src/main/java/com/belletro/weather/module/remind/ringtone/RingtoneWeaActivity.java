/*
 * Lets the user pick an alarm ringtone from tabs: a system tab, a local tab and, only for ring
 * type 55 or 56, a web tab between them backed by a WebView page. setupTabs builds the fragments,
 * pager and tab listener, and the other methods that touch the fragment fields rely on it having
 * run. The listener tracks the current and previous tab, hands the new tab the pending ring id and
 * stops playback on the tab left. Ring choices arrive through setSelectedRingId, updateRingtone
 * and addRingtone, and the confirm menu item applies the chosen id to every tab before finishing.
 * A shared RingManager singleton is wired to the presenter once in initPlayer and starts the
 * downloads confirmed in showDownloadDialog.
 */
package com.belletro.weather.module.remind.ringtone;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels.EventTypes;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weather.util.LogUtil;
import com.belletro.weathercal.R;
import com.alvonix.calendar.module.remind.ringtone.AlarmRingtone;

import java.util.ArrayList;
import java.util.List;

public class RingtoneWeaActivity extends ToolbarActivity<RingtonePresenter> {
  /**
   * Tab that was current before the latest tab selection; null right after setupTabs.
   */
  private RingtoneTabFragment previousFragment;
  /**
   * Fragment of the selected tab, found by tab title; it starts as systemFragment and is the one
   * asked to go back in onBackPressed and to stop in onStop.
   */
  private RingtoneTabFragment currentFragment;
  private RingtoneTabFragment systemFragment;
  private RingtoneTabFragment recommendFragment;
  private RingtoneTabFragment localFragment;
  /**
   * Ring id chosen so far, null until setSelectedRingId runs; it is pushed to each newly selected
   * tab and applied to all tabs on confirm.
   */
  private String selectedRingId;
  /**
   * Type passed to setupTabs; 55 and 56 add the web tab, and initWebView uses the type to choose
   * the page and the bridge name.
   */
  private int ringType;
  /**
   * Starting tab index from the launching intent's "index" extra, 0 when absent; update clamps it
   * to the tabs that exist.
   */
  private int mIndex;
  private WebView webView;
  private String mTitle;
  /**
   * Guards initPlayer so RingManager is set up at most once per activity instance.
   */
  private boolean initialized;

  @BindView(R.id.remind_bac_tab_layout)
  TabLayout mTableLayout;
  @BindView(R.id.remind_bac_view_pager)
  ViewPager mViewPager;

  @Override public int getLayoutId() {
    return R.layout.activity_remind_bac;
  }

  @Override public void bindUI(View rootView) {
    super.bindUI(rootView);
  }

  /**
   * Rebuilds the tabs in the order system, then web only for 55 or 56, then local, giving three
   * pages or two. The offscreen limit equals that count, so every tab's fragment stays alive while
   * the user switches.
   */
  public void setupTabs(int type) {
    mTableLayout.removeAllTabs();
    mViewPager.removeAllViews();

    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    systemFragment = createTab(RingtoneTabFragment.TYPE_SYSTEM, fragments, titles);
    // ringType must be set before initWebView, which reads it to choose the page; set any later,
    // the WebView would be left without a page.
    ringType = type;
    if (type == 55 || type == 56) {
      recommendFragment = createTab(RingtoneTabFragment.TYPE_WEB, fragments, titles);
      initWebView();
    }
    systemFragment.setRingType(type);
    localFragment = createTab(RingtoneTabFragment.TYPE_LOCAL, fragments, titles);
    currentFragment = systemFragment;
    previousFragment = null;

    mViewPager.setAdapter(new RingtonePagerAdapter(getFragmentManager(), fragments, titles));
    mViewPager.setOffscreenPageLimit(titles.size());

    mTableLayout.setupWithViewPager(mViewPager);
    mTableLayout.setTabTextColors(getColor(R.color.black), getColor(R.color.calendar_primary));
    mTableLayout.setSelectedTabIndicatorColor(getColor(R.color.calendar_primary));
    mTableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        CharSequence title = tab.getText();
        mTitle = title.toString();
        previousFragment = currentFragment;
        // Any title other than the local or web title resolves to systemFragment.
        currentFragment = findFragmentByTitle(mTitle);
        currentFragment.setPendingSelection(selectedRingId);
        // previousFragment was just set to the old tab, so this stops playback on the tab being
        // left.
        hidePreviousFragment();
        if (currentFragment.getType() == RingtoneTabFragment.TYPE_SYSTEM) {
          AnalyticsTracker.obtain("click_system_bell_tab__starcalendar", EventTypes.CLICK).send();
          AnalyticsTracker.obtain("expose_system_bell__starcalendar", EventTypes.EXPOSE).send();
        } else if (currentFragment.getType() == RingtoneTabFragment.TYPE_WEB) {
          AnalyticsTracker.obtain("click_Recommend_bell_tab__starcalendar", EventTypes.CLICK).send();
          AnalyticsTracker.obtain("expose_Recommend_bell__starcalendar", EventTypes.EXPOSE).send();
        } else if (currentFragment.getType() == RingtoneTabFragment.TYPE_LOCAL) {
          AnalyticsTracker.obtain("click_local_bell_tab__starcalendar", EventTypes.CLICK).send();
          AnalyticsTracker.obtain("expose_local_bell__starcalendar", EventTypes.EXPOSE).send();
        }
        LogUtil.debugWithTag("RingtoneActivity", "mFragment.getType() = " + currentFragment.getType());
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override public void onTabReselected(TabLayout.Tab tab) {

      }
    });
  }

  /**
   * Hands this activity's presenter to the RingManager singleton and initialises it; later calls
   * do nothing because initialized stays true.
   */
  public void initPlayer() {
    if (!initialized) {
      RingManager.getInstance().setPresenter(getPresenter());
      RingManager.getInstance().init();
      initialized = true;
    }
  }

  public void refreshViewPager() {
    // With the web tab present and a start index of 0, moving to page 1 and back to 0 selects the
    // system tab again, so the tab listener repeats its handling and exposure events for it;
    // otherwise nothing happens.
    if ((ringType == 55 || ringType == 56) && mIndex == 0) {
      mViewPager.setCurrentItem(1);
      mViewPager.setCurrentItem(0);
    }
  }

  @Override public void initData(Bundle saveInstanceState) {
    // The ring type is requested from the presenter before the intent's starting tab index is
    // applied.
    getPresenter().loadRingtoneType();
    Intent intent = getIntent();
    if (intent != null) {
      intent.getStringExtra("from");
      mIndex = intent.getIntExtra("index", 0);
      mViewPager.setCurrentItem(mIndex);
    }
  }

  /**
   * Appends the fragment and its title at matching positions of the two lists, which is how the
   * pager adapter pairs each page with its title.
   */
  private RingtoneTabFragment createTab(int type, List<Fragment> fragments, List<String> titles) {
    RingtoneTabFragment fragment = RingtoneTabFragment.newInstance(type);
    titles.add(RingtoneTabFragment.getTitle(type));
    fragments.add(fragment);
    return fragment;
  }

  /**
   * Returns null for the web title when no web tab was created for this ring type.
   */
  private RingtoneTabFragment findFragmentByTitle(String title) {
    RingtoneTabFragment target = systemFragment;
    if (title.equals(RingtoneTabFragment.getTitle(RingtoneTabFragment.TYPE_LOCAL))) {
      target = localFragment;
    } else if (title.equals(RingtoneTabFragment.getTitle(RingtoneTabFragment.TYPE_WEB))) {
      target = recommendFragment;
    }
    return target;
  }

  @Override protected String getTitleText() {
    return getString(R.string.setting_remind_ring);
  }

  @Override public RingtonePresenter createPresenter() {
    return new RingtonePresenter();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.remind_add_toolbar, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean handle = false;
    switch (item.getItemId()) {
      case R.id.remind_add_confirm:
        // Every existing tab receives the same selectedRingId, the web tab only for type 55 or 56;
        // the activity then closes whether or not an id was chosen.
        if ((ringType == 55 || ringType == 56) && recommendFragment != null) {
          recommendFragment.applyRingtone(selectedRingId);
        }
        if (systemFragment != null) {
          systemFragment.applyRingtone(selectedRingId);
        }
        if (localFragment != null) {
          localFragment.applyRingtone(selectedRingId);
        }
        finish();
        handle = true;
        break;
      default:
        handle = super.onOptionsItemSelected(item);
        break;
    }
    return handle;
  }

  public static void start(Activity activity) {
    ActivityLauncher.getInstance().from(activity).to(RingtoneWeaActivity.class).launch();
  }

  @Override public void onBackPressed() {
    // Back goes first to the current tab, which may step back within its own content; only when it
    // cannot does the activity handle back normally.
    if (currentFragment != null && currentFragment.canGoBack()) {
      currentFragment.goBack();
    } else {
      super.onBackPressed();
    }
  }

  public void hidePreviousFragment() {
    // Does nothing on the first selection after setupTabs, when there is no previous tab.
    if (previousFragment != null && previousFragment != currentFragment) {
      previousFragment.stopPlayback();
    }
  }

  /**
   * Marks the ringtone in the web tab and selects it in the system tab, so it expects setupTabs to
   * have created the web tab.
   */
  public void updateRingtone(AlarmRingtone ringtone) {
    recommendFragment.setSelectedRecommend(ringtone);
    systemFragment.selectRingtone(ringtone);
  }

  public void addRingtone(AlarmRingtone ringtone) {
    try {
      // Passes the result of clone() to the system tab; any exception from cloning or saving is
      // printed and swallowed.
      systemFragment.saveRingtone((AlarmRingtone) ringtone.clone());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setSelectedRingId(String selectedRingId) {
    this.selectedRingId = selectedRingId;
  }

  /**
   * Refreshes the system tab, then clamps mIndex to the tabs that exist: above 2 becomes 0, and 2
   * becomes 0 when there is no web tab. For example, type 55 with index 2 keeps the local tab,
   * while another type with index 2 falls back to the system tab.
   */
  public void update() {
    systemFragment.update();
    if (mIndex > 2) {
      mIndex = 0;
    } else if (mIndex == 2 && (ringType != 55 && ringType != 56)) {
      mIndex = 0;
    }
    // Changing the page makes the tab listener send the exposure event. When the page is already
    // correct no selection happens, so the matching exposure event is sent here by index.
    if (mIndex != mViewPager.getCurrentItem()) {
      mViewPager.setCurrentItem(mIndex);
    } else {
      if (mIndex == 0) {
        AnalyticsTracker.obtain("expose_system_bell__starcalendar", EventTypes.EXPOSE).send();
      } else if (ringType == 55 || ringType == 56) {
        if (mIndex == 1) {
          AnalyticsTracker.obtain("expose_Recommend_bell__starcalendar", EventTypes.EXPOSE).send();
        } else if (mIndex == 2) {
          AnalyticsTracker.obtain("expose_local_bell__starcalendar", EventTypes.EXPOSE).send();
        }
      } else if (mIndex == 1) {
        AnalyticsTracker.obtain("expose_local_bell__starcalendar", EventTypes.EXPOSE).send();
      }
    }
  }

  public WebView getWebView() {
    return webView;
  }

  /**
   * The WebView is always created, but only types 55 and 56 get a page; for other types it returns
   * right away, leaving the view unconfigured and unloaded.
   */
  public void initWebView() {
    webView = new WebView(this);
    String url;
    if (ringType == 56) {
      url = "https://iring.diyring.cc/friendv2/YOUR_PARTNER_ID#main";
    } else if (ringType == 55) {
      url = "https://m.ringbox.cn/partner/le/index&YOUR_CHANNEL_ID.html";
    } else {
      return;
    }

    WebChromeClient chromeClient = new WebChromeClient();
    webView.setWebChromeClient(chromeClient);
    WebViewClient client = new WebViewClient();
    webView.setWebViewClient(client);

    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setBuiltInZoomControls(false);
    settings.setAppCacheEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setDatabaseEnabled(true);
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    // Pinning text zoom at 100 percent keeps the page text size independent of the system
    // font-size setting.
    settings.setTextZoom(100);

    // These later calls override the earlier setBuiltInZoomControls(false): pinch zoom ends up
    // enabled with the on-screen zoom buttons hidden.
    settings.setSupportZoom(true);
    settings.setDisplayZoomControls(false);
    settings.setBuiltInZoomControls(true);

    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    // The same bridge class is exposed under a different JavaScript name for each type; its
    // setRing and jsCallWebViewSetRing tag rings with 56 and 55 respectively.
    if (ringType == 55) {
      webView.addJavascriptInterface(new WebJsBridge(), "android");
    }
    if (ringType == 56) {
      webView.addJavascriptInterface(new WebJsBridge(), "KuYinExt");
    }

    // 支持第三方Cookie
    CookieManager.getInstance().setAcceptCookie(true);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
      settings.setAllowUniversalAccessFromFileURLs(true);
    }
    webView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are not handled inside the WebView. Any URL starting with "http", which
        // includes https, is handed to a VIEW intent, and parse or launch errors are ignored.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
          Uri uri = null;
          try {
            uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            RingtoneWeaActivity.this.startActivity(intent);
          } catch (Exception e) {

          }

        }
      }
    });
    webView.loadUrl(url);
  }

  @Override protected void onStop() {
    super.onStop();
    // Stops playback on the current tab once the activity is no longer visible.
    if (currentFragment != null) {
      currentFragment.stopPlayback();
    }
  }

  @Override protected void onDestroy() {
    // The presenter is torn down before the base class destroys the activity.
    getPresenter().onDestroy();
    super.onDestroy();
  }

  /**
   * Shows a bottom sheet with OK and Cancel labels; the click listener passed to
   * DialogUtil.showBottomSheet starts RingManager.downloadRing with the given url, name, id and
   * type, and null is passed for the other callbacks.
   */
  public void showDownloadDialog(final String url, final String name, final String id, final int type) {
    DialogUtil.showBottomSheet(
        this,
        new View.OnClickListener() {
          @Override public void onClick(View view) {
            RingManager.getInstance().downloadRing(url, name, id, type);
          }
        },
        null,
        new String[]{getString(R.string.ok), getString(R.string.cancel)},
        null,
        getString(R.string.download_by_mobile_net), true
    );
  }
}
