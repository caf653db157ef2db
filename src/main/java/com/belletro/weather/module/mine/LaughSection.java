/*
 * Card section that shows one joke at a time from articles. An exchange button cycles through them
 * using the inherited mIndex, and tapping the rest of the card opens LaughDetailActivity. An
 * exposure event is sent each time a row holder is created, and a click event each time the card
 * is tapped. The title view is bound but never filled here.
 */
package com.belletro.weather.module.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.bean.LaughArticle;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weathercal.R;

import java.util.ArrayList;

public class LaughSection extends EmptySection {
    private Activity mActivity;
    private ArrayList<LaughArticle.Article> articles;
    private OnExchangeListener listener;

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.exchange)
        TextView exchange;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.title)
        TextView title;
        public ItemViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }

    public LaughSection(Activity activity, OnExchangeListener listener) {
        super(activity, R.layout.laugh_section_layout);
        mActivity = activity;
        this.listener = listener;
        setHasHeader(false);
        setHasFooter(false);
    }

    public void setArticles(ArrayList<LaughArticle.Article> articles) {
        this.articles = articles;
    }

    @Override
    public int getContentItemCount() {
        // One card whenever there is at least one joke; the card always shows the joke at mIndex,
        // not a position in the list.
        return articles == null || articles.isEmpty() ? 0 : 1;
    }

    @Override
    public  RecyclerView.ViewHolder createItemViewHolder(View view) {
        // The exposure event is tied to holder creation rather than to each bind, so rebinding
        // after an exchange does not send it again.
        AnalyticsTracker.obtain("DailyJokeCardExp",
                EventLabels.EventTypes.EXPOSE).send();
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Wraps an index left too high by a shorter list, for example mIndex 4 with 3 articles,
        // back to 0.
        if (mIndex >= articles.size()) {
            mIndex = 0;
        }
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        LaughArticle.Article article = articles.get(mIndex);
        viewHolder.content.setText(article.content);
        viewHolder.exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with 2 articles: mIndex 1 becomes 2 and wraps to 0. The listener's
                // refresh then redraws the card.
                mIndex++;
                if (articles != null && mIndex >= articles.size()) {
                    mIndex = 0;
                }
                listener.onExchange();
            }
        });

        // The whole card opens the detail screen, which loads its jokes on its own rather than
        // taking them from this section.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaughDetailActivity.start(mActivity);
                AnalyticsTracker.obtain("DailyJokeCardClk",
                        EventLabels.EventTypes.CLICK).send();
            }
        });
    }

    /**
     * Implemented by the host so that a step of the index leads to a redraw of the list.
     */
    public interface OnExchangeListener {
        void onExchange();
    }

    /** The listener the discovery tab implements. */
    public interface LaughListener extends OnExchangeListener {
    }
}
