/*
 * Screen that shows the almanac for one day in a four-column sectioned grid and lets the user move
 * to other days. bindUI reads the start date from the launch Uri's "date" query parameter or else
 * the "date" extra, parses it into the today Calendar, and builds the list with only the lunar
 * section attached. Every date change (arrow clicks, either picker dialog, retry) stores a new
 * "y-M-d" dateString and asks AlmanacPresenter to load it; the presenter calls back showAlmanac,
 * which updates the title and today. After the fortune settings screen returns RESULT_OK, the
 * fortune section is inserted at the top and loadFortune fills it through showFortune.
 */
package com.belletro.weather.module.calendar.almanac;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.elderPicker.ElderWheelTime;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weather.widget.picker.WheelTime;
import com.belletro.weather.widget.section.SectionSpanSizeLookup;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WeaAlmanacActivity extends ToolbarActivity implements View.OnClickListener,
        EmptyTestLayout.RetryListener {
    /**
     * Date most recently requested, in "y-M-d" form; onRetry and the title both read it.
     */
    String dateString;
    /**
     * True when the saved default style equals 1; it selects the elder loading color, section
     * styling and picker dialog.
     */
    private boolean elderMode;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.loading) AVLoadingIndicatorView mLoadingView;
    @BindView(R.id.empty_layout) EmptyTestLayout mEmptyView;

    private SectionedRecyclerViewAdapter adapter;
    private AlmanacLunarSection lunarSection;
    private AlmanacFortuneSection fortuneSection;
    private AlmanacAdSection adSection;
    private AlmanacBannerSection bannerSection;
    private AlmanacGridIconSection gridIconSection;
    private AlmanacBannerSection secondBannerSection;
    private AlmanacGridIconSection secondGridIconSection;
    /**
     * Date currently shown; it is replaced from each loaded entry's date, and the arrows and
     * pickers start from it.
     */
    private Calendar today;
    /**
     * Scratch Calendar used to compute the neighbouring day for the arrow buttons.
     */
    private Calendar displayDate;
    /**
     * Solar year, 1-based month and day chosen in the open picker dialog; lunar picks are
     * converted to solar before being stored here.
     */
    private int pickedYear, pickedMonth, pickedDay;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler_layout;
    }

    @Override
    public void bindUI(View rootView) {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A Uri launch takes precedence over the "date" extra set by start; if neither is present
        // dateString stays null and today keeps the current time, since setCalendarFromString
        // swallows the parse failure.
        if (uri != null) {
            dateString = uri.getQueryParameter("date");
        } else {
            dateString = intent.getStringExtra("date");
        }
        super.bindUI(rootView);
        // The style must be read before the sections are built, because each section receives
        // elderMode in its constructor.
        elderMode = SettingPrefs.getDefaultStyle() == 1;
        if (elderMode) {
            mLoadingView.setIndicatorColor(getColor(R.color.calendar_primary_dot));
        }
        today = Calendar.getInstance();
        setCalendarFromString(today, dateString);
        displayDate = (Calendar) today.clone();
        adapter = new SectionedRecyclerViewAdapter();
        // Four columns, with SectionSpanSizeLookup letting each section decide how many of the
        // four spans its items take.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, 4));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        lunarSection = new AlmanacLunarSection(this, this, elderMode);
        fortuneSection = new AlmanacFortuneSection(this, this, elderMode);
        adSection = new AlmanacAdSection(this, elderMode);
        bannerSection = new AlmanacBannerSection(this, "1");
        gridIconSection = new AlmanacGridIconSection(this, "1");
        secondBannerSection = new AlmanacBannerSection(this, "2");
        secondGridIconSection = new AlmanacGridIconSection(this, R.layout.page_end_tips_layout,
                "2");
        // Only the lunar section is attached at start; the fortune section is inserted later in
        // onActivityResult.
        adapter.addSection(lunarSection);

        mEmptyView.setRetryListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((AlmanacPresenter) getPresenter()).loadAlmanac(dateString);
    }

    @Override
    protected String getTitleText() {
        return formatChineseDate(dateString);
    }

    /**
     * Parses a "y-M-d" string into the given Calendar; single or double digit months and days both
     * parse, and any failure, including a null string, is logged and leaves the Calendar
     * unchanged.
     */
    public void setCalendarFromString(Calendar calendar, String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        try {
            calendar.setTime(sdf.parse(dateString));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces unpadded "y-M-d" text, the same form setCalendarFromString parses and the presenter
     * receives.
     */
    public String formatDate(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        return sdf.format(calendar.getTime());
    }

    /**
     * Receives the presenter's result; the null guard keeps the title and today unchanged when no
     * entry is given, while the lunar section is still refreshed.
     */
    public void showAlmanac(AlmanacDay almanacDay) {
        if (almanacDay != null) {
            mToolbar.setTitle(formatChineseDate(almanacDay.date));
            // Updating today here is what makes the next arrow click step from the day actually
            // loaded rather than from the starting date.
            setCalendarFromString(today, almanacDay.date);
        }
        lunarSection.setData(almanacDay, today);
        adapter.notifyDataSetChanged();
    }

    public void showFortune(DailyFortune dailyFortune) {
        fortuneSection.setData(dailyFortune);
        adapter.notifyDataSetChanged();
    }

    public AlmanacPresenter newPresenter() {
        return new AlmanacPresenter();
    }

    /**
     * Opens this screen through ActivityLauncher with dateString in the "date" extra, which bindUI
     * reads when there is no Uri.
     */
    public static void start(Activity activity, String dateString) {
        ActivityLauncher
                .get()
                .from(activity)
                .to(WeaAlmanacActivity.class)
                .putString("date", dateString)
                .launch();
    }

    /**
     * Handles clicks forwarded from the lunar and fortune sections, which receive this activity as
     * their click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.turn_left:
                // The day is offset from today rather than from displayDate, so clicks made before
                // a load finishes all step from the same shown day.
                displayDate.set(Calendar.YEAR, today.get(Calendar.YEAR));
                displayDate.set(Calendar.MONTH, today.get(Calendar.MONTH));
                // Calendar is lenient, so day 0 rolls back to the last day of the previous month
                // and a day past the month's end rolls into the next month.
                displayDate.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) - 1);
                dateString = formatDate(displayDate);
                ((AlmanacPresenter) getPresenter()).loadAlmanac(dateString);
                break;
            case R.id.turn_right:
                displayDate.set(Calendar.YEAR, today.get(Calendar.YEAR));
                displayDate.set(Calendar.MONTH, today.get(Calendar.MONTH));
                displayDate.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) + 1);
                dateString = formatDate(displayDate);
                ((AlmanacPresenter) getPresenter()).loadAlmanac(dateString);
                break;
            // The title tap opens the elder picker in elder mode and the standard picker
            // otherwise; the break inside the if stops the standard dialog from also opening.
            case R.id.title:
                if (elderMode) {
                    showElderPickerDialog();
                    break;
                }
                showPickerDialog();
                break;
            case R.id.fetch_fortune:
                Intent intent = new Intent();
                intent.setClass(this, FortuneInfoSettings.class);
                // Request code 1010 must match the check in onActivityResult for the fortune
                // section to be shown.
                startActivityForResult(intent, 1010);
                AnalyticsTracker.obtain("ListHuangliFortuneClk",
                        EventLabels.EventTypes.CLICK).send();
                break;
        }
    }

    /**
     * Standard date picker: the wheel opens on today, the solar and lunar tabs switch the wheel's
     * mode, confirm loads the picked solar date, and the to-today button loads the current date.
     */
    public void showPickerDialog() {
        pickedYear = today.get(Calendar.YEAR);
        // Calendar months are 0-based, while the wheel, the formatter and the date string built on
        // confirm use 1-based months, hence the + 1.
        pickedMonth = today.get(Calendar.MONTH) + 1;
        pickedDay = today.get(Calendar.DAY_OF_MONTH);
        AlertDialog.Builder pickBuilder = new AlertDialog.Builder(this);
        View pickerLayout = View.inflate(this, R.layout.time_pick_dialog, null);
        final WheelTime wheelTime = ((WheelTime) pickerLayout.findViewById(R.id.time_pick));
        // The wheel allows years 1971 through 2056.
        wheelTime.setMinYear(1971);
        wheelTime.setMaxYear(2056);
        wheelTime.setLunarMode(false);
        wheelTime.setDate(pickedYear, pickedMonth, pickedDay);

        final TextView solarTime = ((TextView) pickerLayout.findViewById(R.id.solar_time));
        final TextView lunarTime = ((TextView) pickerLayout.findViewById(R.id.lunar_time));
        solarTime.setSelected(true);
        lunarTime.setSelected(false);
        // Switching tabs re-applies the stored solar pick, so the wheel shows the same day in the
        // new calendar mode.
        solarTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lunarTime.setSelected(false);
                solarTime.setSelected(true);
                wheelTime.setLunarMode(false);
                wheelTime.setDate(pickedYear, pickedMonth, pickedDay);
            }
        });
        lunarTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lunarTime.setSelected(true);
                solarTime.setSelected(false);
                wheelTime.setLunarMode(true);
                wheelTime.setDate(pickedYear, pickedMonth, pickedDay);
            }
        });

        final TextView selectedTime = (TextView) pickerLayout.findViewById(R.id
                .selected_time);
        selectedTime.setText(LunarDateFormatter.formatDate(pickedYear, pickedMonth, pickedDay));
        // Both callbacks keep the picked fields in solar form, so confirm can always build a solar
        // "y-M-d" string.
        wheelTime.setOnDateChangedListener(new WheelTime.OnDateChangedListener() {
            @Override
            public void onDateChanged(WheelTime wheelTime, int year, int month, int day) {
                pickedYear = year;
                pickedMonth = month;
                pickedDay = day;
                selectedTime.setText(LunarDateFormatter.formatDate(year, month, day));
            }

            @Override
            public void onLunarDateChanged(WheelTime wheelTime, int year, int month, int day, boolean leap) {
                // The wheel reports a lunar date plus a leap-month flag; lunarToSolar turns it
                // into {year, month, day} in solar form.
                int[] date = LunarDateFormatter.lunarToSolar(year, month, day, leap);
                pickedYear = date[0];
                pickedMonth = date[1];
                pickedDay = date[2];
                String lunarDate = LunarDateFormatter.formatConvertedDate(date);
                selectedTime.setText(lunarDate);
            }
        });
        pickBuilder.setView(pickerLayout);
        final AlertDialog dialog = pickBuilder.create();
        pickerLayout.findViewById(R.id.to_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Uses the current time, not today, so it returns to the real present even after
                // other days were viewed.
                dateString = formatDate(Calendar.getInstance());
                ((AlmanacPresenter) getPresenter()).loadAlmanac(dateString);
            }
        });
        pickerLayout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Builds the same unpadded "y-M-d" text that formatDate produces, with the month
                // already 1-based.
                dateString = pickedYear + "-" + pickedMonth + "-" + pickedDay;
                ((AlmanacPresenter) getPresenter()).loadAlmanac(dateString);
            }
        });
        dialog.show();
    }

    /**
     * Elder-mode copy of showPickerDialog with its own layout, wheel widget and text styling; the
     * date flow and buttons behave the same way.
     */
    public void showElderPickerDialog() {
        pickedYear = today.get(Calendar.YEAR);
        pickedMonth = today.get(Calendar.MONTH) + 1;
        pickedDay = today.get(Calendar.DAY_OF_MONTH);
        AlertDialog.Builder pickBuilder = new AlertDialog.Builder(this);
        View pickerLayout = View.inflate(this, R.layout.elder_calendar_time_pick_dialog, null);
        final ElderWheelTime wheelTime = ((ElderWheelTime) pickerLayout.findViewById(R.id
                .time_pick));
        wheelTime.setMinYear(1971);
        wheelTime.setMaxYear(2056);
        // Off-centre items use a fixed grey and the centre item uses the elder primary color, with
        // larger text for the centre.
        wheelTime.setNormalTextColor(0xFF808080);
        wheelTime.setCenterTextColor(getResources().getColor(R.color.elder_primary_color));
        wheelTime.setNormalTextSize(22);
        wheelTime.setCenterTextSize(26);
        wheelTime.setTextFakeBold(false);
        wheelTime.setLunarMode(false);
        wheelTime.setDate(pickedYear, pickedMonth, pickedDay);

        final TextView solarTime = (TextView) pickerLayout.findViewById(R.id.solar_time);
        final TextView lunarTime = (TextView) pickerLayout.findViewById(R.id.lunar_time);
        solarTime.setSelected(true);
        lunarTime.setSelected(false);
        solarTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lunarTime.setSelected(false);
                solarTime.setSelected(true);
                wheelTime.setLunarMode(false);
                wheelTime.setDate(pickedYear, pickedMonth, pickedDay);
            }
        });
        lunarTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lunarTime.setSelected(true);
                solarTime.setSelected(false);
                wheelTime.setLunarMode(true);
                wheelTime.setDate(pickedYear, pickedMonth, pickedDay);
            }
        });

        final TextView selectedTime = (TextView) pickerLayout.findViewById(R.id.selected_time);
        selectedTime.setText(LunarDateFormatter.formatDate(pickedYear, pickedMonth, pickedDay));
        // Same conversion as the standard dialog: solar picks are stored directly and lunar picks
        // go through lunarToSolar first.
        wheelTime.setOnDateChangeListener(new ElderWheelTime.DateChangeListener() {
            @Override
            public void onSolarDateChanged(ElderWheelTime wheelTime, int year, int month, int day) {
                pickedYear = year;
                pickedMonth = month;
                pickedDay = day;
                selectedTime.setText(LunarDateFormatter.formatDate(year, month, day));
            }

            @Override
            public void onLunarDateChanged(ElderWheelTime wheelTime, int year, int month, int day, boolean leap) {
                int[] date = LunarDateFormatter.lunarToSolar(year, month, day, leap);
                pickedYear = date[0];
                pickedMonth = date[1];
                pickedDay = date[2];
                String lunarDate = LunarDateFormatter.formatConvertedDate(date);
                selectedTime.setText(lunarDate);
            }
        });
        pickBuilder.setView(pickerLayout);
        final AlertDialog dialog = pickBuilder.create();
        pickerLayout.findViewById(R.id.to_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dateString = formatDate(Calendar.getInstance());
                ((AlmanacPresenter) getPresenter()).loadAlmanac(dateString);
            }
        });
        pickerLayout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.dismiss();
                dateString = pickedYear + "-" + pickedMonth + "-" + pickedDay;
                ((AlmanacPresenter) getPresenter()).loadAlmanac(dateString);
            }
        });
        dialog.show();
    }

    /**
     * The fortune section appears only after the settings screen started with request code 1010
     * reports RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            // Inserting at index 0 puts the fortune section above the lunar section before its
            // data is requested.
            adapter.insertSection(fortuneSection, 0);
            ((AlmanacPresenter) getPresenter()).loadFortune();
        }
    }

    /**
     * Hides the empty layout and reloads the last requested date.
     */
    @Override
    public void onRetry() {
        mEmptyView.hide();
        ((AlmanacPresenter) getPresenter()).loadAlmanac(dateString);
    }

    /**
     * Turns "a-b-c" into "a年b月c日"; with fewer than three parts or a null input the exception is
     * swallowed and the input is returned unchanged.
     */
    private String formatChineseDate(String dateString) {
        try {
            String[] parts = dateString.split("-");
            dateString = parts[0] + "年" + parts[1] + "月" + parts[2] + "日";
        } catch (Exception ignore) {
        }
        return dateString;
    }
}
