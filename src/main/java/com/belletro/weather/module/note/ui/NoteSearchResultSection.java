/*
 * Shows note search results as one section of a sectioned list. Each row shows the modification
 * time, the note text with the search keyword highlighted, the notebook name and, when the note
 * has images, a thumbnail of its first image. A row tap reports the note id together with the
 * keyword to the registered listener.
 */
package com.belletro.weather.module.note.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.d.HighlightUtils;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.ContentUtils;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.List;

public class NoteSearchResultSection extends Section {

    /**
     * Used for string resources, keyword highlighting and Glide image loading.
     */
    private Context context;
    /**
     * Stored as given, without copying; null counts as an empty list in `getContentItemCount`.
     */
    private List<Note> mList;
    private ItemClickListener itemClickListener;
    /**
     * Drives the highlighting and is also handed back on each row click.
     */
    private String keyword;


    public NoteSearchResultSection(Context context) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_search_note)
                .build());
        this.context = context;
    }

    public void setList(List<Note> list) {
        mList = list;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getContentItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    /**
     * Every view is set on each call, including the reset of text and visibility, so a recycled
     * holder shows nothing left over from an earlier row.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.itemView.setTag(position);
        final Note noteItem = mList.get(position);

        viewHolder.cardView.setClipToOutline(false);

        viewHolder.time.setText(DateUtil.formatDateTime(noteItem.getModifyTime()));
        viewHolder.note.setText("");
        if (!TextUtils.isEmpty(noteItem.getNote())) {
            // Note text is filled only when the note and the keyword are both non-empty; otherwise
            // it stays empty.
            if (!TextUtils.isEmpty(keyword)) {
                // A note counts as having music when its local music id is positive or its online
                // music id is non-empty; `formatNoteText` receives this flag along with the raw
                // note.
                boolean hasMusic = noteItem.getMusicId() > 0 || !TextUtils.isEmpty(noteItem.getMusicOnlineId());
                String strippedNote = ContentUtils.formatNoteText(noteItem.getNote(), hasMusic);
                // The cast requires `highlightKeyword` to return a `SpannableString`.
                SpannableString ss = (SpannableString) HighlightUtils
                        .highlightKeyword(context, strippedNote, keyword);
                viewHolder.note.setText(ss);
            }
        }
        String notebookName;
        // The "default" notebook is shown with the all-notes label in the same format string;
        // `getNotebookName()` must not be null here.
        if (noteItem.getNotebookName().equals("default")) {
            notebookName = String.format(context.getString(R.string.note_book_name),
                    context.getResources().getString(R.string.all_notes_notebook));
        } else {
            notebookName = String.format(context.getString(R.string.note_book_name), noteItem.getNotebookName());
        }
        viewHolder.book.setText(notebookName);

        // The thumbnail URL is taken from the note text itself, and the image view is hidden when
        // the note has no images.
        if (noteItem.getImageCount() > 0) {
            String url = ContentUtils.getFirstImageUrl(noteItem.getNote());
            viewHolder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(url).into(viewHolder.image);
        } else {
            viewHolder.image.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before a row is tapped; `noteItem` is captured per row,
                // so each row reports its own note id.
                itemClickListener.onItemClick(v, noteItem.getId(), keyword);
            }
        });
    }

    /**
     * The fields are package-visible so the generated binding can assign them; `ButterKnifeUtil`
     * binds them once, when the holder is created.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.note_content)
        TextView note;
        @BindView(R.id.note_time)
        TextView time;
        @BindView(R.id.note_book)
        TextView book;
        @BindView(R.id.card_view)
        LinearLayout cardView;
        @BindView(R.id.note_img)
        ImageView image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    /**
     * Implemented by the screen that opens a note from its search result.
     */
    interface ItemClickListener {
        /**
         * item点击事件
         *
         * @param view    点击view
         * @param noteId 笔记id
         * @param searchKeyword 搜索关键词
         */
        void onItemClick(View view, int noteId, String searchKeyword);
    }

}
