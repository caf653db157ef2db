/*
 * Renders one film description row in a home-page section that has a margin footer and no header.
 * bindViewHolder takes the item at the given position from the inherited resource list and shows
 * its description. It shows the reminder control only when the item's date is not before today,
 * and that control receives the Movie given to the constructor.
 */
package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.data.follow.Movie;
import com.alvonix.calendar.data.homepage.ResourceItem;
import com.alvonix.calendar.module.calendar.month.DateParser;
import com.belletro.weather.util.ButterKnifeUtil;
import com.alvonix.calendar.widget.ExpandableTextView;
import com.belletro.weather.widget.section.SectionConfig;

import java.util.Calendar;

public class FilmSummarySection extends ResourceSection {
  public static final String TAG = "FilmSummarySection";

  private Movie movie;

  public FilmSummarySection(Activity activity, Movie movie) {
    super(
        new SectionConfig.SectionBuilder(R.layout.item_home_page_film_description_section)
            .footerResourceId(R.layout.item_home_page_margin_layout)
            .build(), activity
    );
    // Header off and footer on, matching a config that supplies only a footer layout.
    setHasHeader(false);
    setHasFooter(true);
    this.movie = movie;
  }

  @Override public RecyclerView.ViewHolder createViewHolder(View view) {
    return new ItemViewHolder(view);
  }

  @Override public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
    // resource comes from ResourceSection, and position indexes its item list directly.
    ResourceItem item = resource.getResourceItemList().get(position);

    // Indent the text and turn full-width spaces into plain ones
    String description = item.getDescription();
    if (description != null) {
      description = "        " + description.replace('　', ' ').trim();
    }

    // item.getTime() is parsed with the yyyy-MM-dd pattern.
    long showTimeMills =
        DateParser.parse(item.getTime(), "yyyy-MM-dd").getTimeInMillis();

    // Start of today
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);

    long currentMills = calendar.getTimeInMillis();

    itemViewHolder.description.setText(description);
    // The check is inclusive, so an item whose parsed time equals today's midnight still gets the
    // reminder, while earlier times hide the container.
    if (showTimeMills >= currentMills) {
      itemViewHolder.remindContainer.setEventInfo(movie);
    } else {
      itemViewHolder.remindContainer.setVisibility(View.GONE);
    }
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.film_description) ExpandableTextView description;
    @BindView(R.id.remind_container) RemindCustomContainer remindContainer;

    public ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
    }
  }
}
