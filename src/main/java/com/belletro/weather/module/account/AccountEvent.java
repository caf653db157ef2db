/*
 * Event object carrying one integer status that account screens switch on.
 */
package com.belletro.weather.module.account;

public class AccountEvent {

    private int status;

    public AccountEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}
