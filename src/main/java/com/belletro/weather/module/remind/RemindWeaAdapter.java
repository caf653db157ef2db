/*
 * Feeds the reminders grid. Each position maps to a label string, an icon and one
 * RemindWeaFragment open method, with eight slots when the star clock is shown and seven
 * otherwise. getName, getIconRes and the click listener all apply the same remap when the star
 * clock is off, so position 6 lands on slot 7 and the three switches stay aligned. The fragment
 * builds the adapter, sets the flag and receives the clicks. The setter only stores the flag and
 * does not refresh the list on its own.
 */
package com.belletro.weather.module.remind;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.App;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weathercal.R;

public class RemindWeaAdapter extends RecyclerView.Adapter<RemindWeaAdapter.ViewHolder> {

    /**
     * Receives every item click, so it must be non-null before any item is tapped.
     */
    RemindWeaFragment remindFragment;
    /**
     * Decides both the item count and the slot 6 remap. It defaults to showing the star clock.
     */
    private boolean starClockEnabled = true;

    public RemindWeaAdapter(RemindWeaFragment remindFragment) {
        this.remindFragment = remindFragment;
    }

    @Override
    public RemindWeaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.remind_tab_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RemindWeaAdapter.ViewHolder holder, final int position) {
        String name = getName(position);
        int icon = getIconRes(position);
        holder.imageView.setImageResource(icon);
        holder.textView.setText(name);
        // The listener keeps the position it was bound with, so it opens that slot until the row
        // is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = position;
                // Without the star clock entry, slot 6 shows the notebook
                if (!starClockEnabled) {
                    if (pos == 6) {
                        pos = 7;
                    }
                }
                // Example: with the star clock off, tapping position 6 gives pos 7 and opens the
                // notepad. A pos outside 0..7 matches no case and does nothing.
                switch (pos) {
                    case 0:
                        remindFragment.openSchedule();
                        break;
                    case 1:
                        remindFragment.openTodo();
                        break;
                    case 2:
                        remindFragment.openBirthday();
                        break;
                    case 3:
                        // Slots 3 and 4 open the same alarm screen and differ only in the label
                        // passed to it.
                        remindFragment.openAlarm(1);
                        break;
                    case 4:
                        remindFragment.openAlarm(2);
                        break;
                    case 5:
                        remindFragment.openFestival();
                        break;
                    case 6:
                        remindFragment.openStarClock();
                        break;
                    case 7:
                        remindFragment.openNotepad();
                        break;

                }
            }
        });
        int pos = position;
        if (!starClockEnabled) {
            if (pos == 6) {
                pos = 7;
            }
        }
        int last = (int) Math.ceil(getItemCount() / 4.0);

        int item = (int) Math.ceil((pos + 1) / 4.0);

    }

    @Override
    public int getItemCount() {
        // Eight slots with the star clock, seven without. In the second case the last position is
        // 6, which the remap turns into slot 7.
        return starClockEnabled ? 8 : 7;
    }

    public void setStarClockEnabled(boolean starClockEnabled) {
        this.starClockEnabled = starClockEnabled;
    }

    /**
     * Returns an empty string for a slot outside 0..7. Text comes from App.instance, so it must be
     * set before any item is bound.
     */
    private String getName(int position) {
        String name = "";
        int pos = position;
        if (!starClockEnabled) {
            if (pos == 6) {
                pos = 7;
            }
        }
        switch (pos) {
            case 0:
                name = App.instance.getString(R.string.schedule);
                break;
            case 1:
                name = App.instance.getString(R.string.todo);
                break;
            case 2:
                name = App.instance.getString(R.string.birthday_manager);
                break;
            case 3:
                name = App.instance.getString(R.string.anniversary);
                break;
            case 4:
                name = App.instance.getString(R.string.countdown);
                break;
            case 5:
                name = App.instance.getString(R.string.festival_solar_term);
                break;
            case 6:
                name = App.instance.getString(R.string.festival_solar_starclock);
                break;
            case 7:
                name = App.instance.getString(R.string.note_book);
                break;
        }
        return name;
    }

    /**
     * Returns -1 for a slot outside 0..7.
     */
    private int getIconRes(int position) {
        int icon = -1;
        int pos = position;
        if (!starClockEnabled) {
            if (pos == 6) {
                pos = 7;
            }
        }
        switch (pos) {
            case 0:
                icon = R.drawable.remind_schedule;
                break;
            case 1:
                icon = R.drawable.remind_todo;
                break;
            case 2:
                icon = R.drawable.remind_birthday;
                break;
            case 3:
                icon = R.drawable.remind_anniversary;
                break;
            case 4:
                icon = R.drawable.remind_countdown;
                break;
            case 5:
                icon = R.drawable.remind_festival;
                break;
            case 6:
                icon = R.drawable.remind_clock;
                break;
            case 7:
                icon = R.drawable.remind_note;
                break;
        }
        return icon;
    }

    /**
     * Its itemView field hides RecyclerView.ViewHolder.itemView. So holder.itemView in
     * onBindViewHolder is the inner RelativeLayout, not the inflated root.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.remind_tab_item_img)
        ImageView imageView;
        @BindView(R.id.remind_tab_item_txt)
        TextView textView;
        @BindView(R.id.remind_tab_item_layout)
        RelativeLayout itemView;
        @BindView(R.id.remind_tab_item_mark)
        ImageView markView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the four annotated fields from the inflated row before onBindViewHolder reads
            // them.
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
