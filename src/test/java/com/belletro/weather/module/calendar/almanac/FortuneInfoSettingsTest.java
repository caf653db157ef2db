package com.belletro.weather.module.calendar.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belletro.weather.event.ActionValue;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fortune profile is saved only once it has a name, a gender and a birthday. */
@RunWith(RobolectricTestRunner.class)
public class FortuneInfoSettingsTest {

    @Test
    public void theProfileIsSavedOnceItHasAName() throws Exception {
        FortuneInfo stored = new FortuneInfo();
        stored.gender = 0;
        stored.birthday = "1990-05-07";
        AlmanacUtils.saveFortuneInfo(stored);

        FortuneInfoSettings activity = Robolectric.buildActivity(FortuneInfoSettings.class).setup().get();
        activity.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        EventBus.getDefault().post(new ActionValue(11, "李雷"));
        activity.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        FortuneInfo saved = (FortuneInfo) Prefs.getObject("fortune_info");
        assertEquals("李雷", saved.name);
        assertEquals("1990-05-07", saved.birthday);
        assertEquals(0, saved.gender);
    }
}
