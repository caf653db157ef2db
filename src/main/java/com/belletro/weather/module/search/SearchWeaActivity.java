/*
 * Runs the search screen: a search view, a list of past keywords, and a result frame that replaces
 * the list while text is present. Each text change switches between the two areas and either adds
 * a SearchResultWeaFragment or posts a KeywordEvent to the one already added. Keywords are saved
 * to the LitePal history table when the keyboard's search action fires or a ResultClickEvent
 * arrives, and refreshHistory then reloads the table into the HistorySection. Tapping a history
 * tag writes its key into the search view.
 */
package com.belletro.weather.module.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.letv.leui.support.widget.searchview.LeSearchView;
import com.belletro.weather.widget.section.SectionSpanSizeLookup;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;
import com.alvonix.calendar.module.search.HistoryRecord;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.LitePal;

public class SearchWeaActivity extends VActivity implements TextWatcher, TextView.OnEditorActionListener, HistorySection.HistoryListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.search_view)
    LeSearchView mSearchView;
    @BindView(R.id.result_frame)
    FrameLayout mResultContainer;
    @BindView(R.id.content_frame)
    RecyclerView mRecyclerView;
    @BindView(R.id.search_tips)
    ImageView mSearchTips;
    private HistorySection historySection;

    private SectionedRecyclerViewAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }


    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        EventBus.getDefault().register(this);
        setSupportActionBar(mToolbar);

        Intent intent = getIntent();
        if (intent != null) {
            // Logs an exposure event with the "from" extra that start supplies.
            AnalyticsTracker.obtain("SeachExp", EventLabels.EventTypes.EXPOSE)
                    .addProp("from", intent.getStringExtra("from"))
                    .send();
        }

        mSearchView.setCursorColor(getColor(R.color.calendar_primary));
        mSearchView.setHint(getString(R.string.search_hint));
        mSearchView.setOnTextChangedListener(this);
        mSearchView.setOnEditorActionListener(this);
        mSearchView.setOnCancelListener(new LeSearchView.CancelListener() {
            @Override
            public boolean onCancel() {
                // Cancel closes the screen, and returning true reports the cancel as handled.
                finish();
                return true;
            }
        });

        adapter = new SectionedRecyclerViewAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // The span lookup is built with the same two spans as the grid, so section rows line up
        // with the layout.
        layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, 2));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        historySection = new HistorySection(this);
        historySection.setListener(this);
        adapter.addSection("HistorySection", historySection);
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        refreshHistory();
    }

    public void refreshHistory() {
        List<HistoryRecord> hisRecords = LitePal.findAll(HistoryRecord.class);
        // The tips image shows only when the history table has no rows.
        mSearchTips.setVisibility(hisRecords != null && hisRecords.size() > 0 ? View.GONE : View.VISIBLE);
        historySection.setData(hisRecords);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            // Saves whatever text is in the field and redraws the list. Returning false leaves the
            // action unconsumed.
            saveHistory(mSearchView.getText().toString());
            refreshHistory();
        }
        return false;
    }

    @Override
    public void onItemClick(String keyword) {
        mSearchView.setText(keyword);
    }

    @Override
    public void onClearClick() {
        // Clears the table, then setData(null) hides the header and footer and drops the content
        // item.
        LitePal.deleteAll(HistoryRecord.class);
        historySection.setData(null);
        adapter.notifyDataSetChanged();
        mSearchTips.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onResultClick(ResultClickEvent event) {
        saveHistory(event.keyword);
        refreshHistory();
    }

    private void saveHistory(String keyword) {
        // Looks up the keyword first, so each keyword is stored at most once; a repeat search
        // saves nothing. An empty keyword is not filtered here.
        int count = LitePal.where("key = ?", keyword).count(HistoryRecord.class);
        if (count <= 0) {
            new HistoryRecord(keyword).save();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        // Empty text brings back the history list; any text shows the result frame instead.
        if (TextUtils.isEmpty(keyword)) {
            mResultContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mResultContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

        // The first text change adds the fragment, which searches in initData because fuzzy is
        // true. Later changes reach it through the bus. After an empty keyword the fragment
        // removes itself, so the next change adds a new one.
        if (getFragmentManager().findFragmentById(R.id.result_frame) == null) {
            SearchResultWeaFragment fragment = SearchResultWeaFragment.newInstance(keyword, true);
            getFragmentManager().beginTransaction().add(R.id.result_frame, fragment).commitAllowingStateLoss();
        } else {
            EventBus.getDefault().post(new KeywordEvent(keyword, true));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and detaches the search view callbacks before the activity goes down.
        EventBus.getDefault().unregister(this);
        mSearchView.setOnTextChangedListener(null);
        mSearchView.setOnEditorActionListener(null);
        mSearchView.setOnCancelListener(null);
        super.onDestroy();
    }

    /**
     * Opens the search screen and passes a "from" value that bindUI reads for analytics.
     */
    public static void start(Activity context, String from) {
        ActivityLauncher.create()
                .from(context)
                .to(SearchWeaActivity.class)
                .putString("from", from)
                .launch();
    }
}
