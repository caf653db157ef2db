package com.eldeno.clock.starclock.ui;

/** Receives the session token that the clock's server calls need. */
public interface TokenCallback {
    void onToken(String token);
}
