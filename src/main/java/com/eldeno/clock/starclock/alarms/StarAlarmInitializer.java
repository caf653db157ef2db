/*
 * Seeds local data for star-themed alarms from the stars a user follows. A token is read from App
 * or, if absent, delivered by binding a service, and then followed stars are requested over HTTP
 * with RxJava. Up to three StarMedia rows are saved through LitePal, three default weekday alarms
 * are built, and each star's wallpapers are requested and downloaded. All subscriptions go into
 * one static CompositeDisposable, while the instance map downloadingWallpapers stops a star's
 * wallpaper URL from being processed twice within a batch. Prefs flags set_default_avatar and
 * set_default_ring record progress, and fetchStarAvatarsForAlarms reads the first to decide
 * whether alarms still need star media.
 */
package com.eldeno.clock.starclock.alarms;

import android.text.TextUtils;

import com.eldeno.clock.starclock.R;
import com.belletro.weather.App;
import com.eldeno.clock.starclock.data.DataStore;
import com.eldeno.clock.starclock.download.DownloadCallback;
import com.eldeno.clock.starclock.download.ImageDownloader;
import com.eldeno.clock.starclock.http.AlarmHttpClient;
import com.eldeno.clock.starclock.http.model.BaseModel;
import com.eldeno.clock.starclock.http.model.StarAvatar;
import com.eldeno.clock.starclock.http.model.StarWallpaper;
import com.eldeno.clock.starclock.models.Alarm;
import com.eldeno.clock.starclock.models.StarMedia;
import com.eldeno.clock.starclock.models.WallPaper;
import com.eldeno.clock.starclock.ui.TokenCallback;
import com.eldeno.clock.starclock.utils.AlarmResourceUtils;
import com.eldeno.clock.starclock.utils.FileUtils;
import com.eldeno.clock.starclock.utils.RepeatDays;
import com.eldeno.clock.starclock.utils.Logger;
import com.eldeno.clock.starclock.utils.JsonUtils;
import com.belletro.weather.util.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class StarAlarmInitializer {
    private static final String TAG = StarAlarmInitializer.class.getSimpleName();
    /**
     * Static, so subscriptions from every instance accumulate here until clearDisposables empties
     * it; clear() disposes them but keeps the container usable for later adds.
     */
    private static CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    // keyed by star name + wallpaper url, marks wallpapers already being downloaded
    private Map<String, String> downloadingWallpapers = new HashMap<>();
    /**
     * Key prefix used in place of an empty star name, so unnamed stars still share one dedupe
     * namespace.
     */
    private String defStarName = "default";

    /**
     * Leaves the binding in place whenever App reports home as open. Both consumers of
     * fetchFollowStars and loadStarWallpapers call it, but only the error consumer of
     * fetchStarAvatarsForAlarms does.
     */
    public void unbindService() {
        if (!App.instance.isHomeOpen()) {
            App.instance.unbindService();
        }
    }


    /**
     * With no cached token, binding the service hands one over later through TokenCallback and
     * fetching starts from there; otherwise fetching starts at once.
     */
    public void initDefaultStars() {
        String token = App.instance.getToken();
        if (token == null) {
            App.instance.bindCalendarService(new TokenCallback() {
                @Override
                public void onToken(String token) {
                    StarAlarmInitializer.this.fetchFollowStars(token);
                }
            });
        } else {
            fetchFollowStars(token);
        }

    }

    public void fetchFollowStars(final String token) {
        // Shared by both consumers and filled only by the success path. If it holds fewer than
        // three ids, createDefaultAlarms links every alarm to star id 0.
        final List<Integer> starMedias = new ArrayList<>();
        // Work is subscribed on the io scheduler and observed on the main thread, so the LitePal
        // writes in the handler below run on the main thread.
        Disposable subscribe = new AlarmHttpClient()
                .getFollowStars(token, 10, 0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   handleFollowStars((BaseModel<StarAvatar>) o);
                               }

                               public void handleFollowStars(BaseModel<StarAvatar> response) throws Exception {
                                   List<StarAvatar> stars = response.getData();
                                   Logger.i(TAG, "get user follow stars success " + stars.size());
                                   // Clearing here makes deduplication per batch: a star and URL
                                   // pair seen in an earlier batch is looked at again, and only
                                   // the database check below then skips it.
                                   downloadingWallpapers.clear();
                                   for (StarAvatar star : stars) {
                                       String avatarUrl = null;
                                       // icon is preferred over new_icon. A star with neither gets
                                       // no saved StarMedia and does not count toward the three.
                                       if (!TextUtils.isEmpty(star.getIcon())) {
                                           avatarUrl = star.getIcon();
                                       } else if (!TextUtils.isEmpty(star.getNew_icon())) {
                                           avatarUrl = star.getNew_icon();
                                       }
                                       StarMedia media = new StarMedia();
                                       if (avatarUrl != null) {
                                           media.setAvar(avatarUrl);
                                           media.setName(star.getName());
                                           media.setTag_id(star.getTag_id());
                                           media.setIs_default(1);
                                           media.setLast_used_time(System.currentTimeMillis());
                                           media.save();
                                           // Example: stars A (icon), B (no icons), C and D
                                           // (icons) collect the ids of A, C and D, and the loop
                                           // stops right after D.
                                           starMedias.add(media.getId());
                                       }
                                       // Wallpapers are requested for every named star the loop
                                       // reaches, including one without an avatar URL;
                                       // loadStarWallpapers only touches the StarMedia row when
                                       // the id passed is positive.
                                       if (!TextUtils.isEmpty(star.getName()) && !TextUtils.isEmpty(token)) {
                                           loadStarWallpapers(star.getName(), token, media.getId());
                                       }
                                       // Checked after each star, so at most three avatars are
                                       // saved. Stars beyond that get no wallpaper request either.
                                       if (starMedias.size() >= 3) {
                                           break;
                                       }
                                   }
                                   // set_default_avatar is set before the alarms exist, which
                                   // keeps fetchStarAvatarsForAlarms from reassigning media later.
                                   // The refresh runs after saveAll so DataStore sees the new
                                   // alarms.
                                   Prefs.putBoolean("set_default_avatar", true);
                                   createDefaultAlarms(starMedias);
                                   Prefs.putBoolean("set_default_ring", false);
                                   DataStore.getInstance().refresh();
                                   unbindService();
                               }
                           },
                        new Consumer<Throwable>() {
                            // The three default alarms are still created on failure, but
                            // set_default_avatar stays unset, so a later fetchStarAvatarsForAlarms
                            // run will create and assign star media.
                            @Override
                            public void accept(Throwable e) throws Exception {
                                Logger.i(TAG, "get user follow stars error");
                                unbindService();
                                createDefaultAlarms(starMedias);
                                Prefs.putBoolean("set_default_ring", false);
                                DataStore.getInstance().refresh();
                            }
                        });
        mCompositeDisposable.add(subscribe);
    }

    /**
     * Same token resolution as initDefaultStars, but it leads to fetchStarAvatarsForAlarms.
     */
    public void initDefaultWallpapers() {
        String token = App.instance.getToken();
        if (token == null) {
            App.instance.bindCalendarService(new TokenCallback() {
                @Override
                public void onToken(String token) {
                    StarAlarmInitializer.this.fetchStarAvatarsForAlarms(token);
                }
            });
        } else {
            fetchStarAvatarsForAlarms(token);
        }
    }

    /**
     * Handles at most one star: stars without an avatar URL are skipped with continue, and the
     * break at the loop's end exits after the first star that has one. Example: [no icon, A, B]
     * processes only A. An existing row with the same tag_id is reused; otherwise a new row is
     * saved and its avatar downloaded.
     */
    public void saveAvatarMedia(List<StarAvatar> stars, final String token) {
        // Resets wallpaper deduplication before the wallpaper request below.
        downloadingWallpapers.clear();
        for (StarAvatar star : stars) {
            String avatarUrl = null;
            if (!TextUtils.isEmpty(star.getIcon())) {
                avatarUrl = star.getIcon();
            } else if (!TextUtils.isEmpty(star.getNew_icon())) {
                avatarUrl = star.getNew_icon();
            }
            if (avatarUrl == null) {
                continue;
            }
            // Rows are matched on tag_id; when several match, only the first is used.
            List<StarMedia> mediaList = LitePal.where("tag_id = ?", Integer.toString(star.getTag_id())).find(StarMedia.class);
            if (mediaList != null && mediaList.size() > 0) {
                mediaList.get(0).setIs_default(1);
                mediaList.get(0).save();
                final StarMedia media = mediaList.get(0);
                loadStarWallpapers(mediaList.get(0).getName(), token, media.getId());


            } else {
                final StarMedia media = new StarMedia();
                media.setAvar(avatarUrl);
                media.setName(star.getName());
                media.setTag_id(star.getTag_id());
                media.setIs_default(1);
                media.save();
                final String starName = media.getName();
                // The file name comes from the tag id, so tag id 42 gives "AVATAR_42.jpg" and
                // repeated downloads for one star reuse the same name.
                String fileName = "AVATAR_" + media.getTag_id() + ".jpg";

                ImageDownloader<StarMedia> imageDownloader = new ImageDownloader<>(App.instance,

                        new DownloadCallback<StarMedia>() {

                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onDownloaded(String path, StarMedia starMedia) {
                                // After a download the stored avatar changes from the remote URL
                                // to the local path; onError leaves the remote URL in place.
                                starMedia.setAvar(path);
                                starMedia.save();
                            }
                        });
                // The avatar download and the wallpaper request start together, and neither waits
                // for the other.
                imageDownloader.download(media.getAvar(), fileName, 1, media);
                loadStarWallpapers(starName, token, media.getId());

            }
            break;
        }

    }

    /**
     * Unlike the other requests there is no observeOn, so the handler and its database writes run
     * on the io thread. The success path does not unbind here; loadStarWallpapers does once its
     * own request finishes.
     */
    public void fetchStarAvatarsForAlarms(final String token) {
        Disposable subscribe = new AlarmHttpClient()
                .getFollowStars(token, 3, 0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   handleAvatars((BaseModel<StarAvatar>) o);
                               }

                               public void handleAvatars(BaseModel<StarAvatar> response) throws Exception {
                                   Logger.i(TAG, "get user follow stars success");
                                   List<StarAvatar> stars = response.getData();
                                   // Runs only if default avatars were never assigned. The rows it
                                   // saves are then found by tag_id in saveAvatarMedia and reused
                                   // rather than duplicated.
                                   if (!Prefs.getBoolean("set_default_avatar", false)) {
                                       saveStarMediaAndAssignAlarms(stars);
                                   }
                                   saveAvatarMedia(stars, token);

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                Logger.i(TAG, "get user follow stars error");
                                unbindService();

                            }
                        });
        mCompositeDisposable.add(subscribe);
    }


    /**
     * Adds the key only if it is absent; a repeat just logs. loadStarWallpapers checks
     * getDownloadingWallpaper before calling this.
     */
    private void markWallpaperDownloading(String starName, String wallpaper) {
        if (TextUtils.isEmpty(starName)) {
            starName = defStarName;
        }
        if (TextUtils.isEmpty(downloadingWallpapers.get(starName + wallpaper))) {
            downloadingWallpapers.put(starName + wallpaper, wallpaper);
        } else {
            Logger.i(TAG, "the wallpaper is downloading");
        }

    }

    /**
     * Returns the stored URL or null. Empty names map to defStarName exactly as in
     * markWallpaperDownloading, so both build the same key: name "" and URL "u" give "defaultu".
     */
    private String getDownloadingWallpaper(String starName, String wallpaper) {
        Logger.i(TAG, "star name: " + starName + " wallpaper " + wallpaper);
        if (TextUtils.isEmpty(starName)) {
            starName = defStarName;
        }
        return downloadingWallpapers.get(starName + wallpaper);
    }

    /**
     * Fetches one star's wallpapers, downloads any not yet stored, and flags the star's media as
     * having a default wallpaper.
     */
    public void loadStarWallpapers(final String name, String token, final int mediaId) {

        Logger.i(TAG, "start initWallpaperResource");
        Disposable subscribe = new AlarmHttpClient()
                .getStarWallpaperMore(0, token, 3, name, 0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   handleWallpapers((BaseModel<StarWallpaper>) o);
                               }

                               public void handleWallpapers(BaseModel<StarWallpaper> response) throws Exception {
                                   Logger.i(TAG, "get wallpaper success starname: " + name);
                                   List<StarWallpaper> starWallpapers = response.getData();

                                   for (int i = 0; i < starWallpapers.size(); i++) {
                                       final StarWallpaper starWallpaper = starWallpapers.get(i);
                                       // The key includes the star name, so only the same star and
                                       // URL pair is skipped; the same URL under another star
                                       // passes this check and falls to the database lookup.
                                       if (TextUtils.isEmpty(getDownloadingWallpaper(name, starWallpaper.getImg()))) {

                                           markWallpaperDownloading(name, starWallpaper.getImg());
                                           // The leading % matches any stored origin_url that ends
                                           // with this URL. Matching rows are left unchanged even
                                           // though the log says update.
                                           final List<WallPaper> existPapers = LitePal.where("origin_url like ?", "%" + starWallpaper.getImg()).find(WallPaper.class);
                                           if (existPapers != null && existPapers.size() > 0) {
                                               Logger.i(TAG, "already exist ,update wallpaper");
                                           } else {

                                               final WallPaper wallPaper = new WallPaper();
                                               wallPaper.setOrigin_url(starWallpaper.getImg());
                                               wallPaper.setClass_by_star(name);
                                               // The name comes from the URL's MD5, so one URL
                                               // always maps to the same file name.
                                               String img = "WALLPAPER_" + FileUtils.md5(starWallpaper.getImg()) + ".jpg";
                                               ImageDownloader<WallPaper> imageDownloader = new ImageDownloader<>(App.instance,
                                                       new DownloadCallback<WallPaper>() {


                                                           @Override
                                                           public void onError() {
                                                               Logger.i(TAG, "download default wallpaper img error");

                                                           }

                                                           @Override
                                                           public void onDownloaded(String path, WallPaper wallPaper1) {
                                                               // The WallPaper row is first written here, so a
                                                               // failed download leaves no row. It is saved only if
                                                               // its star name still equals this request's name.
                                                               if (TextUtils.equals(name, wallPaper1.getClass_by_star())) {
                                                                   Logger.i(TAG, "set data path");
                                                                   wallPaper1.setMedia_path(path);
                                                                   Logger.i(TAG, "save wallpaper to databases");
                                                                   wallPaper1.save();
                                                               }
                                                           }
                                                       }
                                               );
                                               imageDownloader.download(starWallpaper.getImg(), img, 2, wallPaper);
                                           }

                                       } else {
                                           Logger.i(TAG, "already exist ,update wallpaper");
                                       }
                                   }
                                   // The flag is set whenever the response is non-empty, even if
                                   // every URL was skipped or downloads are still pending or fail.
                                   if (mediaId > 0 && starWallpapers.size() > 0) {
                                       StarMedia starMedia = LitePal.find(StarMedia.class, mediaId);
                                       if (starMedia != null) {
                                           starMedia.setHave_default_wallpaper(1);
                                           starMedia.save();
                                       }
                                   }
                                   unbindService();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                Logger.i(TAG, "get user wallpaper error");
                                e.printStackTrace();
                                unbindService();
                            }
                        });
        mCompositeDisposable.add(subscribe);

    }
    /**
     * Saves up to three new StarMedia rows without the default flag, assigns them at random to
     * alarms marked defaultSet, then runs a second random pass over alarms whose old_eui_clock_id
     * is not 1.
     */
    public void saveStarMediaAndAssignAlarms(List<StarAvatar> stars) {
        List<StarMedia> starMedias = new ArrayList<>();
        Logger.i(TAG, "current thread is " + Thread.currentThread().getName());
        Logger.i(TAG, "get user follow stars success");
        for (StarAvatar star : stars) {
            String avatarUrl = null;
            if (!TextUtils.isEmpty(star.getIcon())) {
                avatarUrl = star.getIcon();
            } else if (!TextUtils.isEmpty(star.getNew_icon())) {
                avatarUrl = star.getNew_icon();
            }
            if (avatarUrl != null) {
                StarMedia media = new StarMedia();
                media.setAvar(avatarUrl);
                media.setName(star.getName());
                media.setTag_id(star.getTag_id());

                media.save();
                starMedias.add(media);
            }
            // Checked after every star, so the loop ends as soon as the third row is saved.
            if (starMedias.size() >= 3) {
                break;
            }

        }
        List<Alarm> alarms = LitePal
                .where(" defaultSet = 1")
                .find(Alarm.class);
        for (Alarm alarm : alarms) {
            // Math.random() * 100 is cast to 0..99 and then reduced by the list size. Example:
            // 0.537 gives 53, and 53 % 3 = 2. An empty list gives -1, and the alarm is left as it
            // is.
            int index = starMedias.isEmpty() ? -1 : (int) (Math.random() * 100) % starMedias.size();
            if (alarm != null && index >= 0) {
                alarm.setStarmedia_id(starMedias.get(index).getId());
                alarm.save();
                starMedias.get(index).setLast_used_time(System.currentTimeMillis());
                starMedias.get(index).save();
            }
        }

        // Set even when no media was saved, so this assignment is not repeated on later runs.
        Prefs.putBoolean("set_default_avatar", true);
        DataStore.getInstance().refresh();
        // Any exception from the second pass is logged and ends the method quietly; the flag and
        // refresh above have already happened.
        try {
            assignStarMediaToAlarms(starMedias);
        } catch (Exception e) {
            Logger.e(TAG, "update eui clock error");
        }
    }

    /**
     * Covers every alarm whose old_eui_clock_id is not 1, so default alarms found by the earlier
     * pass can receive a different random media here. The last assignment wins.
     */
    private void assignStarMediaToAlarms(List<StarMedia> starMedias) {
        List<Alarm> alarms = LitePal
                .where(" old_eui_clock_id != 1")
                .find(Alarm.class);
        for (Alarm alarm : alarms) {
            int index = (int) (Math.random() * 100) % starMedias.size();
            if (alarm != null) {
                alarm.setStarmedia_id(starMedias.get(index).getId());
                alarm.save();
                starMedias.get(index).setLast_used_time(System.currentTimeMillis());
                starMedias.get(index).save();
            }
        }
    }


    /**
     * Builds three disabled weekday alarms at 5:30, 6:30 and 7:30, each with its own color and a
     * remark from clock_default_remarks, which needs at least three entries. Star ids are used
     * only when at least three are given: [7, 9] leaves all three alarms at 0.
     */
    private void createDefaultAlarms(List<Integer> starMedias) {
        int first_star = 0;
        int second_star = 0;
        int third_star = 0;

        List<Alarm> defaultAlarms = new ArrayList<>();
        if (starMedias != null && starMedias.size() >= 3) {
            first_star = starMedias.get(0);
            second_star = starMedias.get(1);
            third_star = starMedias.get(2);
        }

        int hour;
        int minute;
        int color;
        final String[] messages = App.instance.getResources().getStringArray(R.array.clock_default_remarks);
        hour = 5;
        minute = 30;
        color = 0xFF2F88FF;
        Alarm alarm1 = buildDefaultAlarm(minute, hour, color, first_star, messages[0]);
        defaultAlarms.add(alarm1);
        hour = 6;
        minute = 30;
        color = 0xFF844BF3;
        Alarm alarm2 = buildDefaultAlarm(minute, hour, color, second_star, messages[1]);
        defaultAlarms.add(alarm2);
        hour = 7;
        minute = 30;
        color = 0xFF08BE1C;
        Alarm alarm3 = buildDefaultAlarm(minute, hour, color, third_star, messages[2]);
        defaultAlarms.add(alarm3);

        Logger.i(TAG, "save all");
        // The three alarms are written together in one call.
        LitePal.saveAll(defaultAlarms);

    }

    /**
     * Note that minute comes before hour in the parameters; the callers pass them in that order.
     */
    private Alarm buildDefaultAlarm(int minute, int hour, int color, int star, String remark) {
        Alarm alarm = new Alarm();
        alarm.setMinute(minute);
        alarm.setHour(hour);
        alarm.setRingtone_id(JsonUtils.getDefaultRingtone().get_id());
        // RepeatDays(0) starts with no days set, and the five weekdays are then switched on and
        // stored as bits.
        RepeatDays repeatDays = new RepeatDays(0);
        // Monday to Friday (Calendar.MONDAY .. Calendar.FRIDAY)
        repeatDays.setDays(true,
                Calendar.MONDAY,
                Calendar.TUESDAY,
                Calendar.WEDNESDAY,
                Calendar.THURSDAY,
                Calendar.FRIDAY);
        alarm.setDay_of_week(repeatDays.getDayOfWeekBits());
        alarm.setVolume(80);
        alarm.setColor(color);
        // Alarms start disabled. defaultSet is what the " defaultSet = 1" queries elsewhere select
        // on.
        alarm.setEnable(false);
        alarm.setRemark(
                remark
        );
        alarm.setStarmedia_id(star);
        alarm.setDefaultSet(true);

        return alarm;
    }

    /**
     * The isDisposed check skips a disposed container; clear() cancels the current requests, and
     * later calls can still add to it.
     */
    public static void clearDisposables() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * For each default alarm, a random wallpaper is picked by the star name of its StarMedia. When
     * that row is missing, assignRandomStarMedia(alarm) supplies the name instead, and every alarm
     * is saved afterwards.
     */
    public static void refreshDefaultAlarmNames() {
        List<Alarm> alarms = LitePal
                .where(" defaultSet = 1")
                .find(Alarm.class);
        for (Alarm alarm : alarms) {
            StarMedia starMedia = LitePal.find(StarMedia.class, alarm.getStarmedia_id());
            AlarmResourceUtils.assignRandomWallpaper(starMedia == null ? AlarmResourceUtils.assignRandomStarMedia(alarm)
                    : starMedia.getName(), alarm);
            alarm.save();
        }
    }

}
