/*
 * Supplies rows of ComprehendBean text to a sectioned RecyclerView; each row shows a bean's
 * content and origin, and tapping a row hands that content string to the registered
 * OnContentClickListener. The host supplies data through setData and the listener through
 * setClickListener. The adapter then drives getContentItemCount, createItemViewHolder and
 * bindItemViewHolder.
 */
package com.belletro.weather.module.note.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.module.note.data.ComprehendBean;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public class ComprehendSection extends Section {

    private Context mContext;
    private List<ComprehendBean> items;
    private OnContentClickListener clickListener;

    public ComprehendSection(Context mContext) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_section_note_comprehend).build());
        this.mContext = mContext;
        this.items = new ArrayList<>();
    }

    public void setData(List<ComprehendBean> items) {
        // The list is kept by reference, so the caller must notify the adapter itself after
        // changing it.
        this.items = items;
    }

    public void setClickListener(OnContentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getContentItemCount() {
        // A null list counts as zero rows, so binding is never asked for a position in it.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ComprehendViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ComprehendViewHolder viewHolder = (ComprehendViewHolder) holder;
        final ComprehendBean bean = items.get(position);
        // A null bean leaves whatever text the recycled holder last showed.
        if (bean != null) {
            viewHolder.content.setText(bean.getContent());
            viewHolder.origin.setText(bean.getOrigin());
        }
        // A new listener is set on every bind so a recycled row reports the bean it shows now, not
        // the one it was first bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onContentClick(bean.getContent());
            }
        });
    }

    static class ComprehendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.origin)
        TextView origin;

        /**
         * Binding runs in the constructor, so content and origin are ready before the first
         * bindItemViewHolder.
         */
        public ComprehendViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    interface OnContentClickListener {
        void onContentClick(String content);
    }
}
