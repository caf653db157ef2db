package com.eldeno.clock.starclock.widget.indicator;

import android.content.Context;

/** The colours of the colour picker: the background of the swatches and the ring of the selected one. */
public class IndicatorTheme {
    static int backgroundColor = 0xFFFFFFFF;
    static int selectColor = 0xFF3F51B5;

    private final int background;
    private final int select;

    public IndicatorTheme(int backgroundColor, int selectColor) {
        this.background = backgroundColor;
        this.select = selectColor;
    }

    /** Makes these the colours of the pickers drawn from now on. */
    public void apply(Context context) {
        backgroundColor = background;
        selectColor = select;
    }
}
