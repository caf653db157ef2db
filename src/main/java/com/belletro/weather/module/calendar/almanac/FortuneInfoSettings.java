/*
 * Loads the stored fortune profile, shows it as a list of setting rows, and lets the user edit it
 * before saving or cancelling. loadFortuneInfo copies the profile into pending fields and moves a
 * shared Calendar to the saved birthday and birth time. initData then builds the rows and seeds
 * the picker state from that calendar. Gender, date and time pickers write the pending fields and
 * refresh a row through updateSettingValue, while name and phone arrive as ActionValue events over
 * EventBus. clickSave validates the pending fields, copies them into the profile and stores it;
 * clickCancel closes without writing.
 */
package com.belletro.weather.module.calendar.almanac;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.event.ActionValue;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.widget.picker.TimeWheel2;
import com.belletro.weather.widget.picker.WheelTime;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeBottomSheet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Edit screen for the almanac fortune profile. Name, gender, birthday, birth time and phone are
 * held in fields until save.
 */
public class FortuneInfoSettings extends VActivity implements SettingView.OnSettingClickListener {

    /**
     * Assigned by FortuneInfoSettings_ViewBinding from R.id.setting_list.
     */
    @BindView(R.id.setting_list)
    SettingView mSettingView;

    /**
     * Never null once loadFortuneInfo has run, since a missing profile is replaced by a new one,
     * so clickSave can write into it directly.
     */
    private FortuneInfo fortuneInfo;
    /**
     * 1 for male and 0 for female, as set by the gender sheet; -1 for a new profile, which
     * clickSave rejects.
     */
    private int gender;
    /**
     * Year, month and day joined by dashes, with month and day padded to two digits, e.g.
     * "1990-03-07"; loadFortuneInfo parses this same form.
     */
    private String birthdayText;
    /**
     * Hour and minute padded to two digits and joined by a colon, e.g. "09:05".
     */
    private String timeOfBirthText;
    private String userName;
    private String telephoneText;

    // use to save intermediate state
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * Recreated each time the date sheet opens and cleared before each confirm.
     */
    private StringBuilder birthdayBuilder;
    private List<SettingItem> settingItems;
    /**
     * Shared between loadFortuneInfo, which moves it to the saved birthday and time, initData,
     * which reads the picker start values from it, and the time wheel, which is given it on each
     * opening.
     */
    private Calendar calendar;

    private int birthHour;
    private int birthMinute;

    @Override
    public Object createPresenter() {
        // No presenter is created for this screen, because createPresenter4 returns null.
        return createPresenter4();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fortune_settings;
    }

    @Override
    public void bindUI(View rootView) {
        // Lets onTextChangeEvent receive name and phone edits; onDestroy unregisters to balance
        // this.
        EventBus.getDefault().register(this);
        super.bindUI(rootView);
    }

    @Override
    public void initData(Bundle bundle) {
        // Must exist before loadFortuneInfo, which sets the saved date and time on it.
        calendar = Calendar.getInstance();
        loadFortuneInfo();

        // Needs fortuneInfo, so it has to follow loadFortuneInfo.
        settingItems = buildSettingItems();
        mSettingView.setData(settingItems);
        mSettingView.setSettingClickListener(this);

        // Read after loadFortuneInfo, so the date wheel opens on the saved birthday, or on today
        // if none is saved. The wheel and the stored birthday count months from 1.
        birthYear = calendar.get(Calendar.YEAR);
        birthMonth = calendar.get(Calendar.MONTH) + 1;
        birthDay = calendar.get(Calendar.DAY_OF_MONTH);
        // the time wheel opens on this time too and reports only a turn of its wheels
        birthHour = calendar.get(Calendar.HOUR_OF_DAY);
        birthMinute = calendar.get(Calendar.MINUTE);
    }

    /**
     * Builds six rows in a fixed order: the label at index 0, then action codes 11 to 15 at
     * indexes 1 to 5. updateSettingValue finds a row by index = action − 10, so inserting or
     * reordering rows would make it refresh the wrong one.
     */
    public List<SettingItem> buildSettingItems() {
        SettingItem fortuneLabel = new SettingItem(getString(R.string.fortune_setting_label),
                0);
        SettingItem item;
        String nameText = fortuneInfo == null?
                getString(R.string.your_name_hint): fortuneInfo.name;
        item = new SettingItem(getString(R.string.your_name), 2,
                nameText, getString(R.string.your_name_hint),
                11);

        String genderText = getString(R.string.your_gender_hint);
        // Any value other than 0 or 1, such as -1 for a new profile, keeps the hint text.
        if (fortuneInfo != null) {
            if (fortuneInfo.gender == 0) {
                genderText = getString(R.string.user_female);
            } else if (fortuneInfo.gender == 1) {
                genderText = getString(R.string.user_male);
            }
        }
        SettingItem genderSetting = new SettingItem(getString(R.string.your_gender),
                2, genderText, 12);

        // A missing or empty birthday shows the hint instead; the birth time row below does the
        // same.
        String birthday = fortuneInfo == null || TextUtils.isEmpty(fortuneInfo.birthday)?
                getString(R.string.your_birthday_hint): fortuneInfo.birthday;
        SettingItem ageSetting = new SettingItem(getString(R.string.your_birthday),
                2, birthday, 13);

        String timeOfBirth = fortuneInfo == null || TextUtils.isEmpty(fortuneInfo.timeOfBirth)?
                getString(R.string.your_time_hint): fortuneInfo.timeOfBirth;
        SettingItem timeOfBirthSetting = new SettingItem(getString(R.string.your_birthday_time),
                2, timeOfBirth, 14);

        String phoneStr = fortuneInfo == null?
                getString(R.string.your_phone_hint): fortuneInfo.telephone;

        SettingItem phone = new SettingItem(getString(R.string.your_phone),
                2, phoneStr, getString(R.string.your_phone_hint),
                15);

        List<SettingItem> items = new ArrayList<>();
        items.add(fortuneLabel);
        items.add(item);
        items.add(genderSetting);
        items.add(ageSetting);
        items.add(timeOfBirthSetting);
        items.add(phone);

        return items;
    }

    @Override
    public boolean onSettingClick(SettingItem item, int position) {
        // Only the picker rows are handled here; name (11) and phone (15) values come in through
        // onTextChangeEvent.
        switch (item.action) {
            case 12:
                onSetGenderClick();
                break;
            case 13:
                onSetAgeClick();
                break;
            case 14:
                showBirthTimePicker();
                break;
        }
        return false;
    }

    /**
     * The first listener matches the first label (male, gender 1) and the second the second label
     * (female, gender 0). A choice changes only the pending gender and the row text; nothing is
     * stored until clickSave.
     */
    public void onSetGenderClick() {
        final LeBottomSheet leBottomSheet = new LeBottomSheet(this);
        leBottomSheet.setStyle(5, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 1;
                updateSettingValue(12,
                        getString(R.string.user_male));
                leBottomSheet.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 0;
                updateSettingValue(12,
                        getString(R.string.user_female));
                leBottomSheet.dismiss();
            }
        }, null, new String[]{getString(R.string.user_male), getString(R.string.user_female)},
                getString(R.string.choose_gender), null, null,
                getColor(R.color.black), false);

        leBottomSheet.show();
    }

    /**
     * The wheel writes birthYear, birthMonth and birthDay on every turn, not only on confirm, so
     * after a cancel the next opening starts on the date the wheel was last turned to.
     */
    public void onSetAgeClick() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.widget_date_wheel_dialog, null);

        final LeBottomSheet leBottomSheet = new LeBottomSheet(this);
        WheelTime dateWheel = (WheelTime)rootView.findViewById(R.id.date_wheel);
        TextView dialogTitle = (TextView)rootView.findViewById(R.id.title);
        dialogTitle.setText(R.string.your_birthday_selected_tips);
        birthdayBuilder = new StringBuilder();

        dateWheel.setDate(birthYear, birthMonth, birthDay);
        dateWheel.setOnDateChangedListener(new WheelTime.OnDateChangedListener() {
            @Override
            public void onDateChanged(WheelTime wheelTime, int year, int month, int day) {
                birthYear = year;
                birthMonth = month;
                birthDay = day;
            }

            // Lunar changes are ignored; only the solar date is kept.
            @Override
            public void onLunarDateChanged(WheelTime wheelTime, int year, int month, int day, boolean isLeapMonth) {

            }
        });

        rootView.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For 1990, 3, 7 this builds "1990-03-07", which becomes birthdayText and the
                // birthday row (action 13) text.
                birthdayBuilder.delete(0, birthdayBuilder.length());
                birthdayBuilder.append(birthYear).append("-");
                birthdayBuilder.append(padTwoDigits(birthMonth)).append("-");

                birthdayBuilder.append(padTwoDigits(birthDay));
                birthdayText = birthdayBuilder.toString();
                updateSettingValue(13, birthdayText);
                leBottomSheet.dismiss();
            }
        });

        rootView.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leBottomSheet.dismiss();
            }
        });
        leBottomSheet.setStyle(rootView);

        leBottomSheet.show();
    }

    private void showBirthTimePicker() {
        final LeBottomSheet leBottomSheet = new LeBottomSheet(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.custom_time_pick_layout2, null);
        TimeWheel2 timeWheel = (TimeWheel2)rootView.findViewById(R.id.data_time_wheel);
        timeWheel.setDateTimeLimit(12, 31, 23, 59, 59, false);
        timeWheel.setCenterItemTextColor(getResources().getColor(R.color.calendar_primary));
        // Only hour and minute are kept; the date parts of the callback are ignored.
        timeWheel.setOnTimeChangedListener(new TimeWheel2.OnTimeWheel2ChangeListener() {
            @Override
            public void onTimeChanged(TimeWheel2 timeWheel2, int year, int month, int day, int hour, int minute) {
                birthHour = hour;
                birthMinute = minute;
            }
        });
        timeWheel.setCalendar(calendar);

        TextView title = (TextView)rootView.findViewById(R.id.title);
        title.setText(R.string.your_time_selected_tips);

        rootView.findViewById(R.id.time_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For hour 9 and minute 5 this gives "09:05".
                StringBuilder sb = new StringBuilder();
                sb.append(padTwoDigits(birthHour)).append(':').
                        append(padTwoDigits(birthMinute));

                timeOfBirthText = sb.toString();

                updateSettingValue(14, timeOfBirthText);
                leBottomSheet.dismiss();
            }
        });

        rootView.findViewById(R.id.time_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leBottomSheet.dismiss();
            }
        });
        leBottomSheet.setStyle(rootView);
        leBottomSheet.appear();
    }


    /**
     * The presenter returned by createPresenter.
     */
    public BasePresenter createPresenter4() {
        return null;
    }

    @OnClick(R.id.save)
    public void clickSave() {
        // Pending values are validated before they are copied into fortuneInfo. Name
        // is checked first, then gender, then birthday; birth time and phone are optional.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToastResource(R.string.need_name);
        } else if (gender == -1) {
            ToastUtils.showToastResource(R.string.your_gender_hint);
        } else if (TextUtils.isEmpty(birthdayText)) {
            ToastUtils.showToastResource(R.string.need_birthday);
        } else {
            // Birth time and phone are copied even when empty or null, since they are optional.
            fortuneInfo.name = userName;
            fortuneInfo.telephone = telephoneText;
            fortuneInfo.gender = gender;
            fortuneInfo.birthday = birthdayText;
            fortuneInfo.timeOfBirth = timeOfBirthText;
            AlmanacUtils.saveFortuneInfo(fortuneInfo);
            // Tells the calling screen that the profile was saved.
            this.setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick(R.id.cancel)
    public void clickCancel() {
        // Discards all edits, because nothing is written into fortuneInfo or saved.
        this.setResult(RESULT_CANCELED);
        finish();
    }

    // item position is the action code minus 10
    public void updateSettingValue(int action, String value) {
        // For action 13 this is index 3, the birthday row. Only actions 11 to 15 address an
        // editable row; smaller or larger values land on the label or outside the list.
        SettingItem item = settingItems.get(action - 10);
        item.value = value;
        mSettingView.refreshItem(action - 10);
    }

    @Subscribe
    public void onTextChangeEvent(ActionValue event) {
        // Other action codes are ignored.
        switch (event.action) {
            case 11:
                userName = event.value;
                break;
            case 15:
                telephoneText = event.value;
                break;
        }
    }

    public void loadFortuneInfo() {
        fortuneInfo = AlmanacUtils.getFortuneInfo();
        // With no stored profile, gender starts at -1 so that a save requires a choice, and the
        // calendar stays at the current date and time.
        if (fortuneInfo == null) {
            fortuneInfo = new FortuneInfo();
            fortuneInfo.gender = -1;
        } else {
            if (!TextUtils.isEmpty(fortuneInfo.birthday)) {
                // For "1990-03-07" this sets year 1990, Calendar.MONTH 2 (Calendar counts months
                // from 0) and day 7. A value not in this form throws while parsing.
                String[] pairs = fortuneInfo.birthday.split("-");
                calendar.set(Calendar.YEAR, Integer.valueOf(pairs[0]));
                calendar.set(Calendar.MONTH, Integer.valueOf(pairs[1]) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(pairs[2]));
            }
            if (!TextUtils.isEmpty(fortuneInfo.timeOfBirth)) {
                // For "09:05" this sets hour 9 and minute 5; each part is trimmed before parsing.
                String[] pairs = fortuneInfo.timeOfBirth.split(":");
                calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(pairs[0].trim()));
                calendar.set(Calendar.MINUTE, Integer.valueOf(pairs[1].trim()));
            }
        }
        // Pending fields start from the stored values, so fields the user leaves alone are saved
        // back unchanged.
        gender = fortuneInfo.gender;
        birthdayText = fortuneInfo.birthday;
        timeOfBirthText = fortuneInfo.timeOfBirth;
        userName = fortuneInfo.name;
        telephoneText = fortuneInfo.telephone;
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in bindUI.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Adds a leading zero below 10, e.g. 7 becomes "07" and 12 stays "12".
     */
    private String padTwoDigits(int value) {
        return value < 10? "0" + value: String.valueOf(value);
    }
}
