/*
 * Shows a screen with two stacked list sections: a subscribe item bound to the order info stored
 * under key "11", and a game section filled from a network request. bindUI sets up the toolbar,
 * registers with EventBus, builds the adapter with both sections and reports an exposure event.
 * initData then starts the game request and hands the order info to the subscribe section. The
 * request runs on an IO thread, delivers on the main thread and toggles the loading indicator
 * around itself. Its disposable sits in a CompositeDisposable that onDestroy clears, along with
 * unregistering from EventBus and releasing the game section.
 */
package com.alvonix.calendar.module.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.bean.OrderInfo;
import com.alvonix.calendar.events.CalendarChangedEvent;
import com.alvonix.calendar.event.SubscribeStateEvent;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.alvonix.calendar.module.calendar.OrderManager;
import com.alvonix.calendar.module.game.GameConfig;
import com.alvonix.calendar.module.game.GameOrderInfo;
import com.alvonix.calendar.module.game.GameSection;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameSubscribeActivity extends VActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;


    @BindView(R.id.loading)
    AVLoadingIndicatorView mLoadingView;

    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;


    /**
     * Holds sections in the order they are added, so the subscribe item row renders above the game
     * content.
     */
    private SectionedRecyclerViewAdapter adapter;

    private GameSection gameSection;
    private SubscribeItemSection subscribeItemSection;
    private OrderInfo orderInfo;


    /**
     * Collects the network subscriptions so onDestroy can dispose them together; clear() disposes
     * the contents but leaves the container usable.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();


    /**
     * Called from other screens; the caller activity is the launch origin.
     */
    public static void start(Activity activity) {
        ActivityLauncher.create().from(activity).to(GameSubscribeActivity.class).launch();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_description_layout;
    }

    @Override
    public void initData(Bundle savedState) {
        // Uses subscribeItemSection and adapter, which bindUI creates, so bindUI must have run
        // first. The request only starts here; the game section is filled later in the main-thread
        // callback, so the notify below redraws with only the subscribe section's new data.
        loadGameOrder();
        subscribeItemSection.setOrderInfo(orderInfo);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Paired with the unregister in onDestroy; without it the bus would keep a reference to
        // the destroyed activity and keep calling it.
        EventBus.getDefault().register(this);
        // Looked up once; the same object later goes to the subscribe section in initData, and its
        // title names the exposure event below.
        orderInfo = OrderManager.getInstance().getOrderInfo("11");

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
        gameSection = new GameSection(this, true, R.color.calendar_primary);
        subscribeItemSection = new SubscribeItemSection(this);
        // Adding order decides screen order: subscribe item first, game section second.
        adapter.addSection(subscribeItemSection);
        adapter.addSection(gameSection);
        // Reported on each bind, with the order title as the name; HealthSubscribeActivity sends
        // the same event name for its own order.
        EventTracker.create("FunctionExp", TrackEvent.EventType.EXPOSE)
                .put("name",orderInfo.title)
                .report();
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen like Back; any other item goes to the
        // superclass, and its answer is returned.
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    @Override
    protected void onDestroy() {
        // Unregistering and clearing come before super.onDestroy, so no bus event or request
        // callback reaches the activity after teardown.
        EventBus.getDefault().unregister(this);
        if(mCompositeDisposable!=null){
            mCompositeDisposable.clear();
        }
        if(gameSection!=null){
            // Skipped if bindUI never created the section.
            gameSection.release();
        }
        super.onDestroy();
    }


    /**
     * Default EventBus thread mode delivers on the posting thread. Only events whose order schema
     * is "11", the key used in bindUI, trigger a full redraw.
     */
    @Subscribe
    public void onSubscribeStateChange(SubscribeStateEvent event){
        if(event.orderInfo.schema.equals("11")){
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChangeEvent(CalendarChangedEvent event) {
    }


    /**
     * The null check covers a call before the views are bound; each branch sets visibility and
     * calls the indicator's own show or hide.
     */
    public void setLoading(boolean loading){
        if(mLoadingView!=null){
            if(loading){
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.show();
            }else{
                mLoadingView.setVisibility(View.GONE);
                mLoadingView.hide();
            }
        }
    }

    /**
     * Null comes from the error path; the section then keeps what it held and nothing is redrawn.
     */
    private void showGameOrder(GameOrderInfo gameOrderInfo){
        if(gameOrderInfo!=null) {
            gameSection.setGameOrderInfo(gameOrderInfo);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadGameOrder() {
        setLoading(true);
        // Keeps only results that are ok and carry data, takes the first one, unwraps it, runs the
        // call on the IO scheduler and delivers on the main thread.
        Disposable disposable = ApiClient.getGameService().getGameOrderInfo(GameConfig.getRequestParam())
                .filter(new Predicate<Result<GameOrderInfo>>() {
                    @Override
                    public boolean test(Result<GameOrderInfo> result) throws Exception {
                        // A result failing this test is dropped; if none passes, firstOrError
                        // turns the empty stream into a NoSuchElementException that reaches the
                        // error consumer.
                        return result.isOk() && result.getData() != null;
                    }
                })
                .firstOrError()
                .map(new Function<Result<GameOrderInfo>, GameOrderInfo>() {
                    @Override
                    public GameOrderInfo apply(Result<GameOrderInfo> result) throws Exception {
                        return result.getData();

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs after success, error or disposal, so the spinner is
                        // hidden however the request ends.
                        setLoading(false);
                    }
                })
                .subscribe(new Consumer<GameOrderInfo>() {
                    @Override
                    public void accept(GameOrderInfo gameOrderInfo) throws Exception {
                        Log.i("TAG","gameOrderInfo :"+gameOrderInfo);
                        showGameOrder(gameOrderInfo);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Prints the trace and passes null, which showGameOrder ignores, so the
                        // game section stays as it was.
                        throwable.printStackTrace();
                        showGameOrder(null);
                    }
                });

        // Registered so onDestroy can cancel a request that is still running when the screen
        // closes.
        mCompositeDisposable.add(disposable);
    }
}
