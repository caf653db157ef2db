package com.eldeno.clock.starclock.ui;

/** A search page that is handed each new keyword typed in its host. */
public interface KeywordListener {
    void setKeyword(String keyword);
}
