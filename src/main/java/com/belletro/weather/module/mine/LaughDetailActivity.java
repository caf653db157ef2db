/*
 * Screen that shows one joke at a time through a LaughOrderSection in a vertical recycler list,
 * with loading, empty and retry states. bindUI builds the toolbar, the adapter and the section and
 * hides the list. initData then calls loadArticles, which either shows the jokes cached in
 * CalendarDataManager or starts the spinner and asks the manager to load them, with this activity
 * as the IntCallback. onPositionSelected completes that load, and onExchange redraws after the
 * section steps to another joke.
 */
package com.belletro.weather.module.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.bean.LaughArticle;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.calendar.CalendarDataManager;
import com.belletro.weather.module.calendar.IntCallback;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.util.ArrayList;

public class LaughDetailActivity extends VActivity implements IntCallback, LaughOrderSection.OnExchangeListener, EmptyTestLayout.RetryListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading)
    AVLoadingIndicatorView mLoadingView;
    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;
    private SectionedRecyclerViewAdapter adapter;
    private LaughOrderSection orderSection;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_description_layout;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadArticles();
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the screen with no extras, so it always starts from whatever jokes the data manager
     * holds.
     */
    public static void start(Activity activity) {
        ActivityLauncher.create()
                .from(activity)
                .to(LaughDetailActivity.class)
                .launch();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.laugh_title);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new SectionedRecyclerViewAdapter();
        mRecyclerView.setAdapter(adapter);

        // The activity is passed both as the context and as the exchange listener, which is how
        // the section's exchange button reaches onExchange.
        orderSection = new LaughOrderSection(this, this);
        adapter.addSection(orderSection);

        mEmptyView.setRetryListener(this);
        // The list stays invisible until jokes exist; loadArticles and onPositionSelected both
        // make it visible before handing them to the section.
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * The null check covers calls made before bindUI has created the section; in that case nothing
     * is shown or refreshed.
     */
    public void showArticles(ArrayList<LaughArticle.Article> articles) {
        if (orderSection != null) {
            orderSection.setArticles(articles);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Toggles both the view's visibility and the indicator's own animation. Calls are ignored when
     * the view isn't bound.
     */
    public void showLoading(boolean isLoading) {
        if (mLoadingView != null) {
            if (isLoading) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.show();
            } else {
                mLoadingView.setVisibility(View.GONE);
                mLoadingView.hide();
            }
        }
    }

    /**
     * A null list from the cache means "not loaded" and starts a load. An empty list counts as
     * loaded: it shows the list, which then has zero rows because the section counts none.
     */
    public void loadArticles() {
        ArrayList<LaughArticle.Article> articles = CalendarDataManager.getInstance().getJokeArticles();
        if (articles == null) {
            showLoading(true);
            CalendarDataManager.getInstance().loadJokes(this);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            showArticles(articles);
        }
    }

    @Override
    public void onPositionSelected(int step) {
        if (step == 4) {
            ArrayList<LaughArticle.Article> articles = CalendarDataManager.getInstance().getJokeArticles();
            if (articles == null) {
                showEmptyState();
                showLoading(false);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                showArticles(articles);
                showLoading(false);
            }
        }
    }

    /**
     * The empty view is shown only when mLoadingView is bound, since both changes sit under the
     * same null check.
     */
    public void showEmptyState() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.hide();
            mEmptyView.show();
        }
    }

    @Override
    public void onRetry() {
        mEmptyView.hide();
        initData(null);
    }

    @Override
    public void onExchange() {
        adapter.notifyDataSetChanged();
    }
}
