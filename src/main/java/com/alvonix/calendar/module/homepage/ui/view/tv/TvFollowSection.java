package com.alvonix.calendar.module.homepage.ui.view.tv;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvonix.calendar.data.follow.TV;
import com.alvonix.calendar.module.homepage.ui.view.FollowSection;
import com.belletro.weathercal.R;

/** The follow row of a series' page: its follow button (series have no tickets to book). */
public class TvFollowSection extends FollowSection {

    public TvFollowSection(Activity activity) {
        super(activity);
    }

    public void setTv(TV tv) {
        setFollowable(tv);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.book_ticket).setVisibility(View.GONE);
    }
}
