/*
 * A mutable holder for one run's font color, size and bold and italic flags, with plain accessors
 * and no checks. A new instance starts at color -1, size 0 and both flags off.
 */
package com.belletro.weather.module.note.rtf;

public class FontStyleState {
    private int fontColor = -1;
    private int fontSize;
    private boolean bold = false;
    private boolean italic = false;

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }
}
