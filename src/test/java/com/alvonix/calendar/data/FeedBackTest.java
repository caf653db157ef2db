/*
 * Saves a default feedback message under the current session token and another row under a
 * different token, then checks that the queries see the current session's row. SessionManager's
 * token and user are static, so @After resets both.
 */
package com.alvonix.calendar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.setting.feedback.FeedbackQuery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feedback messages are stored under the session token; an empty chat gets the welcome message. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @After
    public void signOut() {
        SessionManager.setToken(null);
        SessionManager.setUser(null);
    }

    @Test
    public void theWelcomeMessageIsStoredForTheSessionAndFoundAsLatest() {
        SessionManager.setToken("tk-feedback");
        // With nothing yet saved for this token, findLatest returns null.
        assertNull(FeedbackQuery.findLatest());

        FeedBack welcome = FeedBack.makeDefault(RuntimeEnvironment.getApplication());
        welcome.time = 1000L;
        assertTrue(welcome.save());

        FeedBack picture = new FeedBack();
        picture.token = "tk-other";
        picture.time = 2000L;
        picture.msgType = 2;
        // This row is newer (2000 against 1000) but carries another token, so it must not come
        // back as the latest.
        picture.save();

        FeedBack latest = FeedbackQuery.findLatest();
        assertTrue(latest.isDefaultMsg());
        assertTrue(latest.isWord());
        assertEquals(2, latest.type);
        // The latest row has the welcome message's own time, which confirms the newer row of the
        // other token was passed over.
        assertEquals(1000L, latest.getTime());
        assertFalse(FeedbackQuery.findBefore(3000L).isEmpty());
    }
}
