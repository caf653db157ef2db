/*
 * Provides one section of a sectioned RecyclerView that lists birthdays, with no header and no
 * footer. The owning activity passes the list in through setList and then notifies the adapter,
 * and getContentItemCount reports the list's size. bindItemViewHolder fills each row with the
 * picture, name, a description and a day countdown, and attaches the click handlers. A tap opens
 * BirthdayWeaActivity. A long press hands the entry back to the activity, so the activity given to
 * the constructor must be a BirthdayListWeaActivity.
 */
package com.belletro.weather.module.remind;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.bean.Birthday;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.Calendar;
import java.util.List;

public class BirthdayEventSection extends Section {

    private Activity mActivity;
    /**
     * The section shows whatever list the caller last passed, and a null list yields zero rows.
     */
    private List<Birthday> mList;

    public BirthdayEventSection(final Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.activity_birthday_list_item).build());
        this.mActivity = activity;
        this.setHasHeader(false);
        this.setHasFooter(false);
    }

    public void setList(List<Birthday> list) {
        this.mList = list;
    }

    @Override
    public int getContentItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Birthday birthday = mList.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        Glide.with(mActivity)
                .load(birthday.pic)
                .apply(GlideOptions.defaultOptions())
                .apply(GlideOptions.cropOptions())
                .apply(GlideOptions.starIconOptions())
                .into(viewHolder.pic);

        viewHolder.name.setText(birthday.name);
        // Entries without a saved event only invite the user to fill in the birthday
        if (birthday.event_id < 1) {
            // When the name equals the mine string resource, the i resource goes into the format
            // instead of the name.
            viewHolder.desc.setText(String.format(mActivity.getString(R.string.click_to_edit_birthday_info), TextUtils.equals(birthday.name, mActivity.getString(R.string.mine)) ? mActivity.getString(R.string.i) : birthday.name));
            viewHolder.countDown.setVisibility(View.INVISIBLE);
        } else {
            // The description joins the non-empty parts in order: sysAnimal after a fixed prefix,
            // then constellation, then monthAndDay. The first two are each followed by two spaces,
            // and empty parts are skipped.
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(birthday.sysAnimal)) {
                builder.append("属").append(birthday.sysAnimal).append("  ");
            }
            if (!TextUtils.isEmpty(birthday.constellation)) {
                builder.append(birthday.constellation).append("  ");
            }
            if (!TextUtils.isEmpty(birthday.monthAndDay)) {
                builder.append(birthday.monthAndDay);

            }
            viewHolder.desc.setText(builder.toString());

            // Days remaining until the end of the next birthday
            Calendar oneDayCalendarEnd = Calendar.getInstance();
            oneDayCalendarEnd.setTimeInMillis(birthday.event_time);
            oneDayCalendarEnd.set(Calendar.HOUR_OF_DAY, 23);
            oneDayCalendarEnd.set(Calendar.MINUTE, 59);
            oneDayCalendarEnd.set(Calendar.SECOND, 59);
            oneDayCalendarEnd.set(Calendar.MILLISECOND, 59);
            // toNextAnniversary adjusts this calendar in place, using isLunar, so the difference
            // below is measured to the time of day set above.
            CalendarUtils.toNextAnniversary(oneDayCalendarEnd, birthday.isLunar);
            // Integer division keeps whole days only. For example, an end 68 hours away is
            // 244,800,000 ms, and divided by 86,400,000 that gives 2.
            int daysLeft = (int) ((oneDayCalendarEnd.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / (24 * 60 * 60 * 1000));
            viewHolder.countDown.setVisibility(View.VISIBLE);
            viewHolder.countDown.setText(String.format(mActivity.getString(R.string.birthday_left_day), daysLeft));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries with a saved event (event_id of at least 1) open with show type 2, which
                // is the details fragment. All others open with show type 1, the edit fragment.
                BirthdayWeaActivity.start(mActivity, birthday.event_id >= 1 ? 2 : 1, birthday.event_id, birthday);
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((BirthdayListWeaActivity) mActivity).onEventLongClick(birthday);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.header)
        TextView header;

        protected HeadViewHolder() {
            super(null);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pic)
        ImageView pic;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.text_count_down)
        TextView countDown;

        public ItemViewHolder(View view) {
            super(view);
            // Binding happens here in the constructor, so all four view fields are set before
            // bindItemViewHolder reads them.
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }
}
