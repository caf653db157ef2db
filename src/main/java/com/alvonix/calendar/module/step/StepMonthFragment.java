/*
 * Month tab of the step charts: loads one calendar month of daily step counts from the step
 * content provider on a background thread and shows them as a bar chart. It keeps the total,
 * average and maximum for the base fragment. loadData fills a per-day table off the main thread
 * and copies it into the fields only in the main-thread subscriber, so fields and views are
 * touched on one thread. Paging moves currentDate by a month and reloads, and onValueSelected
 * reads the per-day table by day number for the tapped bar. getCalendar returns the same Calendar
 * instance that paging mutates.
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

public class StepMonthFragment extends AbstractStepFragment {

  /**
   * Starting value until loadData replaces it with the real length of currentDate's month, 28 to
   * 31.
   */
  private int daysInMonth = 7;
  private Calendar currentDate;
  /**
   * Keys are day numbers 1..daysInMonth, all present once a load finishes, so valueAt(day - 1)
   * reads that day's count.
   */
  private SparseIntArray dailySteps = new SparseIntArray();
  private Disposable mLoadDisposable;
  private int maxStep;
  private int totalStep;
  private int averageStep;
  
  @BindView(R.id.aver_step_num)
  TextView mAverNum;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_month_step_layout;
  }

  @Override
  public void bindUI(View rootView) {
    super.bindUI(rootView);
    currentDate = Calendar.getInstance();
    
    XAxis xAxis = mBarChart.getXAxis();
    xAxis.setLabelCount(6, true);
  }

  @Override
  public String getType() {
    return "month";
  }

  @Override
  public void loadData() {
    dailySteps.clear();
    maxStep = 0;
    totalStep = 0;
    
    daysInMonth = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
    // Values are captured in finals because the subscribe body runs on an IO thread; totals holds
    // the max at index 0 and the sum at index 1 so the worker can write them.
    final int monthDays = daysInMonth;
    final int year = currentDate.get(Calendar.YEAR);
    final int month = currentDate.get(Calendar.MONTH);
    final SparseIntArray monthSteps = new SparseIntArray();
    final int[] totals = new int[2];
    // Cancelling the previous load keeps a slower, earlier month from overwriting the chart after
    // a quick page change.
    if (mLoadDisposable != null) {
      mLoadDisposable.dispose();
    }
    showLoading(true);
    Disposable disposable = Flowable.create(new FlowableOnSubscribe<ArrayList<BarEntry>>() {
      @Override
      public void subscribe(FlowableEmitter<ArrayList<BarEntry>> emitter) throws Exception {
        ArrayList<BarEntry> entries = new ArrayList<>();
        // Prefilling every day with 0 gives each day a bar and keeps the keys dense, so index i
        // always maps to day i + 1.
        for (int i = 0; i < monthDays; i++) {
          monthSteps.put(i + 1, 0);
        }
        
        long start = DateParser.getMonthStart(year, month + 1)
                               .getTimeInMillis();
        long end = DateParser.getMonthStart(year, month + 2)
                             .getTimeInMillis();
        
        // The two selection arguments are the millisecond bounds from getMonthStart, sent as
        // strings, and rows come back sorted by date.
        Cursor cursor = mContext.getContentResolver()
                                .query(CalendarUris.stepUri, mProjection, mSelection, 
                                        new String[]{start + "", end + ""},
                                        "date", null);
        try { 
          if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
              long milli = cursor.getLong(0);
              int stepCount = cursor.getInt(1);
              Calendar calendar = Calendar.getInstance();
              calendar.clear();
              calendar.setTimeInMillis(milli);
              int date = calendar.get(Calendar.DAY_OF_MONTH);
              // When several rows fall on one day, the largest count is kept rather than a sum:
              // rows of 3000 and 5000 give 5000.
              monthSteps.put(date, Math.max(stepCount, monthSteps.get(date)));
            }
          }
        } catch (Exception e) {
          emitter.onError(e);
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
        
        int maxValue = 0;
        // SparseIntArray iterates in ascending key order, so bars run from day 1 to the last day
        // while totals collects the max and the sum.
        for (int i = 0; i < monthDays; i++) {
          int steps = monthSteps.valueAt(i);
          totals[0] = Math.max(totals[0], steps);
          totals[1] += steps;
          entries.add(new BarEntry(monthSteps.keyAt(i), steps));
          maxValue = Math.max(maxValue, steps);
        }
        
        emitter.onNext(entries);
        emitter.onComplete();
      }
    }, BackpressureStrategy.MISSING).map(new Function<ArrayList<BarEntry>, ArrayList<IBarDataSet>>() {
      @Override
      public ArrayList<IBarDataSet> apply(ArrayList<BarEntry> entries) throws Exception {
        BarDataSet set = new BarDataSet(entries, "day Set month " + "");
        set.setColors(mContext.getColor(R.color.orange_4_50));
        set.setHighLightColor(mContext.getColor(R.color.orange_5));
        set.setDrawValues(false);
        ArrayList<IBarDataSet> barDataSets = new ArrayList<>();
        barDataSets.add(set);
        return barDataSets;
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
      public void accept(ArrayList<IBarDataSet> sets) throws Exception {
        // Fields are replaced only here, on the main thread, after the load has succeeded.
        dailySteps = monthSteps;
        maxStep = totals[0];
        totalStep = totals[1];
        BarData data = new BarData(sets);
        data.setBarWidth(0.6f);
        
        // Both axes get the same range, from 0 to the rounded max, so the left and right scales
        // line up.
        YAxis yAxisRight = mBarChart.getAxisRight();
        yAxisRight.setAxisMinimum(0);
        int maxValue = roundUpToThousand(maxStep);
        yAxisRight.setAxisMaximum(maxValue);
        
        YAxis yAxisLeft = mBarChart.getAxisLeft();
        yAxisLeft.setAxisMinimum(0);
        yAxisLeft.setAxisMaximum(maxValue);
        
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setValueFormatter(new DayAxisFormatter(currentDate.get(Calendar.MONTH) + 1));
        
        mBarChart.setData(data);

        // Bar x values are day numbers, so this highlights the bar for currentDate's day of the
        // month.
        int day = currentDate.get(Calendar.DAY_OF_MONTH);
        mBarChart.highlightValue(day, 0);
        mBarChart.invalidate();
        setAllStepCount(totalStep);
        onDataLoaded();
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        showEmpty();
      }
    });
    // Added to mDisposables for teardown, and also kept in mLoadDisposable so the next loadData
    // can cancel just this request.
    mDisposables.add(disposable);
    mLoadDisposable = disposable;
  }

  @Override
  protected void onDataLoaded() {
    mDate.setText(DateUtils.format(currentDate, "yyyy年MM月"));
    super.notifyListener();
  }

  @Override
  protected void moveToPrevious() {
    super.moveToPrevious();
    currentDate.add(Calendar.MONTH, -1);
    loadData();
    super.notifyListener();
  }

  @Override
  protected void moveToNext() {
    super.moveToNext();
    // When mIndex is 0 after the base step, currentDate resets to the current time instead of
    // moving forward one month.
    if (mIndex == 0) {
      currentDate.setTimeInMillis(System.currentTimeMillis());
    } else {
      currentDate.add(Calendar.MONTH, 1);
    }
    loadData();
    super.notifyListener();
  }

  @Override
  protected void setAllStepCount(int totalStep) {
    super.setAllStepCount(totalStep);
    int days = 0;
    // The average counts only days with steps: 30000 steps over 3 active days gives 10000; with no
    // active days the total, which is then 0, is shown.
    for (int i = 0; i < daysInMonth; i++) {
      if (dailySteps.valueAt(i) > 0) days++;
    }
    if (days == 0) {
      averageStep = totalStep;
    } else {
      averageStep = totalStep / days;
    }
    mAverNum.setText(DateUtils.formatNumber(averageStep));
  }

  @Override
  public void onValueSelected(Entry entry, Highlight highlight) {
    if (entry != null) {
      int index = (int) entry.getX();
      Calendar calendar = Calendar.getInstance();
      calendar.clear();
      calendar.setTimeInMillis(currentDate.getTimeInMillis());
      // The tapped bar's x is its day number, which sets both the label's date and the lookup
      // dailySteps.valueAt(day - 1).
      calendar.set(Calendar.DAY_OF_MONTH, index);
    
      mTime.setText(DateUtils.format(calendar, "MM月dd日"));
      mPerStep.setText(DateUtils.formatNumber(dailySteps.valueAt(index - 1)));
    }
  }

  @Override
  protected int getMaxTotal() {
    return totalStep;
  }

  @Override
  protected int getBaseValue() {
    return averageStep;
  }

  @Override
  protected int getMaxDelta() {
    return maxStep;
  }

  @Override
  public Calendar getCalendar() {
    return currentDate;
  }
}
