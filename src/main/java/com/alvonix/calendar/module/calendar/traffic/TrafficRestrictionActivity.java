/*
 * Shows a city's traffic restriction schedule and lets the user set a reminder for it, made of a
 * city, an alarm time, a number and an on/off switch, all saved into one traffic-restriction
 * Event. initData reads the intent extras into calendar and the switch, asks CalendarDataManager
 * for restriction data, and loads the stored Event on an io thread. That data comes back through
 * onRestrictionLoaded or onRestrictionError. The three pickers share one BottomSheetDialog and
 * hold each picked value until it is confirmed; they also reveal the save menu item, which marks
 * unsaved edits. Saving goes through CalendarDataManager, and its outcome arrives as a
 * LoadStateEvent on the EventBus; on success the city and number are stored in Prefs and the
 * screen closes.
 */
package com.alvonix.calendar.module.calendar.traffic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weathercal.R;
import com.alvonix.calendar.events.CalendarChangedEvent;
import com.alvonix.calendar.events.LoadStateEvent;
import com.alvonix.calendar.bean.TrafficRestriction;
import com.alvonix.calendar.bean.TrafficRestrictionInfo;
import com.alvonix.calendar.data.Event;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.calendar.CalendarDataManager;
import com.alvonix.calendar.module.calendar.TrafficDataListener;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.util.DateFormatUtils;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.widget.LeSwitch;
import com.belletro.weather.widget.BottomSheetDialog;
import com.alvonix.calendar.widget.picker.NumberWheel;
import com.belletro.weather.widget.picker.TimeWheel2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

public class TrafficRestrictionActivity extends VActivity implements TrafficDataListener {

    /**
     * Intent extra keys written by start and read in initData. HAS_ALARM_EXTRA carries epoch
     * milliseconds as a string, and ALARM_TOGGLE_EXTRA carries an int.
     */
    public static final String CITY = "city";
    public static final String HAS_ALARM_EXTRA = "has_alarm";
    public static final String ALARM_TOGGLE_EXTRA = "alarm_toggle";

    @BindView(R.id.container)
    GridView mContainer;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.traffic_city)
    EventItemView mTrafficCity;
    @BindView(R.id.row_item_switch)
    LeSwitch mSwitch;
    @BindView(R.id.restriction_alarm_time)
    EventItemView mTrafficAlarm;
    @BindView(R.id.traffic_number)
    EventItemView mTrafficNumber;
    @BindView(R.id.date_tips)
    TextView mDateTips;
    @BindView(R.id.restriction_text)
    TextView mRestrictionText;
    @BindView(R.id.num1)
    TextView mNum1;
    @BindView(R.id.num2)
    TextView mNum2;

    private RestrictionAdapter adapter;
    private MenuItem saveMenuItem;
    /**
     * Cached info for selectedCity, assigned only in updateRestriction; while it is null, the city
     * picker refuses to open.
     */
    private TrafficRestrictionInfo restrictionInfo;
    /**
     * city is the launched or last saved city, while selectedCity is what the picker currently
     * shows. selectedCity is reset to city on a load error and copied into city after a successful
     * save.
     */
    private String city;
    /**
     * Filled asynchronously by loadEvent; save writes the form values into it.
     */
    private Event event;
    /**
     * Holds the alarm time. Only its hour and minute are edited here, and on save its whole time
     * becomes the event's start time.
     */
    private Calendar calendar;
    /**
     * The picked fields track the wheels while a picker is open, and the alarm fields and mNumber
     * hold the confirmed values. Cancel copies the confirmed values back into the picked fields.
     */
    private int pickedHour;
    private int pickedMinute;
    private int alarmHour;
    private int alarmMinute;
    private int pickedNumber;
    private int mNumber;
    /**
     * Index of the list entry whose date matches the loaded restriction, or -1 if none does; the
     * adapter highlights and relabels that row.
     */
    private int todayIndex;
    /**
     * One sheet reused by all three pickers, and each setStyle call replaces its content.
     */
    private BottomSheetDialog dialog;
    private String selectedCity;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.traffic_restriction_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        calendar = Calendar.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            city = intent.getStringExtra(CITY);
            selectedCity = city;
            // The picker's reload passes true here instead of false; in both cases the result
            // comes back through this activity's TrafficDataListener methods.
            CalendarDataManager.getInstance().loadTrafficRestriction(city, false, this);
            String hasAlarmStr = intent.getStringExtra(HAS_ALARM_EXTRA);
            // With no stored alarm, the time defaults to 18:00:00.000 today; otherwise the string
            // is parsed as epoch milliseconds.
            if (TextUtils.isEmpty(hasAlarmStr)) {
                calendar.set(Calendar.HOUR_OF_DAY, 18);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            } else {
                long hasAlarm = Long.valueOf(hasAlarmStr);
                calendar.setTimeInMillis(hasAlarm);
            }
            // A missing extra defaults to 1, which leaves the switch off, and only 0 turns it on.
            // This call must come after the calendar setup because setAlarmEnabled reads the hour
            // and minute from calendar.
            setAlarmEnabled(intent.getIntExtra(ALARM_TOGGLE_EXTRA, 1) == 0);
            loadEvent();
        }
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // title
        mToolbar.setTitle(R.string.traffic_restriction);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //启用返回键
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Paired with the unregister in onDestroy; while registered, onLoadStateBack receives the
        // save result.
        EventBus.getDefault().register(this);
        adapter = new RestrictionAdapter(this);
        mContainer.setAdapter(adapter);
    }


    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        saveMenuItem = menu.findItem(R.id.menu_save);
        // Stays hidden until a picker or the switch is touched, so its visibility acts as the
        // unsaved-changes flag that onBackPressed reads.
        saveMenuItem.setVisible(false);
        return true;
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes this asks first: the first button saves and then finishes, and the
        // second finishes without saving.
        if (saveMenuItem != null && saveMenuItem.isVisible()) {
            DialogUtil.showBottomSheet(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new String[]{getString(R.string.ok), getString(R.string.cancel)}, getString(R.string.save_to_confirm), null, false);
         } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            case R.id.menu_save:
                save();
                // also hands the item to the default handling
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void save() {
        // The title comes from the city label, and the interval is the number label parsed as an
        // int, so label "3" gives interval 3. The alarm type is 1 when the switch is on and 0
        // otherwise.
        event.setStartTime(calendar.getTime())
                .setAlarmDefType(mSwitch.isChecked() ? 1 : 0)
                .setTitle(mTrafficCity.getText().trim())
                .setInterval(Integer.valueOf(mTrafficNumber.getText()));

        // No result is returned here; it arrives later as a LoadStateEvent handled by
        // onLoadStateBack.
        CalendarDataManager.getInstance().saveTrafficEvent(event, "" + mNumber);
    }

    public void updateRestriction(TrafficRestriction restriction) {
        // Does nothing while the bound text view is null.
        if (mRestrictionText != null) {
            // The weekly list comes from the Prefs cache for selectedCity; the argument supplies
            // only the single entry shown in the header.
            restrictionInfo = (TrafficRestrictionInfo) Prefs.getObject("traffic_restriction_" + selectedCity);
            if (restrictionInfo != null) {
                // A null restriction hides the header numbers and text, but the list below is
                // still refreshed.
                if (restriction == null) {
                    mNum1.setVisibility(View.GONE);
                    mNum2.setVisibility(View.GONE);
                    mRestrictionText.setVisibility(View.GONE);
                } else {
                    mRestrictionText.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(restriction.num)) {
                        mNum1.setVisibility(View.GONE);
                        mNum2.setVisibility(View.GONE);
                        mRestrictionText.setText(getString(R.string.no_restriction_number));
                    } else {
                        // Two numbers arrive as "a,b". For "1,6", mNum1 shows 1, the text shows
                        // the "and" string and mNum2 shows 6. A single value such as "4" goes
                        // straight into the text view.
                        if (restriction.num.contains(",")) {
                            String[] nums = restriction.num.split(",");
                            mNum1.setVisibility(View.VISIBLE);
                            mNum2.setVisibility(View.VISIBLE);
                            mNum1.setText(nums[0]);
                            mRestrictionText.setText(getString(R.string.and));
                            mNum2.setText(nums[1]);
                        } else {
                            mNum1.setVisibility(View.GONE);
                            mNum2.setVisibility(View.GONE);
                            mRestrictionText.setText(restriction.num);
                        }
                    }
                }

                ArrayList<TrafficRestriction> list = restrictionInfo.list;
                // Reset before the search so that a null or unmatched restriction highlights no
                // row. It must be set before notifyDataSetChanged because getView reads it.
                todayIndex = -1;
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    if (restriction != null && list.get(i).date.equals(restriction.date)) {
                        todayIndex = i;
                        break;
                    }
                }

                mDateTips.setText(restrictionInfo.limit);
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                mTrafficCity.setContent(restrictionInfo.city);
            } else {
                // Without cached info, nothing in the header or list changes.
                ToastUtils.show(R.string.try_again_for_data_error);
            }
        }
    }

    @OnClick(R.id.traffic_city)
    public void onSelectCity() {
        // Without loaded info there is no city list to offer.
        if (restrictionInfo == null) {
            ToastUtils.show(R.string.try_again_for_data_error);
            return;
        }
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(true);
        }
        if (dialog == null) {
            dialog = new BottomSheetDialog(this);
        }
        // cityList is comma-separated. restrictionInfo is only assigned in updateRestriction, so
        // the picker opens only once cached data has loaded.
        final String[] cities = restrictionInfo.cityList.split(",");
        // The entry equal to the current label is preselected; if none matches, the dialog keeps
        // the check position it already had.
        String currentCity = mTrafficCity.getText();
        List<Map<String, Object>> data = new ArrayList<>();
        int count = cities.length;
        int checkIndex = -1;
        for (int i = 0; i < count; i++) {
            String text = cities[i];
            Map<String, Object> map = new HashMap<>();
            map.put("tag", text);
            data.add(map);
            if (currentCity.equals(text)) {
                checkIndex = i;
            }
        }
        if (checkIndex != -1) {
            dialog.setCheckPos(checkIndex);
        }
        dialog.setCancelable(true);

        dialog.setStyle(this, data, new String[]{"tag"}, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label changes at once, and if the reload then fails, onRestrictionError puts
                // back the last saved city.
                selectedCity = cities[position];
                mTrafficCity.setContent(selectedCity);
                CalendarDataManager.getInstance().loadTrafficRestriction(selectedCity, true, TrafficRestrictionActivity.this);
                dialog.disappear();
            }
        }, false, getString(R.string.select_city), getString(R.string.cancel), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.disappear();
            }
        });
        dialog.appear();
    }

    @OnClick(R.id.restriction_alarm_time)
    public void onTimeClick() {
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(true);
        }
        if (dialog == null) {
            dialog = new BottomSheetDialog(this);
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.custom_time_pick_layout2, null);
        final TimeWheel2 timeWheel = contentView.findViewById(R.id.data_time_wheel);
        timeWheel.setMaxDateTime(12, 31, 23, 59, 59, false);
        timeWheel.setCenterItemTextColor(getResources().getColor(R.color.calendar_primary));
        timeWheel.setCalendar(calendar);
        // Wheel changes update only the picked fields; calendar stays untouched until confirm.
        timeWheel.setOnTimeChangedListener(new TimeWheel2.OnTimeWheel2ChangeListener() {
            @Override
            public void onTimeChanged(TimeWheel2 wheel, int year, int month, int day, int hour, int min) {
                pickedHour = hour;
                pickedMinute = min;
            }
        });
        timeWheel.setCalendar(calendar);
        TextView title = contentView.findViewById(R.id.title);
        title.setText(R.string.pick_time_hm);
        contentView.findViewById(R.id.time_confirm_button).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmHour = pickedHour;
                alarmMinute = pickedMinute;

                // Only the hour and minute are written, and the date and seconds are kept. For
                // example, picking 7:05 on the default 18:00 time gives 07:05:00, shown as
                // "07:05".
                calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
                calendar.set(Calendar.MINUTE, alarmMinute);

                mTrafficAlarm.setContent(DateFormatUtils.padTwoDigits(alarmHour) + ":" + DateFormatUtils.padTwoDigits(alarmMinute));
                dialog.disappear();
            }
        });
        contentView.findViewById(R.id.time_cancel_button).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the wheel's values, so the next open starts from the confirmed
                // time.
                pickedHour = alarmHour;
                pickedMinute = alarmMinute;
                mTrafficAlarm.setContent(DateFormatUtils.padTwoDigits(alarmHour) + ":" + DateFormatUtils.padTwoDigits(alarmMinute));
                dialog.disappear();
            }
        });

        dialog.setStyle(contentView);
        dialog.appear();
    }

    @OnClick(R.id.traffic_number)
    public void onNumberSelected() {
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(true);
        }
        if (dialog == null) {
            dialog = new BottomSheetDialog(this);
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.custom_number_pick_layout, null);
        NumberWheel numberWheel = contentView.findViewById(R.id.number_wheel);
        // The wheel starts at the confirmed number, and pickedNumber keeps that value until the
        // wheel moves.
        numberWheel.setNumber(mNumber);
        numberWheel.setOnNumberChangedListener(new NumberWheel.OnNumberChangedListener() {
            @Override
            public void onNumberChanged(NumberWheel wheel, int number) {
                pickedNumber = number;
            }
        });
        TextView title = contentView.findViewById(R.id.title);
        title.setText(R.string.traffic_number);

        contentView.findViewById(R.id.time_confirm_button).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // mNumber reaches Prefs only after a successful save. save parses the label for
                // the interval and passes mNumber separately as a string.
                mNumber = pickedNumber;
                mTrafficNumber.setContent("" + mNumber);
                dialog.disappear();
            }
        });
        contentView.findViewById(R.id.time_cancel_button).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the wheel's value so the next confirm cannot pick up an abandoned choice.
                pickedNumber = mNumber;
                dialog.disappear();
            }
        });

        dialog.setStyle(contentView);
        dialog.appear();
    }

    @Override
    public void onRestrictionLoaded(TrafficRestriction restriction) {
        // All header and list handling, including a null restriction, lives in updateRestriction.
        updateRestriction(restriction);
    }

    @Override
    public void onRestrictionError() {
        // Returns the picker to the last saved city, so the label and selectedCity match the data
        // still on screen.
        if (mTrafficCity != null) {
            ToastUtils.show(R.string.try_again_for_data_error);
            selectedCity = city;
            mTrafficCity.setContent(selectedCity);
        }
    }

    /**
     * Backs the GridView with the cached restriction list. getCount is 0 until setData runs, so
     * the grid starts empty.
     */
    class RestrictionAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<TrafficRestriction> restrictions;

        public void setData(ArrayList<TrafficRestriction> restrictions) {
            this.restrictions = restrictions;
        }

        RestrictionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return restrictions == null ? 0 : restrictions.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TrafficRestriction trafficRestriction = restrictions.get(position);
            RestrictionViewHolder vh;
            // A new row stores its views in its tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(TrafficRestrictionActivity.this, R.layout.traffic_restriction_item_layout, null);
                vh = new RestrictionViewHolder();
                vh.container = convertView.findViewById(R.id.container);
                vh.week = convertView.findViewById(R.id.week);
                vh.restrictionText = convertView.findViewById(R.id.restriction);
                convertView.setTag(vh);
            } else {
                vh = ((RestrictionViewHolder) convertView.getTag());
            }


            // The activated state and the today label both follow todayIndex and are set on every
            // bind, so recycled rows drop an old highlight.
            vh.container.setActivated(todayIndex == position);

            if (todayIndex == position) {
                vh.week.setText(R.string.today_2);
            } else {
                // Other rows use the single character at index 2 of name after the fixed prefix,
                // so name must be at least three characters long.
                vh.week.setText("周" + trafficRestriction.name.substring(2, 3));
            }

            // Same number format as the header, except on one line: "1,6" becomes 1, the "and"
            // string, then 6.
            if (TextUtils.isEmpty(trafficRestriction.num)) {
                vh.restrictionText.setText(getString(R.string.no_restriction_number2));
            } else {
                if (trafficRestriction.num.contains(",")) {
                    String[] nums = trafficRestriction.num.split(",");
                    vh.restrictionText.setText(nums[0] + getString(R.string.and) + nums[1]);
                } else {
                    vh.restrictionText.setText(trafficRestriction.num);
                }
            }
            return convertView;
        }

        public class RestrictionViewHolder {
            public RelativeLayout container;
            public TextView week;
            public TextView restrictionText;
        }
    }

    private void setEvent(Event event) {
        this.event = event;
    }

    /**
     * Sets the initial switch state and seeds both the confirmed and picked values. The hour and
     * minute come from calendar, and the number comes from the Prefs key traffic_number, or 0 when
     * it is absent.
     */
    private void setAlarmEnabled(boolean b) {
        mSwitch.setChecked(b, false);
        mTrafficAlarm.setEnabled(b);
        mTrafficNumber.setEnabled(b);

        alarmHour = pickedHour = calendar.get(Calendar.HOUR_OF_DAY);
        alarmMinute = pickedMinute = calendar.get(Calendar.MINUTE);
        mTrafficAlarm.setContent(DateFormatUtils.padTwoDigits(alarmHour) + ":" + DateFormatUtils.padTwoDigits(alarmMinute));
        mNumber = pickedNumber = Prefs.getInt("traffic_number", 0);
        mTrafficNumber.setContent("" + mNumber);

        // Installed after the initial setChecked, so only user toggles reveal the save item and
        // show the toast.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTrafficAlarm.setEnabled(isChecked);
                mTrafficNumber.setEnabled(isChecked);
                if (saveMenuItem != null) {
                    saveMenuItem.setVisible(true);
                }
                ToastUtils.show(isChecked ? R.string.traffic_switch_on : R.string.traffic_switch_off);
            }
        });
    }

    private void loadEvent() {
        // Queries the store on an io thread and delivers the event to setEvent on the main thread.
        // The first stored traffic-restriction event is reused; if there is none, a new one is
        // made with repeat and alarm types of 0.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Event>() {
            @Override
            public void subscribe(ObservableEmitter<Event> e) throws Exception {
                List<Event> events = EventStore.findByTypes(Event.EVENT_TYPE_TRAFFIC_RESTRICTION);
                Event event;
                if (events != null && events.size() > 0) {
                    event = events.get(0);
                } else {
                    event = new Event();
                    event.setEventType(Event.EVENT_TYPE_TRAFFIC_RESTRICTION).setRepeatType(0).setAlarmDefType(0);
                }
                e.onNext(event);
            }
         }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Event>() {
            @Override
            public void accept(Event event) throws Exception {
                setEvent(event);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
        // Tracked so that onDestroy can drop the subscription if the screen closes before the
        // query finishes.
        compositeDisposable.add(disposable);
    }

    /**
     * The extras written here are the ones initData reads back.
     */
    public static void start(Activity activity, String city, String hasAlarm, int alarmToggle) {
        ActivityLauncher
                .create()
                .from(activity)
                .to(TrafficRestrictionActivity.class)
                .putString(CITY, city)
                .putString(HAS_ALARM_EXTRA, hasAlarm)
                .putInt(ALARM_TOGGLE_EXTRA, alarmToggle)
                .launch();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadStateBack(LoadStateEvent event) {
        // The 1001 branch only reports a data error, while the 1002 branch treats the result as a
        // completed save.
        switch (event.result) {
            case 1001:
                ToastUtils.show(R.string.try_again_for_data_error);
                break;
            case 1002:
                // Hidden before the onBackPressed call below, so that call finishes directly
                // instead of asking to save again.
                if (saveMenuItem != null) {
                    saveMenuItem.setVisible(false);
                }
                ToastUtils.show(R.string.save_success);
                if (!city.equals(selectedCity)) {
                    city = selectedCity;
                }
                // Persists the confirmed city and number, then posts CalendarChangedEvent(0) to
                // other EventBus subscribers.
                Prefs.putString("traffic_city", city);
                Prefs.put("traffic_number", mNumber);
                EventBus.getDefault().post(new CalendarChangedEvent(0));
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clearing drops the event-loading subscription, so setEvent is not called after the
        // activity is gone.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
        super.onDestroy();
    }
}
