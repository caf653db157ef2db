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

import com.belletro.weather.module.setting.SettingPrefs;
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
