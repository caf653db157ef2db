/*
 * Compound timeline row that inflates a collapsible title with an arrow, hour and month text with
 * up and down images, and an event area. Its initial visibility comes from the RemindTimeItem XML
 * attributes. Tapping the title flips the arrow and reports the new direction to an optional
 * ArrowClickListener, but only while the arrow is not GONE. isArrowUp tracks the direction and
 * changes only through setArrowImgTop.
 */
package com.belletro.weather.module.remind;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belletro.weathercal.R;
import com.belletro.weathercal.R;

public class RemindTimeItemView extends LinearLayout {
    private Context mContext;

    private TextView titleTxt;

    private ImageView arrowImg;

    private RelativeLayout titleLayout;

    private RelativeLayout eventLayout;

    private TextView hourTxt;

    private TextView monthTxt;

    private ImageView upImg;

    private ImageView downImg;

    private LinearLayout eventsContainer;

    private TextView howManyTxt;

    private RelativeLayout howManyLayout;

    /**
     * Stays false until setArrowImgTop runs; the title click reads it to choose the opposite
     * direction.
     */
    private boolean isArrowUp;


    /**
     * Receives true when a title tap turns the arrow up and false when it turns it down.
     */
    public interface ArrowClickListener {
        void onArrowToggle(boolean isArrowUp);
    }

    private ArrowClickListener arrowListener;

    public RemindTimeItemView(Context context) {
        // Passing null attrs makes every styled attribute fall back to its default.
        this(context, null);
    }

    public RemindTimeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.layout_remind_time_item_layout, this, true);

        titleTxt = (TextView) findViewById(R.id.remind_time_title_txt);

        arrowImg = (ImageView) findViewById(R.id.remind_time_title_arrow_img);
        titleLayout = (RelativeLayout) findViewById(R.id.remind_time_title_layout);
        eventLayout = (RelativeLayout) findViewById(R.id.remind_time_item_event_layout);

        hourTxt = (TextView) findViewById(R.id.remind_time_point_hour_txt);
        monthTxt = (TextView) findViewById(R.id.remind_time_point_month_txt);
        upImg = (ImageView) findViewById(R.id.remind_time_point_up_img);
        downImg = (ImageView) findViewById(R.id.remind_time_point_down_img);

        eventsContainer = (LinearLayout) findViewById(R.id.remind_time_events_container);
        howManyTxt = (TextView) findViewById(R.id.remind_time_how_many_txt);
        howManyLayout = (RelativeLayout) findViewById(R.id.remind_time_how_many_layout);

        // Attributes are read by position in the RemindTimeItem array. By default the title is
        // hidden and the event area and both images are shown.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.RemindTimeItem);

        boolean isShowTitle = typedArray.getBoolean(1, false);

        boolean isShowEvent = typedArray.getBoolean(3, true);

        boolean isShowUpImg = typedArray.getBoolean(4, true);

        boolean isShowDownImg = typedArray.getBoolean(5, true);

        // The values were already copied into locals, so recycling here loses nothing.
        typedArray.recycle();

        setTitleVisible(isShowTitle);
        setEventLayoutVisible(isShowEvent);
        setDownImgVisible(isShowDownImg);
        setUpImgVisible(isShowUpImg);

        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 箭头显示的话，往上还是往下，点一下就反向
                if (arrowImg.getVisibility() != GONE) {
                    boolean newArrowUp = false;
                    if (isArrowUp) {
                        setArrowImgTop(false);
                    } else {
                        setArrowImgTop(true);
                        newArrowUp = true;
                    }
                    if (arrowListener != null) {
                        arrowListener.onArrowToggle(newArrowUp);
                    }
                }
            }
        });
    }

    public void setDownImgVisible(boolean visible) {
        if (visible) {
            downImg.setVisibility(VISIBLE);
        } else {
            downImg.setVisibility(GONE);
        }
    }

    public void setUpImgVisible(boolean visible) {
        if (visible) {
            upImg.setVisibility(VISIBLE);
        } else {
            upImg.setVisibility(GONE);
        }
    }

    public void setTitleText(String title) {
        titleTxt.setText(title);
    }

    public void setArrowImgTop(boolean top) {
        // This forces the arrow visible, which enables title taps. It does not call the listener,
        // so only user taps are reported.
        arrowImg.setVisibility(VISIBLE);
        isArrowUp = top;
        if (top) {
            arrowImg.setImageResource(R.drawable.ic_time_arrow_up);
        } else {
            arrowImg.setImageResource(R.drawable.ic_time_arrow_down);
        }
    }


    public void setShowTitle(boolean show) {
        // Public wrapper around setTitleVisible.
        setTitleVisible(show);
    }

    private void setTitleVisible(boolean visible) {
        if (visible) {
            titleLayout.setVisibility(VISIBLE);
        } else {
            titleLayout.setVisibility(GONE);
        }
    }

    public void setEventLayoutVisible(boolean visible) {
        if (visible) {
            eventLayout.setVisibility(VISIBLE);
        } else {
            eventLayout.setVisibility(GONE);
        }
    }


    public void setHourTxt(String hour) {
        hourTxt.setText(hour);
    }

    public void setMonthTxt(String month) {
        monthTxt.setText(month);
    }

    public void setArrowListener(ArrowClickListener arrowListener) {
        // Passing null stops reports, but the arrow still flips on each tap.
        this.arrowListener = arrowListener;
    }
}
