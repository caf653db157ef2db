package com.belletro.weather.module.remind.todo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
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
import java.util.List;

public class RemindTodoWeaActivity extends VActivity {

    private static final String TAG = RemindTodoWeaActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.remind_todo_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.remind_todo_past_layout)
    RelativeLayout pastLayout;

    @BindView(R.id.no_data)
    TextView noDataView;

    private List<Event> mDatas = new ArrayList<>();
    private RemindTodoItemAdapter adapter;

    /**
     * Opens this screen from the given activity through the ActivityLauncher builder.
     */
    public static void start(Activity activity) {
        ActivityLauncher.create().from(activity).to(RemindTodoWeaActivity.class).launch();
    }

    /**
     * Returns newPresenter, so a subclass can override newPresenter. The casts in onResume and
     * onDestroy require the result to be a RemindTodoPresenter.
     */
    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_todo;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // When getDrawable returns null, setDrawable is skipped and the decoration keeps its
        // default divider.
        Drawable shapeDrawable = getDrawable(R.drawable.divider_grid);
        if (null != shapeDrawable)
            dividerItemDecoration.setDrawable(shapeDrawable);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        pastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPastEvents();
            }
        });
    }

    @Override
    public void initData(Bundle arg) {
        // The adapter starts empty; rows appear only after a load is reported through showEvents.
        adapter = new RemindTodoItemAdapter(RemindTodoWeaActivity.this, new ArrayList<Event>());
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mToolbar.setTitle(getResources().getString(R.string.todo));
        ((RemindTodoPresenter) getPresenter()).loadEvents();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.remind_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.remind_search:
                SearchWeaActivity.start(this, "代办列表页");
                break;
            case R.id.remind_right_icon:
                AddTodoWeaActivity.start(this);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    public RemindTodoPresenter newPresenter() {
        return new RemindTodoPresenter();
    }

    /**
     * Does nothing until initData has created the adapter. The adapter receives the list reference
     * and redraws every row.
     */
    protected void updateAdapter(List<Event> datas) {
        if (adapter != null) {
            adapter.setDatas(datas);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A non-empty list hides the no-data text, is kept in mDatas and fills the adapter. A null or
     * empty list clears the adapter with a new empty list and shows the no-data text. For example,
     * the presenter passes null for zero events, so the call lands in the else branch.
     */
    public void showEvents(List<Event> events) {
        if (events != null && events.size() > 0) {
            noDataView.setVisibility(View.GONE);
            mDatas = events;
            updateAdapter(mDatas);
        } else {
            updateAdapter(new ArrayList<Event>());
            noDataView.setVisibility(View.VISIBLE);
        }

    }

    private void openPastEvents() {
        PastEventListWeaActivity.start(RemindTodoWeaActivity.this, Event.EVENT_TYPE_TODO);
    }

    /**
     * Detaching first sets the presenter's flag, so a load still in flight will not call
     * showEvents on a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        ((RemindTodoPresenter) getPresenter()).detach();
        super.onDestroy();
    }
}
