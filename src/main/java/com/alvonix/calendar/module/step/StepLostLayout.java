/*
 * A RelativeLayout that inflates the step_lost_tips layout into itself as children when
 * constructed, so it works the same from XML or from code.
 */
package com.alvonix.calendar.module.step;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.belletro.weathercal.R;

public class StepLostLayout extends RelativeLayout {
  private Context mContext;
  
  public StepLostLayout(Context context) {
    this(context, null);
  }

  public StepLostLayout(Context context, AttributeSet attrs) {
    // Passes -1 as defStyleAttr to the three-argument constructor, where the inflation happens.
    this(context, attrs, -1);
  }

  public StepLostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    
    LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutInflater.inflate(R.layout.step_lost_tips, this, true);
  }
}
