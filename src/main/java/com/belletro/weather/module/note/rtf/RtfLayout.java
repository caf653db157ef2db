/*
 * Splits the text at each '\n' and builds one StaticLayout per paragraph, all in the constructor.
 * getTotalHeight and draw then walk the same list. The height also counts the trailing
 * paraSpaceExt, which draw does not fill.
 */
package com.belletro.weather.module.note.rtf;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out note text paragraph by paragraph for drawing on a picture: lineSpace is added between
 * lines, paraSpace between paragraphs and paraSpaceExt after the last one.
 */
public class RtfLayout {

    private final List<StaticLayout> paragraphs = new ArrayList<>();
    private final int paraSpace;
    private final int paraSpaceExt;

    public RtfLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment align,
                     float spacingMult, int lineSpace, int paraSpace, int paraSpaceExt) {
        this.paraSpace = paraSpace;
        this.paraSpaceExt = paraSpaceExt;
        // Null text is laid out as one empty paragraph.
        CharSequence source = text == null ? "" : text;
        int start = 0;
        int len = source.length();
        // The do-while gives at least one paragraph, and a trailing '\n' adds an empty last one:
        // "a\n" yields [0,1) and [2,2).
        do {
            int end = TextUtils.indexOf(source, '\n', start);
            if (end < 0) {
                end = len;
            }
            // Width is kept at least 1 px. lineSpace is added in pixels to each line, and
            // spacingMult multiplies the line height.
            paragraphs.add(StaticLayout.Builder.obtain(source, start, end, paint, Math.max(1, width))
                    .setAlignment(align)
                    .setLineSpacing(lineSpace, spacingMult)
                    .setIncludePad(false)
                    .build());
            start = end + 1;
        } while (start <= len);
    }

    public int getTotalHeight() {
        int height = 0;
        for (StaticLayout layout : paragraphs) {
            height += layout.getHeight();
        }
        // Example: paragraphs 40 and 30 px high, with paraSpace 10 and paraSpaceExt 20, give
        // 40+30+10+20 = 100.
        return height + paraSpace * Math.max(0, paragraphs.size() - 1) + paraSpaceExt;
    }

    public void draw(Canvas canvas) {
        // save and restore leave the caller's canvas matrix as it was after the per-paragraph
        // translations.
        canvas.save();
        for (int i = 0; i < paragraphs.size(); i++) {
            StaticLayout layout = paragraphs.get(i);
            layout.draw(canvas);
            canvas.translate(0, layout.getHeight() + paraSpace);
        }
        canvas.restore();
    }
}
