/*
 * Shows a confirmation dialog for logging out and, when confirmed, calls the logout service with
 * the current token. A successful response tears down the local session: token and user are
 * cleared, and the status is reset to the value getUserStatus falls back to. The account is then
 * synced, an AccountEvent with code 1 is posted and the note cache is dismissed. Any error only
 * shows the logout-failure toast.
 */
package com.belletro.weather.module.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import com.belletro.weather.data.account.AccountSync;
import com.belletro.weather.module.note.cache.NoteCache;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.ResultObserver;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class LogoutDialog {

    public static void showLogoutDialog(final Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(R.string.logout_alert_text)
                .setMessage(R.string.logout_alert_warn)
                .setPositiveButton(R.string.logout_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.logout_concern, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApiServiceFactory.getAccountService().logout(SessionManager.getToken(), "YOUR_PLAT_ID")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResultObserver<Object>() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        // Token and user are cleared in memory and in Prefs before
                                        // AccountEvent 1 is posted, so listeners reacting to it no
                                        // longer find the old session in SessionManager.
                                        SessionManager.setToken(null);
                                        SessionManager.setUser(null);
                                        ToastUtils.showToastResource(R.string.logout_success);
                                        SessionManager.setUserStatus("游客");
                                        AccountSync.syncAccount();
                                        EventBus.getDefault().post(new AccountEvent(1));
                                        NoteCache.getInstance().dismiss();
                                        Prefs.put("save_inner_user_stationery", true);
                                    }

                                    @Override
                                    public boolean shouldIgnoreError(Throwable t) {
                                        // Every Throwable passed here shows the failure toast and
                                        // returns true; there is no retry.
                                        ToastUtils.showToastResource(R.string.logout_fail);
                                        return true;
                                    }
                                });
                    }
                }).create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
            // Colours are set after show() because AlertDialog only hands out its buttons once it
            // has been shown. The positive (cancel) button gets the primary colour and the
            // negative (logout) button gets black.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.calendar_primary));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        }
    }
}
