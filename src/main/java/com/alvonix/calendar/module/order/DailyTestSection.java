/*
 * Renders one daily survey card in a sectioned list, or nothing until setDailyTest supplies a
 * survey. The card shows the survey title, a count line and an arrow image chosen by the display
 * mode read at construction; a tap opens DailySurveyActivity for that survey. showPastButton
 * switches between the detail-screen form, with a visible past button, and the plain form, which
 * also reports a click event with the order title.
 */
package com.alvonix.calendar.module.order;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.alvonix.calendar.bean.OrderInfo;
import com.alvonix.calendar.module.calendar.OrderManager;
import com.belletro.weather.module.daily.DailySurveyActivity;
import com.belletro.weather.module.daily.DailySurveyPastActivity;
import com.belletro.weather.module.daily.bean.DailySurvey;
import com.alvonix.calendar.module.setting.AppSettings;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;

import java.util.ArrayList;

public class DailyTestSection extends BaseSection {
	public static final String TAG = "DailyTestSection";

	private static final int NO_VALUE = -1;

	private ItemListener itemListener;
	private boolean showPastButton;
	private ArrayList<Integer> indexList = new ArrayList<>();
	protected ArrayList<DailySurvey> dailyTests;
	private DailySurvey dailyTest;
	private Activity mActivity;
	private String title;
	private int mMode;

	public DailyTestSection(Activity activity, boolean showPastButton) {
		super(new SectionConfig.SectionBuilder(R.layout.daily_test_section_layout)
				.footerResourceId(R.layout.item_home_page_margin_layout)
				.build());
		this.mActivity = activity;
		this.showPastButton = showPastButton;
		// Header and footer are both off, so the section shows only its item rows.
		setHasHeader(false);
		setHasFooter(false);

		// mMode is read only here, so a later display mode change needs a new section to pick
		// another arrow.
		mMode = AppSettings.getDisplayMode();
	}

	public void setDailyTest(DailySurvey test) {
		this.dailyTest = test;

		// title comes from the order keyed "15", with a fixed literal when that order is missing;
		// it is used only in the click report.
		OrderInfo orderInfo = OrderManager.getInstance().getOrderInfo("15");
		if (orderInfo != null) {
			title = orderInfo.title;
		} else {
			title = "每日一测";
		}
	}

	@Override public int getItemCount() {
		// Zero rows until setDailyTest gives a survey, so bindViewHolder never sees a null
		// dailyTest.
		return (dailyTest == null) ? 0 : 1;
	}

	@Override public RecyclerView.ViewHolder createViewHolder(View view) {
		return new ItemViewHolder(view);
	}

	@Override public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ItemViewHolder viewHolder = (ItemViewHolder) holder;

		if (showPastButton) {
			viewHolder.past.setVisibility(View.VISIBLE);
		} else {
			viewHolder.past.setVisibility(View.GONE);
		}

		// A null or empty title hides the whole card container instead of showing a blank one.
		if (!TextUtils.isEmpty(dailyTest.title)) {
			viewHolder.mContainer.setVisibility(View.VISIBLE);
			viewHolder.content.setText(dailyTest.title);

			// Modes 0 to 5 each pick an arrow drawable; any other value leaves the image view as
			// it was.
			switch (mMode) {
				case 0:
					viewHolder.imageView.setImageResource(R.drawable.daily_test_arrow);
					break;
				case 1:
					viewHolder.imageView.setImageResource(R.drawable.daily_test_arrow_elder);
					break;
				case 2:
					viewHolder.imageView.setImageResource(R.drawable.daily_test_arrow_weather);
					break;
				case 3:
					viewHolder.imageView.setImageResource(R.drawable.daily_test_arrow_almanac);
					break;
				case 4:
					viewHolder.imageView.setImageResource(
							R.drawable.daily_test_arrow_constellation);
					break;
				case 5:
					viewHolder.imageView.setImageResource(R.drawable.daily_test_arrow_female);
					break;
			}

			// dailyTest.count fills the format in the daily_test_count string.
			viewHolder.testTimes.setText(String.format(mActivity.getString(R.string.daily_test_count), dailyTest.count));

			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// strFrom tells DailySurveyActivity where the tap came from: the detail-card
					// value by default, or the subscribe-card value plus a click report when
					// showPastButton is false.
					String strFrom = "每日一测订阅详情卡片";
					if (!showPastButton) {
						EventTracker.newEvent("HomeFunctionClk",
								TrackEvent.EventType.CLICK)
								    .addParam("name", title)
								    .report();
						strFrom = "每日一测订阅卡片";
					}
					DailySurveyActivity.start(mActivity, dailyTest.id, strFrom);
				}
			});
		} else {
			viewHolder.mContainer.setVisibility(View.GONE);
		}

		// Set on every bind, even when the past button is hidden.
		viewHolder.past.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				DailySurveyPastActivity.start(mActivity, "每日一测订阅详情页");
			}
		});
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.container) RelativeLayout mContainer;
		@BindView(R.id.content) TextView content;
		@BindView(R.id.testTimes) TextView testTimes;
		@BindView(R.id.daily_test_card_img) ImageView imageView;
		@BindView(R.id.past) TextView past;

		public ItemViewHolder(View view) {
			super(view);
			// The view fields are filled here, through ButterKnifeUtil, when the holder is
			// created.
			ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
		}
	}
}
