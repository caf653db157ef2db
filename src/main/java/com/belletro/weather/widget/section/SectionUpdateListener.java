/*
 * Declares one no-argument callback, onSectionUpdated, for a listener to implement.
 */
package com.belletro.weather.widget.section;

public interface SectionUpdateListener {
    void onSectionUpdated();
}
