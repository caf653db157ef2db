/*
 * Renders a single share row with a prompt and two share icons, without header or footer. The
 * prompt wording depends on the Birthday set through setBirthday, and taps on either icon are
 * passed to the ShareListener as target code 0 or 1. setBirthday must be called before the row
 * binds, because binding reads its gender.
 */
package com.belletro.weather.module.remind.details;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.bean.Birthday;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

public class BirthdayShareSection extends Section {
    private Activity mActivity;
    private Birthday birthday;

    public interface ShareListener {
        /**
         * @param target 分享的目标 0.微信,1.微信朋友圈
         */
        void onShareTarget(int target);
    }

    private ShareListener listener;

    public void setBirthday(Birthday birthday) {
        this.birthday = birthday;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public BirthdayShareSection(Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.birthday_record_share).build());
        mActivity = activity;
        setHasHeader(false);
        setHasFooter(false);
    }

    @Override
    public int getContentItemCount() {
        // The count is fixed at one regardless of whether a birthday is set.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        String gender;
        // gender value 2 selects 他; any other value selects 她. The chosen pronoun fills both
        // placeholders of birthday_share_tips.
        if (birthday.gender == 2) {
            gender="他";
        } else {
            gender="她";
        }
        holder.title.setText(String.format(mActivity.getString(R.string.birthday_share_tips),gender,gender));
        holder.chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is read at click time, so a listener set after binding still receives
                // taps, and taps made while none is set are ignored.
                if (listener != null) {
                    listener.onShareTarget(0);
                }
            }
        });
        holder.circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShareTarget(1);
                }
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.weChat)
        ImageView chat;
        @BindView(R.id.weCircle)
        ImageView circle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
