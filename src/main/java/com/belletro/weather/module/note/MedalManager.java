/*
 * Works out which note and share medals a signed-in user has just earned, and uploads medal and
 * new-note reports to the note sync service. Each medal's got flag is kept in Prefs under a key
 * suffixed with the session uid. The get...Medal methods read those flags, and saveMedalStates
 * writes them back from a server medal list. Uploads keep their subscriptions in one shared
 * CompositeDisposable, which cancelRequests and release both clear. Apart from that, refresh opens
 * the step medal pop-up at most once per calendar day, once today's step count reaches the target.
 */
package com.belletro.weather.module.note;

import android.content.Context;
import android.content.Intent;

import com.alvonix.calendar.module.step.StepUtils;
import com.alvonix.calendar.module.step.medal.MedalTransparentActivity;
import com.alvonix.calendar.util.DateUtils;
import com.belletro.weather.App;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.note.data.MedalBean;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 与登陆用户相关的勋章
 */

public class MedalManager {

    /**
     * Holds only the uploads still pending: each request removes itself again, whether it succeeds
     * or fails.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /** Steps of one day that earn the step medal. */
    private static final int STEP_MEDAL_TARGET = 10000;

    /**
     * Holder-class singleton: the JVM initializes Holder once, on the first call, so no locking is
     * needed here.
     */
    public static MedalManager getInstance() {
        return Holder.instance;
    }

    /**
     * Exact matches only: count 1 gives id 1, 11 gives id 2, 101 gives id 3, each only while its
     * per-user flag is 0. Any other count, or a medal already got, returns id -1 with empty title
     * and icon -1, so callers must test the id. Example: count 12 earns nothing even if 11 was
     * never reported.
     */
    public MedalBean getNoteMedal(int count, Context context) {

        int id = -1;
        int got = 0;
        int rank = 0;
        String title = "";
        String description = "";
        int icon = -1;
        String type = "note";

        // The uid suffix keeps flags apart per account; the keys must match those written in
        // saveMedalStates.
        String uid = SessionManager.getUid();
        if (count == 1 && Prefs.getInt("medal_love_note_" + uid, 0) == 0) {
            title = context.getString(R.string.medal_love_memory);
            description = context.getString(R.string.medal_love_memory_rule);
            icon = R.drawable.medal_love_note_light;
            id = 1;
        }

        if (count == 11 && Prefs.getInt("medal_note_star_" + uid, 0) == 0) {
            title = context.getString(R.string.medal_note_star);
            description = context.getString(R.string.medal_note_star_rule);
            icon = R.drawable.medal_note_star_light;
            id = 2;
        }

        if (count == 101 && Prefs.getInt("medal_note_talent_" + uid, 0) == 0) {
            title = context.getString(R.string.medal_note_talent);
            description = context.getString(R.string.medal_note_talent_rule);
            icon = R.drawable.medal_note_talent_light;
            id = 3;
        }

        return new MedalBean(id, title, description, got, rank, type, icon);
    }

    /**
     * Same scheme as getNoteMedal, applied to shares: 1 gives id 4, 11 gives id 5, 101 gives id 6,
     * each only while its flag is 0.
     */
    public MedalBean getShareMedal(int shareNum, Context context) {

        int id = -1;
        int got = 0;
        int rank = 0;
        String title = "";
        String description = "";
        int icon = -1;
        String type = "note";

        String uid = SessionManager.getUid();
        if (shareNum == 1 && Prefs.getInt("medal_love_share_note_" + uid, 0) == 0) {
            title = context.getString(R.string.medal_love_share_note);
            description = context.getString(R.string.medal_love_share_note_rule);
            icon = R.drawable.medal_share_star_light;
            id = 4;
        }

        if (shareNum == 11 && Prefs.getInt("medal_share_note_star_" + uid, 0) == 0) {
            title = context.getString(R.string.medal_share_note_star);
            description = context.getString(R.string.medal_share_note_star_rule);
            icon = R.drawable.medal_share_star_light;
            id = 5;
        }

        if (shareNum == 101 && Prefs.getInt("medal_share_note_talent_" + uid, 0) == 0) {
            title = context.getString(R.string.medal_share_note_talent);
            description = context.getString(R.string.medal_share_note_talent_rule);
            icon = R.drawable.medal_share_talent_light;
            id = 6;
        }

        return new MedalBean(id, title, description, got, rank, type, icon);
    }

    /**
     * Returns id 7 only when the local flag is 0 and the server list's id-7 entry has a different
     * got value; title, description and rank come from that entry. Example: local 0 and server got
     * 1 gives id 7 with the server rank, while local 1 gives id -1. The returned got is always 0.
     */
    public MedalBean getTopFiveMedal(List<MedalBean> medals, Context context) {
        int id = -1;
        int got = 0;
        int rank = 0;
        String title = "";
        String description = "";
        int icon = -1;
        String type = "note";

        String uid = SessionManager.getUid();
        // got here holds the local flag, which is then compared with the server entry's value.
        got = Prefs.getInt("medal_note_top_five_" + uid, 0);
        if (got == 0) {
            MedalBean tmpMedal = null;
            for (MedalBean medal : medals) {
                if (medal.getId() == 7) {
                    tmpMedal = medal;
                    break;
                }
            }

            if (tmpMedal.getGot() != got) {
                id = 7;
                title = tmpMedal.getTitle();
                description = tmpMedal.getDescription();
                icon = R.drawable.medal_note_top_light;
                rank = tmpMedal.getRank();
            }
        }

        return new MedalBean(id, title, description, 0, rank, type, icon);
    }

    /**
     * Copies each medal's got value into the per-user flag chosen by its id; any id outside 1 to
     * 7, such as the step medal's 8, is ignored.
     */
    public void saveMedalStates(List<MedalBean> medals) {
        String uid = SessionManager.getUid();
        for (MedalBean medal : medals) {
            switch (medal.getId()) {
                case 1:
                    Prefs.put("medal_love_note_" + uid, medal.getGot());
                    break;
                case 2:
                    Prefs.put("medal_note_star_" + uid, medal.getGot());
                    break;
                case 3:
                    Prefs.put("medal_note_talent_" + uid, medal.getGot());
                    break;
                case 7:
                    Prefs.put("medal_note_top_five_" + uid, medal.getGot());
                    break;
                case 4:
                    Prefs.put("medal_love_share_note_" + uid, medal.getGot());
                    break;
                case 5:
                    Prefs.put("medal_share_note_star_" + uid, medal.getGot());
                    break;
                case 6:
                    Prefs.put("medal_share_note_talent_" + uid, medal.getGot());
                    break;
            }
        }
    }

    /**
     * Without a login token it returns before any request is built.
     */
    public void uploadMedal(int type) {
        if (!SessionManager.hasToken()) {
            return;
        }

        // The callbacks are created before subscribe returns the Disposable, so this one-element
        // array lets them reach it once it is assigned below. If a callback runs before that
        // assignment, the slot is still null and removeRequest skips it.
        final Disposable[] request = new Disposable[1];
        Disposable disposable = ApiServiceFactory.getNoteSyncService()
                .reportMedal(SessionManager.getToken(), type, AppUtil.getPackageName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {

                    @Override
                    public void accept(Result result) throws Exception {
                        // Only this request is removed; other uploads in flight keep running.
                        removeRequest(request[0]);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure only drops the subscription; nothing is retried.
                        removeRequest(request[0]);
                    }
                });
        request[0] = disposable;
        disposables.add(disposable);

    }

    /**
     * In RxJava 2, CompositeDisposable.remove also disposes the request it removes.
     */
    private void removeRequest(Disposable request) {
        if (request != null) {
            disposables.remove(request);
        }
    }

    /**
     * Reports the locally counted new notes as a "note"/"starnote" action. The counter resets to 0
     * only on an OK result, so after a failure the same count is sent on the next call.
     */
    public void uploadNewNoteMedal() {
        if (!SessionManager.hasToken()) {
            return;
        }

        final int count = Prefs.getInt("record_new_note_for_medal", 0);

        final Disposable[] request = new Disposable[1];
        Disposable disposable = ApiServiceFactory.getNoteSyncService()
                .reportAction(SessionManager.getToken(), "note", "starnote", count, AppUtil.getPackageName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {

                    @Override
                    public void accept(Result result) throws Exception {
                        if (result.isOk()) {
                            Prefs.put("record_new_note_for_medal", 0);
                        }

                        removeRequest(request[0]);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        removeRequest(request[0]);
                    }
                });
        request[0] = disposable;
        disposables.add(disposable);
    }

    /**
     * The step medal: once today's steps reach the target, the medal pop-up opens, once a day,
     * unless the user turned it off there.
     */
    public void refresh() {
        // A yyyy-MM-dd key makes the comparison with step_medal_day allow one pop-up per calendar
        // day.
        String day = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd");
        // The show setting defaults to true, so the pop-up is on until the user turns it off.
        if (!Prefs.getBoolean("step_medal_is_show", true) || day.equals(Prefs.getString("step_medal_day", ""))) {
            return;
        }
        if (StepUtils.getStepCount() >= STEP_MEDAL_TARGET) {
            // The day is stored before the activity starts, so a second refresh on the same day
            // returns early.
            Prefs.put("step_medal_day", day);
            Prefs.put("step_medal_target", STEP_MEDAL_TARGET);
            Context context = App.instance;
            // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
            // start an activity from it.
            context.startActivity(new Intent(context, MedalTransparentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The steps of the step medal last earned. */
    public int getMedalTarget() {
        // Falls back to the current target if no step medal has been earned yet.
        return Prefs.getInt("step_medal_target", STEP_MEDAL_TARGET);
    }

    /** The step medals, got (1) once a day has reached its target. */
    public List<MedalBean> getMedals() {
        Context context = App.instance;
        List<MedalBean> medals = new ArrayList<>();
        // got is 1 once any day has been stored, whichever day it was; the rule string has the
        // target formatted into it.
        medals.add(new MedalBean(8, context.getString(R.string.medal_step_title),
                context.getString(R.string.medal_step_rule, STEP_MEDAL_TARGET),
                Prefs.contains("step_medal_day") ? 1 : 0, 0, "step", R.drawable.medal_step_light));
        return medals;
    }

    /**
     * clear disposes every pending upload but leaves the composite usable for later uploads.
     */
    public void cancelRequests() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    private static class Holder {
        private static final MedalManager instance = new MedalManager();
    }

    /** Cancels the uploads in flight (the home screen goes away). */
    public void release() {
        // Same clearing as cancelRequests; later uploads still work.
        disposables.clear();
    }
}
