/*
 * Copies the current session into the single stored Account row: the token, the user as JSON, the
 * uid, the user status and the device IMEI. The write runs on a background thread. loadAccount
 * reads that same first row back.
 */
package com.belletro.weather.data.account;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.util.DeviceUtil;
import com.belletro.weather.util.GsonUtils;
import com.alvonix.calendar.data.account.Account;
import com.alvonix.calendar.data.account.User;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.LitePal;

/**
 * Saves the current user's account info to the database.
 */
public class AccountSync {


    /**
     * A single worker thread, so queued syncs run one at a time in submission order, and the last
     * one submitted leaves its values in the row.
     */
    static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void syncAccount() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String token = SessionManager.getToken();
                User user = SessionManager.getUser();
                String userStr = GsonUtils.toString(user);
                // With no user, uid is stored as an empty string, and userStr is whatever
                // GsonUtils makes of null.
                String uid = user == null ? "" : user.getUid();
                String userStatus = SessionManager.getUserStatus();

                // Reuses the first existing row, so repeated syncs update one Account instead of
                // adding new rows; saveOrUpdate inserts it when it is new.
                Account account = LitePal.findFirst(Account.class);
                if (account == null) {
                    account = new Account();
                }

                account.imei = DeviceUtil.getIMEI();
                account.token = token;
                account.uid = uid;
                account.user_state = userStatus;
                account.user = userStr;
                account.saveOrUpdate();
            }
        });
    }

    /**
     * Returns null if no sync has been saved yet, and it may not yet see a syncAccount call that
     * is still queued.
     */
    public static Account loadAccount() {
        return LitePal.findFirst(Account.class);
    }
}
