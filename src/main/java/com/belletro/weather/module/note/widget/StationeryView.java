/*
 * Draws note paper either as a header image at the top, a line image repeated beneath it and a
 * footer image anchored at the bottom, or as a single solid colour. One of three setters must be
 * called first. setStationeryResources and setStationeryPaths load images from resources or local
 * files, scale their heights by ScreenUtils.getScale(), and precompute the line count and content
 * height from the screen height and navigation bar. setStationeryColor uses one ColorDrawable that
 * fills the screen. onDraw reads that state and draws nothing until all three drawables exist;
 * widths always span ScreenUtils.screenWidth, not the view's measured width.
 */
package com.belletro.weather.module.note.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.belletro.weather.module.note.c.NavBarUtil;
import com.belletro.weather.module.note.c.ScreenUtils;

import java.io.File;

/**
 * Description:笔记信纸视图（头部、重复的横线、底部）
 */

public class StationeryView extends View {

    private Drawable headerDrawable;
    private Drawable lineDrawable;
    private Drawable footerDrawable;

    private int headerHeight;
    private int lineHeight;
    private int footerHeight;

    /**
     * Number of line images drawn under the header, enough to reach the footer.
     */
    private int lineCount = 0;

    /**
     * Screen height plus the navigation bar height when a bar exists. The footer is drawn so that
     * it ends at this y.
     */
    private int contentHeight;

    /**
     * When true, onDraw draws only headerDrawable, which the three drawable fields then share.
     */
    private boolean isColorMode;

    private float scale;

    public StationeryView(Context context) {
        this(context, null);
    }

    public StationeryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StationeryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StationeryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setStationeryResources(int header, int line, int footer) {
        isColorMode = false;

        headerDrawable = getResources().getDrawable(header);
        footerDrawable = getResources().getDrawable(footer);
        lineDrawable = getResources().getDrawable(line);

        scale = ScreenUtils.getScale();
        // Heights are each image's own pixel height times the scale, while setBounds stretches the
        // widths to the screen width.
        headerHeight = (int) (getResourceHeight(header) * scale);
        footerHeight = (int) (getResourceHeight(footer) * scale);
        lineHeight = (int) (getResourceHeight(line) * scale);

        headerDrawable.setBounds(0, 0, ScreenUtils.screenWidth, headerHeight);
        lineDrawable.setBounds(0, 0, ScreenUtils.screenWidth, lineHeight);
        footerDrawable.setBounds(0, 0, ScreenUtils.screenWidth, footerHeight);

        int totalHeight = 0;

        // The space between header and footer. A navigation bar adds its height so the paper also
        // covers the area behind it.
        int tempHeight = ScreenUtils.screenHeight - headerHeight - footerHeight;

        if (NavBarUtil.hasNavigationBar(getContext())) {
            int navBar = NavBarUtil.getNavigationBarHeight(getContext());
            totalHeight = navBar + tempHeight;
            contentHeight = navBar + ScreenUtils.screenHeight;
        } else {
            totalHeight = tempHeight;
            contentHeight = ScreenUtils.screenHeight;
        }

        // Integer division rounds down, so one extra line covers the remainder. With screenHeight
        // 1920, header 300, footer 200 and no navigation bar, totalHeight is 1420. With a
        // lineHeight of 100 that gives 14 + 1 = 15 lines ending at y 1800, while the footer starts
        // at 1720 and is drawn over them.
        lineCount = totalHeight / lineHeight + 1;
        if (lineCount < 0) {
            lineHeight = 1;
        }
        invalidate();
    }

    public void setStationeryPaths(String header, String line, String footer) {

        isColorMode = false;

        scale = ScreenUtils.getScale();

        int header_height = StationeryView.getImageHeight(header);
        int line_height = StationeryView.getImageHeight(line);
        int footer_height = StationeryView.getImageHeight(footer);

        // A height of zero or less, from an empty path, a missing file or a failed read, returns
        // early and keeps the previous stationery.
        if (header_height <= 0 || line_height <= 0 || footer_height <= 0) {
            return;
        }

        headerHeight = (int) (StationeryView.getImageHeight(header) * scale);
        lineHeight = (int) (StationeryView.getImageHeight(line) * scale);
        footerHeight = (int) (StationeryView.getImageHeight(footer) * scale);

        headerDrawable = Drawable.createFromPath(header);
        lineDrawable = Drawable.createFromPath(line);
        footerDrawable = Drawable.createFromPath(footer);
        // If any file fails to load as a drawable, the fields are still replaced, so onDraw's null
        // check draws nothing until a later setter succeeds.
        if (headerDrawable != null && lineDrawable != null && footerDrawable != null) {
            headerDrawable.setBounds(0, 0, ScreenUtils.screenWidth, headerHeight);
            lineDrawable.setBounds(0, 0, ScreenUtils.screenWidth, lineHeight);
            footerDrawable.setBounds(0, 0, ScreenUtils.screenWidth, footerHeight);
        }


        int totalHeight = 0;
        int tempHeight = ScreenUtils.screenHeight - headerHeight - footerHeight;

        if (NavBarUtil.hasNavigationBar(getContext())) {
            int navBar = NavBarUtil.getNavigationBarHeight(getContext());
            totalHeight = navBar + tempHeight;
            contentHeight = navBar + ScreenUtils.screenHeight;
        } else {
            totalHeight = tempHeight;
            contentHeight = ScreenUtils.screenHeight;
        }

        lineCount = totalHeight / lineHeight + 1;
        if (lineCount < 0) {
            lineHeight = 1;
        }

        invalidate();
    }

    public void setStationeryColor(String color) {

        isColorMode = true;

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. All three
        // drawable fields become one object, so the bounds set here serve all of them.
        headerDrawable = new ColorDrawable(Color.parseColor(color));
        lineDrawable = headerDrawable;
        footerDrawable = headerDrawable;

        scale = ScreenUtils.getScale();

        if (NavBarUtil.hasNavigationBar(getContext())) {
            int navBar = NavBarUtil.getNavigationBarHeight(getContext());
            headerDrawable.setBounds(0, 0, ScreenUtils.screenWidth, navBar + ScreenUtils.screenHeight);
        } else {
            headerDrawable.setBounds(0, 0, ScreenUtils.screenWidth, ScreenUtils.screenHeight);
        }

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (headerDrawable == null || lineDrawable == null || footerDrawable == null) {
            return;
        }

        canvas.save();
        canvas.translate(0, 0);
        headerDrawable.draw(canvas);
        canvas.restore();

        if(isColorMode){
            return;
        }

        for (int i = 0; i < lineCount; i++) {
            canvas.save();
            // Line i starts headerHeight + i * lineHeight down, so the lines tile without gaps
            // directly below the header.
            canvas.translate(0, headerHeight + lineHeight * i);
            lineDrawable.draw(canvas);
            canvas.restore();
        }

        canvas.save();
        // The footer's bottom edge sits at contentHeight, wherever the last line ended.
        canvas.translate(0, contentHeight - footerHeight);
        footerDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 获取高度
     *
     * @return -3: 资源出错 <0 失败 >0成功
     */
    public int getResourceHeight(int resourceId) {
        int height;
        try {
            // inJustDecodeBounds reads only the image's dimensions, so outHeight is filled without
            // allocating the bitmap's pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getContext().getResources(), resourceId, options);
            height = options.outHeight;
        } catch (Exception ex) {
            ex.printStackTrace();
            height = -3;
        }
        return height;
    }

    /**
     * 获取图片高度 path必须是本地
     *
     * @return -1:路径为空 -2:文件不存在 -3:资源出错 <0 失败 >0成功
     */
    public static int getImageHeight(String path) {

        if (TextUtils.isEmpty(path)) {
            return -1;
        } else {
            File file = new File(path);
            if (!file.exists()) {
                return -2;
            }
        }

        // The value -3 is returned only if decodeFile throws. Otherwise whatever decoding put in
        // outHeight is returned.
        int height = -3;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            height = options.outHeight;

        } catch (Exception ex) {
        }
        return height;
    }
}
