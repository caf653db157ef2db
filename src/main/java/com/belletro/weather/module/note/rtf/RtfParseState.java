package com.belletro.weather.module.note.rtf;

import android.graphics.drawable.Drawable;

/**
 * Gives the parser the drawable of an img source (an image uri, or ICON_CHECK_ON / ICON_CHECK_OFF
 * for checkbox icons). Null leaves the image out.
 */
public interface RtfParseState {
    Drawable getDrawable(String source);
}
