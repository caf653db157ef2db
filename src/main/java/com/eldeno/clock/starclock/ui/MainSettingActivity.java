/*
 * Presents three alarm preferences stored through Prefs: snooze_time (default 5), volume_button
 * (default 0) and the volume_increase switch (default false). refreshSettingViews copies the
 * stored values into the row labels and the switch once in onCreate, after every view has been
 * found. Tapping a row builds its LeBottomSheet on first use and keeps it for later taps. Picking
 * an option writes the pref, updates the row label directly and logs an analytics event, while the
 * switch writes its state on click. The snooze row is filled in but hidden.
 */
package com.eldeno.clock.starclock.ui;

import com.eldeno.clock.starclock.R;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.eldeno.clock.starclock.analytics.EventKeys;
import com.alvonix.calendar.analytics.EventTracker;
import com.eldeno.clock.starclock.utils.AlarmLabels;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.LeSwitch;
import com.eldeno.clock.starclock.widget.MarqueeTextView;
import com.letv.shared.widget.LeBottomSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainSettingActivity extends ClockBaseActivity implements View.OnClickListener {
    private String LOG_TAG = "MainSettingActivity";
    private View snoozeView;
    private MarqueeTextView snoozeTextView;
    private LeBottomSheet snoozeSheet;
    private View volumeButtonView;
    private MarqueeTextView volumeButtonTextView;
    private LeBottomSheet volumeButtonSheet;
    private View volumeIncreaseView;
    private LeSwitch volumeIncreaseSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        snoozeView = findViewById(R.id.alarm_snooze);
        snoozeView.setOnClickListener(this);
        snoozeTextView = (MarqueeTextView) findViewById(R.id.alarm_snooze_text_tv);

        volumeButtonView = findViewById(R.id.volume_button_setting);
        volumeButtonView.setOnClickListener(this);
        volumeButtonTextView = (MarqueeTextView) findViewById(R.id.volume_button_setting_text_tv);

        volumeIncreaseView = findViewById(R.id.volume_increase);
        volumeIncreaseSwitch = (LeSwitch)findViewById(R.id.volume_increase_switcher);
        volumeIncreaseSwitch.setOnClickListener(this);

        refreshSettingViews();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.alarm_snooze) {
            // The sheet and its options are created only on the first tap; its checked position is
            // computed once, during that build, from Prefs and is not recomputed on later taps.
            if (snoozeSheet == null) {
                snoozeSheet = new LeBottomSheet(this);
                showSnoozeSheet(snoozeSheet);
            }
            // appear shows the sheet on every tap, whether it was just built or reused.
            snoozeSheet.appear();
        } else if (id == R.id.volume_button_setting) {
            if (volumeButtonSheet == null) {
                volumeButtonSheet = new LeBottomSheet(this);
                showVolumeButtonSheet(volumeButtonSheet);
            }
            volumeButtonSheet.appear();
        } else if (id == R.id.volume_increase_switcher) {
            EventTracker.event("SCAcSetRFIExp", EventKeys.EventIds.SETTINGS).param("state", volumeIncreaseSwitch.isChecked() ? "开启" : "关闭").send();
            // The event and the stored pref both use the switch's state as read at click time.
            Prefs.put("volume_increase", volumeIncreaseSwitch.isChecked());
        }
    }

    private void refreshSettingViews(){
        boolean volumeIncrease = Prefs.getBoolean("volume_increase", false);
        volumeIncreaseSwitch.setChecked(volumeIncrease);

        // Both labels are derived from the stored numbers through AlarmLabels, not from the option
        // lists below.
        int snoozeTime = Prefs.getInt("snooze_time", 5);
        snoozeTextView.setText(AlarmLabels.snoozeLabel(this, snoozeTime));
        // The snooze row is hidden even though its label is filled, so its sheet can't be opened
        // from this screen.
        snoozeView.setVisibility(View.GONE);

        int volumeButton = Prefs.getInt("volume_button", 0);
        volumeButtonTextView.setText(AlarmLabels.volumeButtonLabel(this, volumeButton));
    }

    /*----------------snooze setting start--------------*/
    private List<Map<String, Object>> snoozeOptions() {
        // Each option pairs a display string under text with a stored integer under value; list
        // order fixes positions, so positions 0 to 3 hold 3, 5, 8 and 10.
        List<Map<String, Object>> options = new ArrayList<>();
        Map<String,Object> map1 = new HashMap<>();
        map1.put("text",getResources().getString(R.string.alarm_snooze_value_3));
        map1.put("value", 3);
        Map<String,Object> map2 = new HashMap<>();
        map2.put("text",getResources().getString(R.string.alarm_snooze_value_5));
        map2.put("value", 5);
        Map<String,Object> map3 = new HashMap<>();
        map3.put("text",getResources().getString(R.string.alarm_snooze_value_8));
        map3.put("value", 8);
        Map<String,Object> map4 = new HashMap<>();
        map4.put("text",getResources().getString(R.string.alarm_snooze_value_10));
        map4.put("value", 10);
        options.add(map1);
        options.add(map2);
        options.add(map3);
        options.add(map4);

        return options;
    }

    /**
     * Writing the pref and the label together keeps the row in step without another
     * refreshSettingViews call.
     */
    private void setSnoozeTime(int time, String text) {
        Prefs.put("snooze_time", time);
        snoozeTextView.setText(text);
    }

    private void showSnoozeSheet(final LeBottomSheet sheet) {
        final List<Map<String, Object>> options = snoozeOptions();
        sheet.setStyle(this, options, new String[]{"text"}, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Log.d("testTime", "showSnoozeBottomSheet onItemClick position = " + position);
                // The picked option's value is stored and its text is both shown in the row and
                // sent as the event's type, then the sheet closes.
                int days = (int)options.get(position).get("value");
                Log.d("testTime", "showRepeatBottomSheet onItemClick Day_of_week = " + days);
                String flagtext = (String)options.get(position).get("text");
                setSnoozeTime(days,flagtext);
                EventTracker.event("SCAcSetRMLExp", EventKeys.EventIds.SETTINGS).param("type", flagtext).send();
                sheet.disappear();
            }
        }, false, getResources().getString(R.string.alarm_snooze_label),
                getResources().getString(R.string.alarm_settings_repeat_dialog_btn_cancel),
                false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only logs a fixed cancel type and closes the sheet; the pref is
                        // left as it was.
                        EventTracker.event("SCAcSetRMLExp", EventKeys.EventIds.SETTINGS).param("type", "取消").send();
                        sheet.disappear();
                    }
        });

        int presetValue = Prefs.getInt("snooze_time", 5);
        // Falls back to the second option when the stored value is not listed
        int pos = 1;
        // Example: a stored 8 matches index 2 and checks that option, while a stored 7 matches
        // nothing and leaves pos at 1, the 5 option, which is also the default.
        for (int i = 0; i < options.size(); ++i) {
            if (presetValue == (int)options.get(i).get("value")) {
                pos = i;
                break;
            }
        }
        // The colour applies to the checked item, and setCheckPos marks pos in the built sheet.
        sheet.setCheckBoxItemColor(getResources().getColor(R.color.radio_preference_title_checked_color_normal));
        sheet.setCheckPos(pos);
    }

    /***********************snooze setting end*******************************/

     /**************volume_button_setting start***************/
    private List<Map<String, Object>> volumeButtonOptions() {
        // Values 0, 1 and 2 sit at positions 0, 1 and 2, so a stored value in that range checks
        // the same position.
        List<Map<String, Object>> options = new ArrayList<>();
        Map<String,Object> map1 = new HashMap<>();
        map1.put("text",getResources().getString(R.string.volume_button_value_alarm_later));
        map1.put("value", 0);
        Map<String,Object> map2 = new HashMap<>();
        map2.put("text",getResources().getString(R.string.volume_button_value_shut_alarm));
        map2.put("value", 1);
        Map<String,Object> map3 = new HashMap<>();
        map3.put("text",getResources().getString(R.string.volume_button_value_do_nothing));
        map3.put("value", 2);

        options.add(map1);
        options.add(map2);
        options.add(map3);

        return options;
    }

    /**
     * Stores the numeric action and shows the chosen text in the row, just as setSnoozeTime does
     * for snooze.
     */
    private void setVolumeButtonAction(int action, String text) {
        Prefs.put("volume_button", action);
        volumeButtonTextView.setText(text);
    }

    private void showVolumeButtonSheet(final LeBottomSheet sheet) {
        final List<Map<String, Object>> options = volumeButtonOptions();
        sheet.setStyle(this, options, new String[]{"text"}, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Log.d("testTime", "showVolumeButtonBottomSheet onItemClick position = " + position);
                // Same flow as the snooze sheet: the value is stored under volume_button, the text
                // is shown and logged, and the sheet closes.
                int days = (int)options.get(position).get("value");
                Log.d("testTime", "showVolumeButtonBottomSheet onItemClick Day_of_week = " + days);
                String flagtext = (String)options.get(position).get("text");
                setVolumeButtonAction(days,flagtext);
                EventTracker.event("SCAcSetVapbExp", EventKeys.EventIds.SETTINGS).param("type", flagtext).send();
                sheet.disappear();
            }
        }, false, getResources().getString(R.string.volume_button_setting_label),
                getResources().getString(R.string.alarm_settings_repeat_dialog_btn_cancel),
                false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling logs a fixed cancel type and leaves volume_button unchanged.
                        EventTracker.event("SCAcSetVapbExp", EventKeys.EventIds.SETTINGS).param("type", "取消").send();
                        sheet.disappear();
                    }
                });

        int presetValue = Prefs.getInt("volume_button", 0);
        // Unmatched values fall back to position 0, the default option; for example, a stored 5
        // checks the first entry, while a stored 2 checks position 2.
        int pos = 0;
        for (int i = 0; i < options.size(); ++i) {
            if (presetValue == (int)options.get(i).get("value")) {
                pos = i;
                break;
            }
        }
        sheet.setCheckBoxItemColor(getResources().getColor(R.color.radio_preference_title_checked_color_normal));
        sheet.setCheckPos(pos);
    }

    /***********************volume_button_setting end*******************************/

}
