// Stand-in for JVerification's JVerifyUIConfig (sign-in service, not rebuilt): the look of the one-tap login page,
// which this stand-in never shows.
package cn.jiguang.verifysdk.api;

public class JVerifyUIConfig {
    private JVerifyUIConfig() {
    }

    public static class Builder {
        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
