/*
 * Event bus message with one int state; WebViewSection posts 0 on start, 1 on success, 2 on error.
 */
package com.belletro.weather.module.calendar.festival.events;

public class PageLoadEvent {
    public int state;

    public PageLoadEvent(int state) {
        this.state = state;
    }
}
