package com.belletro.weather.module.calendar.almanac;

import android.app.Activity;

import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

/**
 * Grid of service icons of the almanac page at the given position ("1", "2"), optionally with a
 * footer layout. The icons are operation content that no request of the program loads, so the
 * section has no rows.
 */
public class AlmanacGridIconSection extends BaseSection {
    private final String position;

    public AlmanacGridIconSection(Activity activity, String position) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_almanac_card).build());
        this.position = position;
        setHasHeader(false);
        setHasFooter(false);
    }

    public AlmanacGridIconSection(Activity activity, int footerLayout, String position) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_almanac_card).setFooterResourceId(footerLayout).build());
        this.position = position;
        setHasHeader(false);
        setHasFooter(true);
    }
}
