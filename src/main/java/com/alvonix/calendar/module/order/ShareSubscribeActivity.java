/*
 * Shows the detail screen for the order with schema "8": a subscribe card first, then a list of
 * shares fetched from the network. bindUI looks up that order, builds the sectioned RecyclerView
 * and registers with EventBus. initData then fills both sections, so it relies on the fields
 * bindUI sets. loadShares fetches shares on the IO scheduler and attaches locally stored share
 * events. On the main thread it splits them into today's list and later dates and hands the result
 * to updateShares. EventBus events about subscription state or share events redraw the card or
 * reload the list, and onDestroy unregisters and drops pending requests.
 */
package com.alvonix.calendar.module.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.alvonix.calendar.bean.NewShare;
import com.alvonix.calendar.bean.OrderInfo;
import com.alvonix.calendar.bean.ShareList;
import com.alvonix.calendar.bean.ShareListInfo;
import com.alvonix.calendar.data.Event;
import com.belletro.weather.data.store.EventStore;
import com.alvonix.calendar.event.SubscribeStateEvent;
import com.belletro.weather.module.base.VActivity;
import com.alvonix.calendar.module.calendar.OrderManager;
import com.alvonix.calendar.module.calendar.month.DateParser;
import com.alvonix.calendar.module.event.EventChangedEvent;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;
import com.belletro.weather.router.ActivityLauncher;
import com.alvonix.calendar.util.DateUtils;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareSubscribeActivity extends VActivity {
    private SectionedRecyclerViewAdapter adapter;
    private ShareSection shareSection;
    private SubscribeItemSection subscribeSection;
    private OrderInfo orderInfo;
    /**
     * Holds each request started by loadShares so onDestroy can dispose them together; clear()
     * disposes them but leaves the container usable.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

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
        // loadShares is asynchronous, so the share list only appears later through updateShares;
        // the notify below shows the subscribe card straight away.
        loadShares();
        subscribeSection.setOrderInfo(orderInfo);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // The result must be non-null, because the exposure event at the end of this method reads
        // its title.
        orderInfo = OrderManager.getInstance().getOrderBySchema("8");
        // Paired with the unregister in onDestroy; registering here, before the sections exist,
        // means handlers can run while shareSection or subscribeSection is still null.
        EventBus.getDefault().register(this);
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
        shareSection = new ShareSection(this, R.layout.divider_layout_without_margin);
        subscribeSection = new SubscribeItemSection(this);
        // The order of addSection decides the order on screen: the subscribe card comes above the
        // shares.
        adapter.addSection(subscribeSection);
        adapter.addSection(shareSection);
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


    /**
     * Called on the main thread by loadShares, with grouped data on success or null on error. The
     * list counts as empty when the info is null or when both today's list and the future map are
     * empty. For example, the error path passes null, so isEmpty is true and setHasContent gets
     * false. Both section flags are set from this single test.
     */
    public void updateShares(ShareListInfo shareListInfo) {
        // shareSection is null until bindUI builds it, so a call before that does nothing.
        if (shareSection != null) {
            boolean isEmpty = shareListInfo == null
                    || shareListInfo.todayShares.list.isEmpty() && shareListInfo.futureShares.isEmpty();
            shareSection.updateData(shareListInfo);
            shareSection.setHasContent(!isEmpty);
            shareSection.setShowEmpty(!isEmpty);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // The section is torn down first, then EventBus stops delivering, then clear disposes
        // pending requests so their subscribers cannot call updateShares on a destroyed screen.
        if (shareSection != null) {
            shareSection.destroy();
        }
        EventBus.getDefault().unregister(this);
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onSubscribeStateChange(SubscribeStateEvent event) {
        // Only events for this screen's order matter. The card is given the orderInfo looked up in
        // bindUI, not the event's object, then redrawn. With the default EventBus thread mode this
        // runs on the posting thread, so the adapter update expects a main-thread post.
        if (event.orderInfo.schema.equals("8")) {
            subscribeSection.setOrderInfo(orderInfo);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEventChange(EventChangedEvent event) {
        // Only share-type events with change type 0 or 1 cause a reload, and a reload fetches the
        // whole list again.
        if (event.event != null && event.event.getEventType() == Event.EVENT_TYPE_SHARE) {
            if (event.changeType == 0
                    || event.changeType == 1) {
                loadShares();
            }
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
     * Each call starts a new request; overlapping calls each end in updateShares, so whichever
     * finishes last decides what is shown.
     */
    public void loadShares() {
        Disposable sharesQueryDisposable = ApiClient.getInstance().getShares()
                .filter(new Predicate<Result<ArrayList<NewShare>>>() {
                    @Override
                    public boolean test(Result<ArrayList<NewShare>> arrayListResult) throws Exception {
                        return arrayListResult.isOk() && arrayListResult.getData() != null;
                    }
                })
                .map(new Function<Result<ArrayList<NewShare>>, ArrayList<NewShare>>() {
                    @Override
                    public ArrayList<NewShare> apply(Result<ArrayList<NewShare>> arrayListResult)
                            throws Exception {
                        return arrayListResult.getData();
                    }
                })
                .map(new Function<ArrayList<NewShare>, ArrayList<NewShare>>() {
                    @Override
                    public ArrayList<NewShare> apply(ArrayList<NewShare> shares) throws Exception {
                        // Attach the locally stored event of each share, matched by follow id
                        List<Event> events = EventStore.findByTypes(Event.EVENT_TYPE_SHARE);
                        // Keyed by follow id: if two stored events share a follow id, the later
                        // one in the list wins, and a share with no matching event gets null.
                        SparseArray<Event> eventMap = new SparseArray<Event>();
                        for (Event event : events) {
                            eventMap.put(event.getFollowId(), event);
                        }
                        for (NewShare newShare : shares) {
                            newShare.event = eventMap.get(Integer.valueOf(newShare.code));
                        }
                        return shares;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<NewShare>>() {
                    // The network call and the EventStore read above run on the IO scheduler; this
                    // grouping runs on the main thread because updateShares touches views.
                    @Override
                    public void accept(ArrayList<NewShare> shares) throws Exception {
                        // Indexed by Calendar.DAY_OF_WEEK, which starts at 1 for Sunday
                        String[] weeks = new String[]{"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
                        // Ascending purchasedate order means the LinkedHashMap below receives
                        // dates in order, so future groups come out earliest first. Comparing the
                        // strings works because purchasedate and now share the yyyyMMdd format,
                        // which sorts the same as the date.
                        Collections.sort(shares, new Comparator<NewShare>() {
                            @Override
                            public int compare(NewShare o1, NewShare o2) {
                                return o1.purchasedate.compareTo(o2.purchasedate);
                            }
                        });
                        ShareListInfo shareListInfo = new ShareListInfo();
                        String now = DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd");
                        ShareList todayShares = new ShareList();
                        LinkedHashMap<String, ShareList> futureShareMap = new LinkedHashMap<>();
                        int size = shares.size();
                        // Today's shares go into one list, later ones are grouped by purchase date
                        for (int i = 0; i < size; i++) {
                            NewShare share = shares.get(i);
                            String purchaseDate = share.purchasedate;
                            // Shares dated before today match neither branch and are left out.
                            if (purchaseDate.compareTo(now) == 0) {
                                todayShares.list.add(share);
                            } else if (purchaseDate.compareTo(now) > 0) {
                                // The first share of a date creates its group and heading, the
                                // date as yyyy-MM-dd followed by the weekday label from weeks;
                                // later shares with the same date join that group.
                                if (futureShareMap.get(purchaseDate) == null) {
                                    ShareList futureShares = new ShareList();
                                    futureShares.list.add(share);
                                    Calendar calendar = DateParser.parse(purchaseDate, "yyyyMMdd");
                                    futureShares.time = DateUtils.formatCalendar(calendar, "yyyy-MM-dd") + weeks[calendar.get(Calendar.DAY_OF_WEEK)];
                                    futureShareMap.put(purchaseDate, futureShares);
                                } else {
                                    futureShareMap.get(purchaseDate).list.add(share);
                                }
                            }
                        }
                        // Today's heading is built from a fresh Calendar, so it is set even when
                        // no share is dated today.
                        Calendar instance = Calendar.getInstance();
                        todayShares.time = DateUtils.formatCalendar(instance, "yyyy-MM-dd") + weeks[instance.get(Calendar.DAY_OF_WEEK)];
                        shareListInfo.todayShares = todayShares;
                        shareListInfo.futureShares = futureShareMap;
                        updateShares(shareListInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error, including one thrown while attaching events, ends in
                        // updateShares(null), which counts as an empty list.
                        updateShares(null);
                    }
                });
        mCompositeDisposable.add(sharesQueryDisposable);
    }

    /**
     * Takes no extras, since the order is looked up by schema in bindUI.
     */
    public static void start(Activity context) {
        ActivityLauncher.getInstance().from(context).to(ShareSubscribeActivity.class).launch();
    }
}
