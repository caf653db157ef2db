/*
 * Shows an air-quality reading as a number that counts up while an anchor image travels along a
 * circular dial. setAqiValue stores the reading and resets the label, and startAnimation then runs
 * an ObjectAnimator on the "anchorRotate" property. Each frame calls setAnchorRotate, which moves
 * the anchor and writes the current count into the label. The dial centre is computed in onLayout,
 * so the anchor only lands correctly once the view has been laid out. A reading of -1 shows dashes
 * instead of digits.
 */
package com.alvonix.calendar.module.calendar.weather.home;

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

    /**
     * Duration is aqi * 900 / 500 ms, about 1.8 ms per unit, with a floor of 600 ms. For example,
     * 100 gives 180 and is raised to 600, while 500 gives 900.
     */
    private static final long ANIM_SCALE_NUMERATOR = 900L;
    private static final long ANIM_SCALE_DENOMINATOR = 500L;
    private static final long MIN_ANIM_DURATION = 600L;

    private TextView aqiValueView;
    private TextView aqiDescView;
    private ImageView anchorView;
    private ImageView colorBgView;

    private Paint mPaint;
    private Paint mAccentPaint;
    private Path mPath;
    private Canvas mCanvas;
    private float mDensity;
    private float centerX;
    private float centerY;
    private float mRadius;

    private ObjectAnimator mAnimator;
    private Context mContext;
    private int aqiValue;

    public AqiView(Context context) {
        this(context, null);
    }

    public AqiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;

        // The layout is inflated into this view itself, so the findViewById lookups below only
        // work after this call.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.aqi_view, this);

        this.aqiValueView = (TextView) findViewById(R.id.weather_aqi_value);
        this.aqiDescView = (TextView) findViewById(R.id.weather_aqi_desc);
        this.anchorView = (ImageView) findViewById(R.id.weather_aqi_anchor);
        this.colorBgView = (ImageView) findViewById(R.id.weather_aqi_color_bg);

        mDensity = context.getResources().getDisplayMetrics().density;

        initPaints();

        mPath = new Path();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Integer division happens before the float assignment, so a width of 301 gives a centre
        // of 150.
        centerX = getWidth() / 2;
        centerY = colorBgView.getHeight() / 2
                + getResources().getDimension(R.dimen.weather_aqi_container_color_bg_margin_top)
                + getResources().getDimension(R.dimen.weather_aqi_container_expand_width);
        // The dial radius is 67 dp, converted to pixels with the screen density read in the
        // constructor.
        mRadius = 67 * mDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mCanvas = canvas;
    }

    // Rotation Property
    @SuppressWarnings("unused")
    public void setAnchorRotate(float rotation) {
        // Negative values are clamped to 0, so a -1 reading animated from 0 stays at the start of
        // the dial.
        if (rotation < 0) {
            rotation = 0;
        }

        // Angle of the anchor on the dial, in radians
        double simulatedRotation =
                (3 * rotation - 250) * Math.PI / 1000;

        // The label shows the truncated animated value, so it counts up from 0 toward the reading.
        if (aqiValue != -1) {
            aqiValueView.setText(String.valueOf((int) rotation));
        } else {
            aqiValueView.setText("——");
        }

        if (anchorView != null) {
            float anchorWidth = anchorView.getHeight();

            // The translation puts the anchor's centre on the circle of radius mRadius around
            // (centerX, centerY), offset by half the anchor height.
            float x = (float) ((centerX - (anchorWidth / 2 + mRadius * Math.cos(simulatedRotation))));
            float y = (float) ((centerY - (anchorWidth / 2 + mRadius * Math.sin(simulatedRotation))));

            // At the rest position the anchor is nudged 2 px up and left.
            if (rotation == 0) {
                y = y - 2;
                x = x - 2;
            }

            anchorView.setTranslationX(x);
            anchorView.setTranslationY(y);

            applyAnchorRotation(rotation);
        }
    }

    private void applyAnchorRotation(float rotation) {
        // The tilt equals the dial angle in degrees minus 90. At 0 that is -45 - 90 = -135°.
        anchorView.setRotation((3 * rotation - 300 + 50) * 180 / 1000 - 90);
    }

    public void resetAnchorRotate() {
        setAnchorRotate(0);
    }

    public void startAnimation() {

        float aqiFloatValue = Float.valueOf(aqiValue);

        // With aqi = -1 this gives -900 / 500 = -1, which the floor below raises to 600.
        long duration = (ANIM_SCALE_NUMERATOR * (long) aqiFloatValue / ANIM_SCALE_DENOMINATOR);

        if (duration < MIN_ANIM_DURATION) {
            duration = MIN_ANIM_DURATION;
        }

        // The interpolator is fixed on first creation; later calls update the duration and the
        // end value.
        if (mAnimator == null) {
            mAnimator = ObjectAnimator.ofFloat(this, "anchorRotate", 0.0F, aqiFloatValue);
            mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }

        // Values and duration are refreshed on every call. An animator that is already running is
        // not restarted.
        mAnimator.setFloatValues(0.0F, aqiFloatValue);
        mAnimator.setDuration(duration);

        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    /**
     * Must be called before startAnimation, which reads the stored value. Resetting the label to 0
     * makes the count start from zero.
     */
    public void setAqiValue(int aqiValue) {
        this.aqiValue = aqiValue;

        if (aqiValue != -1) {
            aqiValueView.setText(String.valueOf(0));
        } else {
            aqiValueView.setText("——");
        }


    }

    public void setAqiDesc(String aqiDesc) {
        aqiDescView.setText(aqiDesc);
    }

    public boolean isAnimationRunning() {
        if (mAnimator != null) {
            return mAnimator.isRunning();
        }

        return false;
    }

    public void pauseAnimation() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.pause();
        }
    }

    public void resumeAnimation() {
        if (mAnimator != null && mAnimator.isPaused()) {
            mAnimator.resume();
        }
    }

    private void initPaints() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.dark_black));

        mAccentPaint = new Paint();
        mAccentPaint.setAntiAlias(true);
        mAccentPaint.setStyle(Paint.Style.STROKE);
        mAccentPaint.setColor(getResources().getColor(R.color.holo_red_dark));
    }
}
