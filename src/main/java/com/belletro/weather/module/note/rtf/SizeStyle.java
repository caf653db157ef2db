/*
 * Character style that carries a relativeSize value, while its updateDrawState leaves the paint
 * unchanged.
 */
package com.belletro.weather.module.note.rtf;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class SizeStyle extends CharacterStyle {
    public float relativeSize = 0.f;

    @Override
    public void updateDrawState(TextPaint paint) {
    }

}
