/*
 * One checkable line for a custom repeat list, with a title and a LeCheckBox inflated from
 * le_alarm_repeat_custom_bottom_sheet_item. Tapping the item toggles the box, and the checkbox
 * holds the live state that isChecked and setCheck read and write. The attribute constructors take
 * the initial title and check state from the AlarmRepeat styleable; the plain constructor keeps
 * the layout's own values.
 */
package com.eldeno.clock.starclock.widget;

import com.eldeno.clock.starclock.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.shared.widget.LeCheckBox;

public class AlarmRepeatItem extends RelativeLayout {
    private LayoutInflater mLayoutInflater;
    private View itemView;
    private TextView titleView;
    private LeCheckBox checkBox;
    /**
     * title and checked keep only the values read from XML; later changes live in the views.
     */
    private String title;
    private boolean checked;

    public AlarmRepeatItem(Context context) {
        super(context);
        initView(context);
    }

    public AlarmRepeatItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);

    }

    public AlarmRepeatItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // initView runs first because the attribute values are then applied to titleView and
        // checkBox, which it binds.
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlarmRepeat);
        title = typedArray.getString(R.styleable.AlarmRepeat_itemTitile);
        checked = typedArray.getBoolean(R.styleable.AlarmRepeat_check, false);
        typedArray.recycle();
        titleView.setText(title);
        checkBox.setChecked(checked);

    }

    private void initView(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        // With this as root the layout is attached here and this view is returned, so the lookups
        // search the newly added children.
        View rootView = mLayoutInflater.inflate(R.layout.le_alarm_repeat_custom_bottom_sheet_item, this);
        itemView = rootView.findViewById(R.id.alarm_repeat_custom_item);
        titleView = (TextView) rootView.findViewById(R.id.alarm_repeat_custom_title);
        checkBox = (LeCheckBox) rootView.findViewById(R.id.alarm_repeat_custom_check);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setCheck(boolean check) {
        checkBox.setChecked(check);
    }


    public String getTitle() {
        // Reads from the TextView, so it returns whatever setTitle or the XML attribute last set.
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }
}
