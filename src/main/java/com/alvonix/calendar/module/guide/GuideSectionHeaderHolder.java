/*
 * Holds the header view of the star section; its only bound view is the checkbox that
 * GuideStarSection uses to check or uncheck all stars at once.
 */
package com.alvonix.calendar.module.guide;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.letv.shared.widget.LeCheckBox;
import com.belletro.weather.util.ButterKnifeUtil;

public class GuideSectionHeaderHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.header_title)
    LeCheckBox headerTitle;

    public GuideSectionHeaderHolder(View itemView) {
        super(itemView);
        ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
    }
}
