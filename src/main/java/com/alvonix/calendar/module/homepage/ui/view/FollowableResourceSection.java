/*
 * Renders a resource group as rows of followables under a header and above a spacer footer. Each
 * bound row converts its resource item to a Followable and loads the poster with Glide. It then
 * fills the name, hands the item and its follow status to the follow button, and on tap routes to
 * the star, film or series page through open. The header shows the group name and shows its "more"
 * link only when getMoreListener returns a listener, which subclasses supply.
 */
package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.calendar.data.follow.Followable;
import com.alvonix.calendar.module.follow.FollowButton;
import com.alvonix.calendar.module.homepage.ui.MoviePageActivity;
import com.alvonix.calendar.module.homepage.ui.StarPageActivity;
import com.alvonix.calendar.module.homepage.ui.TvPageActivity;
import com.alvonix.calendar.module.homepage.ui.holder.HomePageHeaderHolder;
import com.alvonix.calendar.util.ImageOptions;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.bumptech.glide.Glide;

/**
 * A resource group whose items are followables (stars, films, series, shows): poster, name and
 * follow button per row, a tap opens the item's own page. The header shows the group's name.
 */
public class FollowableResourceSection extends ResourceSection {
    /**
     * Source label passed on to every page opened from this section.
     */
    protected final String from;

    public FollowableResourceSection(Activity activity, String from) {
        super(new SectionConfig.SectionBuilder(R.layout.item_followable_section)
                .headerLayout(R.layout.item_home_page_head_layout)
                .footerLayout(R.layout.item_home_page_margin_layout)
                .build(), activity);
        this.from = from;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The inherited resource must hold an item at this position when rows are bound; the
        // position indexes its item list directly.
        final Followable item = resource.getResourceItemList().get(position).convertToFollowable();
        View view = holder.itemView;
        Glide.with(mActivity).load(item.getVerticalUrl()).apply(ImageOptions.defaultOptions())
                .into((ImageView) view.findViewById(R.id.followable_poster));
        ((TextView) view.findViewById(R.id.followable_name)).setText(item.getName());
        FollowButton follow = view.findViewById(R.id.followable_follow);
        follow.setFollowable(item);
        // The state is set on every bind because row views are recycled and could otherwise still
        // show another item's state.
        follow.setState(item.getStatus());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(mActivity, item, from);
            }
        });
    }

    @Override
    public void bindHeadViewHolder(RecyclerView.ViewHolder holder) {
        HomePageHeaderHolder header = (HomePageHeaderHolder) holder;
        header.mHeadTv.setText(resource.getResourceName());
        View.OnClickListener more = getMoreListener();
        // A null listener hides the link and also clears any listener left over from a recycled
        // header.
        header.mMoreTv.setVisibility(more == null ? View.GONE : View.VISIBLE);
        header.mMoreTv.setOnClickListener(more);
    }

    /** What the header's "more" link opens; none by default. */
    protected View.OnClickListener getMoreListener() {
        return null;
    }

    /** Opens the page of a star, film, or series or show, by its category. */
    public static void open(Activity activity, Followable item, String from) {
        switch (item.getCategoryId()) {
            case Followable.CATEGORY_STAR:
                StarPageActivity.start(activity, item.getFollowId(), item.getCategoryId(), from);
                break;
            case Followable.CATEGORY_MOVIE:
                MoviePageActivity.launch(activity, item.getFollowId(), item.getCategoryId(), from);
                break;
            // Any category other than star or movie, including an unknown one, opens the series
            // page.
            default:
                TvPageActivity.start(activity, item.getFollowId(), item.getCategoryId(), from);
        }
    }
}
