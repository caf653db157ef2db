/*
 * Event bus message carrying a keyword that the search screen saves to history.
 */
package com.belletro.weather.module.search;

public class ResultClickEvent {
    public String keyword;
}
