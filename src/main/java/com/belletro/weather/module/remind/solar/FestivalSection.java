/*
 * Shows festival rows in a sectioned RecyclerView and opens a detail screen when a row is tapped.
 * bindItemViewHolder fills each row from a SolarTermItem and attaches a click listener. A tap
 * parses the item's full date, asks the festival service for that day on an io thread, and then,
 * on the main thread, starts ConventionWeaActivity with the returned page URL. If the date cannot
 * be parsed or the request fails, the browser opens the item's event URL instead. The subscription
 * of the latest request is kept in a field so that onSectionUpdated can cancel it.
 */
package com.belletro.weather.module.remind.solar;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.text.SimpleDateFormat;
import java.util.List;

public class FestivalSection extends Section implements SectionUpdateListener {
    /**
     * May be null, which getContentItemCount reports as zero rows. Positions given to
     * bindItemViewHolder index straight into this list.
     */
    private List<SolarTermItem> items;
    /**
     * Cast to Activity for every screen launch, so the section must be built with an Activity
     * context.
     */
    private Context mContext;
    /**
     * Holds only the most recent detail request; each tap replaces the previous value.
     */
    private Disposable disposable;

    public FestivalSection(Context context, List<SolarTermItem> items) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_section_solar_festival).build());
        this.items = items;
        mContext = context;
    }

    @Override
    public int getContentItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createFailedViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Declared final so the click listener below captures this row's item.
        final SolarTermItem item = items.get(position);
        itemHolder.mDate.setText(item.date);
        itemHolder.mWeek.setText(item.week);
        itemHolder.mTitle.setText(item.title);
        itemHolder.mAllDate.setText(item.fullDate);
        // A difference of zero hides the days-left label. Any other value, for example 5, is
        // formatted into R.string.day_number. The else branch sets visibility back because the
        // holder may be reused from a row where the label was hidden.
        if (item.dayDiff == 0) {
            itemHolder.mDaysLeft.setVisibility(View.GONE);
        } else {
            itemHolder.mDaysLeft.setVisibility(View.VISIBLE);
            itemHolder.mDaysLeft.setText(String.format(mContext.getString(R.string.day_number), item.dayDiff));
        }
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFestivalDetail(item);
            }
        });
    }

    private void openFestivalDetail(final SolarTermItem item) {
        // The pattern must match how fullDate is written. Text that does not parse throws
        // ParseException, and a null fullDate also throws; both end in the catch below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
        try {
            final long dateMillis = sdf.parse(item.fullDate).getTime();
            disposable = ApiServiceFactory.getFestivalService()
                    .getFestivals(dateMillis, 1)
                    .filter(new Predicate<Result<List<Festival>>>() {
                        @Override
                        public boolean test(Result<List<Festival>> listResult) throws Exception {
                            // A result that is not ok, or that carries no data, is dropped here.
                            // The stream then ends without an item, so neither consumer runs and
                            // no screen opens.
                            return listResult.isOk() && listResult.getData() != null;
                        }
                    })
                    .map(new Function<Result<List<Festival>>, Festival>() {
                        @Override
                        public Festival apply(Result<List<Festival>> listResult) {
                            // Only the first festival of the day is used. An empty list makes
                            // get(0) throw, and RxJava routes that to the error consumer below.
                            return listResult.getData().get(0);
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Festival>() {
                        @Override
                        public void accept(Festival festival) throws Exception {
                            // dateMillis was parsed in the default time zone. Formatting it in the
                            // same zone gives back the same calendar day as eight digits.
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
        // Disposing a request that is still running stops its callbacks, so a reply that arrives
        // after the section updates opens nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.all_date)
        TextView mAllDate;
        @BindView(R.id.date)
        TextView mDate;
        @BindView(R.id.week)
        TextView mWeek;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.days_left)
        TextView mDaysLeft;
        @BindView(R.id.all_item_view)
        RelativeLayout allItemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

}
