/*
 * Adapts a list of Events to rows in the schedule RecyclerView. inflateItem() creates a row and
 * its holder, and bindItem() fills the row with the title, the formatted start time, an alarm icon
 * and an optional voice icon. Tapping a row opens either the birthday screen or the alarm details
 * screen, depending on event type. setDatas() only replaces the list reference, so the caller must
 * notify the adapter afterwards, as RemindScheduleActivity.updateAdapter() does.
 */
package com.belletro.weather.module.remind.schedule;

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

import java.util.List;

public class RemindScheduleItemAdapter extends RecyclerView.Adapter<RemindScheduleItemAdapter.ItemViewHolder> {

    private static final String TAG = RemindScheduleItemAdapter.class.getSimpleName();

    private Activity mActivity;
    private List<Event> mDatas;

    public RemindScheduleItemAdapter(Activity activity, List<Event> mDatas) {
        this.mActivity = activity;
        this.mDatas = mDatas;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ItemViewHolder inflateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_remind_schedule, parent, false);
        return new ItemViewHolder(itemView);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        Event item = mDatas.get(position);
        holder.mName.setText(item.getTitle());

        // Rows are recycled, so a missing start time clears the text rather than leaving the
        // previous row's time.
        if (item.getStartTime() != null) {
            String timeString;
            if (item.getIsLunar()) {
                // Lunar events use the lunar formatter. Other events show year, month, day, hour
                // and minute through DateUtil.
                timeString = LunarDateFormatter.formatLunarDate(item.getStartTime());
            } else {
                timeString = DateUtil.formatDate(item.getStartTime(), "yyyy年MM月dd日 HH:mm");
            }
            holder.mTime.setText(timeString);
        } else {
            holder.mTime.setText("");
        }

        mActivity.getResources().getStringArray(R.array.alarm_key);
        // An alarmDefType of 0 gets the alarm-off icon. Any other value, such as the 3 that
        // AddScheduleActivity assigns, gets the alarm icon.
        if (item.getAlarmDefType() == 0) {

            holder.mImage.setImageDrawable(mActivity.getDrawable(R.drawable.icon_alarm_off));
        } else {
            holder.mImage.setImageDrawable(mActivity.getDrawable(R.drawable.icon_alarm));
        }

        // Visibility is set in both branches so that a recycled row does not keep another event's
        // voice icon.
        if (item.isHasVoice()) {
            holder.mVoicePeopleImg.setVisibility(View.VISIBLE);
            VoiceIconLoader.loadVoicerIcon(mActivity, item.getVoiceIconUrl(), holder.mVoicePeopleImg, item.getVoiceValue());
        } else {
            holder.mVoicePeopleImg.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setDatas(List<Event> datas) {
        this.mDatas = datas;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.remind_item_image)
        ImageView mImage;
        @BindView(R.id.remind_item_name_text)
        TextView mName;
        @BindView(R.id.remind_item_time_text)
        TextView mTime;
        @BindView(R.id.remind_item_voice_people_image)  ImageView mVoicePeopleImg;


        public ItemViewHolder(View itemView) {
            super(itemView);
            // The views are bound before the click listener is attached and before any bindItem()
            // call uses them.
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is negative when the row has no current adapter
                    // position, for example after removal. The click is ignored in that case.
                    int index = getAdapterPosition();
                    if (index >= 0) {
                        // The event is looked up at click time, so the click follows the list most
                        // recently passed to setDatas().
                        Event item = mDatas.get(index);

                        // event type 2 is a birthday
                        if(item.getEventType()==Event.EVENT_TYPE_BIRTHDAY)
                        {
                            BirthdayWeaActivity.start(mActivity, 2, item.getId(), null);
                        } else  {
                            WeaAlarmDetailsActivity.start(mActivity, item.getId());
                        }
                    }
                }
            });
        }

    }

}
