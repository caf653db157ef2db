/*
 * Immutable bundle of a path, a Stationery, a list position and a label, all fixed by the
 * constructor and exposed only through getters. The constructor does not check its arguments, so a
 * null path, stationery or label passes through unchanged.
 */
package com.belletro.weather.event;

import com.belletro.weather.module.note.data.Stationery;

public class StationeryItem {

    private String path;
    private Stationery stationery;
    private int position;
    private String label;

    public StationeryItem(String path, Stationery stationery, int position, String label) {
        this.path = path;
        this.stationery = stationery;
        this.position = position;
        this.label = label;
    }

    public int getPosition() {
        return position;
    }

    public String getPath() {
        return path;
    }

    public Stationery getStationery() {
        return stationery;
    }

    public String getLabel() {
        return label;
    }
}
