package com.eldeno.clock.starclock.iflytech.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorded wave: one bar per recorded frame (its loudness) across the frame range, and the playhead
 * (in pixels) drawn over it.
 */
public class WaveformRecordView extends WaveformView {
    private static final float MS_PER_FRAME = 100f;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint playheadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> levels = new ArrayList<>();
    private int rangeStart;
    private int rangeEnd = 1;
    private int playback;
    private boolean limitReached;

    public WaveformRecordView(Context context) {
        this(context, null);
    }

    public WaveformRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.parseColor("#3F6AD8"));
        playheadPaint.setColor(Color.parseColor("#FF6A8D"));
        playheadPaint.setStrokeWidth(3f);
    }

    /** The frames the width spans. */
    public void setWaveRange(int start, int end) {
        rangeStart = start;
        rangeEnd = Math.max(start + 1, end);
    }

    public void setWaveData(List<Integer> data, boolean limitReached) {
        levels.clear();
        if (data != null) {
            levels.addAll(data);
        }
        this.limitReached = limitReached;
        invalidate();
    }

    public void setPlayback(int position) {
        playback = position;
    }

    private float frameWidth() {
        return getWidth() / (float) (rangeEnd - rangeStart);
    }

    /** Where the recorded wave begins, in pixels. */
    public int getWaveStart() {
        return 0;
    }

    /** Where the recorded wave ends, in pixels. */
    public int getWaveEnd() {
        return (int) (levels.size() * frameWidth());
    }

    /** The pixel of a time (milliseconds) of the recording. */
    public int timeToPosition(int millis) {
        return (int) (millis / MS_PER_FRAME * frameWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = frameWidth();
        float middle = getHeight() / 2f;
        wavePaint.setAlpha(limitReached ? 160 : 255);
        for (int i = 0; i < levels.size(); i++) {
            float half = Math.max(1f, levels.get(i) / 32767f * middle);
            canvas.drawRect(i * width, middle - half, i * width + Math.max(1f, width - 1f), middle + half, wavePaint);
        }
        canvas.drawLine(playback, 0, playback, getHeight(), playheadPaint);
    }
}
