/*
 * Lists past events of one type, taken from the type extra that start puts in the launch intent.
 * getTitleText reads that extra into the type field and builds the title. initData then creates
 * only the adapter for that type, and onResume asks PastEventPresenter to load to-dos, or events
 * of that type, each time the screen resumes. The presenter answers through showEvents, which
 * hands a list to updateList to fill the existing adapter and toggle the no data view.
 * Anniversaries and countdowns share one adapter.
 */
package com.belletro.weather.module.remind.past;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.remind.ac.RemindACItemAdapter;
import com.belletro.weather.module.remind.schedule.RemindScheduleItemAdapter;
import com.belletro.weather.module.remind.todo.RemindTodoItemAdapter;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import java.util.ArrayList;
import java.util.List;

public class PastEventListWeaActivity extends ToolbarActivity {

    @BindView(R.id.remind_past_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_data)
    TextView noDataView;

    private RemindScheduleItemAdapter scheduleAdapter;
    private RemindTodoItemAdapter todoAdapter;
    private RemindACItemAdapter acAdapter;
    /**
     * Assigned only in getTitleText from the intent. initData, onResume and updateList all branch
     * on it, so that read must happen before them for the right adapter and loader to be used.
     */
    private int type;

    @Override
    public Object createPresenter() {
        return createEventPresenter();
    }

    @Override
    protected String getTitleText() {
        Intent intent = getIntent();
        // Most types append their name to the past label. To-do replaces it with the complete
        // label followed by the to-do name, and an unlisted type keeps just the past label.
        String st = getString(R.string.past);
        if (intent != null && intent.getExtras() != null) {
            type = intent.getExtras().getInt("type");

            switch (type) {
                case Event.EVENT_TYPE_SCHEDULE:
                    st += getString(R.string.schedule);
                    break;
                case Event.EVENT_TYPE_TODO:
                    st = getString(R.string.todo_complete) + getString(R.string.todo);
                    break;
                case Event.EVENT_TYPE_ANNIVERSARY:
                    st += getString(R.string.anniversary);
                    break;
                case Event.EVENT_TYPE_COUNTDOWN:
                    st += getString(R.string.countdown);
                    break;
                default:
                    break;
            }
        }
        return st;
    }

    @Override
    public int getLayoutId() {
        return R.layout.remind_event_past_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only one adapter is created and the others stay null, which updateList checks for. An
        // unlisted type leaves the list with no adapter.
        switch (type) {
            case Event.EVENT_TYPE_SCHEDULE: {
                scheduleAdapter = new RemindScheduleItemAdapter(this, new ArrayList<>());
                mRecyclerView.setAdapter(scheduleAdapter);
                break;
            }
            case Event.EVENT_TYPE_TODO: {
                todoAdapter = new RemindTodoItemAdapter(this, new ArrayList<>());
                mRecyclerView.setAdapter(todoAdapter);
                break;
            }
            case Event.EVENT_TYPE_ANNIVERSARY:
            case Event.EVENT_TYPE_COUNTDOWN: {
                acAdapter = new RemindACItemAdapter(this, new ArrayList<>());
                mRecyclerView.setAdapter(acAdapter);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // To-dos come from loadTodoEvents rather than the type-based load. The load runs on every
        // resume, so the list is refreshed each time the activity returns to the foreground.
        if (type == Event.EVENT_TYPE_TODO) {
            ((PastEventPresenter) getPresenter()).loadTodoEvents();
        } else {
            ((PastEventPresenter) getPresenter()).loadEvents(type);
        }
    }

    @Override
    public void bindUI(View root) {
        super.bindUI(root);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //设置分隔线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The divider drawable replaces the decoration's default only when it resolves to a
        // non-null drawable.
        Drawable dividerDrawable = getDrawable(R.drawable.divider_grid);
        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable);
        }
        mRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    public void showEvents(List<Event> events) {
        // Null and empty results both become a new empty list, so updateList always gets a
        // non-null list from here and the adapter is cleared.
        if (events != null && events.size() > 0) {
            updateList(events);
        } else {
            updateList(new ArrayList<>());
        }
    }

    protected void updateList(List<Event> events) {
        switch (type) {
            case Event.EVENT_TYPE_SCHEDULE: {
                if (scheduleAdapter != null) {
                    scheduleAdapter.setDatas(events);
                    scheduleAdapter.notifyDataSetChanged();
                }
                break;
            }

            case Event.EVENT_TYPE_TODO: {
                if (todoAdapter != null) {
                    todoAdapter.setDatas(events);
                    todoAdapter.notifyDataSetChanged();
                }
                break;
            }

            case Event.EVENT_TYPE_ANNIVERSARY:
            case Event.EVENT_TYPE_COUNTDOWN: {
                if (acAdapter != null) {
                    acAdapter.setDatas(events);
                    acAdapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                break;
        }
        // An empty list, such as when the presenter finds nothing, shows the no data view. The
        // view is hidden again once events arrive.
        if (events != null && events.size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    public PastEventPresenter createEventPresenter() {
        return new PastEventPresenter();
    }

    /**
     * Marks the presenter destroyed before teardown, so a load still running when the activity
     * goes away does not call showEvents on it.
     */
    @Override
    protected void onDestroy() {
        ((PastEventPresenter) getPresenter()).markDestroyed();
        super.onDestroy();
    }

    public static void start(Activity activity, int eventType) {
        // The event type travels as the int extra named type, the key getTitleText reads back.
        ActivityLauncher.create().from(activity).to(PastEventListWeaActivity.class).putInt("type", eventType).launch();
    }
}
