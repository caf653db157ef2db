/*
 * Binds a RecyclerView section of note rows from the list given to setNotes and keeps one
 * selection of notes shared by all rows. Each bind fills a row from its Note and the lock flag. It
 * also installs click, long-press and delete listeners that close over that note. Those listeners
 * switch selectionMode and change the shared selected list, and each change to the selection goes
 * to the listener as a count through notifySelection. setNotes, setLocked and exitSelectionMode
 * only change fields, so rows show the change when they are bound again.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.note.NoteView;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.data.Notebook;
import com.belletro.weather.util.ContentUtils;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of the note list. A tap opens a note (an encrypted one asks for the pattern while the
 * list is locked); a long press starts selecting; in selection mode taps select. The row's slide
 * menu deletes the note. The listener hears deletes (showNote), the selected count (showPosition)
 * and the start of selection (showEmpty).
 */
public class NoteSection extends Section {

    /**
     * Used for resources, Glide loads and starting the detail and unlock screens.
     */
    private final Activity activity;
    /**
     * Passed to NoteDetailsActivity when a note is opened.
     */
    private final Notebook notebook;
    /**
     * The caller's list is kept, not copied, so changes to it show at the next bind; null counts
     * as no notes.
     */
    private ArrayList<Note> notes;
    /**
     * Notes chosen in selection mode, in the order they were picked; each bound row checks its
     * mark against this list with contains.
     */
    private final List<Note> selected = new ArrayList<>();
    private NoteView listener;
    private boolean locked;
    /**
     * Set by the first long press and cleared only by exitSelectionMode; while set, taps select
     * rows instead of opening notes.
     */
    private boolean selectionMode;

    public NoteSection(Activity activity, Notebook notebook) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_note_list)
                .setFooterResourceId(R.layout.item_note_list_footer)
                .setEmptyResourceId(R.layout.item_note_list_empty)
                .build());
        this.activity = activity;
        this.notebook = notebook;
    }

    public void setNotes(ArrayList<Note> notes) {
        this.notes = notes;
    }

    public void setNoteListener(NoteView listener) {
        this.listener = listener;
    }

    /**
     * While locked, encrypted notes show a lock instead of their text.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Returns a copy, so the caller can keep or change it without touching the selection.
     */
    public List<Note> getSelectedNotes() {
        return new ArrayList<>(selected);
    }

    /**
     * With no notes set, the selection ends empty and the listener still hears a count of 0.
     */
    public void selectAll() {
        selected.clear();
        if (notes != null) {
            selected.addAll(notes);
        }
        notifySelection();
    }

    public void clearSelection() {
        selected.clear();
        notifySelection();
    }

    /**
     * Unlike clearSelection, the listener is not told, and check marks already drawn stay until
     * their rows are bound again.
     */
    public void exitSelectionMode() {
        selectionMode = false;
        selected.clear();
    }

    private void notifySelection() {
        if (listener != null) {
            listener.showPosition(selected.size());
        }
    }

    @Override
    public int getContentItemCount() {
        // A null list counts as zero rows.
        return notes == null ? 0 : notes.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    /**
     * The footer has nothing to bind, and ViewHolder is abstract, so an empty anonymous subclass
     * is enough.
     */
    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * The empty layout also needs no bound views.
     */
    @Override
    public RecyclerView.ViewHolder createEmptyViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final Note note = notes.get(position);
        viewHolder.itemView.setTag(note);
        // Rows are recycled, so a row left scrolled open on its slide menu is scrolled back before
        // it shows another note.
        viewHolder.itemView.scrollTo(0, 0);
        // the card background of the note settings (NoteCardBgSetWeaActivity): 0 colours the cards, 1 keeps them white
        String uid = SessionManager.getUid();
        int[] colors = activity.getResources().getIntArray(R.array.note_card_colors);
        // The key is per signed-in uid, or the no_login key when the uid is empty. A stored 0,
        // which is also the default, colours by position: with five colours, position 7 takes
        // colors[2]. Any other value gives opaque white.
        viewHolder.card.setBackgroundColor(Prefs.getInt(TextUtils.isEmpty(uid) ? "note_home_card_background_no_login"
                : "note_home_card_background_" + uid, 0) == 0 ? colors[position % colors.length] : 0xFFFFFFFF);
        // Text is hidden only while the list is locked; the lock icon below shows for every
        // encrypted note, locked or not.
        final boolean hidden = locked && note.getEncrypt() == 1;
        // A note counts as having music with a local id above 0 or a non-empty online id; the flag
        // feeds both the text formatting and the music icon.
        boolean hasMusic = note.getMusicId() > 0 || !TextUtils.isEmpty(note.getMusicOnlineId());
        if (hidden) {
            viewHolder.content.setText(R.string.note_locked);
        } else {
            // Null or empty text shows as an empty string instead of being formatted.
            viewHolder.content.setText(TextUtils.isEmpty(note.getNote()) ? "" : ContentUtils.formatNoteText(note.getNote(), hasMusic));
        }
        viewHolder.time.setText(DateUtil.formatDateTime(note.getModifyTime()));
        viewHolder.book.setText(TextUtils.isEmpty(note.getNotebookName()) ? "" : note.getNotebookName());
        viewHolder.lock.setVisibility(note.getEncrypt() == 1 ? View.VISIBLE : View.GONE);
        viewHolder.sticky.setVisibility(note.getStickieTime() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.music.setVisibility(hasMusic ? View.VISIBLE : View.GONE);
        // A hidden note also shows no picture, so a locked encrypted note reveals neither its text
        // nor its image.
        if (!hidden && note.getImageCount() > 0) {
            viewHolder.image.setVisibility(View.VISIBLE);
            // The picture URL is taken from the note text itself.
            Glide.with(activity).load(ContentUtils.getFirstImageUrl(note.getNote())).into(viewHolder.image);
        } else {
            viewHolder.image.setVisibility(View.GONE);
        }
        viewHolder.select.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // Holders are reused, so each bind restores this row's mark from the shared list.
        viewHolder.select.setSelected(selected.contains(note));

        // Listeners are replaced at every bind so that a recycled row acts on the note it now
        // shows.
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode only this row's mark is redrawn; other rows keep what they
                // showed.
                if (selectionMode) {
                    toggle(note);
                    viewHolder.select.setSelected(selected.contains(note));
                } else if (hidden) {
                    // A locked encrypted note opens the pattern screen instead of its details.
                    UnLockWeaActivity.start(activity, 5);
                } else {
                    NoteDetailsActivity.launch(activity, note.getId(), notebook);
                }
            }
        });
        viewHolder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so a selection already in
                // progress is not reset.
                if (selectionMode) {
                    return false;
                }
                // Selection starts with just this note; the listener hears showEmpty and then the
                // count 1.
                selectionMode = true;
                selected.clear();
                selected.add(note);
                if (listener != null) {
                    listener.showEmpty();
                }
                notifySelection();
                return true;
            }
        });
        // Only reports the note; this section does not remove it from the list or the selection.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showNote(note);
                }
            }
        });
    }

    /**
     * remove returns false when the note was absent, so one call flips membership: absent becomes
     * added, present becomes removed.
     */
    private void toggle(Note note) {
        if (!selected.remove(note)) {
            selected.add(note);
        }
        notifySelection();
    }

    /**
     * Looks up the row's views once so each bind can reuse them.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final View card;
        final TextView content;
        final TextView time;
        final TextView book;
        final ImageView image;
        final ImageView lock;
        final ImageView sticky;
        final ImageView music;
        final ImageView select;
        final View delete;

        ItemViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.note_card);
            content = itemView.findViewById(R.id.note_content);
            time = itemView.findViewById(R.id.note_time);
            book = itemView.findViewById(R.id.note_book);
            image = itemView.findViewById(R.id.note_img);
            lock = itemView.findViewById(R.id.note_lock);
            sticky = itemView.findViewById(R.id.note_sticky);
            music = itemView.findViewById(R.id.note_music);
            select = itemView.findViewById(R.id.note_select);
            delete = itemView.findViewById(R.id.note_delete);
        }
    }
}
