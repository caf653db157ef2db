/*
 * Draws a bottom-bar tab as an icon, a label, or an icon over a label, using the selected drawable
 * and colour when selected, plus an optional count badge right of centre near the top. The
 * constructor reads styled attributes and measures the label. onMeasure splits the padded area
 * into iconBounds and a positioned textBounds. onDraw fits the icon into a centred square of
 * iconBounds and then draws the label and badge. The icon, selection and badge setters redraw
 * through refreshView, which works from any thread.
 */
package com.belletro.weather.widget.bottomtab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.belletro.weathercal.R;
import com.belletro.weather.module.calendar.month.CalendarUtils;

public class AlphaTabView extends View {
  private Context mContext;
  private Paint paint;
  private Drawable normalIcon, selectedIcon;
  private Rect iconBounds;
  private String text;
  private int textSize = 12;
  private Rect textBounds;
  private Paint textPaint;
  private Paint.FontMetricsInt textMetrics;
  private Rect tempBounds;
  private boolean selected;
  /**
   * Reference icon size of 26dp in pixels; computeIconBounds uses it only in a ratio that cancels
   * out, so it never changes the icon's size.
   */
  private int mIconSize;
  private int normalColor = 0xff999999;
  private int selectedColor = 0xff46c01b;
  private int mPadding = 5;
  private int badgeNumber;
  private int badgeColor = Color.RED;
  private boolean hideBadge;
  private boolean showDot;

  public AlphaTabView(Context context) {
    this(context, null);
    mContext = context;
  }

  public AlphaTabView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    mContext = context;
  }

  public AlphaTabView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    // Both defaults are converted to pixels here because the attribute lookups below take pixel
    // defaults; 12sp at a scaled density of 2 becomes 24px.
    textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
    mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mPadding, getResources().getDisplayMetrics());
    // Attributes are read by index, so indices 0 to 7 must follow the styleable order that the
    // assignments below assume, from normal icon through padding.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlphaTabView);
    normalIcon = a.getDrawable(0);
    selectedIcon = a.getDrawable(1);
    text = a.getString(2);
    textSize = a.getDimensionPixelOffset(3, textSize);
    normalColor = a.getColor(4, normalColor);
    selectedColor = a.getColor(5, selectedColor);
    badgeColor = a.getColor(6, badgeColor);
    mPadding = (int) a.getDimension(7, mPadding);
    a.recycle();

    mIconSize = CalendarUtils.dpToPx(context, 26);

    paint = new Paint();
    iconBounds = new Rect();

    tempBounds = new Rect();

    paint.reset();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);

    measureText();
  }

  /**
   * Builds a fresh paint and records the tight glyph bounds and font metrics; the bounds are raw
   * here and are only placed on screen by onMeasure.
   */
  private void measureText() {
    if (text != null) {
      textBounds = new Rect();
      textPaint = new Paint();
      textPaint.setTextSize(textSize);
      textPaint.setAntiAlias(true);
      textPaint.setDither(true);
      textPaint.getTextBounds(text, 0, text.length(), textBounds);
      textMetrics = textPaint.getFontMetricsInt();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // A tab needs a label, or both icons, or all three; anything less is rejected at measure time.
    if (text == null && (normalIcon == null || selectedIcon == null)) {
      throw new IllegalArgumentException("必须设置 tabText 或者 tabIconSelected、tabIconNormal 两个，或者全部设置");
    }

    int paddingLeft = getPaddingLeft();
    int paddingTop = getPaddingTop();
    int paddingRight = getPaddingRight();
    int paddingBottom = getPaddingBottom();
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    int startX = paddingLeft, startY = paddingTop, endX, endY;
    int contentWidth = width - paddingLeft - paddingRight;
    int contentHeight = height - paddingTop - paddingBottom;


    // With icon and label, the icon takes the full width and the height left after the label and
    // the gap, and the label is centred below it. Content 100x60, a 20x14 label and a 5px gap give
    // an icon rect of 0..100 by 0..41 and a label at 40..60 by 46..60.
    if (text != null && normalIcon != null) {
      int iconHeight = contentHeight - textBounds.height() - mPadding;
      endX = startX + contentWidth;
      endY = startY + iconHeight;
      iconBounds.set(startX, startY, endX, endY);

      int textStartX = startX + (contentWidth - textBounds.width()) / 2;
      int textStartY = iconBounds.bottom + mPadding;
      int textEndX = textStartX + textBounds.width();
      int textEndY = textStartY + textBounds.height();
      textBounds.set(textStartX, textStartY, textEndX, textEndY);
    } else if (text == null) {
      endX = startX + contentWidth;
      endY = startY + contentHeight;
      iconBounds.set(startX, startY, endX, endY);
    } else if (normalIcon == null) {
      int textStartX = startX + (contentWidth - textBounds.width()) / 2;
      int textStartY = startY + (contentHeight - textBounds.height()) / 2;
      int textEndX = textStartX + textBounds.width();
      int textEndY = textStartY + textBounds.height();
      textBounds.set(textStartX, textStartY, textEndX, textEndY);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    Rect bounds = computeIconBounds(iconBounds);
    Drawable icon = (selected ? selectedIcon : normalIcon);
    if (icon != null) {
      icon.setBounds(bounds);
      icon.draw(canvas);
    }
    if (text != null) {
      textPaint.setColor(selected ? selectedColor : normalColor);
      // The baseline sits above the label's bottom by half the font's bottom metric; a bottom of
      // 60 with a metrics bottom of 6 gives a baseline at 57.
      canvas.drawText(text, textBounds.left, textBounds.bottom - textMetrics.bottom / 2, textPaint);
    }

    if (!hideBadge) {
      // 小红点
      drawBadge(canvas);
    }
  }

  private void drawBadge(Canvas canvas) {
    // 小红点的大小随着宽高变化而变化
    int size = getMeasuredWidth() / 14;
    // The badge size is the smaller of width/14 and height/9, then toPixels scales it by density
    // again; a 140x90 view gives 10, which is 20px at density 2.
    size = size < (getMeasuredHeight() / 9) ? size : (getMeasuredHeight() / 9);

    // 小红点是否显示
    if (badgeNumber > 0) { // 显示小红点数字
      // 绘制小红点背景
      Paint badgePaint = new Paint();
      badgePaint.setColor(badgeColor);
      badgePaint.setAntiAlias(true);
      String badgeText = "";
      if (badgeNumber > 99) {
        badgeText = "99+";
      } else {
        badgeText = String.valueOf(badgeNumber);
      }
      // The text is two thirds of the badge size, and the fallback of 5 applies only when size is
      // 0; size 10 gives 6.67, which is 13px at density 2.
      float textSize = size / 1.5f == 0 ? 5 : (size / 1.5f);
      int width, height;
      Bitmap output;
      height = (int) toPixels(mContext, size);
      // The width grows with the text length: size for one character, size plus 5 for two and plus
      // 8 for three, all in dp.
      if (badgeText.length() == 1) {
        width = (int) toPixels(mContext, size);
        output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      } else if (badgeText.length() == 2) {
        width = (int) toPixels(mContext, size + 5);
        output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      } else {
        width = (int) toPixels(mContext, size + 8);
        output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
      }
      Canvas badgeCanvas = new Canvas(output);
      final RectF rectF = new RectF(0, 0, width, height);
      float rx = 50, ry = 50;
      badgeCanvas.drawRoundRect(rectF, rx, ry, badgePaint);

      // 绘制小红点数字
      Paint textPaint = new Paint();
      textPaint.setColor(Color.WHITE);
      textPaint.setTextSize(toPixels(mContext, textSize));
      textPaint.setAntiAlias(true);
      textPaint.setTextAlign(Paint.Align.CENTER);
      textPaint.setTypeface(Typeface.DEFAULT_BOLD);

      Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
      // Centres the text vertically as half the height plus half the glyph span minus the descent;
      // height 20, ascent -10 and descent 3 give 10 + 6.5 - 3 = 13.5.
      float toY = height / 2f - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
      badgeCanvas.drawText(badgeText, width / 2f, toY, textPaint);

      // 放到父view中
      canvas.drawBitmap(output, getMeasuredWidth() / 10 * 6f, toPixels(mContext, 5), null);
      output.recycle();
    } else if (badgeNumber != 0 && showDot) {
      Paint badgePaint = new Paint();
      badgePaint.setColor(badgeColor);
      badgePaint.setAntiAlias(true);
      // 小圆点
      float startX = getMeasuredWidth() / 10 * 6f;
      float startY = toPixels(getContext(), 5);
      if (size > 10) {
        size = 10;
      }
      final RectF rectF = new RectF(startX, startY, startX + toPixels(getContext(), size), startY + toPixels(getContext(), size));
      canvas.drawOval(rectF, badgePaint);
    }
  }

  public int getBadgeNumber() {
    return badgeNumber;
  }

  /**
   * Shrinks the longer side of viewRect so the result is the largest square centred in it. A
   * 100x41 rect gives left 29.5 and right 70.5, which round to 30 and 71 for a 41x41 square. The
   * returned Rect is the shared tempBounds and is overwritten on the next call.
   */
  private Rect computeIconBounds(Rect viewRect) {
    float left = 0;
    float right = 0;
    float top = 0;
    float bottom = 0;
    float ratioRect = viewRect.width() * 1.0f / mIconSize;
    float ratioViewRect = viewRect.height() * 1.0f / mIconSize;
    if (ratioRect > ratioViewRect) { // viewRect更宽
      left = viewRect.width() - ratioViewRect * mIconSize;
      left /= 2;
      right = -left;
    } else {
      top = viewRect.height() - ratioRect * mIconSize;
      top /= 2;
      bottom = -top;
    }
    left += viewRect.left;
    right += viewRect.right;
    top += viewRect.top;
    bottom += viewRect.bottom;
    // 四舍五入
    int ileft = (int) (left + 0.5f);
    int itop = (int) (top + 0.5f);
    int iright = (int) (right + 0.5f);
    int ibottom = (int) (bottom + 0.5f);
    tempBounds.set(ileft, itop, iright, ibottom);
    return tempBounds;
  }

  @Override
  public void setSelected(boolean selected) {
    this.selected = selected;
    refreshView();
  }

  /**
   * 主动刷新视图
   */
  private void refreshView() {
    // invalidate may only run on the UI thread, so calls from other threads go through
    // postInvalidate.
    Looper looper = Looper.getMainLooper();
    android.os.Looper myLooper = android.os.Looper.myLooper();
    if (looper == myLooper) {// UI线程
      invalidate();
    } else {// 非UI线程
      postInvalidate();
    }
  }

  /**
   * Multiplies dp by density and truncates to a whole pixel before returning a float; 5dp at
   * density 2.75 gives 13.
   */
  private float toPixels(Context context, float d) {
    return (int) (d * context.getResources().getDisplayMetrics().density);
  }

  /**
   * Re-measures the label but neither requests layout nor redraws; the label's position comes only
   * from the next onMeasure.
   */
  public void setText(String text) {
    this.text = text;
    measureText();
  }

  public void setIcons(Drawable normal, Drawable selected) {
    normalIcon = normal;
    selectedIcon = selected;
    refreshView();
  }

  public void setIconSelected(Drawable selected) {
    selectedIcon = selected;
    refreshView();
  }

  /** The badge (number or dot) is no longer drawn. */
  public void hideBadge() {
    hideBadge = true;
    refreshView();
  }

  public void setTextIconColor(@ColorInt int selectedColor) {
    this.selectedColor = selectedColor;
  }
}
