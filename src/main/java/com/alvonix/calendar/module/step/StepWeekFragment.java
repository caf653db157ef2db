/*
 * Loads one week of step counts from the step content provider on a background thread, builds
 * seven bars from them with Monday first, and updates the chart, the total, the average and the
 * date-range label. `calendar` holds the date being browsed. bindUI creates it, so bindUI must run
 * before loadData. moveToPrevious and moveToNext shift it by a week and reload. Query results go
 * into per-load holders first and are copied into stepsByDay, maxSteps and totalSteps only on the
 * main thread. After that, setAllStepCount and onDataLoaded read those fields, and bar selection
 * reads stepsByDay to show one day's count.
 */
package com.alvonix.calendar.module.step;

import android.database.Cursor;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.belletro.weathercal.R;
import com.alvonix.calendar.module.calendar.month.DateParser;
import com.belletro.weather.provider.CalendarUris;
import com.alvonix.calendar.util.DateUtils;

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

public class StepWeekFragment extends AbstractStepFragment {

    /**
     * Number of bars and of weekday slots, indexed 0 (Monday) to 6 (Sunday).
     */
    private int dayCount = 7;
    private Calendar calendar;
    private int totalSteps;
    private int maxSteps;
    private int averageSteps;
    /**
     * Kept so a new load can cancel the previous one. Otherwise a slower, older week's result
     * could arrive later and overwrite the newer week.
     */
    private Disposable mLoadDisposable;

    @BindView(R.id.aver_step_num)
    TextView mAverNum;

    /**
     * Holds keys 0..6 in order once a load finishes, so valueAt(i) returns the count for weekday
     * i.
     */
    private SparseIntArray stepsByDay = new SparseIntArray();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_week_step_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        calendar = Calendar.getInstance();

        XAxis xAxis = mBarChart.getXAxis();
        // A step of 1 gives one x-axis label per integer day index.
        xAxis.setGranularity(1);
        xAxis.setValueFormatter(new WeekAxisValueFormatter());
    }

    @Override
    public String getType() {
        return "week";
    }

    @Override
    public void loadData() {
        if (mLoadDisposable != null) {
            mLoadDisposable.dispose();
        }
        showLoading(true);

        // Fresh holders for each load. Otherwise the previous week's counts and totals would carry
        // over into the new one. Index 0 of loadedTotals is the max, index 1 the total.
        final SparseIntArray loadedSteps = new SparseIntArray();
        // These fields are only read after a successful load, where they are overwritten anyway.
        final int[] loadedTotals = new int[2];
        maxSteps = 0;
        totalSteps = 0;

        Disposable disposable = Flowable.create(new FlowableOnSubscribe<ArrayList<BarEntry>>() {
            @Override
            public void subscribe(FlowableEmitter<ArrayList<BarEntry>> e) throws Exception {
                ArrayList<BarEntry> barEntries = new ArrayList<>();

                // Seeding all seven keys means days with no rows still get a zero bar. It also
                // keeps valueAt(i) and keyAt(i) aligned with weekday i.
                for (int i = 0; i < dayCount; i++) {
                    loadedSteps.put(i, 0);
                }

                // Range is Monday 00:00:00.000 of the browsed week up to the next Monday at the
                // same time. Both limits are passed as string selection arguments.
                Calendar date = DateParser.getWeekStart(calendar, Calendar.MONDAY);
                date.set(Calendar.HOUR_OF_DAY, 0);
                date.set(Calendar.MINUTE, 0);
                date.set(Calendar.SECOND, 0);
                date.set(Calendar.MILLISECOND, 0);

                final long startTime = date.getTimeInMillis();
                date.add(Calendar.DAY_OF_MONTH, 7);
                final long endTime = date.getTimeInMillis();

                Cursor cursor = mContext.getContentResolver()
                        .query(CalendarUris.stepUri, mProjection,
                                mSelection, new String[]{"" + startTime, "" + endTime}, "date", null);
                if (cursor != null) {
                    try {
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                // Column 0 is read as the record time in millis and column 1 as
                                // the step count, following the projection order.
                                long dateMillis = cursor.getLong(0);
                                int steps = cursor.getInt(1);
                                Calendar calendar = Calendar.getInstance();
                                calendar.clear();
                                calendar.setTimeInMillis(dateMillis);
                                // Monday is index 0, Sunday is index 6
                                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2;
                                if (dayOfWeek < 0) {
                                    dayOfWeek = 6;
                                }
                                // When several rows fall on the same weekday, the largest count is
                                // kept rather than a sum. For example, rows of 1200 and 3400 give
                                // 3400.
                                loadedSteps.put(dayOfWeek, Math.max(steps, loadedSteps.get(dayOfWeek)));
                            }
                        }
                    } catch (Exception ex) {
                        e.onError(ex);
                    } finally {
                        cursor.close();
                    }
                }

                int stepTypeSum = 0;
                // Walks the seven slots in key order, so each bar's x is its weekday index and the
                // bars stay Monday to Sunday.
                for (int i = 0; i < dayCount; i++) {
                    int stepType = loadedSteps.valueAt(i);
                    loadedTotals[0] = Math.max(loadedTotals[0], stepType);
                    loadedTotals[1] += stepType;

                    barEntries.add(new BarEntry(loadedSteps.keyAt(i), stepType));
                    stepTypeSum = Math.max(stepTypeSum, stepType);
                }

                // Emits a single list and then completes. The map step turns it into one styled
                // data set.
                e.onNext(barEntries);
                e.onComplete();
            }
        }, BackpressureStrategy.MISSING).map(new Function<ArrayList<BarEntry>, ArrayList<IBarDataSet>>() {

            @Override
            public ArrayList<IBarDataSet> apply(ArrayList<BarEntry> barEntries) throws Exception {
                BarDataSet barDataSet = new BarDataSet(barEntries, "day Set week");
                // Plain bars use a half-transparent orange and the highlighted bar a stronger
                // orange. Per-bar value labels are turned off.
                barDataSet.setColors(mContext.getColor(R.color.orange_4_50));
                barDataSet.setHighLightColor(mContext.getColor(R.color.orange_5));
                barDataSet.setDrawValues(false);

                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(barDataSet);
                return dataSets;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        StepWeekFragment.this.showLoading(false);
                    }
                })
                .subscribe(new Consumer<ArrayList<IBarDataSet>>() {

                    @Override
                    public void accept(ArrayList<IBarDataSet> dataSets) throws Exception {
                        // The fields are only replaced here, on the main thread, after a
                        // successful load. A failed load leaves the previous week's values in
                        // place.
                        stepsByDay = loadedSteps;
                        maxSteps = loadedTotals[0];
                        totalSteps = loadedTotals[1];

                        BarData barData = new BarData(dataSets);
                        // Bar width is in x units, so each bar takes a quarter of the one-unit
                        // space per day.
                        barData.setBarWidth(0.25f);

                        YAxis rightAxis = mBarChart.getAxisRight();
                        rightAxis.setAxisMinimum(0);
                        // Both y axes share the same 0..max range so their gridlines match.
                        int axisMaximum = roundUpToThousand(maxSteps);
                        rightAxis.setAxisMaximum(axisMaximum);

                        YAxis leftAxis = mBarChart.getAxisLeft();
                        leftAxis.setAxisMinimum(0);
                        leftAxis.setAxisMaximum(axisMaximum);

                        mBarChart.setData(barData);

                        // Uses the weekday of the browsed date, so the same weekday is highlighted
                        // in whichever week is shown. The index mapping is the same as in the loop
                        // above.
                        int currentDay = calendar.get(Calendar.DAY_OF_WEEK) - 2;
                        if (currentDay < 0) {
                            currentDay = 6;
                        }
                        mBarChart.highlightValue(currentDay, 0);
                        mBarChart.invalidate();

                        // Must come after stepsByDay is assigned, because the average reads it.
                        setAllStepCount(totalSteps);

                        onDataLoaded();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Any query error reaches this handler and shows the empty state instead
                        // of a chart.
                        showEmpty();
                    }
                });

        mDisposables.add(disposable);
        mLoadDisposable = disposable;
    }

    @Override
    protected void onDataLoaded() {
        Calendar date = DateParser.getWeekStart(calendar, Calendar.MONDAY);
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        final long startTime = date.getTimeInMillis();
        date.add(Calendar.DAY_OF_MONTH, 7);
        final long endTime = date.getTimeInMillis();

        // Subtracting 60 ms from the next Monday's midnight makes the end date Sunday of the shown
        // week rather than the following Monday.
        mDate.setText(DateUtils.formatMillis(startTime, "yyyy年MM月dd日")
                + "至" + DateUtils.formatMillis(endTime - 60L, "yyyy年MM月dd日"));
        super.notifyListener();
    }

    @Override
    protected void moveToPrevious() {
        super.moveToPrevious();
        // The week is moved before reloading, because loadData derives its range from `calendar`.
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        loadData();
        super.notifyListener();
    }

    @Override
    protected void moveToNext() {
        super.moveToNext();
        calendar.add(Calendar.WEEK_OF_YEAR, 1);
        loadData();
        super.notifyListener();
    }

    @Override
    protected void setAllStepCount(int totalSteps) {
        super.setAllStepCount(totalSteps);
        int avgDays = 0;
        for (int i = 0; i < dayCount; i++) {
            if (stepsByDay.valueAt(i) > 0) {
                avgDays += 1;
            }
        }
        if (avgDays == 0) {
            averageSteps = totalSteps;
        } else {
            averageSteps = totalSteps / avgDays;
        }
        mAverNum.setText(DateUtils.formatCount(averageSteps));
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e != null) {
            // The bar's x value is its weekday index, 0 to 6. It is used both as a day offset from
            // Monday and as the position in stepsByDay.
            int index = (int) e.getX();

            Calendar date = DateParser.getWeekStart(calendar, Calendar.MONDAY);
            date.add(Calendar.DATE, index);
            mTime.setText(DateUtils.formatCalendar(date, "MM月dd日"));
            mPerStep.setText(DateUtils.formatCount(stepsByDay.valueAt(index)));
        }
    }

    @Override
    protected int getMaxTotal() {
        // These three overrides supply the week's total, its highest single day and its average to
        // the base class.
        return totalSteps;
    }

    @Override
    protected int getMaxDelta() {
        return maxSteps;
    }

    @Override
    protected int getBaseValue() {
        return averageSteps;
    }

    @Override
    public Calendar getCalendar() {
        return calendar;
    }
}
