/*
 * Supplies the notebook rows to a SectionedRecyclerViewAdapter. Each row shows a notebook's name
 * and its note count, and taps and long taps are reported to an ItemClickListener. The list is
 * held by reference and replaced through setData, and the owner must call notifyDataSetChanged
 * afterwards. selectedPosition marks one row as selected when rows are bound.
 */
package com.belletro.weather.module.note.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.module.note.data.Notebook;
import com.belletro.weather.module.note.data.NotebookEntity;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.List;

public class NotebookSection extends Section {

    private ItemClickListener listener;

    private List<NotebookEntity> notebooks;

    private Context mContext;

    private boolean chooseMode;

    /**
     * Starts at 0 by default, so the first row is drawn selected until another row is tapped and
     * the list is rebound.
     */
    private int selectedPosition;

    public NotebookSection(Context context) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_notebook_list).build());
        mContext = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<NotebookEntity> notebooks) {
        this.notebooks = notebooks;
    }

    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
    }

    @Override
    public int getContentItemCount() {
        // A null list shows zero rows.
        return notebooks == null ? 0 : notebooks.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // The row position indexes the notebook list directly.
        Notebook notebook = notebooks.get(position).getNotebook();
        // When an entity has no notebook, its row is cleared of text, tag and listeners.
        if (notebook != null) {
            holder.mName.setText(notebook.getName());
            int size = notebooks.get(position).getNotesSize();
            holder.mNum.setText(String.valueOf(size));
            // The tag holds the row position, captured at bind time.
            holder.itemView.setTag(position);
            final View rootView = holder.itemView;
            if (selectedPosition == position) {
                rootView.setSelected(true);
            } else {
                rootView.setSelected(false);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds are checked again at tap time because position was fixed at bind
                    // time and setData may have swapped in a shorter list since then.
                    if (listener != null && notebooks != null && position < notebooks.size()) {
                        listener.onItemClick(v, position, notebooks.get(position));
                        // The new selection is only stored here and is not redrawn until the next
                        // bind. In choose mode it is not moved, since the tap returns the notebook
                        // instead.
                        if (!chooseMode) {
                            selectedPosition = position;
                        }
                    }
                }
            });
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // the first notebook cannot be edited
                    if (listener != null && notebooks != null && position < notebooks.size()
                            && position > 0) {
                        listener.onItemLongClick(rootView, position, notebooks.get(position));
                    }
                    // Returning true consumes the long press even when it is blocked, so the row's
                    // click listener does not also fire.
                    return true;
                }
            });
        } else {
            // A recycled holder may still carry the text, tag, selection and listeners of an
            // earlier row, so all of them are reset.
            holder.mName.setText("");
            holder.mNum.setText("");
            holder.itemView.setTag(null);
            holder.itemView.setSelected(false);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
    }

    /**
     * Holds a row's name and count views, bound through ButterKnifeUtil when the holder is
     * created.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.notebook_name)
        TextView mName;

        @BindView(R.id.notes_size)
        TextView mNum;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    /**
     * Both callbacks receive the tapped view, its row position and the whole entity, not only its
     * notebook.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position, NotebookEntity notebook);

        void onItemLongClick(View view, int position, NotebookEntity notebook);
    }
}
