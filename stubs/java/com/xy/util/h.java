// Stand-in for the SMS-recognition SDK (card parsing of the messages in the inbox; not served, not rebuilt), written
// from its callers: the home screen starts it once the SMS permissions are granted; here it only records that.
package com.xy.util;

public class h {
    private static final h INSTANCE = new h();

    private boolean started;

    /** The SDK's one instance. */
    public static h akA() {
        return INSTANCE;
    }

    /** Starts recognising messages (the SMS permissions are held). */
    public void akB() {
        started = true;
    }
}
