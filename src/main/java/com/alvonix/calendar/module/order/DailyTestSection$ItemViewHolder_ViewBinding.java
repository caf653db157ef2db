/*
 * Fills the five view fields of a DailyTestSection.ItemViewHolder from its item view, and nulls
 * them again on unbind.
 */
package com.alvonix.calendar.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.belletro.weathercal.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DailyTestSection$ItemViewHolder_ViewBinding implements Unbinder {
	private DailyTestSection.ItemViewHolder holder;

	@UiThread public DailyTestSection$ItemViewHolder_ViewBinding(DailyTestSection.ItemViewHolder holder,
			View sources) {
		this.holder = holder;
		// Each lookup is required: a missing id or a view of another type throws, so the item
		// layout must carry all five ids.
		holder.mContainer =
				Utils.findRequiredViewAsType(sources, R.id.container, "field 'mContainer'",
						RelativeLayout.class);
		holder.content = Utils.findRequiredViewAsType(sources, R.id.content, "field 'content'",
				TextView.class);
		holder.testTimes =
				Utils.findRequiredViewAsType(sources, R.id.testTimes, "field 'testTimes'",
						TextView.class);
		holder.imageView =
				Utils.findRequiredViewAsType(sources, R.id.daily_test_card_img,
						"field 'imageView'",
						ImageView.class);
		holder.past = Utils.findRequiredViewAsType(sources, R.id.past, "field 'past'",
				TextView.class);
	}

	@CallSuper @Override public void unbind() {
		DailyTestSection.ItemViewHolder target = holder;
		// holder is cleared on the first call, so a second unbind throws instead of running again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		holder = null;

		target.mContainer = null;
		target.content = null;
		target.testTimes = null;
		target.imageView = null;
		target.past = null;
	}
}
