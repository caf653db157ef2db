/*
 * Base for the step chart screens: it sets up a bar chart, date and time labels, and previous and
 * next arrows, and leaves loading a period's data to subclasses. Subclasses run their query as an
 * RxJava load that they register through addDisposable or mDisposables, so that onLazyDestroy
 * cancels it. When a load finishes, they call notifyListener to pass totals to a StepDataListener.
 * The arrows change mIndex and call moveToPrevious or moveToNext, which subclasses override to
 * shift the period and reload. createFragment picks the subclass for a "day", "week" or "month"
 * type string.
 */
package com.alvonix.calendar.module.step;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.belletro.weathercal.R;
import com.alvonix.calendar.util.DateUtils;
import com.alvonix.calendar.module.base.VLazyFragment;
import com.alvonix.calendar.module.calendar.month.DateParser;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;

public abstract class AbstractStepFragment extends VLazyFragment implements OnChartValueSelectedListener {
    public static final String TYPE = "type";
    public static final String FRAGMENT_ARGS = "fragment_args";
    protected Context mContext;
    @BindView(R.id.date)
    TextView mDate;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.left_arrow)
    ImageView mTurnToLeft;
    @BindView(R.id.right_arrow)
    ImageView mTurnToRight;
    @BindView(R.id.bar_chart)
    BarChart mBarChart;
    @BindView(R.id.all_step_num)
    TextView mAllStep;
    @BindView(R.id.step_num)
    TextView mPerStep;
    @BindView(R.id.loading_container)
    FrameLayout mLoadingContainer;
    @BindView(R.id.loading)
    AVLoadingIndicatorView mLoadingView;
    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;
    /**
     * Holds every pending load so that onLazyDestroy can cancel them together; clear() disposes
     * them and leaves the container usable for later loads.
     */
    protected CompositeDisposable mDisposables = new CompositeDisposable();
    protected boolean mLoaded = false;
    /**
     * Offset of the shown period from the current one: 0 is the current period and each arrow
     * press moves it by one.
     */
    protected int mIndex = 0;
    /**
     * Column order matters: subclasses read the date as column 0 and the count as column 1 of the
     * cursor.
     */
    protected String[] mProjection = new String[]{"date", "count"};
    /**
     * Takes two arguments, a start (inclusive) and an end (exclusive), both compared against the
     * date column.
     */
    protected String mSelection = "date >= ? AND date < ?";

    public abstract void loadData();

    protected abstract void onDataLoaded();

    protected abstract int getMaxTotal();

    protected abstract int getBaseValue();

    protected abstract int getMaxDelta();

    public abstract String getType();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_step_layout;
    }

    @Override
    public void bindUI(View rootView) {
        // The call to super comes first, because the chart and arrow fields configured below must
        // already be set.
        super.bindUI(rootView);
        mContext = getActivity();
        mBarChart.getDescription().setEnabled(false);//设置图表描述为关
        mBarChart.setMaxVisibleValueCount(24);//设置一个图表的数值上最大显示值的数量
        mBarChart.setPinchZoom(false);//设置支持在各个轴向的捏缩放事件
        mBarChart.setDrawBarShadow(false);//设置每个柱状图的背景色是否绘制
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDoubleTapToZoomEnabled(false);
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setCenterAxisLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setYOffset(DateParser.dpToPx(mContext, 4.0F));
        xAxis.setTextColor(0xFF808080);

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        // The true flag forces exactly 5 evenly spaced labels, so the range that subclasses set
        // divides cleanly.
        leftAxis.setLabelCount(5, true);
        // Only the right axis shows labels; subclasses give the left axis the same range, so bars
        // scale identically against both.
        leftAxis.setDrawLabels(false);
        leftAxis.setGranularityEnabled(false);
        leftAxis.setGridColor(getResources().getColor(R.color.grey));

        final YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setLabelCount(5, true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setTextColor(0xFF666666);

        mBarChart.getLegend().setEnabled(false);
        mBarChart.setZoomEnable(false);
        mBarChart.animateY(500);
        // Selecting a bar calls onValueSelected, which subclasses override to show details for the
        // chosen bar.
        mBarChart.setOnChartValueSelectedListener(this);
        // Hidden at start because mIndex is 0 (the current period) and there is nothing newer to
        // step to.
        mTurnToRight.setVisibility(View.INVISIBLE);
        mTurnToLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractStepFragment.this.moveToPrevious();
            }
        });

        mTurnToRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractStepFragment.this.moveToNext();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts the first load as soon as the fragment's data stage begins; each subclass defines
        // the query.
        loadData();
    }


    @Override
    public Object newPresenter() {
        return null;
    }

    protected void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    @Override
    protected void onLazyDestroy() {
        // Cancels queries still running, so their callbacks never reach views that are being torn
        // down.
        mDisposables.clear();
        super.onLazyDestroy();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    protected void setAllStepCount(int stepCount) {
        mAllStep.setText(DateUtils.formatNumber(stepCount));
    }

    protected void setPerStepCount(int stepCount) {
        mPerStep.setText(DateUtils.formatNumber(stepCount));
    }

    protected void moveToPrevious() {
        mIndex--;
        // Shows the right arrow only while the index is away from 0, so the user can step forward
        // only until the current period is reached again.
        mTurnToRight.setVisibility(mIndex == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    protected void moveToNext() {
        mIndex++;
        mTurnToRight.setVisibility(mIndex == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    protected void showLoading(boolean loading) {
        // The view fields are null after the bindings are cleared, so a late callback does nothing
        // here.
        if (mLoadingView != null) {
            if (loading) {
                mLoadingContainer.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.show();
            } else {
                mLoadingView.setVisibility(View.GONE);
                mLoadingContainer.setVisibility(View.GONE);
                mLoadingView.hide();
            }
        }
    }

    protected void showEmpty() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.hide();

            mEmptyView.show();
        }
    }

    /**
     * Returns null for any type other than "day", "week" or "month" and logs the unknown value.
     */
    public static AbstractStepFragment createFragment(String type) {
        AbstractStepFragment fragment = null;
        switch (type) {
            case "day":
                fragment = new StepDayFragment();
                break;
            case "week":
                fragment = new StepWeekFragment();
                break;
            case "month":
                fragment = new StepMonthFragment();
                break;
            default:
                Log.d("AbstractStepFragment", "unknown type" + type);
        }
        return fragment;
    }

    private StepDataListener mListener;

    public Calendar getCalendar() {
        return null;
    }

    public void notifyListener() {
        if (mListener != null) {
            // Sends the current type, this fragment and the subclass's base, total and delta
            // values; nothing happens when no listener is set.
            mListener.onStepDataChanged(getType(), this, getBaseValue(), getMaxTotal(), getMaxDelta());
        }
    }

    public void setListener(StepDataListener listener) {
        mListener = listener;
    }

    public int roundUpToThousand(int t) {
        // Integer division drops the remainder before floor, and 1 is always added: 2500 gives 2 +
        // 1 = 3, so 3000, and an exact 2000 also gives 3000.
        return ((int) (Math.floor(t / 1000) + 1)) * 1000;
    }

    public interface StepDataListener {
        void onStepDataChanged(String type, AbstractStepFragment fragment, int base, int maxTotal, int maxDelta);
    }
}
