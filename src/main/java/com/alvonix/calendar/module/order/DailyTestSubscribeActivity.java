/*
 * Shows the detail screen for the order keyed "15": a subscribe section above a daily survey card
 * fetched from the settings service. bindUI looks up the order info, registers with EventBus,
 * builds both sections, sets this activity as the empty view's retry listener and reports an
 * exposure event. initData then starts loadDailyTest. A good result goes to dailyTestSection
 * through updateDailyTest, while a failure shows the empty view, whose retry hides it and loads
 * again. onDestroy unregisters from EventBus and clears the pending requests.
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
import com.belletro.weather.App;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.alvonix.calendar.bean.OrderInfo;
import com.alvonix.calendar.event.SubscribeStateEvent;
import com.belletro.weather.module.base.VActivity;
import com.alvonix.calendar.module.calendar.OrderManager;
import com.belletro.weather.module.daily.bean.DailySurvey;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.umeng.analytics.AnalyticsConfig;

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

public class DailyTestSubscribeActivity extends VActivity implements EmptyTestLayout.RetryListener {
	@BindView(R.id.toolbar) Toolbar mToolbar;
	@BindView(R.id.recycler_view) RecyclerView mRecyclerView;
	@BindView(R.id.loading) AVLoadingIndicatorView mLoadingView;
	@BindView(R.id.empty_layout) EmptyTestLayout mEmptyView;

	private SectionedRecyclerViewAdapter adapter;
	private DailyTestSection dailyTestSection;
	private SubscribeItemSection subscribeItemSection;
	/**
	 * Fetched in bindUI and reused for the exposure report and every subscribe-state refresh.
	 */
	private OrderInfo orderInfo;

	protected int page = 1;
	/**
	 * Collects each loadDailyTest request; nothing is removed on retry, so each retry adds one
	 * more until onDestroy clears them.
	 */
	private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
	protected boolean isLoading = false;

	@Override public int getLayoutId() {
		return R.layout.activity_order_description_layout;
	}

	@Override public void initData(Bundle savedInstanceState) {
		// Loading starts before the subscribe section gets orderInfo; the network result arrives
		// later on the main thread.
		loadDailyTest();

		subscribeItemSection.setOrderInfo(orderInfo);
		adapter.notifyDataSetChanged();
	}

	@Override public void bindUI(View rootView) {
		super.bindUI(rootView);

		// orderInfo.title is read at the end of bindUI, so OrderManager must already know this
		// order here.
		orderInfo = OrderManager.getInstance().getOrderInfo("15");

		EventBus.getDefault().register(this);
		mToolbar.setTitle(R.string.order_detail);
		setSupportActionBar(mToolbar);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);

		adapter = new SectionedRecyclerViewAdapter();
		mRecyclerView.setAdapter(adapter);

		dailyTestSection = new DailyTestSection(this, true);
		subscribeItemSection = new SubscribeItemSection(this);
		adapter.addSection(subscribeItemSection);
		adapter.addSection(dailyTestSection);
		// Retry taps on the empty view come back through onRetry.
		mEmptyView.setRetryListener(this);

		EventTracker.newEvent("FunctionExp", TrackEvent.EventType.EXPOSE)
			   .addParam("name", orderInfo.title)
			   .report();
	}

	@Override public Object createPresenter() {
		return null;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (mCompositeDisposable != null) {
			mCompositeDisposable.clear();
		}
		super.onDestroy();
	}

	@Subscribe public void onSubscribeStateChange(SubscribeStateEvent event) {
		// Only events for order "15" refresh; orderInfo is handed to the section again before the
		// redraw.
		if (event.info.schema.equals("15")) {
			subscribeItemSection.setOrderInfo(orderInfo);
			adapter.notifyDataSetChanged();
		}
	}

	public void showLoading(boolean state) {
		if (mLoadingView != null) {
			if (state) {
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.show();
			} else {
				mLoadingView.setVisibility(View.GONE);
				mLoadingView.hide();
			}
		}
	}

	public void showEmptyState() {
		// Both views are skipped when mLoadingView is null, as happens after unbind.
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
			mLoadingView.hide();
			mEmptyView.show();
		}
	}

	@Override public void onRetry() {
		// The empty view is hidden before the new load, so the loader shows on its own.
		mEmptyView.hide();
		loadDailyTest();
	}

	/**
	 * A result that is not ok or carries no data becomes an error through firstOrError. Errors are
	 * printed and the empty view with retry is shown.
	 */
	public void loadDailyTest() {
		showLoading(true);
		Disposable disposable = ApiServiceFactory.getSettingsService()
						  .getDailySurvey(AppUtil.getVersionCode(App.instance),
								  AnalyticsConfig.getChannel(this),
								  "android")
						  .filter(new Predicate<Result<DailySurvey>>() {
							  @Override
							  public boolean test(Result<DailySurvey> result) throws Exception {
								  return (result.isOk() && result.getData() != null);
							  }
						  })
						  .firstOrError()
						  .map(new Function<Result<DailySurvey>, DailySurvey>() {
							  @Override
							  public DailySurvey apply(Result<DailySurvey> result) throws Exception {
								  return result.getData();
							  }
						  })
						  .subscribeOn(Schedulers.io())
						  .observeOn(AndroidSchedulers.mainThread())
						  .doFinally(new Action() {
							  // Runs after the success or error handler and on disposal, so the
							  // loader is hidden on every path.
							  @Override public void run() throws Exception {
								  showLoading(false);
							  }
						  })
						  .subscribe(new Consumer<DailySurvey>() {
							  @Override public void accept(DailySurvey dailyTest) throws Exception {
								  updateDailyTest(dailyTest);
							  }
						  }, new Consumer<Throwable>() {
							  @Override public void accept(Throwable throwable) throws Exception {
								  // Any error, including no result passing the filter, ends here,
								  // and the empty view then offers a retry.
								  throwable.printStackTrace();
								  showEmptyState();
							  }
						  });
		mCompositeDisposable.add(disposable);
	}

	private void updateDailyTest(DailySurvey dailyTest) {
		// map has already passed non-null data, so this check is only a guard before the section
		// and adapter are updated.
		if (dailyTest != null) {
			dailyTestSection.setDailyTest(dailyTest);
			adapter.notifyDataSetChanged();
		}
	}

	public static void start(Activity context) {
		ActivityLauncher.create()
				.from(context)
				.to(DailyTestSubscribeActivity.class)
				.launch();
	}
}
