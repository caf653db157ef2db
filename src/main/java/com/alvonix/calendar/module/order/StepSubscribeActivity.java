/*
 * Shows the detail screen for the order with schema "10": a subscribe card above a StepSection fed
 * with medals from MedalManager and the current step count. bindUI looks up the order, builds the
 * sectioned list and registers with EventBus. initData then loads both sections, relying on the
 * fields bindUI set. A CalendarChangedEvent of type 1 reloads the step data, and a subscription
 * change for this order redraws the list.
 */
package com.alvonix.calendar.module.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.alvonix.calendar.bean.OrderInfo;
import com.alvonix.calendar.events.CalendarChangedEvent;
import com.alvonix.calendar.event.SubscribeStateEvent;
import com.belletro.weather.module.base.VActivity;
import com.alvonix.calendar.module.calendar.OrderManager;
import com.belletro.weather.module.note.MedalManager;
import com.alvonix.calendar.module.step.StepSection;
import com.alvonix.calendar.module.step.StepUtils;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StepSubscribeActivity extends VActivity {
    private SectionedRecyclerViewAdapter adapter;
    private OrderInfo orderInfo;
    private StepSection stepSection;
    private SubscribeItemSection subscribeSection;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.loading)
    AVLoadingIndicatorView mLoadingView;

    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_description_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Medals and the step count are read on the calling thread, with no loading indicator
        // around them.
        stepSection.loadData(MedalManager.getInstance().getMedals(), StepUtils.getStepCount());
        subscribeSection.setOrderInfo(orderInfo);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        EventBus.getDefault().register(this);
        // The result must be non-null, because the exposure event at the end of this method reads
        // its title.
        orderInfo = OrderManager.getInstance().getOrderBySchema("10");
        mToolbar.setTitle(R.string.order_detail);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new SectionedRecyclerViewAdapter();
        mRecyclerView.setAdapter(adapter);
        stepSection = new StepSection(this, false);
        subscribeSection = new SubscribeItemSection(this);
        // The order of addSection decides the order on screen: the subscribe card comes above the
        // steps.
        adapter.addSection(subscribeSection);
        adapter.addSection(stepSection);
        EventTracker.createEvent("FunctionExp", TrackEvent.EventType.EXPOSE)
                .addParam("name", orderInfo.title)
                .send();
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        // Keeps EventBus from calling handlers on a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onSubscribeStateChange(SubscribeStateEvent event) {
        // Only redraws: the card keeps the orderInfo object from initData, and binding reads
        // isSubscribe() from it again. It shows a new state only if that same object was changed.
        if (event.orderInfo.schema.equals("10")) {
            adapter.notifyDataSetChanged();
        }
    }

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
     * ThreadMode.MAIN delivers on the main thread, so the adapter can be notified whatever thread
     * posted the event; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChangeEvent(CalendarChangedEvent event) {
        if (event.type == 1) {
            // EventBus is registered in bindUI before stepSection is built, so an event can arrive
            // while it is still null.
            if (stepSection != null) {
                stepSection.loadData(MedalManager.getInstance().getMedals(), StepUtils.getStepCount());
                adapter.notifyDataSetChanged();
            }
        }
    }

    public static void start(Activity context) {
        ActivityLauncher.getInstance().from(context).to(StepSubscribeActivity.class).launch();
    }
}
