/*
 * Lists holiday rows in a sectioned RecyclerView and opens a festival detail screen when a row is
 * tapped. bindItemViewHolder writes the date, weekday, title, day count, holiday range and make-up
 * workdays of a SolarTermItem into the row, and installs a click listener. The listener parses the
 * item's full date and requests that day's festival off the main thread. On success it launches
 * ConventionWeaActivity with the festival's URL; a parse failure or request error opens the event
 * URL in the browser instead. onSectionUpdated disposes the last request if it is still running.
 */
package com.belletro.weather.module.remind.solar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.data.Festival;
import com.belletro.weather.module.browser.BrowserActivity;
import com.belletro.weather.module.calendar.festival.ConventionWeaActivity;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weather.widget.section.SectionUpdateListener;
import com.belletro.weathercal.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.text.SimpleDateFormat;
import java.util.List;

public class HolidaySection extends Section implements SectionUpdateListener {
    /**
     * Cast to Activity whenever a screen is started, so the section must be created with an
     * Activity.
     */
    private final Context mContext;
    /**
     * A null list counts as zero rows in getContentItemCount.
     */
    private List<SolarTermItem> items;
    /**
     * Only the subscription of the newest tap is stored; each click overwrites it.
     */
    private Disposable disposable;

    public HolidaySection(Context context, List<SolarTermItem> items){
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_section_solar_holiday).build());
        this.items = items;
        mContext = context;
    }

    @Override
    public int getContentItemCount() {
        return items == null? 0 :items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view){
        return new ItemViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder)holder;
        // Final so the anonymous click listener can refer to this position's item.
        final SolarTermItem item = items.get(position);
        itemHolder.mDate.setText(item.date);
        itemHolder.mWeek.setText(item.week);
        itemHolder.mTitle.setText(item.title);
        // item.count is formatted into R.string.total_day, for example a count of 7 fills that
        // string's placeholder with 7.
        String totalDays = String.format(mContext.getString(R.string.total_day), item.count);
        itemHolder.mDuring.setText(totalDays);
        itemHolder.mHolidayDate.setText(mContext.getString(R.string.vocation) + "  " + item.dateRange);

        // An empty or null dateList shows the R.string.none text after the leave_in_lieu label
        // instead of an empty value. Both branches set the text, so a reused holder never keeps
        // the previous row's dates.
        if (TextUtils.isEmpty(item.dateList)) {
            itemHolder.mWorkDate.setText(mContext.getString(R.string.leave_in_lieu) + "  "
                                        + mContext.getString(R.string.none));
        } else {
            itemHolder.mWorkDate.setText(mContext.getString(R.string.leave_in_lieu) + "  " + item.dateList);
        }
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFestivalDetail(item);
            }
        });

    }

    private void openFestivalDetail(final SolarTermItem item) {
        // fullDate must follow this pattern. Unparseable or null text throws, and the catch below
        // falls back to the browser.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
        try {
            final long dateMillis = sdf.parse(item.fullDate).getTime();
            disposable = ApiServiceFactory.getFestivalService()
                    .getFestivals(dateMillis, 1)
                    .filter(new Predicate<Result<List<Festival>>>() {
                        @Override
                        public boolean test(Result<List<Festival>> listResult) throws Exception {
                            // A response that is not ok, or that has null data, is filtered out.
                            // The stream then completes without an item, so neither consumer is
                            // called and nothing opens.
                            return listResult.isOk() && listResult.getData() != null;
                        }
                    })
                    .map(new Function<Result<List<Festival>>, Festival>() {
                        @Override
                        public Festival apply(Result<List<Festival>> listResult) {
                            // Takes the first festival only. If the list is empty, get(0) throws
                            // inside map and the error consumer opens the browser.
                            return listResult.getData().get(0);
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Festival>() {
                        @Override
                        public void accept(Festival festival) throws Exception {
                            // Formatting dateMillis in the default zone, the same zone used to
                            // parse it, yields the tapped day as yyyyMMdd for the detail screen.
                            SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMdd");
                            ConventionWeaActivity.start((Activity) mContext, "提醒Tab页", item.title, festival.getUrl(), simpleFormat.format(dateMillis));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Lookup failed: open the festival's web page instead
                            BrowserActivity.start(((Activity) mContext), EventUrls.getEventUrl(item.title), item.title, "festival", "提醒Tab页");
                        }
                    });
        } catch (Exception e) {
            BrowserActivity.start(((Activity) mContext), EventUrls.getEventUrl(item.title), item.title, "festival", "提醒Tab页");
        }

    }

    @Override
    public void onSectionUpdated() {
        // Cancels the pending lookup so its result cannot start an activity after the section has
        // been updated.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.date)
        TextView mDate;
        @BindView(R.id.week)
        TextView mWeek;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.during)
        TextView mDuring;
        @BindView(R.id.work_date)
        TextView mWorkDate;
        @BindView(R.id.holiday_date)
        TextView mHolidayDate;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }


}
