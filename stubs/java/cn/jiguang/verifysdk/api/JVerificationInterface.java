// Stand-in for JVerification (carrier one-tap sign-in service, not rebuilt), written from its callers: one-tap login
// is not available here, so loginAuth answers with failure code 6001 and the app falls back to its other logins.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    /** The code a failed token fetch reports. */
    public static final int CODE_FETCH_TOKEN_FAILED = 6001;

    private static JVerifyUIConfig uiConfig;

    /** Whether one-tap login can be used here: never. */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, LoginSettings settings, final VerifyListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_FETCH_TOKEN_FAILED, "one-tap login is not available", "");
            }
        });
    }

    /** No login page is shown, so there is nothing to close. */
    public static void dismissLoginAuthActivity() {
    }
}
