/*
 * One popup menu row: its shown title, the int action reported when it is clicked, and whether it
 * is drawn as checked.
 */
package com.belletro.weather.widget.menu;

public class MenuItem2 {
    String title;
    int action;
    boolean checked;

    public MenuItem2(String title, int action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
