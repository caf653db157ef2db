/*
 * A list section that shows conventions four per row as tappable labels, each opening PlayActivity
 * with that convention's URL and name. setData stores the list and shows the header and footer
 * only when it has items. The label widths and margins are scaled in the constructor so that a row
 * fits the screen.
 */
package com.belletro.weather.module.calendar.festival;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.data.festival.Convention;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weather.widget.section.Section;
import com.belletro.weathercal.R;

import java.util.List;

public class SpringConventionSection extends Section {
    /**
     * 300 is the label width on a screen 1440 pixels wide; the constructor rescales it to the real
     * width.
     */
    private int mWidth = 300;
    private int mHeight;
    private int mMargin;
    private int itemMargin;
    private Activity mActivity;

    protected List<Convention> conventions;
    public SpringConventionSection(Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_spring_convention_list_layout)
                .setHeaderResourceId(R.layout.item_spring_convention_head_layout)
                .setFooterResourceId(R.layout.item_footer_layout_with_2dp)
                .build());
        mActivity = activity;
        // Header and footer stay hidden until setData supplies at least one convention.
        setHasHeader(false);
        setHasFooter(false);
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        // A 1080-pixel-wide screen gives 300 * 1080 / 1440 = 225.
        mWidth = mWidth * widthPixels / 1440;
        mHeight = activity.getResources().getDimensionPixelOffset(R.dimen.size_dimen_32);
        mMargin = activity.getResources().getDimensionPixelOffset(R.dimen.size_dimen_16);
        // Each of the four labels gets a left and a right margin, so 8 margins share the leftover
        // width; with 1080 wide, labels of 225 and a margin of 48, that is (1080 - 96 - 900) / 8 =
        // 10.
        itemMargin = (widthPixels - mMargin * 2 - mWidth * 4) / 8;
    }

    public void setData(List<Convention> conventions) {
        this.conventions = conventions;
        // A null or empty list hides both the header and the footer.
        setHasHeader(this.conventions != null && this.conventions.size() > 0);
        setHasFooter(this.conventions != null && this.conventions.size() > 0);
    }


    @Override
    public int getContentItemCount() {
        // Rows hold four conventions each, and integer division drops any remainder: 10
        // conventions give 2 rows, covering items 0 to 7.
        return conventions == null || conventions.isEmpty() ? 0 : conventions.size() / 4;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // One LayoutParams instance is shared by all four labels; its MATCH_PARENT and
        // WRAP_CONTENT values are replaced by the fixed size below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = mHeight;
        layoutParams.width = mWidth;
        layoutParams.rightMargin = itemMargin;
        layoutParams.leftMargin = itemMargin;
        // Row r shows items 4r to 4r+3, so row 1 shows items 4 to 7.
        final Convention convention1 = conventions.get(position * 4);
        holder.info1.setText(convention1.name);
        holder.info1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final local is captured, so each click opens the convention bound at that
                // moment, even after the holder is reused.
                PlayActivity.start(mActivity, convention1.url, convention1.name);
            }
        });
        holder.info1.setLayoutParams(layoutParams);
        final Convention convention2 = conventions.get(position * 4 + 1);
        holder.info2.setText(convention2.name);
        holder.info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayActivity.start(mActivity, convention2.url, convention2.name);
            }
        });
        holder.info2.setLayoutParams(layoutParams);
        final Convention convention3 = conventions.get(position * 4 + 2);
        holder.info3.setText(convention3.name);
        holder.info3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayActivity.start(mActivity, convention3.url, convention3.name);
            }
        });
        holder.info3.setLayoutParams(layoutParams);
        final Convention convention4 = conventions.get(position * 4 + 3);
        holder.info4.setText(convention4.name);
        holder.info4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayActivity.start(mActivity, convention4.url, convention4.name);
            }
        });
        holder.info4.setLayoutParams(layoutParams);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        // The header text is a fixed string resource, not taken from the data.
        HeadViewHolder holder = (HeadViewHolder) viewHolder;
        holder.headTitle.setText(R.string.spring_convention);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new HeadViewHolder(view);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.info1)
        TextView info1;
        @BindView(R.id.info2)
        TextView info2;
        @BindView(R.id.info3)
        TextView info3;
        @BindView(R.id.info4)
        TextView info4;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.head_title)
        TextView headTitle;

        public HeadViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }
}
