/*
 * Lists music videos as rows of a section whose config sets only the row layout. setData supplies
 * the list, and getItemCount derives the row count from it. bindViewHolder fills each row's title,
 * play count and cover image, then sets a play handler that either opens the video or shows a
 * connection error.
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
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.alvonix.calendar.bean.MV;
import com.belletro.weather.module.browser.PlayActivity;
import com.alvonix.calendar.util.ImageOptions;
import com.eldeno.clock.starclock.utils.NetworkUtils;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;

import java.util.List;

public class MediaSection  extends BaseSection {
  public static final String TAG = "MediaSection";

  private Activity activity;
  /**
   * Null until setData runs with a list, and the row count reads 0 meanwhile.
   */
  private List<MV> mvList;

  public MediaSection(Activity activity) {
      super(
              new SectionConfig.SectionBuilder(R.layout.item_media_section).build());
      this.activity = activity;
  }

  public void setData(List<MV> mvList) {
    this.mvList = mvList;
  }

  @Override
  public int getItemCount() {
    // A null list yields zero rows instead of a NullPointerException.
    return mvList == null ? 0 : mvList.size();
  }

  @Override
  public RecyclerView.ViewHolder createViewHolder(View view) {
    return new ItemViewHolder(view);
  }

  @Override
  public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ItemViewHolder holderx = (ItemViewHolder) holder;
    final MV mv = mvList.get(position);

    holderx.mediaTitle.setText(mv.title);
    // The view count is turned into a String first, so the format receives text rather than a
    // number.
    holderx.mediaDes.setText(String.format(
        activity.getResources().getString(R.string.play_number_of_media),
            String.valueOf(mv.view)));

    // Cover options are applied before default options, and Glide loads the image into mediaIv.
    Glide.with(activity)
        .load(mv.image)
        .apply(ImageOptions.coverOptions())
        .apply(ImageOptions.defaultOptions())
        .into(holderx.mediaIv);

    // Only the play icon reacts to taps, not the whole row.
    holderx.playIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no network the user gets a toast, and no page opens and no event is sent.
        if (!NetworkUtils.isNetworkAvailable()) {
          ToastUtils.show(R.string.connect_error);
        } else {
          PlayActivity.start(activity, mv.play_url, mv.title);
          EventTracker.create("StarWorksClk", TrackEvent.EventType.CLICK)
                  .put("type", "MV")
                  .submit();
        }
      }
    });
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.media_iv) ImageView mediaIv;
    @BindView(R.id.play_iv) ImageView playIv;
    @BindView(R.id.movie_title) TextView mediaTitle;
    @BindView(R.id.movie_des) TextView mediaDes;

    public ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
    }
  }
}
