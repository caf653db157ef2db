/*
 * Callback that reports which note position the user selected.
 */
package com.belletro.weather.module.note;

public interface NoteSelectListener {
    void onPositionSelected(int position);
}
