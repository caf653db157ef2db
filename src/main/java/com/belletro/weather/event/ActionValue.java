/*
 * Pairs an int action code with a string value so they travel together.
 */
package com.belletro.weather.event;

public class ActionValue {

    public int action;
    public String value;

    public ActionValue(int action, String value) {
        this.action = action;
        this.value = value;
    }

}
