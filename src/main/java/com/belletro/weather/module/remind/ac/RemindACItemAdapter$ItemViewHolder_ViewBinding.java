/*
 * Binds the list row holder's five view fields: two images and three texts. The constructor finds
 * each required view by id in the row view and assigns it to the holder field. unbind forgets the
 * holder first and then nulls every field it set, so the row views are no longer referenced
 * through the holder.
 */
package com.belletro.weather.module.remind.ac;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class RemindACItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private RemindACItemAdapter.ItemViewHolder target;

    @UiThread
    public RemindACItemAdapter$ItemViewHolder_ViewBinding(RemindACItemAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // Each lookup fails if the id is absent or has the wrong view class. The quoted field name
        // appears in that failure message.
        target.mImage = Utils.findRequiredViewAsType(source, R.id.remind_item_image, "field 'mImage'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.remind_item_name, "field 'mName'", TextView.class);
        target.mDate = Utils.findRequiredViewAsType(source, R.id.remind_item_date, "field 'mDate'", TextView.class);
        target.mCountdownDay = Utils.findRequiredViewAsType(source, R.id.remind_item_countdown_day, "field 'mCountdownDay'", TextView.class);
        target.voicePeopleImg = Utils.findRequiredViewAsType(source, R.id.remind_item_voice_people_image, "field 'voicePeopleImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RemindACItemAdapter.ItemViewHolder target = this.target;
        // The target is cleared on the first unbind, so a repeated call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImage = null;
        target.mName = null;
        target.mDate = null;
        target.mCountdownDay = null;
        target.voicePeopleImg = null;
    }
}
