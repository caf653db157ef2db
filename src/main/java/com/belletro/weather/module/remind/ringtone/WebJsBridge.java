/*
 * Methods marked @JavascriptInterface can be called from page JavaScript once the activity
 * registers an instance on its WebView. Two of them forward a chosen ring to the RingManager
 * singleton, tagged with type 56 or 55. The others report the session token, the app version or
 * the device IMEI, or route game commands to an optional GameListener and do nothing when none is
 * set. WebView calls these methods on a background thread, not the main thread, so the listener
 * runs there too.
 */
package com.belletro.weather.module.remind.ringtone;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.belletro.weather.App;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.util.DeviceUtil;
import com.belletro.weather.util.LogUtil;

import java.util.Set;

/**
 * JavaScript interface exposed to the ringtone web pages.
 */
public class WebJsBridge {
  /**
   * Optional receiver of game commands; while it is null, close and open commands are dropped.
   */
  private GameListener gameListener;

  public void setGameListener(GameListener gameListener) {
    this.gameListener = gameListener;
  }

  /**
   * The page passes number, url and name, which are reordered to url, name and number for
   * selectRingtone.
   */
  @JavascriptInterface public void setRing(String wno, String wurl, String wname) {
    LogUtil.logIfEnabled(true, "JSBridge", "setRing() -->> wno = " + wno + " wurl = " + wurl + " wname = " + wname);
    RingManager.getInstance().selectRingtone(wurl, wname, wno, 56);
  }

  @JavascriptInterface public void jsCallWebViewSetRing(String ringurl, String ringname, String ringId) {
    LogUtil.logIfEnabled(true, "JSBridge", "jsCallWebViewSetRing() -->> url = " + ringurl + " name = " + ringname + " id = " + ringId);
    RingManager.getInstance().selectRingtone(ringurl, ringname, ringId, 55);
  }

  @JavascriptInterface public void jsCloseGame() {
    Log.i("JSBridge", "jsCloseGame() -->>");
    if (gameListener != null) {
      gameListener.onCloseGame();
    }
  }

  /**
   * Returns an empty string rather than null when the session holds no token.
   */
  @JavascriptInterface public String jsGetToken() {
    Log.i("JSBridge", "jsGetToken() -->>");
    boolean hasToken = SessionManager.hasToken();
    return hasToken ? SessionManager.getToken() : "";
  }

  /**
   * Falls back to an empty string if the app's own package info cannot be read.
   */
  @JavascriptInterface public String jsGetVersion() {
    Log.i("JSBridge", "jsGetVersion() -->>");
    PackageManager packageManager = App.instance.getPackageManager();
    String versionName = "";
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(App.instance.getPackageName(), 0);
      versionName = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }

  @JavascriptInterface public String jsGetImei() {
    return DeviceUtil.getIMEI();
  }

  /**
   * Falls back to 0 if the app's own package info cannot be read.
   */
  @JavascriptInterface public int jsGetVersionCode() {
    Log.i("JSBridge", "jsGetVersionCode() -->>");
    PackageManager packageManager = App.instance.getPackageManager();
    int versionCode = 0;
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(App.instance.getPackageName(), 0);
      versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  @JavascriptInterface public void jsOpenGame(String paramString) {
    Log.i("JSBridge", "jsOpenGame() -->> param = " + paramString);
    Uri uri = Uri.parse(paramString);
    String scheme = uri.getScheme();
    String host = uri.getHost();
    String path = uri.getPath();
    Log.d("JSBridge", "jsOpenGame() -->> scheme = " + scheme + " host = " + host + " path = " + path);

    Set<String> paramNames = uri.getQueryParameterNames();
    for (String paramName : paramNames) {
      String paramValue = uri.getQueryParameter(paramName);
      Log.d("JSBridge", "jsOpenGame() -->> name = " + paramName + " value = " + paramValue);
    }
    if ("belletro".equals(scheme) && "calendar".equals(host) && "/discover".equals(path)) {
      String unit = uri.getQueryParameter("unit");
      if ("game".equals(unit)) {
        String gid = uri.getQueryParameter("gid");
        openGame(gid);
      } else if ("game_center".equals(unit)) {
        openGameCenter();
      }
    }
  }

  private void openGame(String gameID) {
    if (gameListener != null) {
      gameListener.onOpenGame(gameID);
    }
  }

  private void openGameCenter() {
    if (gameListener != null) {
      gameListener.onOpenGameCenter();
    }
  }


  public interface GameListener {
    void onCloseGame();

    void onOpenGame(String gid);

    void onOpenGameCenter();
  }

}
