package com.belletro.weather.module.calendar.almanac;

import android.app.Activity;

import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

/**
 * Banner card slot of the almanac page at the given position ("1", "2"). Banners are operation
 * content that no request of the program loads, so the section has no rows.
 */
public class AlmanacBannerSection extends BaseSection {
    private final String position;

    public AlmanacBannerSection(Activity activity, String position) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_almanac_card).build());
        this.position = position;
        setHasHeader(false);
        setHasFooter(false);
    }
}
