package com.belletro.weather.module.note.rtf;

/**
 * Marker of an open &lt;span style=...&gt; tag while parsing: the size (-1 or 0 when not set), the
 * colour (0 when not set) and the background colour (0 when none) it asks for.
 */
public class SpanStyle implements RtfMarkerSpan {
    private int size;
    private int color;
    private int background;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int hasBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    @Override
    public int getType() {
        return background != 0 ? 13 : color != 0 ? 15 : 14;
    }
}
