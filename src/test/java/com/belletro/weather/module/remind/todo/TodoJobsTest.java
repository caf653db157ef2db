/*
 * Two Robolectric tests over the to-do screens. The first adds a to-do through the add screen and
 * checks the stored LitePal row. It then reopens the list, ticks the item and follows it to the
 * done list, and finally checks that a fresh to-do list is empty. The second readies a shadow
 * text-to-speech engine, makes the intro clip fail to load and feeds in a chosen voice. It then
 * presses listen and checks that the title is still spoken. setUp and tearDown run RxJava's io
 * work inline, so database work is finished before each assertion.
 */
package com.belletro.weather.module.remind.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvonix.calendar.data.Event;
import com.belletro.weather.module.remind.past.PastEventListWeaActivity;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weathercal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** To-dos: added from the to-do list, listed while open, and moved to the done list once ticked. */
@RunWith(RobolectricTestRunner.class)
public class TodoJobsTest {

    @Before
    public void setUp() {
        // With trampoline in place of the io scheduler, work subscribed on Schedulers.io() runs
        // synchronously on the calling thread, so saves and loads are done when the call returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Reset restores RxJava's default scheduler handlers, so the inline scheduler does not
        // carry over into other tests run in the same JVM.
        RxJavaPlugins.reset();
    }

    /**
     * Measuring and laying out the list in a 1080 by 1920 box makes it bind the rows that fit. The
     * holder for the asked position is then returned; a position that was not laid out gives a
     * null holder and a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aTodoAddedFromTheListIsShownAndMovesToTheDoneListWhenTicked() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RemindTodoWeaActivity.start(host);
        RemindTodoWeaActivity todos = Robolectric.buildActivity(RemindTodoWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // clickMenuItem sends onOptionsItemSelected with this id, as tapping the toolbar's add
        // icon would.
        shadowOf(todos).clickMenuItem(R.id.remind_right_icon);
        Intent addIntent = shadowOf(todos).getNextStartedActivity();
        AddTodoWeaActivity add = Robolectric.buildActivity(AddTodoWeaActivity.class, addIntent).setup().get();
        ((EventItemView) add.findViewById(R.id.remind_item_title)).setEditText("Buy milk");
        shadowOf(add).clickMenuItem(R.id.remind_add_confirm);
        // The add screen finishing after confirm shows that the save went through and the screen
        // closed itself.
        assertTrue(add.isFinishing());

        List<Event> stored = LitePal.findAll(Event.class);
        assertEquals(1, stored.size());
        // The stored row carries event type 1, the value this test expects for a to-do.
        assertEquals(1, stored.get(0).getEventType());

        // A new list screen is built instead of reusing the first one, so what it shows is loaded
        // from the database as it is now.
        todos = Robolectric.buildActivity(RemindTodoWeaActivity.class, new Intent(host, RemindTodoWeaActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView open = todos.findViewById(R.id.remind_todo_recycler);
        assertEquals(1, open.getAdapter().getItemCount());
        View item = row(open, 0);
        assertEquals("Buy milk", ((TextView) item.findViewById(R.id.remind_item_name_text)).getText().toString());

        item.findViewById(R.id.remind_item_checkbox).performClick();
        // Ticking the checkbox writes state 1 to the stored row at once, before any other screen
        // is opened.
        assertEquals(1, LitePal.findAll(Event.class).get(0).getState());

        todos.findViewById(R.id.remind_todo_past_layout).performClick();
        PastEventListWeaActivity done = Robolectric.buildActivity(PastEventListWeaActivity.class,
                shadowOf(todos).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView doneList = done.findViewById(R.id.remind_past_recycler);
        assertEquals(1, doneList.getAdapter().getItemCount());

        todos = Robolectric.buildActivity(RemindTodoWeaActivity.class, new Intent(host, RemindTodoWeaActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tick, a freshly built to-do list shows no open items, so the ticked to-do has
        // left that list.
        assertEquals(0, ((RecyclerView) todos.findViewById(R.id.remind_todo_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void anAuditionWhoseIntroSoundFailsStillSpeaksTheTitle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddTodoWeaActivity.start(host);
        AddTodoWeaActivity add = Robolectric.buildActivity(AddTodoWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The last TextToSpeech created is the one the add screen made during setup; calling its
        // init listener with SUCCESS marks the engine ready, as the platform would.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow media player throws this IOException when it is given this data source, so
        // the intro clip fails to load and the test can check that speaking still goes ahead.
        ShadowMediaPlayer.addException(DataSource.toDataSource(add,
                Uri.parse("android.resource://" + add.getPackageName() + "/raw/2131361801")), new IOException("no clip"));

        // onActivityResult is called directly with request code 201 and the two extras the voice
        // square returns, as if a voice had been chosen there.
        add.onActivityResult(201, Activity.RESULT_OK,
                new Intent().putExtra("voicer_name", "Xiaofeng").putExtra("voicer_value", "xiaofeng"));
        ((EventItemView) add.findViewById(R.id.remind_item_title)).setEditText("Buy milk");
        add.findViewById(R.id.voice_listen_btn).performClick();

        // The check uses contains, so extra words spoken around the title still pass.
        assertTrue(tts.getLastSpokenText().contains("Buy milk"));
    }
}
