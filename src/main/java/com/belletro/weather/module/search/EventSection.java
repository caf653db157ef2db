/*
 * Shows the calendar events found by a search as a section of rows, each with a highlighted title,
 * its start time and a click that opens the event. setEvents must supply the list and keyword
 * before rows are bound. The title is coloured at the first case-insensitive match of the keyword;
 * failing that, at the first character whose pinyin contains the lowercased keyword; and it is
 * shown plain if neither matches. A click posts a ResultClickEvent carrying the keyword on the
 * EventBus, then opens a screen chosen by the event type.
 */
package com.belletro.weather.module.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;

import com.belletro.weather.pinyin.PinyinHelper;
import com.belletro.weather.module.note.ui.NoteDetailsActivity;
import com.belletro.weather.module.remind.BirthdayWeaActivity;
import com.belletro.weather.module.remind.details.WeaAlarmDetailsActivity;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.eldeno.clock.starclock.ui.AlarmSettingEdit;
import com.alvonix.calendar.data.Event;

import java.util.List;

public class EventSection extends Section {
    /**
     * Supplies the highlight colour and is the context for every screen a click opens.
     */
    private final Activity activity;
    private List<Event> events;
    private String searchKeyword;

    public EventSection(Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_remind_section).build());
        this.activity = activity;
    }

    public void setEvents(List<Event> events, String searchKeyword) {
        this.events = events;
        this.searchKeyword = searchKeyword;
    }

    @Override
    public int getContentItemCount() {
        // Zero rows until setEvents gives a list.
        return events == null ? 0 : events.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder vh, final int position) {
        ItemViewHolder holder = (ItemViewHolder) vh;
        final Event event = events.get(position);
        String title = event.getTitle();
        // The match is case-insensitive and the index is taken in the original title. For
        // example, keyword "gym" in title "Morning Gym" gives index 8, and the span covers 8 to 11.
        String searchLowCase = searchKeyword.toLowerCase();
        int len = title.length();
        int index = indexOfIgnoreCase(title, searchKeyword);
        boolean isContains = index >= 0;
        if (isContains) {
            SpannableString spannableTitle = new SpannableString(title);
            // The span starts at the match and runs for the keyword's length; since a match was
            // found, that end lies within the title.
            spannableTitle.setSpan(new ForegroundColorSpan(activity.getColor(R.color.calendar_primary)), index, index + searchKeyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.mName.setText(spannableTitle);
        }else {
            // Fall back to matching the keyword against each character's pinyin
            boolean searchByCharacter = false;
            for (int i = 0; i < len; i++) {
                String ch = String.valueOf(title.charAt(i));
                // Each character is converted on its own, so this path only ever highlights a
                // single character.
                String pinyin = PinyinHelper.toPinyin(ch);
                if (pinyin.contains(searchLowCase)) {
                    // An earlier identical character would already have matched, so this first
                    // occurrence is character i itself.
                    index = title.indexOf(ch);
                    SpannableString spannableTitle = new SpannableString(title);
                    spannableTitle.setSpan(new ForegroundColorSpan(activity.getColor(R.color.calendar_primary)), index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.mName.setText(spannableTitle);
                    searchByCharacter = true;
                    break;
                }
            }
            // setText replaces any span left on a recycled holder by an earlier bind.
            if (searchByCharacter == false) {
                holder.mName.setText(title);
            }
        }
        // The start time is shown in a fixed pattern of year, month, day and 24-hour time.
        String time = DateUtil.formatDate(event.getStartTime(), "yyyy年MM月dd日 HH:mm");
        holder.mDate.setText(time);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position >= 0) {
                    // The keyword is kept in the search history (SearchWeaActivity.onResultClick).
                    ResultClickEvent resultClick = new ResultClickEvent();
                    resultClick.keyword = searchKeyword;
                    EventBus.getDefault().post(resultClick);
                    // Birthdays and other events open by event id, while notebook and clock events
                    // open by follow id.
                    if(event.getEventType() == Event.EVENT_TYPE_BIRTHDAY) {
                        BirthdayWeaActivity.start(activity, 2, event.getId(), null);
                    }else if (event.getEventType() == Event.EVENT_TYPE_NOTE_BOOK) {
                        NoteDetailsActivity.launch(activity, event.getFollowId(), null);
                    }else if (event.getEventType() == Event.EVENT_TYPE_CLOCK) {
                        Intent intent = new Intent(activity, AlarmSettingEdit.class);
                        Bundle bd = new Bundle();
                        bd.putInt("STRING_CLOCK_ID", event.getFollowId());
                        intent.putExtras(bd);
                        activity.startActivity(intent);
                    }else {
                        WeaAlarmDetailsActivity.start(activity, event.getId());
                    }
                }
            }
        });
    }

    private static int indexOfIgnoreCase(String text, String keyword) {
        // Tries each start where the keyword still fits and returns the first case-insensitive
        // match. A keyword longer than the text gives -1, and an empty keyword matches at 0, which
        // yields an empty span.
        for (int i = 0; i + keyword.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, keyword, 0, keyword.length())) {
                return i;
            }
        }
        return -1;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.remind_item_name)
        TextView mName;
        @BindView(R.id.remind_item_date)
        TextView mDate;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
