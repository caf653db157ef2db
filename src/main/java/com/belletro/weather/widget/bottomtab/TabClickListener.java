/*
 * Callback that receives the id of the clicked tab view.
 */
package com.belletro.weather.widget.bottomtab;

public interface TabClickListener {
    void onTabClick(int viewId);
}
