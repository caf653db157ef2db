// Part of the MPAndroidChart stand-in (not served on Maven Central), written from its callers: a chart part that
// can be hidden and has a text color and offset.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = 0xff000000;
    protected float yOffset = 5f;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public float getYOffset() {
        return yOffset;
    }

    /** Space in pixels between the axis and its labels. */
    public void setYOffset(float offset) {
        yOffset = offset;
    }
}
