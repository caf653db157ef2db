/*
 * An air-quality dial. It inflates a layout with a coloured arc image, an anchor marker, a value
 * label and a description, then moves and rotates the marker along the arc for a given value.
 * Callers set the value with setAqiValue, then reset or animate; the animation drives
 * setAnchorRotate through the "anchorRotate" property, which also counts the label up. The arc
 * centre is computed in onLayout, so the marker lands correctly only after layout. A value of -1
 * means no data and shows a dash.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belletro.weathercal.R;

public class AqiView extends RelativeLayout {

    private static final String TAG = AqiView.class.getSimpleName();

    private Paint mPaint;
    private Path mPath;
    private ObjectAnimator anchorAnimator;
    private float mDensity;

    private TextView valueText;
    private ImageView anchorImage;
    private ImageView colorBgImage;
    private TextView descText;

    private float centerX;
    private float centerY;
    private float mRadius;

    private Canvas drawCanvas;
    private Context mContext;
    private Paint redPaint;

    /**
     * -1 marks missing data; any other value is the AQI that the animation runs up to.
     */
    private int aqiValue;

    public AqiView(Context context) {
   this(context, null);
  }

    public AqiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.aqi_view, this);

        valueText = (TextView) findViewById(R.id.weather_aqi_value);
        descText = (TextView) findViewById(R.id.weather_aqi_desc);
        anchorImage = (ImageView) findViewById(R.id.weather_aqi_anchor);
        colorBgImage = (ImageView) findViewById(R.id.weather_aqi_color_bg);

        mDensity = context.getResources().getDisplayMetrics().density;
        initPaints();
        mPath = new Path();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The centre is mid-width horizontally. Vertically it sits halfway down the colour image,
        // offset by the image's top margin and the expanded container width. The radius is 67 dp
        // converted to pixels.
        centerX = getWidth() / 2;
        centerY = colorBgImage.getHeight() / 2 + getResources().getDimension(R.dimen.weather_aqi_container_color_bg_margin_top) + getResources().getDimension(R.dimen.weather_aqi_container_expand_width);
        mRadius = 67 * mDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCanvas = canvas;
    }

    /**
     * The argument is an AQI value, not an angle; it maps linearly onto a 270-degree sweep. For
     * example, 0 gives (0*3-250)*π/1000 = -π/4 (-45°), 250 gives π/2 (90°) and 500 gives 5π/4
     * (225°). A negative argument is clamped to 0.
     */
    public void setAnchorRotate(float angle) {

        if(angle < 0f) {
            angle = 0f;
        }
        double angleInRadians = (angle * 3f - 250f) * Math.PI / 1000;

        if(aqiValue != -1) {
            // The label shows the integer part, so during animation it counts up together with the
            // marker.
            valueText.setText(String.valueOf((int) angle));
        } else {
            valueText.setText("——");
        }

        if (anchorImage != null) {
            float anchorImageHeight = anchorImage.getHeight();
            // Subtracting the cosine mirrors the x axis, so 0 sits at the lower left, 250 at the
            // top and 500 at the lower right. Half the marker height is taken off to centre the
            // marker on the arc.
            float anchorDeltaX = (float)(centerX - (mRadius * Math.cos(angleInRadians) + anchorImageHeight / 2));
            float anchorDeltaY = (float)(centerY - (mRadius * Math.sin(angleInRadians) + anchorImageHeight / 2));
            
            // At exactly 0 the marker is moved a further 2 px up and to the left.
            if(angle == 0f) {
                anchorDeltaX -= 2;
                anchorDeltaY -= 2;
            }

            anchorImage.setTranslationX(anchorDeltaX);
            anchorImage.setTranslationY(anchorDeltaY);

            applyAnchorRotation(angle);
        }
    }

    private void applyAnchorRotation(float value) {
        // Same mapping as setAnchorRotate, in degrees and turned back by 90°: 0 gives -45-90 =
        // -135°, 250 gives 0° and 500 gives 135°.
        float rotationAngle =180f * (value * 3f - 250f) / 1000f - 90f;
        anchorImage.setRotation(rotationAngle);
    }

    public void resetAnchor() {
        setAnchorRotate(0f);
    }

    /**
     * The duration scales at 900 ms per 500 AQI with a floor of 600 ms, e.g. 500 gives 900 ms, and
     * 200 gives 360 ms, raised to 600. The animator is built once with the duration from that
     * first call. Later calls only update the end value, and they do not restart an animation that
     * is still running.
     */
    public void animateAnchor() {
        float value = Float.valueOf(aqiValue);
        long duration = 900 * (long) value / 500;
        if(duration < 600) {
            duration = 600;
        }
        if (anchorAnimator == null) {
            // ObjectAnimator finds setAnchorRotate through the property name "anchorRotate", so
            // renaming that method breaks the animation.
            anchorAnimator = ObjectAnimator.ofFloat(this, "anchorRotate", new float[] {0f,value});
            anchorAnimator.setDuration(duration);
            anchorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }

        anchorAnimator.setFloatValues(0f, value);
        if (!anchorAnimator.isRunning()) {
            anchorAnimator.start();
        }
    }

    public void setAqiValue(int value) {
        aqiValue = value;

        // Shows 0 as the starting value that animateAnchor then counts up from.
        if(aqiValue != -1) {
          valueText.setText("0");
        } else {
          valueText.setText("——");
        }
    }

    public void setAqiDesc(String desc) {
        descText.setText(desc);
    }

    private void initPaints() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.dark_black));


        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setColor(getResources().getColor(R.color.holo_red_dark));
    }

}
