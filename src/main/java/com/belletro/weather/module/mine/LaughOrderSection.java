/*
 * Single-row section that shows the joke at the inherited mIndex, with an exchange button to step
 * to the next joke and a link that opens the joke's origin_url in PlayActivity. The index wraps to
 * 0 past the end of articles. After each step, the OnExchangeListener is told to refresh so the
 * row rebinds with the new joke.
 */
package com.belletro.weather.module.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.bean.LaughArticle;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weathercal.R;

import java.util.ArrayList;

public class LaughOrderSection extends EmptySection {
    private Activity mActivity;
    private ArrayList<LaughArticle.Article> articles;
    private OnExchangeListener listener;

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.exchange)
        TextView exchange;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.link)
        TextView link;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }

    public LaughOrderSection(Activity activity, OnExchangeListener listener) {
        super(activity, R.layout.laugh_order_section_layout);
        mActivity = activity;
        this.listener = listener;
        setHasHeader(false);
        setHasFooter(false);
    }

    /**
     * Does not reset mIndex; if the new list is shorter, bindItemViewHolder wraps the index back
     * to 0 on the next bind.
     */
    public void setArticles(ArrayList<LaughArticle.Article> articles) {
        this.articles = articles;
    }

    @Override public int getContentItemCount() {
        // One row whenever articles is non-null and non-empty; the row shows the article
        // at mIndex.
        return articles == null || articles.isEmpty() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Covers a list that shrank since the last step: with mIndex 3 and two articles, the row
        // falls back to article 0 instead of going out of bounds.
        if (mIndex >= articles.size()) {
            mIndex = 0;
        }
        final LaughArticle.Article article = articles.get(mIndex);
        viewHolder.content.setText(article.content);
        viewHolder.exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping with 3 articles: mIndex 2 becomes 3, which is not below the size, so it
                // wraps to 0.
                mIndex++;
                if (articles != null && mIndex >= articles.size()) {
                    mIndex = 0;
                }
                // The row's text changes only after a rebind. Without this callback the index
                // would advance while the old joke stayed on screen.
                listener.onExchange();
            }
        });

        viewHolder.link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the joke's source page with an empty title string.
                PlayActivity.start(mActivity, article.origin_url, "");
            }
        });
    }

    public interface OnExchangeListener {
        void onExchange();
    }
}
