/*
 * Lists schedule events in a RecyclerView and refreshes the list on every resume. onResume() asks
 * RemindSchedulePresenter to load events, and the presenter calls showEvents(), which swaps the
 * adapter's data and toggles the no-data view. The toolbar offers search and a new-schedule
 * screen, and the past-events row opens the past list for schedule events. onDestroy() marks the
 * presenter detached so a load that finishes late does not reach this destroyed activity.
 */
package com.belletro.weather.module.remind.schedule;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.remind.past.PastEventListWeaActivity;
import com.belletro.weather.module.search.SearchWeaActivity;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemindScheduleActivity extends VActivity {

    private static final String TAG = RemindScheduleActivity.class.getSimpleName();
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.remind_schedule_recycler) RecyclerView mRecyclerView;
    @BindView(R.id.remind_schedule_past_layout) RelativeLayout pastLayout;
    @BindView(R.id.no_data) TextView noDataView;

    private RemindScheduleItemAdapter scheduleAdapter;
    private List<Event> mDatas = new ArrayList<>();



    @Override
    public Object createPresenter() {
        // The presenter comes from newPresenter(), so overriding that one method changes which
        // presenter the screen uses.
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_schedule;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // The toolbar is installed as the action bar so that onCreateOptionsMenu() populates it.
        // Its navigation icon closes the screen.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // If the divider drawable cannot be loaded, the decoration keeps its default divider.
        Drawable drawable = getDrawable(R.drawable.divider_grid);
        if (drawable != null) {
            itemDecoration.setDrawable(drawable);
        }
        mRecyclerView.addItemDecoration(itemDecoration);

        pastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPastEvents();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The adapter starts on the shared, empty mDatas list. Rows appear only after the
        // presenter delivers events through showEvents().
        scheduleAdapter = new RemindScheduleItemAdapter(this, mDatas);
        mRecyclerView.setAdapter(scheduleAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are reloaded on every resume, so returning from the add, detail or past screens
        // shows current data.
        mToolbar.setTitle(getString(R.string.schedule));
        ((RemindSchedulePresenter) getPresenter()).loadEvents();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.remind_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.remind_search:
                // This label is passed to the search screen to identify the page the search was
                // started from.
                String transitionFrom = "日程列表页";
                SearchWeaActivity.start(this, transitionFrom);
                break;
            case R.id.remind_right_icon:
                // No add-hour argument is passed, so the new schedule starts at the next full
                // hour.
                AddScheduleActivity.launch(this, Calendar.getInstance());
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        ((RemindSchedulePresenter) getPresenter()).markDetached();
        super.onDestroy();
    }

    public RemindSchedulePresenter newPresenter() {
        return new RemindSchedulePresenter();
    }

    protected void updateAdapter(List<Event> data) {
        // The null check covers a showEvents() call that arrives before initData() has created the
        // adapter.
        if (scheduleAdapter != null) {
            scheduleAdapter.setDatas(data);
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    public static void start(Activity activity) {
        ActivityLauncher.create()
                .from(activity)
                .to(RemindScheduleActivity.class)
                .launch();
    }

    public void showEvents(List<Event> events) {

        // A null list and an empty list are handled alike: the adapter gets a fresh empty list and
        // the no-data text is shown.
        if (events !=null && events.size() > 0) {
            noDataView.setVisibility(View.GONE);
            mDatas = events;
            updateAdapter(events);
        } else {

            updateAdapter(new ArrayList<Event>());
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void openPastEvents() {
        PastEventListWeaActivity.start(this, Event.EVENT_TYPE_SCHEDULE);

    }
}
