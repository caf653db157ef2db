/*
 * Charts one day of step records as 24 hourly bars. loadData queries the step provider for the day
 * on an IO thread and keeps the largest stored count for each hour. It then turns those cumulative
 * counts into per-hour increases and builds the bar data. On the main thread it sets the axis
 * range, highlights the current hour, shows the day total and notifies the listener. The arrows
 * shift mCalendar by one day and reload.
 */
package com.alvonix.calendar.module.step;

import android.database.Cursor;
import android.util.SparseIntArray;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.belletro.weathercal.R;
import com.alvonix.calendar.util.DateUtils;
import com.alvonix.calendar.module.calendar.month.DateParser;
import com.belletro.weather.provider.CalendarUris;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

public class StepDayFragment extends AbstractStepFragment {
    private int mHourCount = 24;
    private Calendar mCalendar;
    /**
     * Maps hour 0 to 23 to the largest cumulative count seen in that hour; replaced as a whole
     * only when a load succeeds.
     */
    private SparseIntArray mHourlySteps = new SparseIntArray();
    private int mMaxDelta;
    private int mMaxTotal;
    /**
     * The load in progress; a new load disposes it, so a slower earlier query cannot overwrite the
     * newer day.
     */
    private Disposable mLoadDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_step_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // loadData reads mCalendar, so this must run before the first load.
        mCalendar = Calendar.getInstance();
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setLabelCount(5, true);
        xAxis.setValueFormatter(new HourAxisFormatter());
    }

    @Override
    public String getType() {
        return "day";
    }

    @Override
    public void loadData() {
        // The fields are reset at once, but new results build in local copies and are committed
        // only in the success callback.
        mHourlySteps.clear();
        mMaxDelta = 0;
        mMaxTotal = 0;
        if (mLoadDisposable != null) {
            mLoadDisposable.dispose();
        }
        final SparseIntArray hourlySteps = new SparseIntArray();
        // Slot 0 collects the largest hourly increase, slot 1 the largest cumulative count. An
        // array is used because the anonymous classes can only capture final variables.
        final int[] totals = new int[2];
        final String startTime = DateParser.getStartOfDay(mCalendar).getTimeInMillis() + "";
        final String endTime = DateParser.getEndOfDay(mCalendar).getTimeInMillis() + "";
        showLoading(true);
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<ArrayList<BarEntry>>() {
            @Override
            public void subscribe(FlowableEmitter<ArrayList<BarEntry>> emitter) throws Exception {
                ArrayList<BarEntry> barEntries = new ArrayList<>();

                // Filling all 24 keys keeps the sorted SparseIntArray at exactly keys 0 to 23, so
                // valueAt(i) below is the value for hour i.
                for (int i = 0; i < mHourCount; i++) {
                    hourlySteps.put(i, 0);
                }
                Cursor cursor = mContext.getContentResolver().query(CalendarUris.stepUri, mProjection, mSelection,
                        new String[]{startTime,
                                endTime}
                        , "date", null);
                try {
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                long time = cursor.getLong(0);
                                int step = cursor.getInt(1);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(time);
                                // The hour is taken in the device's default time zone.
                                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                                // Several rows can fall in one hour; because counts grow through
                                // the day, the largest one is kept.
                                int max = Math.max(step, hourlySteps.get(hour));
                                hourlySteps.put(hour, max);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failed query reaches the error consumer, which shows the empty view.
                    emitter.onError(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Stored counts are cumulative; each bar shows the increase over the previous hours
                int lastHourSteps = 0;
                for (int i = 0; i < mHourCount; i++) {
                    int currHourSteps = hourlySteps.valueAt(i);
                    // Example: 8h holds 1200, 9h has no rows (0) and 10h holds 2000. Hour 9 gets
                    // max(0, 0 - 1200) = 0, and hour 10 gets 2000 - 1200 = 800.
                    int delta = Math.max(0, currHourSteps - lastHourSteps);
                    totals[0] = Math.max(totals[0], delta);
                    totals[1] = Math.max(totals[1], currHourSteps);
                    BarEntry barEntry = new BarEntry(i, delta);
                    barEntries.add(barEntry);
                    // A running maximum, so an empty hour does not reset the baseline for the
                    // hours after it.
                    lastHourSteps = Math.max(lastHourSteps, currHourSteps);
                }

                emitter.onNext(barEntries);
                emitter.onComplete();
            }
        }, BackpressureStrategy.MISSING)

                .map(new Function<ArrayList<BarEntry>, ArrayList<IBarDataSet>>() {
                    @Override
                    public ArrayList<IBarDataSet> apply(ArrayList<BarEntry> barEntries) throws Exception {
                        BarDataSet set1 = new BarDataSet(barEntries, "day Set ");
                        set1.setColors(mContext.getColor(R.color.orange_4_50));
                        set1.setHighLightColor(mContext.getColor(R.color.orange_5));
                        set1.setDrawValues(false);
                        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                        dataSets.add(set1);
                        return dataSets;
                    }
                })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        showLoading(false);
                    }
                })
                .subscribe(new Consumer<ArrayList<IBarDataSet>>() {
                    @Override
                    public void accept(ArrayList<IBarDataSet> dataSets) throws Exception {
                        // Commits this load's results, which onValueSelected, getMaxTotal and
                        // getMaxDelta then read.
                        mHourlySteps = hourlySteps;
                        mMaxDelta = totals[0];
                        mMaxTotal = totals[1];
                        BarData data = new BarData(dataSets);
                        data.setBarWidth(0.6f);
                        final YAxis rightAxis = mBarChart.getAxisRight();
                        rightAxis.setAxisMinimum(0);
                        // Round the largest hourly increase up to a multiple of 5 and leave room above it
                        int axisMaximum;
                        // Example: an increase of 800 gives 900, and 803 gives (160 + 1) * 5 + 100
                        // = 905.
                        if (mMaxDelta % 5 == 0) {
                            axisMaximum = mMaxDelta + 100;
                        } else {
                            axisMaximum = (mMaxDelta / 5 + 1) * 5 + 100;
                        }
                        rightAxis.setAxisMaximum(axisMaximum);

                        final YAxis leftAxis = mBarChart.getAxisLeft();
                        leftAxis.setAxisMinimum(0);
                        leftAxis.setAxisMaximum(axisMaximum);

                        mBarChart.setData(data);
                        // Highlights the hour of mCalendar. Day shifts keep the time of day, so
                        // the same hour is marked on other days too. The highlight triggers
                        // onValueSelected, which fills in the time range and that hour's count.
                        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
                        mBarChart.highlightValue(hour, 0);
                        mBarChart.invalidate();
                        // The day total is the largest cumulative count of the day.
                        setAllStepCount(mMaxTotal);
                        onDataLoaded();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        showEmpty();
                    }
                });
        mDisposables.add(disposable);
        mLoadDisposable = disposable;
    }

    @Override
    protected void onDataLoaded() {
        mDate.setText(DateUtils.formatDate(mCalendar, "yyyy年MM月dd日"));
        // Reports the new totals once the data is in place.
        super.notifyListener();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e != null) {
            float xStart = e.getX();
            // Bar x values are hour indexes 0 to 23, so the entry's x is the hour.
            int hour = (int) xStart;
            mTime.setText(formatHour(hour) + "-" + formatHour(hour + 1));
            int lastHourSteps = 0;
            for (int i = 0; i < mHourCount; i++) {
                if (i == hour) {
                    // Recomputes that hour's increase with the same running maximum that loadData
                    // uses, so the text matches the bar.
                    mPerStep.setText(DateUtils.formatNumber(Math.max(0, mHourlySteps.valueAt(i) - lastHourSteps)));
                    return;
                }
                lastHourSteps = Math.max(lastHourSteps, mHourlySteps.valueAt(i));
            }
        }
    }

    public String formatHour(int hour) {
        // 9 gives "09:00", 15 gives "15:00" and 24 gives "00:00", so the last bar reads
        // "23:00-00:00".
        return hour < 10 ? "0" + hour + ":00" : hour >= 24 ? "00:00" : hour + ":00";
    }

    @Override
    protected void moveToPrevious() {
        super.moveToPrevious();
        mCalendar.add(Calendar.DATE, -1);
        loadData();
        // Runs before the new query finishes, so the listener first receives the zeroed totals
        // from loadData and then the real ones from onDataLoaded.
        super.notifyListener();
    }

    @Override
    protected void moveToNext() {
        super.moveToNext();
        mCalendar.add(Calendar.DATE, 1);
        loadData();
        super.notifyListener();
    }

    @Override
    protected int getMaxTotal() {
        return mMaxTotal;
    }

    @Override
    protected int getMaxDelta() {
        return mMaxDelta;
    }

    @Override
    protected int getBaseValue() {
        // Day bars start from zero, so there is no base offset.
        return 0;
    }

    @Override
    public Calendar getCalendar() {
        // Returns the fragment's own Calendar, so a caller that changes it also changes the day
        // that loadData queries.
        return mCalendar;
    }
}
