/*
 * Connects the four view fields of a schedule list row holder to the views in the row layout. The
 * constructor looks up each view by id and required type, and the quoted field name goes into the
 * error for a missing or mismatched view. unbind() clears the holder's fields and its own target,
 * so calling it again throws IllegalStateException.
 */
package com.belletro.weather.module.remind.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class RemindScheduleItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private RemindScheduleItemAdapter.ItemViewHolder target;

    @UiThread
    public RemindScheduleItemAdapter$ItemViewHolder_ViewBinding(RemindScheduleItemAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.mName = Utils.findRequiredViewAsType(source, R.id.remind_item_name_text, "field 'mName'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.remind_item_time_text, "field 'mTime'", TextView.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.remind_item_image, "field 'mImage'", ImageView.class);
        target.mVoicePeopleImg = Utils.findRequiredViewAsType(source, R.id.remind_item_voice_people_image, "field 'mVoicePeopleImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RemindScheduleItemAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first is what makes a second unbind() fail instead of running again.
        this.target = null;

        target.mName = null;
        target.mTime = null;
        target.mImage = null;
        target.mVoicePeopleImg = null;
    }
}
