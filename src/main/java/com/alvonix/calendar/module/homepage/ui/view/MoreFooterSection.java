package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;

import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

/** The last row of a paged list once every page is loaded: "no more". */
public class MoreFooterSection extends BaseSection {

    public MoreFooterSection(Activity activity) {
        super(new SectionConfig.SectionBuilder(R.layout.item_more_footer_section).build());
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
