/*
 * Collects four values (birthday, last period start, period length and cycle length), each through
 * its own date dialog or number wheel, seeded from Prefs in initData. Confirming one picker opens
 * the next in the order birthday, last period, period length, cycle length, so a tap on the
 * birthday row walks through all four; tapping a lower row starts the chain there. Cancel ends the
 * chain and leaves that value unchanged. The start button asks FemaleModeManager to prepare, and
 * only its callback switches the mode and closes the screen.
 */
package com.alvonix.calendar.module.calendar.female;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weathercal.R;
import com.letv.shared.widget.LeBottomSheet;
import com.alvonix.calendar.module.MainActivity;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.base.VActivity;
import com.alvonix.calendar.module.mode.ModeCallback;
import com.alvonix.calendar.module.setting.AppSettings;
import com.belletro.weather.router.ActivityLauncher;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.alvonix.calendar.util.DateUtils;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.InsettableLayout;
import com.belletro.weather.widget.picker.CustomWheelTime;
import com.alvonix.calendar.widget.picker.NumberWheelWithLabel;

import java.util.Calendar;

/**
 * Screen for entering the birthday, last period date, period length and cycle length. It saves
 * each one through Prefs and then switches the calendar into the female mode.
 */
public class FemaleSetting extends VActivity {

  /**
   * Filled by FemaleSetting_ViewBinding; the four TextViews both show the current values and serve
   * as the tap targets that open each picker.
   */
  @BindView(R.id.container)
  InsettableLayout mContainer;
  @BindView(R.id.birthday_time_pick)
  TextView birthdayTime;
  @BindView(R.id.last_menstrual_picker)
  TextView lastMenstrual;
  @BindView(R.id.menstrual_period_picker)
  TextView menstrualPeriod;
  @BindView(R.id.next_menstrual_period_picker)
  TextView nextMenstrual;

  /**
   * Current choices; the pickers change only year, month and day, so the time of day loaded from
   * Prefs is kept.
   */
  private Calendar birthdayCalendar;
  private Calendar menstrualCalendar;
  /**
   * These starting values are overwritten in initData from Prefs, which uses the same defaults.
   */
  private int menstrualPeriodDays = 5;
  private int menstrualCircleDays = 28;
  private LeBottomSheet bottomSheet;

  /**
   * minYear is the lowest year both date wheels allow.
   */
  private static final int minYear = 1971;
  private static final int maxYear = 2056;
  /**
   * Today's date with a 1-based month, captured once in initData and used as the upper limit of
   * both date wheels; it is not refreshed while the screen stays open.
   */
  private int todayYear;
  private int todayMonth;
  private int todayDay;
  /**
   * Scratch values for an open picker: seeded from the current value when it opens, updated by its
   * change listener, and copied into the real value only on confirm, so cancel discards them.
   */
  private int birthdayPickYear;
  private int birthdayPickMonth;
  private int birthdayPickDay;
  private int menstrualPickYear;
  private int menstrualPickMonth;
  private int menstrualPickDay;
  /**
   * Unlike the wheel positions, these hold full day counts.
   */
  private int periodPickValue;
  private int gapPickValue;

  /**
   * Returns createPresenter, which yields null, so no presenter is created for this screen.
   */
  @Override
  public Object newPresenter() {
    return createPresenter();
  }

  @Override
  public int getLayoutId() {
    return R.layout.female_calendar_setting_activity;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    birthdayCalendar = Calendar.getInstance();
    // With nothing saved yet, the birthday falls back to a fixed stored default and the last
    // period to the current time.
    birthdayCalendar.setTimeInMillis(
        Prefs.getLong("female_birthday_time", 960264000000L));
    menstrualCalendar = Calendar.getInstance();
    menstrualCalendar.setTimeInMillis(
        Prefs.getLong("menstrual_time", System.currentTimeMillis()));
    menstrualPeriodDays = Prefs.getInt("menstrual_period", 5);
    menstrualCircleDays = Prefs.getInt("menstrual_circle", 28);

    birthdayTime.setText(DateUtils.formatDate(birthdayCalendar, "yyyy年M月d日"));
    lastMenstrual.setText(DateUtils.formatDate(menstrualCalendar, "yyyy年M月d日"));
    menstrualPeriod.setText(String.format(getString(R.string.n_day), menstrualPeriodDays));
    nextMenstrual.setText(String.format(getString(R.string.n_day), menstrualCircleDays));

    Calendar calendar = Calendar.getInstance();
    todayYear = calendar.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based; adding 1 gives the 1-based month the date wheels work with, as
    // the confirm handlers subtract it again.
    todayMonth = calendar.get(Calendar.MONTH) + 1;
    todayDay = calendar.get(Calendar.DAY_OF_MONTH);
    EventTracker.newEvent("CalGirlSetExp", TrackEvent.EventType.EXPOSE).report();
  }

  @Override
  public void bindUI(View rootView) {
    super.bindUI(rootView);
    // Lets the layout extend behind the status and navigation bars while keeping the reported
    // insets stable as the bars show or hide.
    mContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }

  public BasePresenter createPresenter() {
    return null;
  }

  public static void start(Activity activity) {
    // Opens this screen from the given activity through the app's launcher.
    ActivityLauncher.create().from(activity).to(FemaleSetting.class).launch();
  }

  @OnClick(R.id.birthday_time_pick)
  public void pickBirthdayTime() {
    // Seeds the scratch fields so confirming without scrolling keeps the stored birthday.
    birthdayPickYear = birthdayCalendar.get(Calendar.YEAR);
    birthdayPickMonth = birthdayCalendar.get(Calendar.MONTH) + 1;
    birthdayPickDay = birthdayCalendar.get(Calendar.DAY_OF_MONTH);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View view = View.inflate(this, R.layout.female_time_pick_dialog, null);
    ((TextView) view.findViewById(R.id.title)).setText(R.string.select_birthday_time);
    CustomWheelTime timePick = (CustomWheelTime) view.findViewById(R.id.time_pick);
    timePick.setCenterTextColor(getColor(R.color.female_color_3));
    timePick.setMinYear(minYear);
    timePick.setEndYear(todayYear + 1);
    // Today's year, month and day are given as the maximum selectable date.
    timePick.setMaxYear(todayYear);
    timePick.setMaxMonth(todayMonth);
    timePick.setMaxDay(todayDay);
    timePick.setSelectedDate(birthdayPickYear, birthdayPickMonth, birthdayPickDay);
    timePick.setOnTimeChangedListener(new CustomWheelTime.OnTimeChangedListener() {
      @Override public void onTimeChanged(CustomWheelTime wheel, int year, int month, int day) {
        birthdayPickYear = year;
        birthdayPickMonth = month;
        birthdayPickDay = day;
      }
    });
    builder.setView(view);
    // dialog is final so the button listeners below can dismiss it.
    final AlertDialog dialog = builder.create();
    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        // Month goes back to zero-based: picking 2000, 6, 15 sets MONTH to 5.
        birthdayCalendar.set(Calendar.YEAR, birthdayPickYear);
        birthdayCalendar.set(Calendar.MONTH, birthdayPickMonth - 1);
        birthdayCalendar.set(Calendar.DAY_OF_MONTH, birthdayPickDay);
        birthdayTime.setText(DateUtils.formatDate(birthdayCalendar, "yyyy年M月d日"));
        // Continues the chain into the last-period picker; the birthday reaches Prefs right after
        // that dialog is shown, not after it is confirmed.
        pickMenstrualTime();
        Prefs.putLong("female_birthday_time", birthdayCalendar.getTimeInMillis());
      }
    });
    dialog.show();
  }

  @OnClick(R.id.last_menstrual_picker)
  public void pickMenstrualTime() {
    // Same flow as the birthday picker, but seeded from and confirmed into menstrualCalendar.
    menstrualPickYear = menstrualCalendar.get(Calendar.YEAR);
    menstrualPickMonth = menstrualCalendar.get(Calendar.MONTH) + 1;
    menstrualPickDay = menstrualCalendar.get(Calendar.DAY_OF_MONTH);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View view = View.inflate(this, R.layout.female_time_pick_dialog, null);
    ((TextView) view.findViewById(R.id.title)).setText(R.string.select_last_menstrual);
    CustomWheelTime timePick = (CustomWheelTime) view.findViewById(R.id.time_pick);
    timePick.setCenterTextColor(getColor(R.color.female_color_3));
    timePick.setMinYear(minYear);
    timePick.setEndYear(todayYear + 1);
    timePick.setMaxYear(todayYear);
    timePick.setMaxMonth(todayMonth);
    timePick.setMaxDay(todayDay);
    timePick.setSelectedDate(menstrualPickYear, menstrualPickMonth, menstrualPickDay);
    timePick.setOnTimeChangedListener(new CustomWheelTime.OnTimeChangedListener() {
      @Override public void onTimeChanged(CustomWheelTime wheel, int year, int month, int day) {
        menstrualPickYear = year;
        menstrualPickMonth = month;
        menstrualPickDay = day;
      }
    });
    builder.setView(view);
    final AlertDialog dialog = builder.create();
    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        menstrualCalendar.set(Calendar.YEAR, menstrualPickYear);
        menstrualCalendar.set(Calendar.MONTH, menstrualPickMonth - 1);
        menstrualCalendar.set(Calendar.DAY_OF_MONTH, menstrualPickDay);
        lastMenstrual.setText(DateUtils.formatDate(menstrualCalendar, "yyyy年M月d日"));
        // Chains into the period-length sheet before the date is written to Prefs.
        pickPeriod();
        Prefs.putLong("menstrual_time", menstrualCalendar.getTimeInMillis());
      }
    });
    dialog.show();
  }

  @OnClick(R.id.menstrual_period_picker)
  public void pickPeriod() {
    // One LeBottomSheet is created lazily and reused for both number pickers; each call swaps in a
    // freshly inflated layout through setStyle.
    if (bottomSheet == null) {
      bottomSheet = new LeBottomSheet(this);
    }
    View layout = LayoutInflater.from(this).inflate(R.layout.female_number_select_layout, null);
    NumberWheelWithLabel numberPick = (NumberWheelWithLabel) layout.findViewById(R.id.number_pick);
    numberPick.setLabel(getString(R.string.day_unit));
    numberPick.setCenterTextColor(getColor(R.color.female_color_3));
    // Period length runs from 2 to 14 days; a stored 5 selects position 3, and scrolling to
    // position 4 gives periodPickValue 6.
    numberPick.setMinValue(2);
    numberPick.setMaxValue(14);
    // Wheel positions start at the minimum value, so they are offset by it.
    numberPick.setSelectedItem(menstrualPeriodDays - 2, "%02d");
    // Reset to the current value so confirming without scrolling keeps it rather than a leftover
    // from an earlier opening.
    periodPickValue = menstrualPeriodDays;
    numberPick.setOnNumberChangedListener(new NumberWheelWithLabel.OnNumberChangedListener() {
      @Override public void onNumberChanged(NumberWheelWithLabel wheel, int newValue) {
        periodPickValue = newValue + 2;
      }
    });
    ((TextView) layout.findViewById(R.id.title)).setText(R.string.select_menstrual_period);
    layout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        menstrualPeriodDays = periodPickValue;
        menstrualPeriod.setText(String.format(getString(R.string.n_day), menstrualPeriodDays));
        // The sheet is hidden and then reused at once by pickMenstrualGap with the cycle-length
        // layout.
        bottomSheet.disappear();
        pickMenstrualGap();
        Prefs.put("menstrual_period", menstrualPeriodDays);
      }
    });
    layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        bottomSheet.disappear();
      }
    });
    bottomSheet.setStyle(layout);
    bottomSheet.appear();
  }

  @OnClick(R.id.next_menstrual_period_picker)
  public void pickMenstrualGap() {
    if (bottomSheet == null) {
      bottomSheet = new LeBottomSheet(this);
    }
    View layout = LayoutInflater.from(this).inflate(R.layout.female_number_select_layout, null);
    NumberWheelWithLabel numberPick = (NumberWheelWithLabel) layout.findViewById(R.id.number_pick);
    numberPick.setLabel(getString(R.string.day_unit));
    numberPick.setCenterTextColor(getColor(R.color.female_color_3));
    // Cycle length runs from 17 to 60 days; a stored 28 selects position 11, and position 13 gives
    // gapPickValue 30.
    numberPick.setMinValue(17);
    numberPick.setMaxValue(60);
    numberPick.setSelectedItem(menstrualCircleDays - 17, "%02d");
    gapPickValue = menstrualCircleDays;
    numberPick.setOnNumberChangedListener(new NumberWheelWithLabel.OnNumberChangedListener() {
      @Override public void onNumberChanged(NumberWheelWithLabel wheel, int newValue) {
        gapPickValue = newValue + 17;
      }
    });
    ((TextView) layout.findViewById(R.id.title)).setText(R.string.select_menstrual_gap);
    layout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        menstrualCircleDays = gapPickValue;
        nextMenstrual.setText(String.format(getString(R.string.n_day), menstrualCircleDays));
        bottomSheet.disappear();
        // Last link of the chain: confirming saves the value and opens nothing further.
        Prefs.put("menstrual_circle", menstrualCircleDays);
      }
    });
    layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        bottomSheet.disappear();
      }
    });
    bottomSheet.setStyle(layout);
    bottomSheet.appear();
  }

  @OnClick(R.id.start_use)
  public void enterFemale() {
    // The tap itself changes no setting; the screen stays until onModeReady runs.
    FemaleModeManager.prepare(new ModeCallback() {
      @Override public void onModeReady() {
        // The callback comes on the UI thread, so runOnUiThread changes the settings and starts the
        // activity right away.
        FemaleSetting.this.runOnUiThread(new Runnable() {
          @Override public void run() {
            // The same mode value goes to AppSettings and to the main activity launch so they
            // agree, and RESULT_OK tells the caller setup finished before this screen closes.
            AppSettings.setCalendarMode(5);
            MainActivity.startMainActivityWithMode(FemaleSetting.this, 5);
            FemaleSetting.this.setResult(RESULT_OK);
            finish();
          }
        });
      }
    });
    // Reported as soon as prepare is called, without waiting for onModeReady, and carries the four
    // row texts as displayed, so the params are formatted date and day strings rather than raw
    // numbers.
    EventTracker.newEvent("CalGirlSetSuccessClk", TrackEvent.EventType.CLICK)
        .addParam("birthday", birthdayTime.getText().toString())
        .addParam("lasttime", lastMenstrual.getText().toString())
        .addParam("duration", menstrualPeriod.getText().toString())
        .addParam("interval", nextMenstrual.getText().toString())
        .report();
  }
}
