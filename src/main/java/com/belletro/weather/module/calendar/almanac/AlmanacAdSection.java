package com.belletro.weather.module.calendar.almanac;

import android.app.Activity;

import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

/**
 * Stand-in for the ad slot of the almanac page: no ad service is built, so the section has no
 * rows.
 */
public class AlmanacAdSection extends BaseSection {

    public AlmanacAdSection(Activity activity, boolean redTheme) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_almanac_card).build());
        setHasHeader(false);
        setHasFooter(false);
    }
}
