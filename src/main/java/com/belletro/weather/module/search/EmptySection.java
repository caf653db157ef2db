/*
 * A search-results section with exactly one row: a hint that inserts the search keyword into a
 * string resource and renders the result as HTML.
 */
package com.belletro.weather.module.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weathercal.R;

public class EmptySection extends Section {
    private Context mContext;
    private String searchKeyword;

    @Override
    public int getContentItemCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder vh, int position) {
        ItemViewHolder holder = (ItemViewHolder) vh;
        String str = holder.itemView.getContext().getString(R.string.no_search_result_hint_1);
        // String.format fills the resource's placeholder with the keyword, and Html.fromHtml then
        // turns any markup in the resource into styled text.
        String hint = String.format(str, searchKeyword);
        holder.mText.setText(Html.fromHtml(hint));
    }

    protected EmptySection() {
        super(null);
    }

    /**
     * Holder for the single hint row; the bind helper fills mText from the row view.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.no_search_hint)
        TextView mText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
