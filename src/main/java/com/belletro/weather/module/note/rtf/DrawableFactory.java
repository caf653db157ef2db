/*
 * Builds the drawables used in note text. The three checkbox methods all end in create, which
 * returns a new CheckDrawable painted in one colour, with or without a tick. The image methods all
 * end in loadDrawable, which decodes the image twice through decode: first for its size only, then
 * at a power-of-two sample size. It then sets bounds scaled to the requested width. decode reads a
 * path directly when the uri has no scheme or the file scheme, and goes through the content
 * resolver otherwise; any failure during loading yields null instead of an exception.
 */
package com.belletro.weather.module.note.rtf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.io.InputStream;

/**
 * Makes the drawables of note text: checkbox icons drawn in a colour, and images loaded from
 * their uri (content, file or a plain path) scaled to a width.
 */
public class DrawableFactory {

    /**
     * Each call returns a new drawable, so icons of different colours or states never share one
     * paint.
     */
    public static Drawable create(Context context, int color, boolean checked) {
        return new CheckDrawable(color, checked);
    }

    public static Drawable createCheckDrawable(Context context, int color, boolean checked) {
        return create(context, color, checked);
    }

    public static Drawable createCheckIcon(Context context, int color, boolean checked) {
        return create(context, color, checked);
    }

    /**
     * Same as passing fill as false: an image narrower than maxWidth keeps its own size.
     */
    public static Drawable createImageDrawable(Context context, Uri uri, int maxWidth) {
        return createImageDrawable(context, uri, maxWidth, false);
    }

    /**
     * Scales the image to maxWidth; a narrower image keeps its size unless fill is true.
     */
    public static Drawable createImageDrawable(Context context, Uri uri, int maxWidth, boolean fill) {
        return loadDrawable(context, uri, maxWidth, fill);
    }

    /**
     * Returns null when the image can't be read.
     */
    public static Drawable loadDrawable(Context context, Uri uri, int maxWidth, boolean fill) {
        // Null input returns null before any decoding is tried.
        if (context == null || uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight; no pixel memory is allocated.
            bounds.inJustDecodeBounds = true;
            decode(context, uri, bounds);
            // A size of zero or less means the decoder could not read the data as an image.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while halving the width once more would still leave it at
            // least maxWidth, so the decoded bitmap is not narrower than maxWidth. Example: width
            // 4000 and maxWidth 1000 give 4000/2 = 2000, so 2; 4000/4 = 1000, so 4; 4000/8 = 500
            // stops. Sample 4 decodes about 1000 pixels wide. A maxWidth of zero or less keeps
            // sample 1.
            while (maxWidth > 0 && bounds.outWidth / (options.inSampleSize * 2) >= maxWidth) {
                options.inSampleSize *= 2;
            }
            // The second pass decodes the pixels; the bounds below come from this bitmap, not from
            // the first pass.
            Bitmap bitmap = decode(context, uri, options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Scales down when the bitmap is wider than maxWidth, and up as well when fill is set,
            // keeping the aspect ratio. Example: 1000 by 750 with maxWidth 800 gives height 750 *
            // 800 / 1000 = 600. The long product keeps height * maxWidth from overflowing int.
            if (maxWidth > 0 && (width > maxWidth || fill)) {
                height = (int) ((long) height * maxWidth / width);
                width = maxWidth;
            }
            // Height is kept at 1 or more, so a very wide, short image still gets non-empty
            // bounds.
            drawable.setBounds(0, 0, width, Math.max(1, height));
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        String scheme = uri.getScheme();
        // A uri without a scheme is read as a plain file path, like a file uri.
        if (TextUtils.isEmpty(scheme) || "file".equals(scheme)) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        // No stream from the resolver means no bitmap, and the caller treats that as unreadable.
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // The stream is closed even when decodeStream throws.
            in.close();
        }
    }

    /**
     * A rounded square, with a tick when checked. setTint changes its colour.
     */
    static class CheckDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean checked;

        CheckDrawable(int color, boolean checked) {
            this.checked = checked;
            paint.setColor(color);
            // Round caps and joins soften the ends and the corner of the tick.
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // Sizing from the shorter side keeps the icon square in non-square bounds; empty
            // bounds draw nothing.
            float size = Math.min(b.width(), b.height());
            if (size <= 0) {
                return;
            }
            // The stroke is a twelfth of the size but never under 1 pixel; for example, size 48
            // gives 4.
            float stroke = Math.max(1f, size / 12f);
            paint.setStrokeWidth(stroke);
            paint.setStyle(Paint.Style.STROKE);
            // The box covers the middle 60 percent with a 20 percent margin on each side. For size
            // 48 at the origin, it runs from 9.6 to 38.4 on both axes, with corner radius 4.8.
            RectF box = new RectF(b.left + size * 0.2f, b.top + size * 0.2f, b.left + size * 0.8f, b.top + size * 0.8f);
            canvas.drawRoundRect(box, size * 0.1f, size * 0.1f, paint);
            if (checked) {
                Path tick = new Path();
                // The tick points are fractions of the box: from the left middle, down to three
                // quarters height, then up to the upper right.
                tick.moveTo(box.left + box.width() * 0.2f, box.top + box.height() * 0.5f);
                tick.lineTo(box.left + box.width() * 0.45f, box.top + box.height() * 0.75f);
                tick.lineTo(box.left + box.width() * 0.8f, box.top + box.height() * 0.25f);
                canvas.drawPath(tick, paint);
            }
        }

        @Override
        public void setTintList(ColorStateList tint) {
            // Only the default colour of the tint list is used, so state colours have no effect; a
            // null tint keeps the current colour.
            if (tint != null) {
                paint.setColor(tint.getDefaultColor());
                invalidateSelf();
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, because only the outline and the tick are painted and the rest of the
            // bounds stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
