/*
 * Checks that AccountSync.syncAccount copies SessionManager's token, user and status into a single
 * LitePal Account row, and that a second sync updates that row instead of adding one. The syncs
 * run on AccountSync.executor, so the test submits an empty task and blocks on its future. The
 * @After hook clears token and user so the session does not carry into other tests.
 */
package com.belletro.weather.data.account;

import static org.junit.Assert.assertEquals;

import com.alvonix.calendar.data.account.Account;
import com.alvonix.calendar.data.account.User;
import com.belletro.weather.module.account.SessionManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

/** The session is saved to the one stored Account row, which later syncs overwrite. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {

    @After
    public void signOut() {
        SessionManager.setToken(null);
        SessionManager.setUser(null);
    }

    @Test
    public void syncKeepsOneAccountRowHoldingTheLatestSession() throws Exception {
        SessionManager.setToken("tk-1");
        // Gson fills a User from JSON holding uid and nickname; only uid is checked later.
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"u7\",\"nickname\":\"Ann\"}", User.class));
        SessionManager.setUserStatus("member");
        AccountSync.syncAccount();
        SessionManager.setToken("tk-2");
        AccountSync.syncAccount();
        // the syncs run in order on one thread: wait for both
        AccountSync.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();

        // After two syncs there is still one row. It holds tk-2 from the second sync, plus the uid
        // and status set before the first.
        assertEquals(1, LitePal.count(Account.class));
        Account account = AccountSync.loadAccount();
        assertEquals("tk-2", account.getToken());
        assertEquals("u7", account.uid);
        assertEquals("member", account.user_state);
    }
}
