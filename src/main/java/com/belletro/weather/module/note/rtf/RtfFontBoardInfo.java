/*
 * A mutable record of font settings: content, alignment, strike-through, size and color. The
 * defaults are content 2, align and strokeThrough -1, size 0 and a transparent color. align and
 * strokeThrough have setters but no getters here, so toString is their only reader.
 */
package com.belletro.weather.module.note.rtf;

import android.graphics.Color;

public class RtfFontBoardInfo {
    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setStrokeThrough(int strokeThrough) {
        this.strokeThrough = strokeThrough;
    }

    private int content = 2;
    private int align = -1;
    private int strokeThrough = -1;
    private int fontSize;
    /**
     * Color.TRANSPARENT is 0, so an unset color reads as 0.
     */
    private int fontColor = Color.TRANSPARENT;

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    @Override
    public String toString() {
        return "RTFFontBoardInfo{" +
                "content=" + content +
                ", align=" + align +
                ", strokeThrough=" + strokeThrough +
                ", fontSize=" + fontSize +
                ", fontColor=" + fontColor +
                '}';
    }
}
