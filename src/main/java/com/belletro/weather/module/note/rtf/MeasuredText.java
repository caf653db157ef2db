/*
 * Measures the width of one paragraph's characters for layout and keeps the advance of each
 * character in mWidths. A caller takes an instance from a small pool with obtain and calls setText
 * once, which copies the range, resolves bidi levels and picks the simple or full path. It then
 * calls measureRun or measureWithSpans once per styled run, each moving the shared mPos cursor
 * forward, and finally passes the instance to recycle. Platform bidi and run-advance methods are
 * reached through the nested reflective helper.
 */
package com.belletro.weather.module.note.rtf;

import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.text.Spanned;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.text.style.ReplacementSpan;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class MeasuredText {
    /**
     * Every read and write of sPool holds this monitor; the empty array serves only as a lock
     * object.
     */
    private static final Object[] LOCK = new Object[0];
    /**
     * warning,the instance's size are different from each other
     */
    private static MeasuredText[] sPool = new MeasuredText[3];
    /**
     * One helper is shared by all instances, so each Method it looks up once is reused
     * process-wide.
     */
    private static final ReflectiveBidi sBidi = new ReflectiveBidi();

    int mStart;
    int mLength;
    /**
     * The cursor into mChars and mWidths, relative to mStart. Each measure call starts here and
     * moves it forward by the length of its run.
     */
    private int mPos;

    byte[] mLevels;
    float[] mWidths;
    char[] mChars;

    /**
     * mSimple is true when setText skipped bidi, and mBidiResult is then 1; otherwise mBidiResult
     * holds what runBidi returned, which is 0 after a reflection failure.
     */
    boolean mSimple;
    int mBidiResult;

    private TextPaint mWorkPaint = new TextPaint();
    CharSequence mText;

    private MeasuredText() {
    }


    /**
     * obtain pool instance for unique content,must recycle it to pool when you have done with the object
     */
    static MeasuredText obtain() {
        // Takes the highest filled slot and clears it, so no two callers get the same instance;
        // when every slot is empty, a new instance is built outside the lock.
        synchronized (LOCK) {
            for (int i = sPool.length - 1; i >= 0; i--) {
                if (sPool[i] != null) {
                    MeasuredText instance = sPool[i];
                    sPool[i] = null;
                    return instance;
                }
            }
        }
        return new MeasuredText();
    }


    /**
     * recycle instance if length<1000
     */
    static MeasuredText recycle(MeasuredText instance) {
        // mText is dropped first, so a pooled instance holds no reference to the caller's text. An
        // instance whose last range was 1000 chars or more, or one that finds all three slots
        // full, is not pooled. Returning null lets a caller write mt = recycle(mt).
        instance.mText = null;
        if (instance.mLength < 1000) {
            synchronized (LOCK) {
                for (int i = 0; i < sPool.length; i++) {
                    if (sPool[i] == null) {
                        sPool[i] = instance;
                        instance.mText = null;
                        break;
                    }
                }
            }
        }
        return null;
    }

    void setPosition(int dst) {
        // Converts an absolute text index into the relative cursor: with mStart 10,
        // setPosition(15) sets mPos to 5.
        mPos = dst - mStart;
    }

    void setText(CharSequence text, int start, int end,
                 TextDirectionHeuristic textDir) {

        mText = text;
        mStart = start;
        int len = end - start;
        mLength = len;
        mPos = 0;

        // The buffers only grow and are sized by the ideal helpers, so slightly longer text can
        // reuse them. A 100-char range gets 125 width slots and 122 char slots.
        if (mWidths == null || mWidths.length < len) {
            mWidths = new float[idealFloatArraySize(len)];
        }
        if (mChars == null || mChars.length < len) {
            mChars = new char[idealCharArraySize(len)];
        }
        TextUtils.getChars(text, start, end, mChars, 0);

        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            ReplacementSpan[] spans = spanned.getSpans(start, end, ReplacementSpan.class);
            for (int i = 0; i < spans.length; i++) {
                int startInPara = spanned.getSpanStart(spans[i]) - start;
                int endInPara = spanned.getSpanEnd(spans[i]) - start;
                // The span interval may be larger and must be restricted to [start, end)
                if (startInPara < 0) startInPara = 0;
                if (endInPara > len) endInPara = len;
                // Every character under a ReplacementSpan becomes U+FFFC, so bidi and measuring
                // treat the covered range as neutral objects rather than its real letters.
                for (int j = startInPara; j < endInPara; j++) {
                    mChars[j] = '\uFFFC'; // object replacement character
                }
            }
        }

        // The simple path needs a heuristic that leans left to right and no char at or above
        // 0x0590. No levels are then computed, and the range is measured as one run.
        if ((textDir == TextDirectionHeuristics.LTR ||
                textDir == TextDirectionHeuristics.FIRSTSTRONG_LTR ||
                textDir == TextDirectionHeuristics.ANYRTL_LTR) &&
                hasNoRtlChars(mChars, 0, len)) {
            mBidiResult = 1;
            mSimple = true;
        } else {
            if (mLevels == null || mLevels.length < len) {
                mLevels = new byte[len];
            }

            // Maps the heuristic to a direction request: 1 and -1 force a direction, and 2 and -2
            // default by the first strong char. Any other heuristic is settled here by its own
            // isRtl check on the copied chars.
            int bidiRequest;
            if (textDir == TextDirectionHeuristics.LTR) {
                bidiRequest = 1;
            } else if (textDir == TextDirectionHeuristics.RTL) {
                bidiRequest = -1;
            } else if (textDir == TextDirectionHeuristics.FIRSTSTRONG_LTR) {
                bidiRequest = 2/*AndroidBidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT*/;
            } else if (textDir == TextDirectionHeuristics.FIRSTSTRONG_RTL) {
                bidiRequest = -2/*AndroidBidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT*/;
            } else {
                boolean isRtl = textDir.isRtl(mChars, 0, len);
                bidiRequest = isRtl ? -1 : 1;
            }

            // mLevels is handed to the reflected call to fill, and the returned value is kept as
            // the paragraph result.
            mBidiResult = sBidi.runBidi(bidiRequest, mChars, mLevels, len, false);
            mSimple = false;
        }
    }

    /**
     * end is a character count from mPos, not an index. The run [mPos, mPos+end) is measured, and
     * its advances go into mWidths at the same offsets; mi, when given, first receives the paint's
     * font metrics.
     */
    float measureRun(TextPaint paint, int end, FontMetricsInt mi) {
        if (mi != null) {
            paint.getFontMetricsInt(mi);
        }

        int start = mPos;
        mPos = start + end;

        float totalWidth = 0;
        if (mSimple) {
            // setText always pairs mSimple with mBidiResult 1, so this branch measures left to
            // right.
            boolean rtl = (mBidiResult != 1/*DIR_LTR*/);
            totalWidth = sBidi.measureRunAdvances(paint, mChars, start, end, start, end, rtl, mWidths, start);
        } else {
            // Splits the run wherever the level changes and sums the pieces. With levels 0,0,1,1,0
            // over five chars, the pieces are [0,2) LTR, [2,4) RTL and [4,5) LTR.
            byte level = mLevels[start];
            int laststart = start;
            int j = start + 1;
            int endj = start + end;
            // measure each run of equal bidi level separately
            while (true) {
                if (j == endj || mLevels[j] != level) {
                    boolean rtl = (level & 1) != 0;

                    totalWidth += sBidi.measureRunAdvances(paint, mChars, laststart, j - laststart, laststart, j - laststart, rtl, mWidths, laststart);
                    if (j == endj) {
                        break;
                    }
                    level = mLevels[j];
                    laststart = j;
                }
                j++;
            }
        }

        return totalWidth;
    }

    /**
     * Measures the next len characters with the paint as changed by the spans. Ordinary spans are
     * applied to the scratch copy in array order; among ReplacementSpans, only the last one in the
     * array is used.
     */
    float measureWithSpans(TextPaint paint, MetricAffectingSpan[] spans, int len, FontMetricsInt mi) {
        TextPaint workPaint = mWorkPaint;
        workPaint.set(paint);
        // Cleared so that only the spans' own baseline shifts reach the metric adjustment below,
        // and not a shift set on the caller's paint.
        workPaint.baselineShift = 0;

        ReplacementSpan replacement = null;
        for (int i = 0; i < spans.length; i++) {
            MetricAffectingSpan span = spans[i];
            if (span instanceof ReplacementSpan) {
                replacement = (ReplacementSpan) span;
            } else {
                span.updateMeasureState(workPaint);
            }
        }

        float totalWidth;
        if (replacement == null) {
            totalWidth = measureRun(workPaint, len, mi);
        } else {
            // A replacement is measured as a whole at absolute text positions. Its width goes to
            // its first character and the rest get zero, so the widths still add up to the run
            // width.
            totalWidth = replacement.getSize(workPaint, mText, mStart + mPos, mStart + mPos + len, mi);
            mWidths[mPos] = totalWidth;
            for (int j = mPos + 1, e = mPos + len; j < e; j++) {
                mWidths[j] = 0.0f;
            }
            mPos += len;
        }

        if (mi != null) {
            // A raised baseline (negative shift) extends ascent and top, and a lowered one extends
            // descent and bottom: a shift of -4 turns ascent -20 into -24.
            if (workPaint.baselineShift < 0) {
                mi.ascent += workPaint.baselineShift;
                mi.top += workPaint.baselineShift;
            } else {
                mi.descent += workPaint.baselineShift;
                mi.bottom += workPaint.baselineShift;
            }
        }

        return totalWidth;
    }

    static boolean hasNoRtlChars(char[] chars, int start, int len) {
        for (int i = start, e = start + len; i < e; i++) {
            // Any char from U+0590 upward counts as possibly right to left, so CJK and other high
            // chars also take the full bidi path.
            if (chars[i] >= 0x0590) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the smallest 2^i - 12, for i from 4 to 31, that holds need bytes: need 200 gives
     * 244. A need larger than every such size is returned unchanged.
     */
    public static int idealByteArraySize(int need) {
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }

        return need;
    }

    public static int idealCharArraySize(int need) {
        return idealByteArraySize(need * 2) / 2;
    }

    public static int idealFloatArraySize(int need) {
        // Four bytes per float: 100 floats need 400 bytes, which rounds up to 500, so 125 floats.
        return idealByteArraySize(need * 4) / 4;
    }

    /**
     * Calls non-public platform methods by reflection. A method is cached only after it is found.
     * A failure is printed; runBidi then yields 0, and measureRunAdvances measures with the public
     * per-char widths instead.
     */
    private static final class ReflectiveBidi {
        /**
         * Each Method is looked up on first use and then kept; after a failed lookup it stays
         * null, so the lookup runs again on the next call.
         */
        Method bidiMethod = null;
        Method advancesMethod = null;

        int runBidi(int dir, char[] chars, byte[] levels, int len,
                    boolean haveStrong) {
            int r = 0;
            try {
                if (bidiMethod == null) {
                    Class<?> cls = Class.forName("android.text.AndroidBidi");
                    bidiMethod = cls.getDeclaredMethod("bidi", int.class, char[].class,
                            byte[].class, int.class, boolean.class);
                    bidiMethod.setAccessible(true);
                }

                r = (Integer) bidiMethod.invoke(null, dir, chars, levels, len, haveStrong);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return r;
        }

        public float measureRunAdvances(Paint paint, char[] chars, int start, int end, int contextStart, int contextEnd, boolean isRtl, float[] advances, int advancesIndex) {
            float width = 0;
            try {
                if (advancesMethod == null) {
                    advancesMethod = Paint.class.getDeclaredMethod("getTextRunAdvances", char[].class
                            , int.class, int.class, int.class, int.class, boolean.class, float[].class, int.class);
                    advancesMethod.setAccessible(true);
                }

                width = (Float) advancesMethod.invoke(paint, chars, start, end, contextStart,
                        contextEnd, isRtl, advances, advancesIndex);
                return width;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Lacking or refused (before API 21 it takes int flags): the public per-char widths,
            // whose sum is the run's width. end is a count here.
            float[] widths = new float[end];
            paint.getTextWidths(chars, start, end, widths);
            for (int i = 0; i < end; i++) {
                advances[advancesIndex + i] = widths[i];
                width += widths[i];
            }
            return width;
        }
    }
}
