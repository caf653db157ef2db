package com.alvonix.calendar.module.game;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

/**
 * The early-rising game's card of the subscriptions: the player's round, its title and text. The
 * card shows once the game order is known; with a margin it is followed by the page's spacer.
 */
public class GameSection extends BaseSection {
    private final Activity mActivity;
    private final int mTitleColor;
    private GameOrderInfo mGameOrderInfo;

    public GameSection(Activity activity, boolean withMargin, int titleColorRes) {
        super(withMargin
                ? new SectionConfig.SectionBuilder(R.layout.game_section_layout)
                        .footerLayout(R.layout.item_home_page_margin_layout).build()
                : new SectionConfig.SectionBuilder(R.layout.game_section_layout).build());
        mActivity = activity;
        mTitleColor = activity.getColor(titleColorRes);
    }

    public void setGameOrderInfo(GameOrderInfo gameOrderInfo) {
        mGameOrderInfo = gameOrderInfo;
    }

    /** Lets go of the page and the order it shows. */
    public void release() {
        mGameOrderInfo = null;
    }

    @Override
    public int getContentItemCount() {
        return mGameOrderInfo == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        TextView title = view.findViewById(R.id.game_section_title);
        title.setTextColor(mTitleColor);
        title.setText(mGameOrderInfo.getTitle());
        ((TextView) view.findViewById(R.id.game_section_desc)).setText(mGameOrderInfo.getDesc());
        ((TextView) view.findViewById(R.id.game_section_round)).setText(
                mActivity.getString(R.string.game_mine_round, mGameOrderInfo.getGame_no()));
    }
}
