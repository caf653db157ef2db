package com.belletro.weather.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.calendar.weather.home.NotifySettingWeatherActivity;
import com.belletro.weather.module.daily.DailySurveySettingActivity;
import com.belletro.weather.module.remind.ringtone.RingtoneWeaActivity;
import com.belletro.weather.module.rom.AccountAndDataWeaActivity;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.module.setting.about.AboutWeaActivity;
import com.belletro.weather.module.setting.feedback.FeedbackWeaActivity;
import com.belletro.weathercal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The settings screen of the discovery tab and its MineFragment rows. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingWeaActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rowsSetTheFirstDayOfTheWeekAndOpenFeedback() {
        MineSettingWeaActivity settings = Robolectric.buildActivity(MineSettingWeaActivity.class,
                new Intent(app, MineSettingWeaActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.setting), ((Toolbar) settings.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView rows = settings.findViewById(R.id.setting_list);

        assertEquals(Calendar.SUNDAY, SettingPrefs.getWeekStart());
        rowOf(rows, app.getString(R.string.week_start_settings)).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView days = sheet.findViewById(R.id.custom_remind_list);
        rowOf(days, app.getResources().getStringArray(R.array.week_start)[1])
                .findViewById(R.id.remind_checkbox).performClick();
        sheet.findViewById(R.id.confirm_button).performClick();
        assertEquals(Calendar.MONDAY, SettingPrefs.getWeekStart());

        rowOf(rows, app.getString(R.string.setting_feedback)).performClick();
        assertEquals(FeedbackWeaActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachRowOpensItsScreen() {
        SessionManager.setToken("tk-settings");
        try {
            MineSettingWeaActivity settings = Robolectric.buildActivity(MineSettingWeaActivity.class,
                    new Intent(app, MineSettingWeaActivity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView rows = settings.findViewById(R.id.setting_list);
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 4000);

            String[] labels = {app.getString(R.string.weather_notify_remind), app.getString(R.string.daily_test_remind),
                    app.getString(R.string.setting_remind_ring), app.getString(R.string.about_us),
                    app.getString(R.string.setting_account_and_data)};
            Class<?>[] screens = {NotifySettingWeatherActivity.class, DailySurveySettingActivity.class,
                    RingtoneWeaActivity.class, AboutWeaActivity.class, AccountAndDataWeaActivity.class};
            for (int i = 0; i < labels.length; i++) {
                rowOf(rows, labels[i]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            }
            // signed in, the last row offers to log out
            rowOf(rows, app.getString(R.string.logout)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        } finally {
            SessionManager.setToken(null);
        }
    }

    private static View rowOf(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), label)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
