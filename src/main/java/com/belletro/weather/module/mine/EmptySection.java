/*
 * A section that adds no rows. It reports zero items, builds no item holders and binds nothing, so
 * its only effect is the section config built from the given layout id.
 */
package com.belletro.weather.module.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;

public class EmptySection extends BaseSection {

  public EmptySection(Activity activity, int layoutId) {
    super(new SectionConfig.SectionConfigBuilder(layoutId)
        .build());
  }

  public static int mIndex = 0;

  @Override
  public int getCount() {
    return 0;
  }

  @Override
  public RecyclerView.ViewHolder createItemViewHolder(View view) {
    return null;
  }

  @Override
  public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

  }
}
