/*
 * Shows to-do Events in a RecyclerView. Each row displays the title, a lunar or Gregorian start
 * time, a done checkbox and, for events with a voice, the voicer icon. Toggling the checkbox flips
 * the event's state and alarm type and persists the change through EventStore. Tapping the row
 * opens WeaAlarmDetailsActivity for that event's id. The list is held by reference, and setDatas
 * only swaps that reference.
 */
package com.belletro.weather.module.remind.todo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.remind.details.WeaAlarmDetailsActivity;
import com.belletro.weather.module.remind.voice.VoiceIconLoader;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeCheckBox;
import com.alvonix.calendar.data.Event;

import java.util.List;

public class RemindTodoItemAdapter extends RecyclerView.Adapter<RemindTodoItemAdapter.ItemViewHolder> {


    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.remind_item_checkbox)
        LeCheckBox mCheckbox;
        @BindView(R.id.remind_item_name_text)
        TextView mName;
        @BindView(R.id.remind_item_time_text)
        TextView mTime;
        @BindView(R.id.remind_item_voice_people_image)
        ImageView voicePeopleImg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }

        @OnClick(R.id.remind_item_todo)
        public void onTodoClick() {
            // getAdapterPosition is NO_POSITION (-1) while the row is being removed or laid out,
            // so a click at that moment is ignored.
            int position = getAdapterPosition();
            if (position >= 0) {
                Event event = mDatas.get(position);
                WeaAlarmDetailsActivity.start(mActivity, event.getId());
            }
        }
    }

    private static final String TAG = RemindTodoItemAdapter.class.getSimpleName();
    private Activity mActivity;
    /**
     * Held by reference, not copied. Checkbox toggles change these Event objects in place.
     */
    private List<Event> mDatas;

    public RemindTodoItemAdapter(Activity context, List<Event> datas) {
        mActivity = context;
        mDatas = datas;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_remind_todo, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(final ItemViewHolder holder, int position) {
        final Event event = mDatas.get(position);
        holder.mName.setText(event.getTitle());
        String time;
        // Lunar events use LunarDateFormatter. All others use a year-month-day pattern with
        // 24-hour time.
        if (event.getIsLunar()) {
            time = LunarDateFormatter.formatLunarDate(event.getStartTime());
        } else {
            time = DateUtil.formatDate(event.getStartTime(), "yyyy年MM月dd日 HH:mm");
        }
        holder.mTime.setText(time);

        // State 1 means done. The name style is applied right after the checkbox is set, so a
        // recycled row loses the previous row's strike-through.
        holder.mCheckbox.setChecked(event.getState() == 1);
        updateNameStyle(holder, holder.mCheckbox.isChecked());

        // The listener runs after the click has toggled the box, so isChecked is the new state.
        // Checked sets state 1 with alarm type 0. Unchecked sets state 0 with alarm type 1, the
        // alarm type new to-dos are created with.
        holder.mCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean curState = holder.mCheckbox.isChecked();
                if (curState) {
                    event.setState(1);
                    event.setAlarmDefType(0);
                } else {
                    event.setState(0);
                    event.setAlarmDefType(1);
                }
                EventStore.updateAndNotify(event);
                updateNameStyle(holder, curState);
            }
        });


         // Visibility is set in both branches because rows are recycled.
         if (event.isHasVoice()){
            holder.voicePeopleImg.setVisibility(View.VISIBLE);
            VoiceIconLoader.loadVoicerIcon(mActivity, event.getVoiceIconUrl(), holder.voicePeopleImg, event.getVoiceValue());
        }else {
            holder.voicePeopleImg.setVisibility(View.GONE);
        }
    }

    private void updateNameStyle(ItemViewHolder holder, boolean checked) {
        if (checked) {
            // setFlags replaces all paint flags, which also drops anti-aliasing, so that flag is
            // set again below.
            holder.mName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mName.setTextColor(Color.GRAY);
        } else {
            holder.mName.getPaint().setFlags(0);
            holder.mName.setTextColor(mActivity.getColor(R.color.light_black));
        }
        holder.mName.getPaint().setAntiAlias(true);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setDatas(List<Event> datas) {
        mDatas = datas;
    }

}
