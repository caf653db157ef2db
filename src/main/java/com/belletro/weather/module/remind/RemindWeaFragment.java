/*
 * Shows the reminders tab as a four-column grid backed by RemindWeaAdapter. Each grid tap launches
 * the matching reminder screen and sends a click event to AnalyticsTracker. bindUI builds the
 * adapter with this fragment as the click target and sets the star clock flag before attaching it.
 * The search view is wired to onMenuItemClick through the binding class. When the tab becomes
 * invisible, the presenter made by createPresenter is told it has loaded.
 */
package com.belletro.weather.module.remind;

import android.content.Intent;
import android.os.Bundle;
import com.belletro.weathercal.R;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.base.BaseFragment2;
import com.belletro.weather.module.note.ui.NoteHomeWeaActivity;
import com.belletro.weather.module.remind.ac.AlarmACActivity;
import com.belletro.weather.module.remind.schedule.RemindScheduleActivity;
import com.belletro.weather.module.remind.solar.SolarTermWeaActivity;
import com.belletro.weather.module.remind.tab.RemindTabPresenter;
import com.belletro.weather.module.remind.todo.RemindTodoWeaActivity;
import com.belletro.weather.module.search.SearchWeaActivity;
import com.belletro.weather.util.Prefs;
import com.eldeno.clock.starclock.ui.AlarmListActivity;

public class RemindWeaFragment extends BaseFragment2 {

    private static final String TAG = RemindWeaFragment.class.getSimpleName();
    public static String EXTRA_EVENTS_ID = "remind_events_id";
    public static String EXTRA_DATE_CALENDAR = "remind_date_calendar";
    public static String EXTRA_CALENDAR_ADD_HOUR = "remind_calendar_add_hour";

    @BindView(R.id.remind_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.container)
    LinearLayout mContainer;
    RemindWeaAdapter adapter;

    @Override
    public Object createPresenter() {
        return createTabPresenter();
    }

    public static RemindWeaFragment newInstance() {
        return new RemindWeaFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_remind_new;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        adapter = new RemindWeaAdapter(this);
        // The flag is set before setAdapter so the first item count already includes the star
        // clock slot. With eight slots and four columns, the grid shows two full rows.
        adapter.setStarClockEnabled(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
    }

    public RemindTabPresenter createTabPresenter() {
        return new RemindTabPresenter();
    }

    public void openSchedule() {
        AnalyticsTracker.obtain("ScheduleButtonClk", EventLabels.EventTypes.CLICK).send();
        RemindScheduleActivity.start(getActivity());
    }

    public void openTodo() {
        AnalyticsTracker.obtain("TodoButtonClk", EventLabels.EventTypes.CLICK).send();
        RemindTodoWeaActivity.start(getActivity());
    }

    /**
     * Every call sends RemindBtdClk and launches the alarm screen with the label. Labels 2 and 3
     * each send one more event of their own, while label 1 and any other label send nothing more.
     */
    public void openAlarm(int label) {
        AnalyticsTracker.obtain("RemindBtdClk", EventLabels.EventTypes.CLICK).send();
        AlarmACActivity.launch(getActivity(), label);
        switch (label) {
            case 1:
                break;
            case 2:
                AnalyticsTracker.obtain("AnniversaryButtonClk", EventLabels.EventTypes.CLICK).send();
                break;
            case 3:
                AnalyticsTracker.obtain("CountdownButtonClk", EventLabels.EventTypes.CLICK).send();
                break;
        }
    }

    public void openFestival() {
        AnalyticsTracker.obtain("FestivalButtonClk", EventLabels.EventTypes.CLICK).send();
        SolarTermWeaActivity.start(getActivity());
    }

    public void openStarClock() {
        AnalyticsTracker.obtain("StarAlarmButtonClk", EventLabels.EventTypes.CLICK).send();
        startActivity(new Intent(getActivity(), AlarmListActivity.class));
        // Clears the star clock guide flag once the star clock list has been opened.
        Prefs.putBoolean("star_clock_guide_in_remind", false);
    }

    public void openNotepad() {
        NoteHomeWeaActivity.start(getActivity(), "\u63d0\u9192\u9875\u8bb0\u4e8b\u5165\u53e3");
        AnalyticsTracker.obtain("NotepadButtonClk", EventLabels.EventTypes.CLICK).send();
        // Rebinds every grid item after the notepad screen has been started.
        adapter.notifyDataSetChanged();
    }

    public void openBirthday() {
        BirthdayListWeaActivity.start(getActivity());
        AnalyticsTracker.obtain("BirthdayButtonClk", EventLabels.EventTypes.CLICK).send();
    }

    @Override
    protected void onInvisible() {
        ((RemindTabPresenter) getPresenter()).markLoaded();
        super.onInvisible();
    }

    @OnClick(R.id.search)
    public void onMenuItemClick() {// 搜索
        // Passes a fixed source string to the search screen, then records the click.
        SearchWeaActivity.start(getActivity(), "\u661f\u63a8\u8350");
        AnalyticsTracker.obtain("SearchButtonClk", EventLabels.EventTypes.CLICK).send();
    }
}
