/*
 * A LinearLayout that, from either constructor, inflates the hot ringtone layout into itself and
 * keeps a reference to its container.
 */
package com.eldeno.clock.starclock.widget.ringtone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.eldeno.clock.starclock.R;

public class RingtoneHotView extends LinearLayout {

    private Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout hotContainer;

    public RingtoneHotView(Context context) {
        this(context, null);
    }

    public RingtoneHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Attaching to this view lets the findViewById call below locate the container.
        mInflater.inflate(R.layout.lestar_ringtone_hot, this, true);
        hotContainer = (LinearLayout) findViewById(R.id.ringtone_hot_container);
    }
}
