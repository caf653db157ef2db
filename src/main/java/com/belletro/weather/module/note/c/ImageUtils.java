/*
 * Extracts colour and size information from images and asks OpenGL for its texture limit, all
 * through static methods with no shared state. getDominantColor renders a Drawable with
 * drawableToBitmap, flattens its pixels with getPixelColors and counts each colour.
 * getMaxTextureSize queries GLES10 directly below Lollipop; otherwise it creates a temporary EGL
 * pbuffer context, makes it current, queries it and then tears it down, in a fixed order.
 */
package com.belletro.weather.module.note.c;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.opengl.GLES10;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class ImageUtils {

    /**
     * 得到当前图片的所有像素点颜色，封装到一个ArrayList中
     *
     * @param bitmap 要得到其像素点所对应的颜色的Bitmap
     * @return 当前图片像素点颜色的ArrayList集合
     */
    public static ArrayList<Integer> getPixelColors(Bitmap bitmap) {
        int bitmap_width = bitmap.getWidth();
        int bitmap_hight = bitmap.getHeight();
        int[] pixels = new int[bitmap_width * bitmap_hight];
        // getPixels fills the array row by row with a stride equal to the width, so index i is
        // pixel (i % width, i / width).
        bitmap.getPixels(pixels, 0, bitmap_width, 0, 0, bitmap_width, bitmap_hight);
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // Only the red, green and blue bytes are kept, and Color.rgb sets alpha to 0xff, so
            // 0x80FF0000 is stored as 0xFFFF0000 and colours that differ only in alpha count as
            // one colour.
            int R = (color & 0xff0000) >> 16;
            int G = (color & 0x00ff00) >> 8;
            int B = (color & 0x0000ff);
            color = Color.rgb(R, G, B);
            list.add(color);
        }
        return list;
    }


    /**
     * 找出Drawable中像素点个数最多的那种颜色,返回这种颜色值
     *
     * @return 像素点个数最多的颜色
     */
    public static int getDominantColor(Drawable drawable) {
        // Returns -1 for a null drawable or one without a positive intrinsic size; the size check
        // must come first because drawableToBitmap builds a bitmap of exactly that size.
        if (drawable == null) {
            return -1;
        }
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return -1;
        }
        Bitmap drawableBitmap = drawableToBitmap(drawable);
        if (drawableBitmap == null) {
            return -1;
        }
        ArrayList<Integer> list = getPixelColors(drawableBitmap);
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (Integer integer : list) {
            if (map.containsKey(integer)) {
                Integer temp = map.get(integer);
                temp++;
                map.remove(integer);
                map.put(integer, temp);
            } else {//首次出现的颜色
                map.put(integer, 1);
            }
        }
        int dominant_value = 0;//dominant_value表示主色调的像素点个数
        int dominantColor = 0;//dominantColor表示主色调的颜色值
        Iterator<Map.Entry<Integer, Integer>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> entry = iterator.next();
            Integer value = entry.getValue();
            // Strict less-than keeps the first entry that reaches the top count, so among tied
            // colours the winner depends on HashMap iteration order.
            if (dominant_value < value) {
                dominant_value = value;
                dominantColor = entry.getKey();
            }
        }
        // Every colour from getPixelColors has alpha 0xff, so dominantColor is still 0 only when
        // no pixel was counted; that case also yields -1.
        if (dominantColor == 0) {
            dominantColor = -1;
        }
        return dominantColor;
    }

    /**
     * 将Drawable对象转换为Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable d) {
        // Opaque drawables get RGB_565 and all others get ARGB_8888 so that transparency is kept;
        // the caller must pass positive intrinsic dimensions.
        Bitmap mBitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
                d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(mBitmap);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        d.draw(canvas);
        return mBitmap;
    }

    /**
     * 将图片缩放成其他大小
     *
     * @param src 原始图片
     * @return new bitmap
     */
    public static Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
        int bitmapWidth = src.getWidth();
        int bitmapHeight = src.getHeight();

        // 按高度计算缩放比例
        float scale = (float) dstHeight / bitmapHeight;
        // The output height is dstHeight, and the width is dstWidth scaled by the same ratio: a
        // 200x100 source with a 300x50 target gives scale 0.5, scaleDstWidth 150, an x factor of
        // 0.75 and a 150x50 result.
        int scaleDstWidth = (int) (dstWidth * scale);

        Matrix m = new Matrix();
        m.postScale(scaleDstWidth / (float) bitmapWidth, scale);
        return Bitmap.createBitmap(src, 0, 0, bitmapWidth, bitmapHeight, m,
                true);
    }

    public static int getMaxTextureSize() {
        // Safe minimum default size
        final int IMAGE_MAX_BITMAP_DIMENSION = 4096;

        // A result of 0 from either path is replaced by 4096.
        int maxSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getMaxTextureSizeEgl() : getMaxTextureSizeGl10();
        // Return largest texture size found, or default
        return maxSize == 0 ? IMAGE_MAX_BITMAP_DIMENSION : maxSize;
    }

    /**
     * Reads from whatever GL context is current on the calling thread.
     */
    private static int getMaxTextureSizeGl10() {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    private static int getMaxTextureSizeEgl() {
        // Order matters here: the display is initialised before a config is chosen, and a context
        // must be current before GL_MAX_TEXTURE_SIZE is read.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // Initialise
        int[] vers = new int[2];
        egl.eglInitialize(dpy, vers);

        // 选择支持pbuffer的RGB配置
        int[] configAttr = {
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig);
        if (numConfig[0] == 0) {
            // no matching config; fall back to the default size
            egl.eglTerminate(dpy);
            return 0;
        }
        EGLConfig config = configs[0];

        // 创建64x64的离屏surface和上下文并设为当前
        int[] surfAttr = {EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE};
        EGLSurface surf = egl.eglCreatePbufferSurface(dpy, config, surfAttr);
        final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        int[] ctxAttrib = {EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE};
        // Client version 1 is requested because the query goes through GLES10.
        EGLContext ctx = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, ctxAttrib);
        egl.eglMakeCurrent(dpy, surf, surf, ctx);

        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        // Release
        egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        // The surface and context are unbound before they are destroyed, and the display is
        // terminated last.
        egl.eglDestroySurface(dpy, surf);
        egl.eglDestroyContext(dpy, ctx);
        egl.eglTerminate(dpy);
        return maxSize[0];
    }

}
