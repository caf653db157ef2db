// Stand-in for JVerification's VerifyListener (sign-in service, not rebuilt), written from its callers.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    /** code 6000 gives a login token in content; other codes a reason. */
    void onResult(int code, String content, String operator);
}
