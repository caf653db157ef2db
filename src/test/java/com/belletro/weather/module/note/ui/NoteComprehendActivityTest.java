/*
 * Opens the quote picker with an empty comprehend extra, lets its list load from the server rule,
 * clicks the row showing a known quote, then saves and checks the result handed back. RxJava io
 * work is made to run inline on the test thread, and the main looper is idled so posted UI updates
 * land before each assertion.
 */
package com.belletro.weather.module.note.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The quote picker: a quote from the server's list is picked and handed back to the note editor. */
@RunWith(RobolectricTestRunner.class)
public class NoteComprehendActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Trampoline runs io work at once on the calling thread; otherwise the fetch could finish
        // after the assertions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Resets the scheduler override so it does not carry into later tests in the same JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void aPickedQuoteGoesBackToTheEditor() {
        // as the note editor's quote item opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteComprehendActivity.class).putExtra("comprehend", "");
        NoteComprehendActivity quotes = Robolectric.buildActivity(NoteComprehendActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = quotes.findViewById(R.id.online_music);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Only children already laid out are searched; the row holding the quote is clicked, which
        // should copy its text into the edit box.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), "Write it down before it slips away.")) {
                list.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Write it down before it slips away.",
                ((EditText) quotes.findViewById(R.id.comprehend_select_edit)).getText().toString());

        // Saving finishes with RESULT_OK and returns the chosen quote under the same comprehend
        // key it was opened with.
        quotes.findViewById(R.id.img_save_music).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(quotes).getResultCode());
        assertEquals("Write it down before it slips away.", shadowOf(quotes).getResultIntent().getStringExtra("comprehend"));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string;
     * returns true at the first match, false when none is found.
     */
    private static boolean has(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (has(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
