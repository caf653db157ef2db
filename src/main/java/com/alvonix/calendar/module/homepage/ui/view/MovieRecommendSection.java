/*
 * Shows recommended movies as rows under a header with a More link, followed by a margin footer.
 * setResource stores the resource in the parent and caches its item list, which drives both the
 * row count and bindViewHolder. Each row converts its ResourceItem to a Movie, fills title, type,
 * show time, mark and poster, wires the follow button and opens the movie page on tap. The header
 * shows the resource name and a More button that opens the movie list.
 */
package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.follow.Movie;
import com.alvonix.calendar.data.homepage.ResourceItem;
import com.alvonix.calendar.data.homepage.StarResource;
import com.alvonix.calendar.module.follow.FollowButton;
import com.alvonix.calendar.module.follow.more.MoreMovieActivity;
import com.alvonix.calendar.module.homepage.ui.MoviePageActivity;
import com.alvonix.calendar.module.homepage.ui.holder.HomePageHeaderHolder;
import com.alvonix.calendar.util.ImageOptions;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.SectionConfig;

import java.util.List;

public class MovieRecommendSection extends ResourceSection {
  public static final String TAG = "TVRecommendSection";

  private Activity activity;
  /**
   * Cached item list, null until a non-null resource is set.
   */
  private List<ResourceItem> resourceItems;

  public MovieRecommendSection(Activity activity) {
    super(new SectionConfig.SectionBuilder(R.layout.item_follow_section)
            .headerResourceId(R.layout.item_home_page_head_layout)
            .footerResourceId(R.layout.item_home_page_margin_layout)
            .build(), activity);
    this.activity = activity;
  }

  @Override
  public void setResource(StarResource starResource) {
    // The parent keeps resource, which bindHeaderViewHolder reads for the header title.
    super.setResource(starResource);
    resourceItems = starResource == null ? null : starResource.getResourceItemList();
  }

  @Override
  public int getItemCount() {
    // Zero rows while no list is cached.
    return resourceItems == null ? 0 : resourceItems.size();
  }

  @Override public RecyclerView.ViewHolder createViewHolder(View view) {
    return new ItemViewHolder(view);
  }

  @Override public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
    // The cast requires each item here to convert to a Movie, and any other Followable type throws
    // ClassCastException.
    final Movie movie = (Movie) resourceItems.get(position).convertToFollowable();

    itemViewHolder.title.setText(movie.getName());
    itemViewHolder.type.setText(movie.getType());
    itemViewHolder.performer.setText(String.format(
        activity.getResources().getString(R.string.film_show_time), movie.getShowTime()));
    // The mark is truncated to int for the film format, so 7.9 shows as 7.
    itemViewHolder.mark.setText(String.format(activity.getResources().getString(R.string.mark_number_film), (int) movie.getMark()));
    // Both time views are hidden on every bind, and the show time goes into the performer label
    // instead.
    itemViewHolder.mTimeTitle.setVisibility(View.GONE);
    itemViewHolder.time.setVisibility(View.GONE);
    Glide.with(activity)
        .load(movie.getVerticalUrl())
        .apply(ImageOptions.defaultOptions())
        .apply(ImageOptions.roundedOptions(6))
        .into(itemViewHolder.image);

    itemViewHolder.follow.setState(movie.getStatus());
    itemViewHolder.follow.setFollowable(movie);

    itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Passes the movie's follow and category ids plus a fixed source label to the detail page.
        MoviePageActivity.launch(activity,
            movie.getFollowId(), movie.getCategoryId(), "电影详情页");
      }
    });
  }

  @Override public void bindHeaderViewHolder(RecyclerView.ViewHolder holderx) {
    HomePageHeaderHolder holder = (HomePageHeaderHolder) holderx;
    // resource is read without a null check, so it must be set before the header binds.
    holder.mHeadTv.setText(resource.getResourceName());
    // The More button is made visible on every header bind.
    holder.mMoreTv.setVisibility(View.VISIBLE);
    holder.mMoreTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        MoreMovieActivity.launchFromSource(activity, "电影详情页");
      }
    });
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.image) ImageView image;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.type) TextView type;
    @BindView(R.id.performer) TextView performer;
    @BindView(R.id.mark) TextView mark;
    @BindView(R.id.time) TextView time;
    @BindView(R.id.follow) FollowButton follow;
    @BindView(R.id.ticket) TextView ticket;
    @BindView(R.id.time_title) TextView mTimeTitle;

    public ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
    }
  }
}
