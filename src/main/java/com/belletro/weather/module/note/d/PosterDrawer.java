/*
 * Draws poster parts on a canvas laid out 1080 units wide. Sizes from DisplayUtil are divided by
 * ScreenUtils.getScale to turn device pixels into those units. drawPoster places a logo at the
 * left margin and a QR code at the mirrored right margin, with title and date text beside the
 * logo; drawTitle centres a heading between two lines. The passed Paint keeps the text size, alpha
 * and stroke width set here.
 */
package com.belletro.weather.module.note.d;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.belletro.weather.module.note.c.ScreenUtils;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.DisplayUtil;
import com.belletro.weathercal.R;

public class PosterDrawer {


    public static void drawPoster(Context context, Paint mPaint, Canvas canvas, int marginLeft, int paddingTop, long time, String title, Drawable logo) {

        // On a 540-pixel-wide screen the scale is 0.5, so the icon takes twice its device size.
        int width_height = (int) (DisplayUtil.dipToPx(40) / ScreenUtils.getScale());

        //绘制app图标
        drawLogo(canvas, logo, marginLeft, paddingTop, width_height);
        //绘制二维码
        drawQrCode(context, canvas, R.drawable.ic_app_qr_code, 1080 - marginLeft - width_height, paddingTop, width_height);

        Rect txtRect = new Rect();
        mPaint.getTextBounds(title, 0, title.length(), txtRect);

        mPaint.setTextSize(DisplayUtil.spToPx(17) / ScreenUtils.getScale());

        int marginLeft2 = DisplayUtil.dipToPx(10);

        // The title baseline sits at the icon's vertical middle, after the icon and a 10dp gap.
        canvas.drawText(title, marginLeft + width_height + marginLeft2 / (ScreenUtils.getScale()), paddingTop + width_height / 2, mPaint);

        String dateTime = DateUtil.formatDateTime(time);

        mPaint.setTextSize(DisplayUtil.spToPx(10) / ScreenUtils.getScale());
        // The date is drawn at alpha 178, which is 70% opacity.
        mPaint.setAlpha((int)(255 * 0.7f));
        mPaint.getTextBounds(dateTime, 0, dateTime.length(), txtRect);

        canvas.drawText(dateTime, marginLeft + width_height + marginLeft2 / (ScreenUtils.getScale()), paddingTop + width_height * 3 / 4 + 20, mPaint);


    }


    public static void drawQrCode(Context context, Canvas canvas, int source, int marginLeft, int paddingTop, int width_height) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        Drawable drawable = context.getDrawable(source);
        option.inJustDecodeBounds = true;
        drawable.setBounds(0, 0, width_height, width_height);
        // save and restore keep the translation from reaching later drawing.
        canvas.save();
        canvas.translate(marginLeft, paddingTop);
        drawable.draw(canvas);
        canvas.restore();
    }


    public static void drawLogo(Canvas canvas, Drawable drawable, int marginLeft, int paddingTop, int width_height) {
        drawable.setBounds(0, 0, width_height, width_height);
        canvas.save();
        canvas.translate(marginLeft, paddingTop);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制标题
     */
    public static void drawTitle(Paint mPaint, Canvas canvas, String title, int top) {
        Rect txtRect = new Rect();
        mPaint.setTextSize((int) (DisplayUtil.spToPx(15) / ScreenUtils.getScale()));
        mPaint.getTextBounds(title, 0, title.length(), txtRect);

        int paddingTop = top + DisplayUtil.dipToPx(15);

        int scale = (int) (ScreenUtils.getScale());

        int line_width = (int) (DisplayUtil.dipToPx(48) / ScreenUtils.getScale());
        int line_height = DisplayUtil.dipToPx(2);
        int line_padding_top = (int) (DisplayUtil.dipToPx(10) / ScreenUtils.getScale());
        // Centres the measured text within the 1080-unit width.
        int marginLeft = (1080 - txtRect.width()) / 2;
        int paddingTop_ = txtRect.height() / 3;

        canvas.drawText(title, marginLeft, paddingTop + paddingTop_, mPaint);

        // 绘制线
        int start_left = marginLeft - line_width - line_height * 2 - line_padding_top;
        // The lines mirror each other: with text width 200, marginLeft is 440, and with line_width
        // 100, line_height 4 and line_padding_top 20, the lines run from 312 to 412 and from 668
        // to 768, each 28 units from the text.
        int stop_left = marginLeft - line_height * 2 - line_padding_top;
        int start_right = 1080 - start_left;
        int stop_right = start_right - line_width;
        canvas.drawLine(start_left, paddingTop, stop_left, paddingTop, mPaint);
        canvas.drawLine(stop_right, paddingTop, start_right, paddingTop, mPaint);

        // Set only after the lines, so the lines use the paint's earlier stroke width.
        mPaint.setStrokeWidth(line_height);
        canvas.drawCircle(line_height + stop_left, paddingTop, line_height, mPaint);
        canvas.drawCircle(stop_right - line_height, paddingTop, line_height, mPaint);
    }
}
