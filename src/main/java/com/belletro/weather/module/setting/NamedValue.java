/*
 * Pairs a string name with a value of any type; data stays null unless it is passed in.
 */
package com.belletro.weather.module.setting;

public class NamedValue<T> {

    public String name;
    public T data;

    public NamedValue(String name) {
        this.name = name;
    }

    public NamedValue(String  name, T data) {
        this.name = name;
        this.data = data;
    }
}
