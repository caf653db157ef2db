// Stand-in for JVerification's AuthPageEventListener (sign-in service, not rebuilt), written from its callers:
// told of events on the one-tap login page.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
