/*
 * Immutable wrapper for one int status code, read through getStatus.
 */
package com.belletro.weather.event;

public class StatusHolder {

    private int status;

    public StatusHolder(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
