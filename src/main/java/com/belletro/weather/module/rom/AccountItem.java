/*
 * Holds one device account's name and whether its switch starts on, for display by
 * AccountsAdapter.
 */
package com.belletro.weather.module.rom;

public class AccountItem {
    private String name;
    private boolean selected;

    public AccountItem (String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName () {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
