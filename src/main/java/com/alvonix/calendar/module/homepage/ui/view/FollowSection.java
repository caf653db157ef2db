/*
 * Shows a single follow row for one Followable, with a footer margin and no header. setFollowable
 * must run before binding, because bindViewHolder reads the field without a null check. The row's
 * content depends on the runtime type: a Movie gets a ticket button and score text, and a Star
 * hides the ticket button. Every type gets the follow button's state and target.
 */
package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.belletro.weather.App;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.alvonix.calendar.data.follow.Followable;
import com.alvonix.calendar.data.follow.Movie;
import com.alvonix.calendar.data.follow.Star;
import com.alvonix.calendar.data.follow.TV;
import com.belletro.weather.module.browser.PlayActivity;
import com.alvonix.calendar.module.follow.FollowButton;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;

public class FollowSection extends BaseSection {
  public static final String TAG = "FollowSection";

  private Followable followable;

  /**
   * Used as the launch context for the ticket page.
   */
  private Activity mActivity;

  public FollowSection(Activity activity) {
    super(
        new SectionConfig.SectionBuilder(R.layout.item_home_page_star_info_layout)
            .footerResourceId(R.layout.item_home_page_margin_layout)
            .build());
    mActivity = activity;
    setHasHeader(false);
    setHasFooter(true);
  }

  public void setFollowable(Followable followable) {
    this.followable = followable;
  }

  @Override public int getItemCount() {
    // Always exactly one row, whether or not a followable has been set.
    return 1;
  }

  @Override public RecyclerView.ViewHolder createViewHolder(View view) {
    return new ItemViewHolder(view);
  }

  @Override public void bindViewHolder(RecyclerView.ViewHolder holderx, int position) {
    ItemViewHolder holder = (ItemViewHolder) holderx;

    if (followable instanceof Movie) {
      Movie movie = (Movie) followable;
      holder.bookButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The URL comes from the captured movie, but the title is read from the followable field
          // at click time.
          PlayActivity.start(mActivity, movie.getBookUrl(), followable.getName());
          EventTracker.create("MovTicketClk", TrackEvent.EventType.CLICK)
              .submit();
        }
      });

      // A mark of 0 leaves the mark label's text as it was.
      if (movie.getMark() != 0) {
        // Action 3 uses the film string with the mark truncated to int, so 8.7 shows as 8. Any
        // other action passes the raw mark to the general string.
        if (movie.getAction() == 3) {
          holder.mark.setText(String.format(App.instance.getString(R.string.mark_number_film), (int) movie.getMark()));
        } else {
          holder.mark.setText(String.format(App.instance.getString(R.string.mark_number), movie.getMark()));
        }
      }
    } else if (followable instanceof Star) {
      holder.bookButton.setVisibility(View.GONE);
    } else if (followable instanceof TV) {

    }

    // These two calls run for every type, including the TV branch, which sets nothing else.
    holder.followButton.setState(followable.getStatus());
    holder.followButton.setFollowable(followable);
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.mark) TextView mark;
    @BindView(R.id.follow_btn) FollowButton followButton;
    @BindView(R.id.book_ticket) TextView bookButton;

    public ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
    }
  }
}
