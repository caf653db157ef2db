/*
 * Shows the detail screen for the order keyed "2": a subscribe section above a constellation
 * section, with the day's fortune loaded from the almanac service. bindUI looks up the order info,
 * registers with EventBus and builds both sections; initData then starts the first fortune load
 * and fills the subscribe section. Picking a constellation in the section posts a
 * ConstellationCheckEvent, which comes back to onConstellstionChecked and calls loadFortune again.
 * The result is written into that Constellation and pushed to the section. mFortuneDisposable
 * tracks the latest request, and onDestroy unregisters and clears every pending one.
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
import com.belletro.weather.bean.Constellation;
import com.belletro.weather.bean.ConstellationFortune;
import com.alvonix.calendar.bean.OrderInfo;
import com.alvonix.calendar.event.ConstellationCheckEvent;
import com.alvonix.calendar.event.SubscribeStateEvent;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.calendar.ConstellationSection;
import com.alvonix.calendar.module.calendar.OrderManager;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.util.ConstellationUtil;
import com.alvonix.calendar.util.DateUtils;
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

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConstellationSubscribeActivity extends VActivity {

	@BindView(R.id.toolbar) Toolbar mToolbar;
	@BindView(R.id.recycler_view) RecyclerView mRecyclerView;
	@BindView(R.id.loading) AVLoadingIndicatorView mLoadingView;
	@BindView(R.id.empty_layout) EmptyTestLayout mEmptyView;

	private SectionedRecyclerViewAdapter adapter;
	private ConstellationSection constellationSection;
	private SubscribeItemSection subscribeItemSection;

	/**
	 * Holds the fortune requests; clearing it in onDestroy cancels any still running.
	 */
	private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
	/**
	 * The latest fortune request, kept so the next loadFortune can drop it from
	 * mCompositeDisposable.
	 */
	private Disposable mFortuneDisposable;
	private OrderInfo orderInfo;

	@Override public int getLayoutId() {
		return R.layout.activity_order_description_layout;
	}

	@Override public void initData(Bundle savedInstanceState) {
		// The first fortune shown is for ConstellationUtil.currentConstellation. Later loads follow
		// ConstellationCheckEvent.
		loadFortune(ConstellationUtil.currentConstellation);
		// subscribeItemSection, adapter and orderInfo are all set in bindUI, so this relies on
		// bindUI having run before initData.
		subscribeItemSection.setOrderInfo(orderInfo);
		adapter.notifyDataSetChanged();

		EventTracker.newEvent("FunctionExp", TrackEvent.EventType.EXPOSE)
			   .addParam("name", orderInfo.title)
			   .report();
	}

	@Override public void bindUI(View rootView) {
		super.bindUI(rootView);

		// Looked up before the sections are built; initData hands it to subscribeItemSection, and
		// its title goes into the exposure report.
		orderInfo = OrderManager.getInstance().getOrderInfo("2");

		// Paired with unregister in onDestroy; registration must be in place before the section
		// can post a ConstellationCheckEvent, or the pick would never reach loadFortune.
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

		// The callback does not load anything itself: it posts the current constellation on
		// EventBus, this activity receives it in onConstellstionChecked, and that calls
		// loadFortune.
		constellationSection = new ConstellationSection(this, () -> EventBus.getDefault().post(new ConstellationCheckEvent(ConstellationUtil.currentConstellation)));
		subscribeItemSection = new SubscribeItemSection(this);
		adapter.addSection(subscribeItemSection);
		adapter.addSection(constellationSection);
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

	/**
	 * The guard covers results that arrive before bindUI has built the section; the whole adapter
	 * is redrawn, not one row.
	 */
	public void updateConstellation(Constellation constellation) {
		if (constellationSection != null) {
			constellationSection.setConstellation(constellation);
			adapter.notifyDataSetChanged();
		}
	}

	private void loadFortune(Constellation constellation) {
		// In RxJava 2, CompositeDisposable.remove also disposes, so a new pick cancels an earlier
		// request still running and its late result cannot overwrite the new one. The cancelled
		// request's doFinally hides the loader, which is why showLoading(true) comes after this
		// step.
		if (mFortuneDisposable != null) {
			mCompositeDisposable.remove(mFortuneDisposable);
		}
		showLoading(true);
		// The date is today in yyyy-M-d form with unpadded month and day, and the id sent is
		// starId minus one, so a constellation with starId 1 is sent as 0.
		Disposable disposable = ApiServiceFactory.getAlmanacService()
						  .getConstellationFortune(DateUtils.formatDate(Calendar.getInstance(), "yyyy-M-d"),
								  constellation.starId - 1)
						  .filter(new Predicate<Result<ConstellationFortune>>() {
							  @Override
							  public boolean test(Result<ConstellationFortune> result)
									  throws Exception {
								  // Results that are not ok or lack data are dropped; if none
								  // passes, firstOrError ends in an error and the error consumer
								  // below runs.
								  return result.isOk() && result.getData() != null;
							  }
						  })
						  .firstOrError()
						  .map(new Function<Result<ConstellationFortune>, ConstellationFortune>() {
							  @Override
							  public ConstellationFortune apply(
									  Result<ConstellationFortune> result) {
								  return result.getData();
							  }
						  })
						  .subscribeOn(Schedulers.io())
						  .observeOn(AndroidSchedulers.mainThread())
						  .doFinally(new Action() {
							  // doFinally runs on success, error and disposal, so the loader is
							  // hidden on every path.
							  @Override public void run() throws Exception {
								  showLoading(false);
							  }
						  })
						  .subscribe(new Consumer<ConstellationFortune>() {
							  @Override public void accept(ConstellationFortune fortune)
									  throws Exception {
								  // The fortune is stored on the Constellation object itself, and
								  // that same object is then given to the section.
								  constellation.fortune = fortune;
								  updateConstellation(constellation);
							  }
						  }, new Consumer<Throwable>() {
							  @Override public void accept(Throwable throwable) throws Exception {
								  // On failure the section is still redrawn, showing whatever
								  // fortune the constellation already held.
								  updateConstellation(constellation);
							  }
						  });
		mFortuneDisposable = disposable;
		mCompositeDisposable.add(disposable);
	}

	@Override protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Disposing pending requests stops their callbacks from touching views after destroy; this
		// happens before super.onDestroy.
		if (mCompositeDisposable != null) {
			mCompositeDisposable.clear();
		}
		super.onDestroy();
	}

	@Subscribe public void onSubscribeStateChange(SubscribeStateEvent event) {
		// Only events for order "2" redraw this screen; all others are ignored.
		if (event.info.schema.equals("2")) {
			adapter.notifyDataSetChanged();
		}
	}

	@Subscribe public void onConstellstionChecked(ConstellationCheckEvent event) {
		loadFortune(event.constellation);
	}

	public void showLoading(boolean state) {
		// mLoadingView is null after unbind, so a late call from a finished request does nothing.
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

	public static void start(Activity context) {
		ActivityLauncher.create()
				.from(context)
				.to(ConstellationSubscribeActivity.class)
				.launch();
	}
}
