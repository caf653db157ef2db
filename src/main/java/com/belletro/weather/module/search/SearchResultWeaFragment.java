/*
 * Shows calendar events whose titles match a keyword, as one section in a three-column grid. It
 * reads its keyword from newInstance arguments, registers on the event bus in bindUI, and reruns
 * showEvents when a KeywordEvent or an EventAlarm arrives or when the empty layout's retry fires.
 * An empty keyword removes the fragment. An EventAlarm that arrives while paused is kept as a
 * pending task, and onResume runs it.
 */
package com.belletro.weather.module.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.base.BaseFragment;
import com.belletro.weather.module.event.EventAlarm;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.GridLayoutManagerWithScroller;
import com.belletro.weather.widget.section.SectionSpanSizeLookup;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchResultWeaFragment extends BaseFragment implements EmptyTestLayout.RetryListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;
    /**
     * True between onResume and onPause; it decides whether an alarm refreshes now or later.
     */
    private boolean resumed;

    /**
     * Holds only the latest deferred refresh, so several alarms while paused lead to a single
     * refresh.
     */
    private Runnable pendingTask;
    private String keyword = "";
    private CompositeDisposable mCompositeDisposable;
    SectionedRecyclerViewAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void bindUI(View view) {
        super.bindUI(view);
        EventBus.getDefault().register(this);
        adapter = new SectionedRecyclerViewAdapter();

        GridLayoutManagerWithScroller lm = new GridLayoutManagerWithScroller(getContext(), 3);
        // The span lookup gets the same count of three as the layout manager, so section rows can
        // span the full width.
        lm.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, 3));
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setAdapter(adapter);
        mEmptyView.setRetryListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mCompositeDisposable = new CompositeDisposable();
        // The argument keys must match those written in newInstance. The first search runs only
        // when the fuzzy flag is true.
        keyword = getArguments().getString("keyword");
        boolean fuzzy = getArguments().getBoolean("fuzzy_search");
        if (fuzzy) {
            showEvents(keyword);
        }
    }


    public void showEvents(String query) {
        // Old results are cleared and announced before the lookup, so stale rows disappear even if
        // the new list is empty.
        adapter.removeAllSections();
        adapter.notifyDataSetChanged();
        List<Event> evts = EventStore.findByTitle(query);
        if (evts != null && evts.size() > 0) {
            // Walking backwards keeps indices valid while removing; with three events, removing
            // index 2 leaves indices 0 and 1 untouched.
            for (int i = evts.size()-1; i >= 0; i--) {
                // Only events whose isShowBaseAccount is true are kept.
                if (!evts.get(i).isShowBaseAccount()) {
                    evts.remove(i);
                }
            }
        }
        EventSection eventSection = new EventSection(getActivity());
        // The list passed on may be null or empty when nothing matched the title.
        eventSection.setEvents(evts, query);
        adapter.addSection("EventSection", eventSection);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onKeywordChange(KeywordEvent event) {
        if (TextUtils.isEmpty(event.keyword)) {
            // Uses commitAllowingStateLoss so removal does not throw if the activity has already
            // saved its state.
            getActivity().getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } else {
            keyword = event.keyword;
            showEvents(keyword);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in bindUI, so no bus events reach a fragment without views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    /**
     * Packs the query and fuzzy flag under the keys that initData reads back.
     */
    public static SearchResultWeaFragment newInstance(String query, boolean fuzzy) {
        Bundle args = new Bundle();
        args.putString("keyword", query);
        args.putBoolean("fuzzy_search", fuzzy);
        SearchResultWeaFragment fragment = new SearchResultWeaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe
    public void onEventChange(EventAlarm event) {
        // While resumed the results are refreshed at once. While paused, the refresh is deferred to
        // onResume.
        if(!resumed) {
            if (TextUtils.isEmpty(keyword)) {
                getActivity().getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                // The task reads the keyword field when it runs, so a keyword changed later is
                // still the one searched.
                pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        showEvents(keyword);
                    }
                };
            }
        } else if (!TextUtils.isEmpty(keyword)) {
            showEvents(keyword);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The deferred refresh runs once and is then dropped.
        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The disposable is created in initData, which therefore must run before this.
        mCompositeDisposable.clear();
    }

    @Override
    public void onRetry() {
        // The empty view is hidden before reloading so the new results are visible.
        mEmptyView.hide();
        showEvents(keyword);
    }
}
