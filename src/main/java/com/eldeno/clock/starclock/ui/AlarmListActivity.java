/*
 * Home screen that lists the stored alarms. onCreate runs one-time setup steps guarded by Prefs
 * flags, may start default-star setup behind a loading spinner, then registers with DataStore and
 * loads the list. Each load reads every Alarm row on the io scheduler, rewrites dated one-time
 * alarms, sorts them and binds the result on the main thread. A DataStore change reloads at once
 * while the screen is resumed and is otherwise deferred to onResume through mDirty. Adapter
 * callbacks write calendar events on the io scheduler and then broadcast to the clock receiver.
 */
package com.eldeno.clock.starclock.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.eldeno.clock.starclock.R;
import com.belletro.weather.App;
import com.eldeno.clock.starclock.alarms.StarAlarmInitializer;
import com.eldeno.clock.starclock.analytics.EventKeys;
import com.alvonix.calendar.analytics.EventTracker;
import com.eldeno.clock.starclock.calendar.CalendarHelper;
import com.eldeno.clock.starclock.data.AlarmChangeListener;
import com.eldeno.clock.starclock.data.CalendarEventWriter;
import com.eldeno.clock.starclock.data.DataStore;
import com.eldeno.clock.starclock.http.AlarmHttpClientForHoliday;
import com.eldeno.clock.starclock.models.Alarm;
import com.eldeno.clock.starclock.ui.adapter.AlarmListAdapter;
import com.eldeno.clock.starclock.ui.ringtone.RingtonePlayer;
import com.eldeno.clock.starclock.utils.ActivityHelper;
import com.eldeno.clock.starclock.utils.AlarmTimeComparator;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

public class AlarmListActivity extends ClockBaseActivity implements View.OnClickListener, AlarmChangeListener, AlarmListAdapter.EventListener {

    private RecyclerView mRecyclerView;
    private AlarmListAdapter mAdapter;
    private ImageView mAdd;
    private AVLoadingIndicatorView mLoadingView;
    private View mEmptyView;
    /**
     * True only between onResume and onPause; onChange uses it to choose between reloading now and
     * deferring.
     */
    private boolean mIsActive;
    /**
     * Set by onChange while paused so onResume reloads instead of only restarting the adapter
     * timer.
     */
    private boolean mDirty;
    /**
     * The "from" extra of the latest launching intent, or null; onResume uses it to label the page
     * exposure event.
     */
    public String from;
    private View mAddBtn;
    private AlarmHttpClientForHoliday mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mClient = new AlarmHttpClientForHoliday();

        Intent intent = getIntent();
        if (intent != null) {
            // Checked here and in onNewIntent, so relaunches of the running activity are counted
            // too.
            reportNotiicationClick(intent);
        }
        // The flag defaults to true and is cleared after the import, so the import runs once.
        if (Prefs.getBoolean("import_old_eui_calendar", true)) {
            CalendarHelper.importOldEuiCalendar();
            Prefs.putBoolean("import_old_eui_calendar", false);
        }
        // The flag defaults to true and is written back as true, so refreshDefaultAlarmNames runs
        // on every onCreate.
        if (Prefs.getBoolean("set_default_wallpaper", true)) {
            StarAlarmInitializer.refreshDefaultAlarmNames();
            Prefs.putBoolean("set_default_wallpaper", true);
        }
        // Defaults to false, so this runs only after other code has set the flag, and it is
        // cleared so it runs once.
        if (Prefs.getBoolean("new_star_clock", false)) {
            updateDefaultAlarmInfo();
            Prefs.putBoolean("new_star_clock", false);
        }
        // First run: the default alarms are made with the user's followed stars (the spinner below
        // shows until they are).
        if (Prefs.getBoolean("set_default_ring", true)) {
            new StarAlarmInitializer().initDefaultStars();
        }
        // Views and the adapter must exist before the listener is added, because onChange calls
        // loadAndUpdateData, whose callback uses mAdapter and mLoadingView.
        initView();
        // Paired with removeListener in onDestroy.
        DataStore.getInstance().addListener(this);
        loadAndUpdateData();
        App.instance.setHomeOpen(true);
        App.instance.bindCalendarService(null);
    }

    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.alarm_list);
        mAdd = (ImageView) findViewById(R.id.add_alarm);
        mLoadingView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        mEmptyView = findViewById(R.id.empty_page);
        mAddBtn = findViewById(R.id.add_alarm_btn);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AlarmListAdapter(this);
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
        ((DefaultItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdd.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mAdapter.setListener(this);
        // Same flag as in onCreate: while default stars are being set up, the spinner replaces the
        // list until a load returns at least one alarm.
        if(Prefs.getBoolean("set_default_ring", true)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.show();
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.star_main_settings_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow closes this screen instead of navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.main_setings) {
            EventTracker.create("SCHomeAcSetExp", EventKeys.EventIds.ACTION).report();
            startActivity(new Intent(this, MainSettingActivity.class));
        } else if (id == R.id.helper) {
            EventTracker.create("SCAcHelpCenterClk", EventKeys.EventIds.ACTION).report();
            Intent intent = new Intent(this, HelperActivity.class);    //打开helperActivity
            intent.putExtra("news_url", "http://help.example/guide.html");
            startActivity(intent);
        }

        // The settings and help items start their screens and still fall through to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            reportNotiicationClick(intent);
        }
    }

    /**
     * Reads every alarm on the io scheduler and delivers the sorted list on the main thread. It
     * emits exactly one list.
     */
    public void loadAndUpdateData(){
        addDisposable(Observable.create(new ObservableOnSubscribe<List<Alarm>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Alarm>> e) throws Exception {
                // Runs on the io scheduler, so the database reads and saves stay off the main
                // thread.
                List<Alarm> alarms = LitePal.findAll(Alarm.class);
                for (int i=0; i<alarms.size(); i++){
                    Alarm alarm = alarms.get(i);
                    // A one-time alarm is marked with day_of_week -3
                    if (alarm.getDay_of_week() == Alarm.ONCE &&
                            (alarm.getMonth() != 0 || alarm.getYears() != 0 || alarm.getDays() != 0)) {
                        // Reached for a ONCE alarm with any non-zero month, year or day, e.g.
                        // month 5 with year and day 0; saving it means later loads leave it alone.
                        alarm.setDay_of_week(Alarm.ON_DATE);
                        alarm.save();
                    }
                }
                // Sorted after the conversion, so the comparator sees the updated day_of_week
                // values.
                Collections.sort(alarms, new AlarmTimeComparator());
                e.onNext(alarms);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Alarm>>() {
                    @Override
                    public void accept(List<Alarm> alarms) throws Exception {
                        mAdapter.setData(alarms);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.startTimer();
                        // The spinner is dismissed only by a non-empty list: on first run an empty
                        // result keeps it up, and the next reload that finds, say, three alarms
                        // hides it and shows the list.
                        if (mLoadingView.getVisibility() == View.VISIBLE && alarms.size() > 0) {
                            mLoadingView.setVisibility(View.GONE);
                            mLoadingView.hide();
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                        // The empty page appears only once the spinner is gone; with the spinner
                        // up and no alarms it stays hidden.
                        if (mLoadingView.getVisibility() == View.GONE && alarms.size() == 0) showEmptyPage();
                        else hideEmptyPage();
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Launches from the notification tag the exposure with a notification label; all others,
        // including a null from, use the calendar label.
        if(from!=null&&from.equals("notification")){
            EventTracker.create("SCHomeAcExp", EventKeys.EventIds.PAGE).put("from", "通知栏稍后提醒").report();
        }
        else{
            EventTracker.create("SCHomeAcExp", EventKeys.EventIds.PAGE).put("from", "日历").report();
        }

        mIsActive = true;

        // A change that arrived while paused forces a full reload; otherwise only the adapter
        // timer resumes.
        if (mDirty) {
            loadAndUpdateData();
        } else {
            mAdapter.startTimer();
        }

        if (mAdapter != null && mAdapter.getData().size() > 0) {
            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            // Both positions are -1 when no row is laid out, so nothing is reported then; with
            // rows 0 to 4 visible, positions 0 to 3 are reported.
            if (firstVisiblePosition != -1 && lastVisiblePosition != -1) {
                mAdapter.reportExposure(firstVisiblePosition, lastVisiblePosition - 1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, onChange only sets mDirty.
        mIsActive = false;
        // The timer restarts in onResume, or from loadAndUpdateData's callback when a reload runs.
        mAdapter.stopTimer();
        Log.d("testTimer", "onPause stopTimer");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Exposure records are dropped on every stop.
        if (mAdapter != null) mAdapter.clearExposedRecords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops DataStore from calling onChange on a destroyed activity.
        DataStore.getInstance().removeListener(this);
        App.instance.unbindService();
        StarAlarmInitializer.clearDisposables();
        RingtonePlayer.getInstance().destroy();
        App.instance.setHomeOpen(false);
        ActivityHelper.releaseReferences(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both add controls open the editor.
        if (R.id.add_alarm == id || R.id.add_alarm_btn == id) {
            EventTracker.create("SCAcEventAddClk", EventKeys.EventIds.ACTION).report();
            startActivity(new Intent(getApplicationContext(), AlarmSettingEdit.class));
        }
    }

    @Override
    public void onChange() {
        if (mIsActive) {
            loadAndUpdateData();
        } else {
            mDirty = true;
        }
    }

    public void showEmptyPage() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyPage() {
        mEmptyView.setVisibility(View.GONE);
    }

    public void reportNotiicationClick(Intent intent) {
        // Overwritten by every intent; an intent without the extra resets it to null.
        from = intent.getStringExtra("from");
        if(from!=null&&from.equals("notification")){
            EventTracker.create("SCNbRmlClk", EventKeys.EventIds.ACTION).report();
        }
    }
    /**
     * Updates the remark and time of the three default alarms.
     */
    public void updateDefaultAlarmInfo() {
        // Matches default alarms whose remark ends with the old text, since the pattern has only a
        // leading wildcard.
        List<Alarm> alarms = LitePal.where("defaultSet = 1 and remark like ?",
                "%" + getString(R.string.clock_default_remark_old_1)).find(Alarm.class);

        // Only the first match is changed, here to 5:30; the two blocks below do the same for 6:30
        // and 7:30.
        if (alarms != null && alarms.size() > 0) {
            Alarm alarm = alarms.get(0);
            alarm.setRemark(getString(R.string.clock_default_remark_1));
            alarm.setMinute(30);
            alarm.setHour(5);
            alarm.save();
        }
        List<Alarm> alarms2 = LitePal.where("defaultSet = 1 and remark like ?",
                "%" + getString(R.string.clock_default_remark_old_2)).find(Alarm.class);

        if (alarms2 != null && alarms2.size() > 0 ) {
            Alarm alarm = alarms2.get(0);
            alarm.setRemark(getString(R.string.clock_default_remark_2));
            alarm.setMinute(30);
            alarm.setHour(6);
            alarm.save();
        }
        List<Alarm> alarms3 = LitePal.where("defaultSet = 1 and remark like ?",
                "%" + getString(R.string.clock_default_remark_old_3)).find(Alarm.class);

        if (alarms3 != null && alarms3.size() > 0 ) {
            Alarm alarm = alarms3.get(0);
            alarm.setRemark(getString(R.string.clock_default_remark_3));
            alarm.setMinute(30);
            alarm.setHour(7);
            alarm.save();
        }
    }

    @Override
    public void deleteEvent(final Alarm alarm) {
        // The calendar write runs on the io scheduler. The broadcast is sent on the main thread
        // only after the write returns.
        addDisposable(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                new CalendarEventWriter().deleteEvent(alarm);
                e.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) {
                        // The explicit component limits delivery to that receiver class in this
                        // app's own package.
                        Intent intent = new Intent("com.alvonix.calendar.action.NOTIFY_CLOCK_EVENT");
                        intent.setComponent(new ComponentName(getPackageName(),
                                "com.belletro.weather.module.event.ClockReceiver"));
                        sendBroadcast(intent);
                    }
                }));
    }

    @Override
    public void insertEvent(final Alarm alarm) {
        // Same flow as deleteEvent, with an insert in place of the delete.
        addDisposable(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                new CalendarEventWriter().insertEvent(alarm);
                // If insertEvent throws, nothing is emitted and no broadcast is sent; with no
                // error consumer, RxJava passes the error to its global handler.
                e.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) {
                        Intent intent = new Intent("com.alvonix.calendar.action.NOTIFY_CLOCK_EVENT");
                        intent.setComponent(new ComponentName(getPackageName(),
                                "com.belletro.weather.module.event.ClockReceiver"));
                        sendBroadcast(intent);
                    }
                }));
    }
}
