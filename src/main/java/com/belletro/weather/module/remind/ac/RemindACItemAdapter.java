/*
 * Adapter that shows Event rows for the reminder lists. Each bound row shows an icon chosen by
 * event type, the title, the start date (Gregorian or lunar), a day count for repeating events,
 * and a voice avatar when the event has a voice. A row click opens the birthday screen for
 * birthday events and the details screen for every other type. The list is held by reference, and
 * setDatas swaps it without notifying, so callers must call notifyDataSetChanged themselves.
 */
package com.belletro.weather.module.remind.ac;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.module.remind.BirthdayWeaActivity;
import com.belletro.weather.module.remind.details.WeaAlarmDetailsActivity;
import com.belletro.weather.module.remind.voice.VoiceIconLoader;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import java.util.Calendar;
import java.util.List;

public class RemindACItemAdapter extends RecyclerView.Adapter {

    private static final String TAG = RemindACItemAdapter.class.getSimpleName();

    private Activity mActivity; // 持有Activity
    /**
     * Held by reference, not copied, so changes the caller makes to the same list show up on the
     * next bind.
     */
    private List<Event> mDatas;


    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.remind_item_image) ImageView mImage;
        @BindView(R.id.remind_item_name) TextView mName;
        @BindView(R.id.remind_item_date) TextView mDate;
        @BindView(R.id.remind_item_countdown_day) TextView mCountdownDay;
        @BindView(R.id.remind_item_voice_people_image) ImageView voicePeopleImg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Binding happens in the constructor so the fields are ready before the first
            // bindItemHolder call.
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 while the holder has no valid position. The
                    // check skips that case instead of indexing the list with -1.
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        Event event = mDatas.get(position);
                        if (event.getEventType() == Event.EVENT_TYPE_BIRTHDAY) {
                            // Birthday events go to BirthdayWeaActivity with the fixed arguments 2
                            // and null plus the event id. Every other type opens the details
                            // screen.
                            BirthdayWeaActivity.start(mActivity, 2,
                                    event.getId(), null);
                        } else {
                            WeaAlarmDetailsActivity.start(mActivity, event.getId());
                        }
                    }
                }
            });
        }
    }

    public RemindACItemAdapter(Activity activity, List<Event> list) {
        this.mActivity = activity;
        this.mDatas = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both overrides only delegate to the public create and bind helpers.
        return RemindACItemAdapter.this.createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RemindACItemAdapter.this.bindItemHolder((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_remind_bac, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItemHolder(ItemViewHolder holder, int position) {
        Event event = mDatas.get(position);

        holder.mImage.setBackgroundResource(getIconRes(event.getEventType()));//根据eventType给出两科不同图标
        holder.mName.setText(event.getTitle());

        // Non-lunar dates use a Gregorian pattern with year, month, day and time. Lunar events use
        // LunarDateFormatter on the same start time.
        String date = !event.getIsLunar() ? DateUtil.formatDate(event.getStartTime(),
                "yyyy年MM月dd日 HH:mm")
                : LunarDateFormatter.formatLunarDate(event.getStartTime());
        holder.mDate.setText(date);
        // Visibility is set in both branches because holders are recycled. A row reused from a
        // repeating event would otherwise keep a stale day count.
        if (event.getRepeatType() != 0){   //如果是重复循环,则显示倒数日
            Calendar cal = Calendar.getInstance();
            cal.setTime(event.getStartTime());
            // For a non-negative count the day_number string is used. A negative count goes
            // through day_number_passed as its absolute value, so -3 shows as 3.
            long countdownDay = DateUtil.daysToNextYearDate(cal);
            holder.mCountdownDay.setVisibility(View.VISIBLE);
            if (countdownDay >= 0)
                holder.mCountdownDay.setText(String.format(mActivity.getString(R.string.day_number), countdownDay));
            else
                holder.mCountdownDay.setText(String.format(mActivity.getString(R.string.day_number_passed), countdownDay * -1));
        } else {
            holder.mCountdownDay.setVisibility(View.GONE);
        }

        // The avatar view is shown or hidden in both branches so recycled rows do not keep another
        // event's icon.
        if (event.isHasVoice()) {   //有声音
            holder.voicePeopleImg.setVisibility(View.VISIBLE);
            //加载声音卡通头像
            VoiceIconLoader.loadVoicerIcon(mActivity, event.getVoiceIconUrl(),
                    holder.voicePeopleImg, event.getVoiceValue());
        } else {
            holder.voicePeopleImg.setVisibility(View.GONE);
        }
    }

    /**
     * 根据类型返回图标资源
     */
    public int getIconRes(int eventType) {
        // Every type except countdown, including birthdays, falls through to the anniversary icon.
        int imageRes = R.drawable.ic_anniversary;
        switch (eventType) {
            case Event.EVENT_TYPE_COUNTDOWN://倒数日
                imageRes = R.drawable.icon_countdown;
                break;
            default:
                break;
        }
        return imageRes;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Only replaces the reference. RemindTabWeaFragment.updateAdapter calls notifyDataSetChanged
     * right after this.
     */
    public void setDatas(List<Event> datas) {
        mDatas = datas;
    }
}
