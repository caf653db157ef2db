/*
 * Renders one medical-alarm row from alarm_medical_layout, with an index label, an optional time
 * and a delete icon whose visibility the caller toggles. The constructor caches the child views,
 * and every setter writes straight to them.
 */
package com.eldeno.clock.starclock.widget;

import com.eldeno.clock.starclock.R;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


public class AlarmMedicalView extends ConstraintLayout {
    private TextView indexView, timeView;
    private ImageView deleteIconView;
    private View itemContainer;

    public AlarmMedicalView(Context context) {
        this(context, null);
    }

    public AlarmMedicalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmMedicalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.alarm_medical_layout, this, true);
        indexView = (TextView) findViewById(R.id.medical_alarm_index);
        timeView = (TextView) findViewById(R.id.medical_alarm_time);
        deleteIconView = (ImageView) findViewById(R.id.medical_delete);
        itemContainer = findViewById(R.id.medical_alarm_container);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The row and the delete icon get the same listener, so the listener must check which view
        // was clicked, for example by its id, to tell a row tap from a delete tap.
        itemContainer.setOnClickListener(l);
        deleteIconView.setOnClickListener(l);
    }

    public void setTime(String time) {
        // An empty or null time hides the label; any earlier text stays in it but is not shown.
        if (TextUtils.isEmpty(time)) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(time);
        }
    }

    public void setDeleteIconShow(boolean isShow){
        if (isShow){
            deleteIconView.setVisibility(VISIBLE);
        }else{
            deleteIconView.setVisibility(GONE);
        }
    }

    public void setIndex(String index) {
        indexView.setText(index);
    }
}
