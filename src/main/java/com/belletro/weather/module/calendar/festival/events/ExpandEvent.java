/*
 * Event bus message with one int state; WebViewSection's footer posts 1 or 2.
 */
package com.belletro.weather.module.calendar.festival.events;

public class ExpandEvent {
    public int state;

    public ExpandEvent(int state) {
        this.state = state;
    }
}
