/*
 * Hands out preset Glide RequestOptions that combine cropping, placeholders and disk caching,
 * building a fresh object on each call. ALL caches both the source data and the transformed
 * result, RESOURCE caches only the transformed result, and DATA caches only the original bytes.
 * roundedOptions plugs in the private RoundTransform, which center-crops to the target size and
 * then draws the crop through a rounded-corner mask. RoundTransform identifies itself to Glide's
 * caches by its radius.
 */
package com.belletro.weather.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.belletro.weathercal.R;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideOptions {

    public static com.bumptech.glide.request.RequestOptions defaultOptions() {
        return new com.bumptech.glide.request.RequestOptions().centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
    }

    /**
     * override fixes the decoded size in pixels, so center-cropping fills exactly width by height
     * whatever the target view.
     */
    public static com.bumptech.glide.request.RequestOptions sizedOptions(int width, int height) {
        return new com.bumptech.glide.request.RequestOptions()
                .override(width, height)
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
    }

    /**
     * radius is given in dp; RoundTransform converts it to pixels.
     */
    public static com.bumptech.glide.request.RequestOptions roundedOptions(int radius){
        return new com.bumptech.glide.request.RequestOptions().transform(new RoundTransform(radius)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
    }

    public static com.bumptech.glide.request.RequestOptions avatarOptions() {
        return new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.ic_user_default_avatar);
    }

    public static com.bumptech.glide.request.RequestOptions placeholderOptions(int placeHolderRes) {
        return new com.bumptech.glide.request.RequestOptions().placeholder(placeHolderRes);
    }

    public static com.bumptech.glide.request.RequestOptions cropOptions() {
        return new com.bumptech.glide.request.RequestOptions().centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
    }

    public static com.bumptech.glide.request.RequestOptions fitOptions() {
        return new com.bumptech.glide.request.RequestOptions().fitCenter().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA);
    }

    /**
     * Same as cropOptions.
     */
    public static com.bumptech.glide.request.RequestOptions cropOptionsDefault() {
        return cropOptions();
    }

    public static com.bumptech.glide.request.RequestOptions starIconOptions() {

        return new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.default_icon_for_star);
    }

    public static com.bumptech.glide.request.RequestOptions backIconOptions() {

        return new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.default_back_icon);
    }

    public static com.bumptech.glide.request.RequestOptions mediaIconOptions() {

        return new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.default_icon_for_media_section);
    }


    public static com.bumptech.glide.request.RequestOptions circleOptions() {
        return new com.bumptech.glide.request.RequestOptions().circleCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA);
    }


    public static com.bumptech.glide.request.RequestOptions cacheOptions() {
        return new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
    }


    /**
     * Sets only DATA disk caching.
     */
    public static com.bumptech.glide.request.RequestOptions noAnimOptions(){
        return new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA);
    }


    private static class RoundTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
        /**
         * A fixed identity written into the disk cache key, so this transform's outputs keep
         * separate entries from those of other transformations.
         */
        private static final String ID = "com.bumptech.glide.transformations.GlideRoundTransform";

        /**
         * Corner radius in pixels.
         */
        public float radius = 0f;

        public RoundTransform(int dp) {
            // Uses the system display density, so 8 dp at density 2.0 gives a radius of 16 px.
            radius = dp * Resources.getSystem().getDisplayMetrics().density;
        }

        // crops the source to the target size first, then rounds its corners
        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundBitmap(pool,com.bumptech.glide.load.resource.bitmap.TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
        }

        private Bitmap roundBitmap(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool,Bitmap source){
            // A null crop yields null rather than a blank bitmap.
            if (source == null) return null;

            // Reuses a pooled bitmap of the same size when one is available and otherwise
            // allocates one. ARGB_8888 keeps an alpha channel, so the cut corners stay
            // transparent.
            Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            // CLAMP shading paints each source pixel at its own position, and drawRoundRect fills
            // only the rounded area, so everything outside the corners is left untouched.
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return bitmap;
        }

        /**
         * Glide compares transformations to decide whether a cached resource matches; two
         * instances with an equal pixel radius count as the same.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof RoundTransform) {
                RoundTransform other = (RoundTransform) o;
                return this.radius == other.radius;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Combines the fixed id with the radius text, so equal radii hash alike, in line with
            // equals.
            return ID.hashCode() + String.valueOf(radius).hashCode();
        }

        private static final byte[] idBytes = ID.getBytes(com.bumptech.glide.load.Key.CHARSET);
        @Override
        public void updateDiskCacheKey(MessageDigest digest) {
            digest.update(idBytes);

            // Appends the radius as a four-byte int, cast from the float by truncation, so the
            // disk key changes with the radius.
            ByteBuffer data = ByteBuffer.allocate(4);
            data.putInt((int) (radius));
            digest.update(data.array());
        }
    }
}
