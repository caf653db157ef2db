package com.belletro.weather.module.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The stationery shop opened from the note editor lists the server's stationeries. */
@RunWith(RobolectricTestRunner.class)
public class StationeryShopTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void theShopListsTheServersStationeries() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NoteEditWeaActivity.launch(host, -1, null);
        NoteEditWeaActivity edit = Robolectric.buildActivity(NoteEditWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the shop icon of the stationery row
        edit.findViewById(R.id.view_shop_mask).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(edit).getNextStartedActivity();
        assertEquals(StationeryShopWeaActivity.class.getName(), opened.getComponent().getClassName());

        StationeryShopWeaActivity shop = Robolectric.buildActivity(StationeryShopWeaActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView stationeries = shop.findViewById(R.id.stationery_recycler_view);
        assertTrue(stationeries.getAdapter().getItemCount() >= 2);
        assertEquals(View.GONE, shop.findViewById(R.id.empty_layout).getVisibility());
    }
}
