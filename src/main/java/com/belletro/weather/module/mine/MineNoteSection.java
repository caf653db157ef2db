/*
 * Fills one list row with previews of up to two notes, plus a more link to the note home screen.
 * Each preview slot is one of two kinds, and both log a click event. A placeholder, marked by a
 * negative modify time, opens the note editor. A saved note shows its formatted text and modify
 * time and opens its details screen. When there is no second note, the second slot is hidden and
 * item3 is shown in its place. The notes list is fixed at construction.
 */
package com.belletro.weather.module.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.module.note.d.DateFormatUtils;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.ui.NoteDetailsActivity;
import com.belletro.weather.module.note.ui.NoteEditWeaActivity;
import com.belletro.weather.module.note.ui.NoteHomeWeaActivity;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.ContentUtils;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.List;

public class MineNoteSection extends Section {

    private Activity activity;
    /**
     * May be null or empty; the row is then still counted, but binding leaves its views untouched.
     */
    private List<Note> notes;

    public MineNoteSection(SectionConfig sectionConfig, Activity activity, List<Note> notes) {
        super(sectionConfig);
        this.activity = activity;
        this.notes = notes;
    }

    @Override
    public int getContentItemCount() {
        // Always one row, even with no notes.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder vh = (ItemViewHolder) holder;
        // With no notes the method returns before the more link is wired, so the row shows
        // whatever the layout or a previous bind left.
        if (notes == null || notes.size() < 1) {
            return;
        }
        final Note note1 = notes.get(0);
        Note note2 = null;
        // Only a list of exactly two fills the second slot. With three or more, note2 stays null
        // and only the first note is shown, as with one.
        if (notes.size() == 2) {
            note2 = notes.get(1);
        }
        // A negative modify time marks an empty entry that opens the editor
        if (note1.getModifyTime() < 0) {
            vh.title1.setText(note1.getNote());
            vh.time1.setText(activity.getString(R.string.click_write_note));
            vh.time1.setTextColor(activity.getColor(R.color.light_blue_2));
            vh.item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NoteEditWeaActivity.launch(activity, -1, null);
                    AnalyticsTracker.obtain("HomeNpAddClk", EventLabels.EventTypes.CLICK)
                            .addProp("from", "日历我的页").send();
                }
            });
        } else {
            // A note counts as having music when it has a positive local music id or a non-empty
            // online id, and this flag is passed to formatNoteText along with the text.
            boolean hasMusic = note1.getMusicId() > 0 || !TextUtils.isEmpty(note1.getMusicOnlineId());
            vh.title1.setText(ContentUtils.formatNoteText(note1.getNote(), hasMusic));
            vh.time1.setText(DateFormatUtils.formatDateTime(note1.getModifyTime()));
            // Both branches set the time colour, so a recycled holder that last showed a
            // placeholder does not keep the blue prompt colour.
            vh.time1.setTextColor(activity.getColor(R.color.text_color_3));
            vh.item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NoteDetailsActivity.launch(activity, note1.getId(), null);
                    AnalyticsTracker.obtain("HomeNpEventClk", EventLabels.EventTypes.CLICK)
                            .addProp("type", note1.getNoteTag())
                            .addProp("from", "日历我的页").send();
                }
            });
        }

        // item2 and item3 are shown as opposites: one note hides item2 and shows item3, and two
        // notes do the reverse.
        if (note2 == null) {
            vh.item2.setVisibility(View.GONE);
            vh.item3.setVisibility(View.VISIBLE);
        } else {
            // note2 is assigned twice, so the anonymous listeners cannot capture it. Its id, and
            // further down its tag, are copied into final locals instead.
            final int noteId2 = note2.getId();
            vh.item2.setVisibility(View.VISIBLE);
            if (note2.getModifyTime() < 0) {
                vh.title2.setText(note2.getNote());
                vh.time2.setText(activity.getString(R.string.click_write_note));
                vh.time2.setTextColor(activity.getColor(R.color.light_blue_2));
                vh.item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same launch arguments as the first slot's placeholder.
                        NoteEditWeaActivity.launch(activity, -1, null);
                        AnalyticsTracker.obtain("HomeNpAddClk", EventLabels.EventTypes.CLICK)
                                .addProp("from", "日历我的页").send();
                    }
                });
            } else {
                boolean hasMusic = note2.getMusicId() > 0 || !TextUtils.isEmpty(note2.getMusicOnlineId());
                vh.title2.setText(ContentUtils.formatNoteText(note2.getNote(), hasMusic));
                vh.time2.setText(DateFormatUtils.formatDateTime(note2.getModifyTime()));
                vh.time2.setTextColor(activity.getColor(R.color.text_color_3));
                final String noteTag2 = note2.getNoteTag();
                vh.item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NoteDetailsActivity.launch(activity, noteId2, null);
                        AnalyticsTracker.obtain("HomeNpEventClk", EventLabels.EventTypes.CLICK)
                                .addProp("type", noteTag2)
                                .addProp("from", "日历我的页").send();
                    }
                });
            }
            vh.item3.setVisibility(View.GONE);
        }

        // The more link is set on every bind that gets this far, whether one or two notes are
        // shown.
        vh.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoteHomeWeaActivity.launch(activity, "日历我的页");
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.note_title1)
        TextView title1;
        @BindView(R.id.note_time1)
        TextView time1;
        @BindView(R.id.note_title2)
        TextView title2;
        @BindView(R.id.note_time2)
        TextView time2;
        @BindView(R.id.note_item1)
        View item1;
        @BindView(R.id.note_item2)
        View item2;
        @BindView(R.id.more)
        TextView more;
        @BindView(R.id.note_item3)
        View item3;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }

}
