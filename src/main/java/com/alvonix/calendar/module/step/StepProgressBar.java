/*
 * Draws a ring progress indicator with an integer percentage centered inside it. init sets sizes
 * from fixed dp values and colors from resources, and initPaints turns them into three paints.
 * onSizeChanged places the ring and the text from the view size. onDraw rotates the canvas so the
 * arc starts at the top, draws the background and progress arcs, then draws the text unrotated.
 * setProgress redraws at once, while a value from setMax shows at the next redraw.
 */
package com.alvonix.calendar.module.step;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belletro.weathercal.R;
import com.alvonix.calendar.module.calendar.month.DateParser;

/**
 * 百分比进度条
 */
public class StepProgressBar extends View {

  private static final float FULL_ANGLE = 360f;
  private static final long DEFAULT_MAX = 1000L;

  private float strokeWidth;
  private int textSize;
  private int arcSize;
  private int textMargin;
  private int padding;
  private int progressColor;
  private int progressBgColor;
  private int textColor;

  private long max = DEFAULT_MAX;
  private long progress;

  /**
   * -90 degrees turns the canvas so that angle 0 points up and the arc grows clockwise from the
   * top.
   */
  private int startAngle = -90;

  private final RectF arcRect = new RectF();
  private final Rect textRect = new Rect();
  private Paint.Cap strokeCap;

  private float centerX;
  private float centerY;

  private Paint progressPaint;
  private Paint textPaint;
  private Paint progressBgPaint;

  public StepProgressBar(Context context) {
    this(context, null);
  }

  public StepProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
    initPaints();
  }

  private void init(Context context) {
    strokeWidth = DateParser.dp2px(context, 4);
    textSize = DateParser.dp2px(context, 12);
    arcSize = DateParser.dp2px(context, 46);
    textMargin = DateParser.dp2px(context, 14);
    padding = DateParser.dp2px(context, 3);

    progressColor = context.getColor(R.color.step_progress);
    progressBgColor = context.getColor(R.color.step_progress_bg);
    textColor = context.getColor(R.color.text_color_7);

    strokeCap = Paint.Cap.ROUND;
  }

  private void initPaints() {
    progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeWidth(strokeWidth);
    progressPaint.setColor(progressColor);
    progressPaint.setStrokeCap(strokeCap);

    progressBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    progressBgPaint.setStyle(Paint.Style.STROKE);
    progressBgPaint.setStrokeWidth(strokeWidth);
    progressBgPaint.setColor(progressBgColor);
    progressBgPaint.setStrokeCap(strokeCap);

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setTextSize(textSize);
    textPaint.setColor(textColor);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();
    canvas.rotate(startAngle, centerX, centerY);
    drawProgress(canvas);
    canvas.restore();
    drawPercentText(canvas);
  }

  private void drawProgress(Canvas canvas) {
    drawArcs(canvas);
  }

  private void drawArcs(Canvas canvas) {
    // The background ring starts 1 degree before the end of the progress arc and sweeps a full
    // circle beneath it; with progress 250 of max 1000, the progress arc sweeps 90 degrees and the
    // background starts at 89.
    final float start = (float) progress * FULL_ANGLE / (float) max - 1;
    canvas.drawArc(arcRect, start, FULL_ANGLE, false, progressBgPaint);
    
    canvas.drawArc(arcRect, 0, (float) progress * FULL_ANGLE / (float) max, false, progressPaint);
  }

  private void drawPercentText(Canvas canvas) {
    // Integer division truncates and the result is capped at 100: 250 of 1000 shows 25%, and 1500
    // of 1000 shows 100%.
    final String text = "" + Math.min(progress * 100 / max, 100) + "%";
    final float textX = centerX;
    // Placing the baseline one descent above textRect.bottom keeps the lowest parts of the glyphs
    // on that line, half of textMargin below center.
    final float textY = textRect.bottom - textPaint.getFontMetrics().descent;
    canvas.drawText(text, 0, text.length(), textX, textY, textPaint);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // w / 2 is integer division, so an odd width puts the center half a pixel to the left.
    centerX = w / 2;
    centerY = h / 2;

    //Compute arc rect
    arcRect.left = (w - arcSize) / 2;
    arcRect.top = (h - arcSize) / 2;
    arcRect.right = (w + arcSize) / 2;
    arcRect.bottom = (h + arcSize) / 2;

    textRect.bottom = (h + textMargin) / 2;

    // Insetting by half the stroke width keeps the stroked ring inside the arcSize square.
    arcRect.inset(strokeWidth / 2, strokeWidth / 2);
  }

  public void setProgress(long progress) {
    this.progress = progress;
    invalidate();
  }

  public void setMax(long max) {
    this.max = max;
  }
  
}
