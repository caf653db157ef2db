package com.eldeno.clock.starclock.widget.indicator;

import com.belletro.weather.App;
import com.eldeno.clock.starclock.R;
import com.eldeno.clock.starclock.utils.ColorUtil;

/** The swatches of the colour picker: one colour per alarm colour position. */
public class IndicatorAdapter {
    private int[] colors = new int[0];
    private int selectBackground = IndicatorTheme.selectColor;

    /** The first colour of each alarm colour's gradient. */
    public void loadColors() {
        colors = new int[ColorUtil.count()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = App.instance.getResources().getIntArray(ColorUtil.getGradientRes(i))[0];
        }
    }

    public int getItemCount() {
        return colors.length;
    }

    int getColor(int position) {
        return colors[position];
    }

    public void setSelectBackground(int color) {
        selectBackground = color;
    }

    int getSelectBackground() {
        return selectBackground;
    }
}
