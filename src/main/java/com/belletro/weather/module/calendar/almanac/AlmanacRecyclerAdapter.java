/*
 * Serves the almanac article rows for IndexRecyclerAdapter: it picks a layout by item type and
 * fills title and explanation from the entity's ArticleSubInfo. Header types 0 and 3 share the
 * header layout, and entry types 1 and 4 share the body layout. Every other type, including 2 and
 * 5, gets the end layout. One holder class serves all three layouts, so either of its views may be
 * absent.
 */
package com.belletro.weather.module.calendar.almanac;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletro.weather.widget.index.IndexEntity;
import com.belletro.weather.widget.index.IndexRecyclerAdapter;
import com.belletro.weathercal.R;

/**
 * Rows of the almanac articles list, by item type: 0 section header (term and its explanation),
 * 1 body entry, 2 section end, 3 sub-header (宜 or 忌), 4 宜/忌 entry, 5 separator between 宜 and
 * 忌.
 */
public class AlmanacRecyclerAdapter implements IndexRecyclerAdapter.ItemAdapter<ArticleSubInfo> {
    private final LayoutInflater inflater;

    public AlmanacRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        int layout;
        switch (itemType) {
            case 0:
            case 3:
                layout = R.layout.item_almanac_article_header;
                break;
            case 1:
            case 4:
                layout = R.layout.item_almanac_article_body;
                break;
            default:
                layout = R.layout.item_almanac_article_end;
                break;
        }
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new ArticleViewHolder(inflater.inflate(layout, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, IndexEntity<ArticleSubInfo> entity) {
        ArticleViewHolder vh = (ArticleViewHolder) holder;
        ArticleSubInfo info = entity.data;
        // Each view is filled only if the inflated layout has it; findViewById returns null
        // otherwise.
        if (vh.title != null) {
            // A row whose entity carries no data gets empty text.
            vh.title.setText(info == null ? "" : info.title);
        }
        if (vh.desc != null) {
            vh.desc.setText(info == null ? "" : info.bk);
            // The explanation is hidden when it is null or empty, so the row shrinks to its title.
            vh.desc.setVisibility(info == null || info.bk == null || info.bk.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    static class ArticleViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;

        ArticleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.article_title);
            desc = (TextView) view.findViewById(R.id.article_desc);
        }
    }
}
