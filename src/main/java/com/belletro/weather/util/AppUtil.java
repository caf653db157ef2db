/*
 * Application and package helpers built on the PackageManager, intent launching and the
 * input-method service. Several read the static App.instance, so they need the application object
 * to be set first. getVersionCode keeps its result in a static field after the first successful
 * lookup. Most methods catch their failures and return a default (false, an empty string or -1)
 * instead of throwing.
 */
package com.belletro.weather.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.belletro.weather.App;

import java.lang.reflect.Field;

public class AppUtil {

	/**
	 * -1 means not yet looked up; it also stays -1 after a failed lookup, so the next call tries
	 * again.
	 */
	private static int cachedVersionCode = -1;

	/**
	 * Tests the FLAG_DEBUGGABLE bit of this app's info; any exception, for example when
	 * App.instance is not set yet, gives false.
	 */
	public static boolean isDebug() {
		boolean isDebug;
		try {
			isDebug = (App.instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			isDebug = false;
		}
		return isDebug;
	}

	/**
	 * The versionName of this app; the empty string is returned when the lookup throws
	 * NameNotFoundException.
	 */
	public static String getAppVersion() {
		String version = "";
		try {
			version = App.instance.getPackageManager()
					.getPackageInfo(App.instance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Sets three hidden InputMethodManager fields (current root view, served view, next served
	 * view) to null by reflection, so the manager no longer points at those views. Any Throwable,
	 * such as NoSuchFieldException when a field does not exist, is printed and ignored. A null
	 * context does nothing.
	 */
	public static void clearInputMethodViews(Context context) {
        if (context != null) {
            // Clear the view references held by InputMethodManager via reflection
            InputMethodManager imm = null;
            try {
                imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }
                // All three lookups run before any field is written, so if one field is absent,
                // none of them are cleared.
                Field mCurRootView = imm.getClass().getDeclaredField("mCurRootView"); //$NON-NLS-1$
                Field mServedView = imm.getClass().getDeclaredField("mServedView");   //$NON-NLS-1$
                Field mNextServedView = imm.getClass().getDeclaredField("mNextServedView"); //$NON-NLS-1$

                if (!mCurRootView.isAccessible()) {
                    mCurRootView.setAccessible(true);
                }

                if (mCurRootView.get(imm) != null) {
                    mCurRootView.set(imm, null);
                }

                if (!mServedView.isAccessible()) {
                    mServedView.setAccessible(true);
                }

                if (mServedView.get(imm) != null) {
                    mServedView.set(imm, null);
                }

                if (!mNextServedView.isAccessible()) {
                    mNextServedView.setAccessible(true);
                }

                if (mNextServedView.get(imm) != null) {
                    mNextServedView.set(imm, null);
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
    /**
     * Returns the cached code once set; otherwise asks the PackageManager and caches it. On
     * NameNotFoundException it logs a warning and returns -1, leaving the cache unset.
     */
    public static int getVersionCode(Context context) {
        if (cachedVersionCode != -1) {
            return cachedVersionCode;
        }
        try {
            PackageManager pm = context.getPackageManager();
            cachedVersionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("Calendar", e.getMessage(), e);
        }
        return cachedVersionCode;
    }

    /**
     * Any package for which getPackageInfo returns info counts as installed. A null context or an
     * empty name gives false without a lookup.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                if (info != null) {
                    installed = true;
                }
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        return installed;
    }

    /**
     * getLaunchIntentForPackage yields null for a package without a launcher activity, and
     * startActivitySafely then does nothing.
     */
    public static void launchPackage(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            startActivitySafely(context, context.getPackageManager().getLaunchIntentForPackage(
                    packageName));
        }
    }

    /**
     * A missing target activity (ActivityNotFoundException) or a refused one (SecurityException)
     * is ignored, so the call simply has no effect.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (context != null && intent != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException ignore) {
            }
        }
    }

    /**
     * Only activities that match with the default category count (MATCH_DEFAULT_ONLY). An
     * exception from resolveActivity leaves resolveInfo null, so the answer is false.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        boolean isResolvable = false;
        if (context != null && intent != null) {
            PackageManager packageManager = context.getPackageManager();
            ResolveInfo resolveInfo = null;
            try {
                resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isResolvable = resolveInfo != null;
        }
        return isResolvable;
    }

    /**
     * True when a permission request came back with every permission granted; an empty result,
     * as from a cancelled request, counts as refused.
     */
    public static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /**
     * Compares Build.MANUFACTURER ignoring case, so "HUAWEI" and "Huawei" both match.
     */
    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getPackageName() {
	    return App.instance.getPackageName();
    }
}
