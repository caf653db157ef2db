/*
 * Carries a changed search keyword and a fuzzy flag across the event bus.
 */
package com.belletro.weather.module.search;

public class KeywordEvent {
    String keyword;
    boolean fuzzy;

    public KeywordEvent(String keyword, boolean fuzzy) {
        this.keyword = keyword;
        this.fuzzy = fuzzy;
    }
}
