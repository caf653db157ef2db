/*
 * Runs the calendar home screen. It binds the month and week calendar view, keeps the solar and
 * lunar title in step with the selected date, and hands loading, location and notification prompts
 * to a WeatherPresenter, which calls back into the public update methods here. bindUI runs first,
 * then initData. initData calls resetCalendar at once if phone-state permission is already held;
 * otherwise resetCalendar waits for a PermissionInfo event on the EventBus. Each date change, and
 * each EventAlarm event, writes the selected day through CalendarUtils.saveSelectedDate with the
 * month stored zero-based. onViewDestroyed unregisters from the EventBus, cancels the pending
 * notification prompt and tears down the shared weather managers.
 */
package com.belletro.weather.module.calendar;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.data.JumpInfo;
import com.belletro.weather.module.base.BaseFragment2;
import com.belletro.weather.module.calendar.month.CalendarLayout;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.calendar.month.CalendarView;
import com.belletro.weather.module.calendar.month.MCalendar;
import com.belletro.weather.module.calendar.weather.WeatherDataManager;
import com.belletro.weather.module.calendar.weather.data.WeatherCityManager;
import com.belletro.weather.module.calendar.weather.home.HumidityEntity;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.module.calendar.weather.anim.manager.WeatherAnimManager;
import com.belletro.weather.module.calendar.week.WeekUtils;
import com.belletro.weather.module.calendar.week.WeekView;
import com.belletro.weather.module.event.EventAlarm;
import com.belletro.weather.module.note.ui.NoteHomeWeaActivity;
import com.belletro.weather.module.remind.BirthdayWeaActivity;
import com.belletro.weather.module.remind.ac.CreateACActivity;
import com.belletro.weather.module.remind.schedule.AddScheduleActivity;
import com.belletro.weather.module.remind.todo.AddTodoWeaActivity;
import com.belletro.weather.util.AnimationUtil;
import com.belletro.weather.util.JumpUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.LoadingDialog;
import com.belletro.weather.widget.ScrollTextView;
import com.belletro.weather.widget.menu.MenuItem2;
import com.belletro.weather.widget.menu.PopupMenu2;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeBottomSheet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 这是复杂自定义的日历
 */

public class WeatherFragment extends BaseFragment2
        implements CalendarView.OnDateSelectedListener,
        CalendarView.OnYearMonthSelectedListener, CalendarView.OnViewModeChangeListener, CalendarView.OnYearChangeListener
        , WeekView.OnWeekDateSelectListener, WeekView.OnViewModeChangeListener, WeekView.OnEmptyViewLongPressListener,
        PopupMenu2.Callback2 {

    /**
     * WeatherFragment_ViewBinding fills these fields from the layout named in getLayoutId, and
     * every bound field is null again after unbind.
     */
    @BindView(R.id.calendar_view)
    CalendarView mCalendarView;

    @BindView(R.id.calendar_layout)
    CalendarLayout mCalendarLayout;

    @BindView(R.id.title_solar)
    TextView mSolarTime; //阳历
    @BindView(R.id.iv_title_selected)
    ImageView mSelectedImg;
    @BindView(R.id.themeIcon)
    ImageView mThemeIcon;
    @BindView(R.id.title_lunar)
    TextView mLunarTime; //阴历
    @BindView(R.id.add_button)
    ImageView mAddItem;

    @BindView(R.id.container)
    RelativeLayout mContainer;

    @BindView(R.id.toolbar_main_layout)
    RelativeLayout topContainer;

    @BindView(R.id.weather_home_minute_layout)
    RelativeLayout mWeatherTipsContainer;
    @BindView(R.id.weather_minute_des)
    ScrollTextView mWeatherTipsText;

    /**
     * Built on the first tap of the add button and then reused, so the rows and the click handler
     * are created once per fragment.
     */
    private LeBottomSheet addEventSheet;

    /**
     * Created in bindUI and cleared in onDestroyView. The presenter uses it to build the lunar
     * title text.
     */
    private LunarCalendar lunarFormatter;
    /**
     * Read from Prefs once, when the fragment object is constructed.
     */
    private boolean lastWeatherSwitch = Prefs.getBoolean("last_weather_switch", false);
    private boolean initializing = false;

    /**
     * Built on the first menu tap, so its titles hold the date from that moment. After that, only
     * updateTitles in onCalendarChanged changes them.
     */
    private PopupMenu2 selectMenu;

    /**
     * Tracks whether the title arrow is turned open. Each menu tap flips it, and onDismissed
     * forces it back to false.
     */
    private boolean menuExpanded = false;
    /**
     * Delegates to createPresenter, so each call yields a new WeatherPresenter.
     */
    public Object newPresenter() {
        return createPresenter();
    }

    public static WeatherFragment newInstance() {
        return new WeatherFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_calendar;
    }

    public void setSolarText(String solar) {
        mSolarTime.setText(solar);
    }

    public void setLunarText(String lunar) {
        mLunarTime.setText(lunar);
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Stays true until resetCalendar runs; while true, onDateSelected saves the date but
        // leaves the today button alone.
        initializing = true;
        // Paired with the unregister in onViewDestroyed. EventBus throws if the same subscriber
        // registers twice, so bindUI must run only once per view.
        EventBus.getDefault().register(this);
        mCalendarView.setOnDateSelectedListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnEventClickListener(this);
        mCalendarView.setEmptyViewLongPressListener(this);
        mCalendarView.setOnWeekViewDateChangeListener(this);
        mCalendarView.setOnViewModeChangeListener(this);
        lunarFormatter = new LunarCalendar(getContext());
        // Hides the today button when the day first selected is today.
        updateTodayButton(mCalendarView.getSelectedCalendar().isCurrentDay());
    }

    @Override
    public void initData(Bundle bundle) {
        ((WeatherPresenter) getPresenter()).setDate(Calendar.getInstance());
        // The title is filled here directly because no selection callback has fired yet.
        MCalendar calendar = mCalendarView.getSelectedCalendar();
        setSolarText(((WeatherPresenter) getPresenter()).getDateText(calendar));
        setLunarText(((WeatherPresenter) getPresenter()).getLunarText(lunarFormatter, calendar));
        // With READ_PHONE_STATE already granted, this loads everything now. Without it, loading
        // waits for onPermissionEvent.
        checkPhonePermission();

        ((WeatherPresenter) getPresenter()).startLocation();
    }

    /**
     * Pushes the current selection to the listeners and saves it. It then asks the presenter to
     * load weather, holidays, jokes and events and to start the notification service. Both
     * checkPhonePermission and onPermissionEvent call it, so it can run more than once.
     */
    public void resetCalendar() {
        // This runs while initializing is still true, so any onDateSelected it triggers saves the
        // date but leaves the today button alone.
        mCalendarView.dispatchDateSelect();
        MCalendar calendar = mCalendarView.getSelectedCalendar();
        // MCalendar months are one-based, because onWeekDateChanged fills them from the "MM"
        // pattern. Subtracting one stores the month zero-based like java.util.Calendar, so month 3
        // is saved as 2.
        CalendarUtils.saveSelectedDate(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        ((WeatherPresenter) getPresenter()).loadWeather();
        ((WeatherPresenter) getPresenter()).loadHolidays();
        ((WeatherPresenter) getPresenter()).loadJokes();
        ((WeatherPresenter) getPresenter()).loadEvents();
        ((WeatherPresenter) getPresenter()).startNotificationService();
        // Cleared last, so date selections after this point update the today button again.
        initializing = false;
    }

    public WeatherPresenter createPresenter() {
        return new WeatherPresenter();
    }

    /**
     * Forwards the list to the calendar view unchanged.
     */
    public void setSchemeDates(List<MCalendar> schemeDates) {
        mCalendarView.setSchemeDate(schemeDates);
    }

    @OnClick({R.id.iv_title_selected, R.id.time_container})
    public void showCalendarMenu() {
        // The rotation is chosen from the state before the flip below, so the arrow turns the
        // opposite way on each tap.
        mSelectedImg.startAnimation(AnimationUtil.createRotateAnimation(menuExpanded));
        menuExpanded = !menuExpanded;
        // Later taps reuse the existing menu. Its titles then come from updateTitles, not from the
        // strings built below.
        if (selectMenu != null) {
            AnalyticsTracker.obtain("DateSelectClk", EventLabels.EventTypes.CLICK).send();
            selectMenu.show(topContainer);
        } else {
            List<MenuItem2> items = new ArrayList<>();
            // Each item carries the action id that onActionSelected switches on: 1 for year, 0 for
            // month and 2 for week. The rows are listed in the order year, month, week.
            MenuItem2 item1 = new MenuItem2(getString(R.string.year_view) + "(" + mCalendarView.getSelectYearStr() + ")", 1);
            MenuItem2 item2 = new MenuItem2(getString(R.string.month_view) + "(" + mCalendarView.getSelectMonthStr() + ")", 0);
            // The week title is the range of the selected week, computed from the calendar view's
            // week start and the week_range format string.
            MenuItem2 item3 = new MenuItem2(getString(R.string.week_view) + "(" + ((WeatherPresenter) getPresenter()).formatWeekRange(mCalendarView.getSelectedCalendar(), mCalendarView.getWeekStart(), getString(R.string.week_range)) + ")", 2);
            items.add(item1);
            items.add(item2);
            items.add(item3);
            selectMenu = new PopupMenu2(getContext(), items);
            selectMenu.selectItem(1);
            selectMenu.setCallback(this);
            selectMenu.show(topContainer);
            AnalyticsTracker.obtain("DateSelectClk", EventLabels.EventTypes.CLICK).send();
        }
    }

    /**
     * Always resets to the closed arrow, whatever way the menu was closed, so the next tap rotates
     * it open.
     */
    @Override
    public void onDismissed() {
        mSelectedImg.startAnimation(AnimationUtil.createRotateAnimation(true));
        menuExpanded = false;
    }

    /**
     * The ids match the ones given to the MenuItem2 entries in showCalendarMenu. Any other id
     * falls through and does nothing.
     */
    @Override
    public void onActionSelected(int action) {
        switch (action) {
            case 1:
                // The year picker opens on the selected day's year, not the current year.
                mCalendarView.showYearSelect(mCalendarView.getSelectedCalendar().getYear());
                break;
            case 0:
                mCalendarView.showMonthView(0);
                break;
            case 2:
                mCalendarView.showWeekView();
                break;
            default:
                break;
        }
    }

    /**
     * Runs when the visible month changes. The today button still follows the selected day, not
     * the month on screen.
     */
    @Override
    public void onYearMonthSelected(int year, int month) {
        Log.d("CalendarFragment", "onMonthChange: " + year + ",month = " + month);
        updateTodayButton(mCalendarView.getSelectedCalendar().isCurrentDay());
    }

    /**
     * A long press on an empty slot opens the schedule editor for that slot's time.
     */
    @Override
    public void onEmptyViewLongPress(Calendar calendar) {
        AddScheduleActivity.launch(getActivity(), calendar, false);
    }

    @Override
    public void onYearChanged(int year) {
        // nothing to bother
    }

    @Override
    public void onDateSelected(MCalendar calendar, boolean isClick) {
        Log.d("CalendarFragment", "onDateSelected() called with: calendar = [" + calendar + "], isClick = [" + isClick + "], mIsInit = " + initializing);
        // Saved on every selection, including during initialization.
        CalendarUtils.saveSelectedDate(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        if (!initializing) {
            updateTodayButton(calendar.isCurrentDay());
        }
    }

    @Override
    public void onWeekDateChanged(Calendar calendar) {
        // Compares the week view's day with the current clock time, day by day. It does not look
        // at mCalendarView's selected MCalendar.
        updateTodayButton(WeekUtils.isSameDay(calendar, Calendar.getInstance()));
        // Builds an MCalendar by formatting each field of the date. The month therefore comes out
        // one-based (a day in March gives 3), as MCalendar expects.
        MCalendar mCalendar = new MCalendar();
        Date date = calendar.getTime();
        mCalendar.setYear(CalendarUtils.getDateField("yyyy", date));
        mCalendar.setMonth(CalendarUtils.getDateField("MM", date));
        mCalendar.setDay(CalendarUtils.getDateField("dd", date));
        // Reuses the month view's title update, so the solar and lunar text follow the week being
        // shown.
        onCalendarChanged(mCalendar, mCalendarView.getWeekStart());
    }

    @OnClick(R.id.to_today)
    public void toCurrent() {
        // The today button is visible only while the selected day is not today.
        mCalendarView.resetToToday();
    }

    @Subscribe
    public void onEventChange(EventAlarm event) {
        // Runs on the EventBus when an EventAlarm is posted. It re-saves the selected day, then
        // refreshes the week view.
        MCalendar calendar = mCalendarView.getSelectedCalendar();
        CalendarUtils.saveSelectedDate(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        mCalendarView.refreshWeekView();//更新周视图事件和小圆点
    }

    @BindView(R.id.to_today)
    ImageView today;
    public void updateTodayButton(boolean isToday) {
        // Uses GONE, not INVISIBLE, so the button takes up no space while today is selected.
        today.setVisibility(isToday ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.add_button)
    public void showAddEventList() {
        // Later taps show the same sheet again. Only the first tap builds it and sends the
        // AddScheduleClk analytics event.
        if (addEventSheet != null) {
            addEventSheet.appear();
        } else {
            addEventSheet = new LeBottomSheet(getContext());

            List<Map<String, Serializable>> items = new ArrayList<>();
            // A LinkedHashMap keeps insertion order, so the rows appear in this order and position
            // indexes items the same way. The drawable ids also serve as the keys that the click
            // handler switches on.
            Map<Integer, String> text = new LinkedHashMap<>();
            text.put(R.drawable.remind_tab_schedule, getString(R.string.schedule));
            text.put(R.drawable.remind_tab_todo, getString(R.string.todo));
            text.put(R.drawable.remind_tab_birthday, getString(R.string.birthday_manager));
            text.put(R.drawable.remind_tab_anniversary, getString(R.string.anniversary));
            text.put(R.drawable.remind_tab_countdown, getString(R.string.countdown));
            text.put(R.drawable.remind_tab_note_book, getString(R.string.note_book));
            for (Map.Entry<Integer, String> entry : text.entrySet()) {
                // These key names must match the array passed to setStyle, which maps them onto
                // each row's icon and label.
                Map<String, Serializable> m = new HashMap<>();
                m.put("icon_id", entry.getKey());
                m.put("icon_text", entry.getValue());
                items.add(m);
            }
            addEventSheet.setCancelable(true);

            addEventSheet.setStyle(getContext(), items, new String[]{"icon_id", "icon_text"},
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The row's drawable id picks the screen, not its position, so
                            // reordering the map above only changes the layout.
                            int icon = (int) items.get(position).get("icon_id");
                            switch (icon) {
                                case R.drawable.remind_tab_schedule:
                                    AddScheduleActivity.launch(WeatherFragment.this.getActivity(), CalendarUtils.toCalendar(mCalendarView.getSelectedCalendar()));
                                    break;
                                case R.drawable.remind_tab_anniversary:
                                    // Anniversary and countdown open the same creation screen,
                                    // told apart by the last argument, 3 or 4.
                                    CreateACActivity.launchWithDate(WeatherFragment.this.getActivity(), CalendarUtils.toCalendar(mCalendarView.getSelectedCalendar()), 3);
                                    break;
                                case R.drawable.remind_tab_birthday:
                                    BirthdayWeaActivity.startFromMainActivity(getActivity(), 1, -1, null, true);
                                    break;
                                case R.drawable.remind_tab_countdown:
                                    CreateACActivity.launchWithDate(WeatherFragment.this.getActivity(), CalendarUtils.toCalendar(mCalendarView.getSelectedCalendar()), 4);
                                    break;
                                case R.drawable.remind_tab_note_book:
                                    NoteHomeWeaActivity.launch(getActivity(), "日历首页加号");
                                    break;
                                case R.drawable.remind_tab_todo:
                                    AddTodoWeaActivity.startWithDate(getActivity(), CalendarUtils.toCalendar(mCalendarView.getSelectedCalendar()));
                                    break;
                            }
                            // Closes the sheet after any row, including one that matches no case.
                            addEventSheet.disappear();
                        }
                    },

                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addEventSheet.disappear();
                        }
                    }, null, true);

            // The sheet has no title. Its cancel button runs the listener above, which only closes
            // the sheet.
            addEventSheet.getTitle().setVisibility(View.GONE);
            addEventSheet.getBtn_cancel().setText(R.string.cancel);
            addEventSheet.appear();
            AnalyticsTracker.obtain("AddScheduleClk", EventLabels.EventTypes.CLICK).send();
        }
    }

    @Override
    protected void onViewDestroyed() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Runs while the EventBus subscription is still active. Unregistering comes next, so no
        // EventAlarm or PermissionInfo reaches a view that has been torn down.
        CalendarDataManager.getInstance().flush();
        EventBus.getDefault().unregister(this);
        // Removes the pending prompt so its runnable cannot build a dialog after the view is gone.
        if (notifyDialogTask != null && handler != null) {
            handler.removeCallbacks(notifyDialogTask);
        }
        if (notifyDialog != null && notifyDialog.isShowing()) {
            notifyDialog.dismiss();
        }
        ((WeatherPresenter) getPresenter()).release();
        // These shared singletons are reset here, so the next view starts with no cached weather,
        // animation or city state.
        WeatherDataManager.clear();
        WeatherAnimManager.getInstance().destroy();
        WeatherCityManager.getInstance().destroy();
        // Calls super last, after this fragment's own cleanup.
        super.onViewDestroyed();
    }

    /**
     * jumpInfo is captured by the listener; each call replaces the previous listener.
     * Null (the theme failed to load) means there is no theme: the icon stays hidden.
     */
    public void showThemeIcon(final JumpInfo jumpInfo) {
        if (jumpInfo == null) {
            return;
        }
        mThemeIcon.setVisibility(View.VISIBLE);
        mThemeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.jump(getActivity(), jumpInfo);
                AnalyticsTracker.obtain("TopIconClk", EventLabels.EventTypes.CLICK).addProp("content", jumpInfo.name).send();
            }
        });
    }

    /**
     * Guards scheduleNotifyDialog so at most one prompt is pending or showing. It is set when a
     * prompt is scheduled and cleared only by the dialog's two buttons.
     */
    private boolean notifyDialogShowing;
    private Dialog notifyDialog;
    /**
     * Main-looper handler, created on the first scheduling and reused after that.
     */
    private Handler handler;
    private Runnable notifyDialogTask;
    private boolean notifyLocationOn;

    /**
     * The prompt appears 10 seconds after this call. If the host activity is missing or destroyed
     * by then, nothing is shown. Calls made while the guard is set are ignored, including their
     * locationOn value.
     */
    public void scheduleNotifyDialog(final boolean locationOn) {
        if (!notifyDialogShowing) {
            notifyDialogShowing = true;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            // Kept in a field because the runnable is shared between calls and reads the value
            // when it runs.
            notifyLocationOn = locationOn;
            // The runnable is built once and reused; it reads locationOn from the field set above.
            if (notifyDialogTask == null) {
                notifyDialogTask = new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && !activity.isDestroyed()) {
                            notifyDialog = new Dialog(activity, R.style.Right_Check_Style);
                            notifyDialog.setContentView(R.layout.notify_right_check_dialog_layout);
                            Window window = notifyDialog.getWindow();
                            window.setGravity(Gravity.CENTER);
                            // The dialog window is centred and sized to its content.
                            WindowManager.LayoutParams lp = window.getAttributes();
                            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            window.setAttributes(lp);
                            notifyDialog.setCancelable(true);
                            notifyDialog.setCanceledOnTouchOutside(true);
                            notifyDialog.show();

                            notifyDialog.findViewById(R.id.tip_notify_go_btn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both buttons cancel the dialog before clearing the guard.
                                    // Only the go button opens the system settings.
                                    notifyDialog.cancel();
                                    openNotificationSettings();
                                    notifyDialogShowing = false;
                                }
                            });

                            notifyDialog.findViewById(R.id.tip_notify_cancel_btn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    notifyDialog.cancel();
                                    notifyDialogShowing = false;
                                }
                            });
                            ((WeatherPresenter) getPresenter()).onNotifyDialogShown();

                            // With locationOn true, the presenter's notify switch is updated only
                            // once the dialog has actually been shown.
                            if (notifyLocationOn) {
                                ((WeatherPresenter) getPresenter()).updateNotifySwitch(true);
                            }

                        }

                    }
                };
            }

            // The delay is 10000 ms, and the runnable runs on the main thread.
            handler.postDelayed(notifyDialogTask, 10000);
        }

    }

    /**
     * Picks a settings screen by API level. Lollipop and above get the app notification screen,
     * KitKat gets the app details screen, and older versions get the general settings. An
     * exception from any branch falls back to the general settings, and an exception from that
     * fallback is not caught.
     */
    private void openNotificationSettings() {
        String packageName = activity.getPackageName();
        int uid = activity.getApplicationInfo().uid;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0
                Intent localIntent = new Intent();
                // The package and uid are sent under both the android.provider extra keys and the
                // app_package and app_uid keys.
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
                localIntent.putExtra("android.provider.extra.CHANNEL_ID", uid);
                localIntent.putExtra("app_package", packageName);
                localIntent.putExtra("app_uid", uid);
                activity.startActivity(localIntent);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The app details screen finds the app from a package: URI, not from extras.
                localIntent.setData(Uri.parse("package:" + packageName));
                activity.startActivity(localIntent);
            } else {
                Intent localIntent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivity(localIntent);
            }
        } catch (Exception e) {
            Intent localIntent = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(localIntent);
        }

    }

    public void requestLocation(boolean locationOn) {
        // Returns silently while the fragment is not attached to a context.
        if (getContext() == null) {
            return;
        }
        requestLocationPermission();
        ((WeatherPresenter) getPresenter()).onLocationRequested();
        if (locationOn) {
            ((WeatherPresenter) getPresenter()).updateLocationSwitch(true);
        }

    }

    public void requestLocationPermission() {
        // Request code 200 ties this request to the matching branch in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 200) {
            // An empty grantResults, which Android returns when the request is interrupted, counts
            // as a denial. The presenter's onPermissionResultHandled runs after either outcome.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ((WeatherPresenter) getPresenter()).startLocation();
                ((WeatherPresenter) getPresenter()).updateLocationSwitch(false);
            } else {
                onPermissionDenied();
            }
            ((WeatherPresenter) getPresenter()).onPermissionResultHandled();
        }
    }

    public void onPermissionDenied() {
    }

    public void checkPhonePermission() {
        // Only the granted case is handled here. Without READ_PHONE_STATE, loading waits for a
        // PermissionInfo event.
        boolean hasPhonePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
        if (hasPhonePermission) {
            resetCalendar();
        }
    }

    @Subscribe
    public void onPermissionEvent(PermissionInfo permissionInfo) {
        // Any PermissionInfo posted on the EventBus reloads, whatever it contains.
        resetCalendar();
    }

    @Override
    public void onViewModeChanged(int mode) {
        // Keeps the popup's highlighted row in step when the calendar view reports a mode change.
        // Before the menu is first built there is nothing to update.
        if (selectMenu != null) {
            selectMenu.selectItem(mode);
        }
    }

    @Override
    public void onCalendarChanged(MCalendar calendar, int firstDayOfWeek) {
        if (selectMenu != null) {
            // The menu titles take the week start from mCalendarView, not from the firstDayOfWeek
            // argument.
            selectMenu.updateTitles(calendar, mCalendarView.getWeekStart());
        }
        setSolarText(((WeatherPresenter) getPresenter()).getDateText(calendar));
        setLunarText(((WeatherPresenter) getPresenter()).getLunarText(lunarFormatter, calendar));
    }

    public void onWeatherLoaded(WeatherDetailDTO weatherDetailDTO) {

    }

    public void updateWeather(final WeatherDetailDTO dto, String district) {
        // dto must not be null, because its weathercon field is read first.
        String tipsText = dto.weathercon;
        // Redraws the month view so the day cells pick up the new weather. The district is then
        // stored as the city name in WeatherDataManager.
        mCalendarView.refreshMonthView();
        WeatherDataManager.setCityName(district);
    }

    public void onWeatherError() {
    }

    @Override
    public void onDestroyView() {
        // Drops the lunar formatter before the view is torn down. bindUI creates a new one for the
        // next view.
        this.lunarFormatter = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showPrecipitationTips(HumidityEntity precipitation) {
        // The tips bar is INVISIBLE, keeping its space, when there is no entity, no minute data or
        // an empty description. Otherwise it shows that description.
        if (precipitation == null) {
            mWeatherTipsContainer.setVisibility(View.INVISIBLE);
        } else {
            HumidityEntity.Precipitatio minutePre = precipitation.getPrecipitatio();
            if (minutePre == null || TextUtils.isEmpty(minutePre.getDescription())) {
                mWeatherTipsContainer.setVisibility(View.INVISIBLE);
            } else {
                mWeatherTipsContainer.setVisibility(View.VISIBLE);
                mWeatherTipsText.setText(minutePre.getDescription());
            }
        }
    }

    /**
     * Dismissed and set to null in onViewDestroyed.
     */
    private LoadingDialog loadingDialog;
}
