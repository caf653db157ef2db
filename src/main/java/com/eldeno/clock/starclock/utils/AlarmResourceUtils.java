/*
 * Static helpers for alarm resources: localized alarm type names, localized ringtone alias titles,
 * and random star media and wallpaper picks read from LitePal. assignRandomStarMedia returns the
 * name of the star it picks, and assignRandomWallpaper takes a star name to narrow wallpapers to
 * those whose class_by_star contains it. Both write the chosen id into the alarm without saving
 * the alarm, and save the picked record with a fresh last-used time.
 */
package com.eldeno.clock.starclock.utils;

import android.content.Context;
import android.text.TextUtils;

import com.eldeno.clock.starclock.R;
import com.eldeno.clock.starclock.models.Alarm;
import com.eldeno.clock.starclock.models.StarMedia;
import com.eldeno.clock.starclock.models.WallPaper;

import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class AlarmResourceUtils {

    private static final String[] QUERY_COLUMNS = {
            "_id",
            "title",
            "_display_name"
    };


    /**
     * Types 1, 2 and 3 get their own titles; 0 and any other value fall back to the custom title.
     */
    public static String getAlarmTypeName(Context context, int type) {
        String ret;
        switch (type) {
            case 1:
                ret = context.getString(R.string.alarm_type_work_notify);
                break;
            case 2:
                ret = context.getString(R.string.alarm_type_morning_call);
                break;
            case 3:
                ret = context.getString(R.string.alarm_medical);
                break;
            case 0:
                ret = context.getString(R.string.alarm_type_custom);
                break;
            default:
                ret = context.getString(R.string.alarm_type_custom);
        }
        return ret;
    }



    /**
     * Fills the caller's map with internal ringtone names as keys and localized titles as values;
     * put overwrites any entry already stored under the same key.
     */
    public static void fillRingtoneAliases(Map<String, String> aliases, Context context) {
        aliases.put("Default",
                context.getResources().getString(R.string.ringtone_alias_title_default));

        aliases.put("ElasticBall",
                context.getResources().getString(R.string.ringtone_alias_title_elasticball));

        aliases.put("Lily",
                context.getResources().getString(R.string.ringtone_alias_title_lily));

        aliases.put("Playful",
                context.getResources().getString(R.string.ringtone_alias_title_playful));

        aliases.put("UrbanDancer",
                context.getResources().getString(R.string.ringtone_alias_title_urbandancer));

        aliases.put("Latin",
                context.getResources().getString(R.string.ringtone_alias_title_latin));

        aliases.put("Rocku",
                context.getResources().getString(R.string.alarm_alias_rocku));

        aliases.put("Rush",
                context.getResources().getString(R.string.alarm_alias_rush));

        aliases.put("Speed",
                context.getResources().getString(R.string.alarm_alias_speed));

        aliases.put("Bell",
                context.getResources().getString(R.string.alarm_alias_bell));

        aliases.put("Jungle",
                context.getResources().getString(R.string.alarm_alias_jungle));

        aliases.put("Classical",
                context.getResources().getString(R.string.alarm_alias_classical));

        aliases.put("Morning",
                context.getResources().getString(R.string.alarm_alias_morning));

        aliases.put("Whisper",
                context.getResources().getString(R.string.alarm_alias_whisper));

        aliases.put("ClassicalTheme",
                context.getResources().getString(R.string.alarm_alias_classicaltheme));

        aliases.put("Technology",
                context.getResources().getString(R.string.alarm_alias_technology));

        aliases.put("LatinTheme",
                context.getResources().getString(R.string.alarm_alias_latintheme));

        aliases.put("Shades",
                context.getResources().getString(R.string.alarm_alias_shades));

        aliases.put("Lively",
                context.getResources().getString(R.string.alarm_alias_lively));
    }

    /**
     * Returns an empty string when the alarm is null or no StarMedia rows exist. It prefers rows
     * flagged with a default wallpaper and falls back to all rows. It sets the alarm's star media
     * id and saves the pick's last-used time.
     */
    public static String assignRandomStarMedia(Alarm alarm) {
        String name = "";
        if (alarm == null) return name;
        double x = Math.random();

        List<StarMedia> list =
                LitePal.where(" have_default_wallpaper = 1 ").find(StarMedia.class);

        if (list.size() == 0) {
            list = LitePal.findAll(StarMedia.class);
        }

        if (list.size() == 0) {
            return name;
        }

        // Example: x = 0.437 with 5 entries gives index 2. The index is always
        // below the list size.
        int index = (int) (x * list.size());

        if (list != null && list.size() > 0) {
            StarMedia starMedia = list.get(index);
            alarm.setStarmedia_id(starMedia.getId());
            starMedia.setLast_used_time(System.currentTimeMillis());
            starMedia.save();
            name = list.get(index).getName();
        }
        return name;
    }


    /**
     * A null or empty star name searches all wallpapers; otherwise it matches any class_by_star
     * containing the name, so "sun" also matches "sunrise". With no match, the alarm is left
     * unchanged.
     */
    public static void assignRandomWallpaper(String starName, Alarm alarm) {
        if (alarm == null) return;

        List<WallPaper> wallPapers;
        if (TextUtils.isEmpty(starName)) {
            wallPapers = LitePal.findAll(WallPaper.class);
        } else {
            wallPapers = LitePal.where(" class_by_star LIKE ? ",
                    "%" + starName + "%").find(WallPaper.class);
        }
        double x = Math.random();

        if (wallPapers.size() == 0) return;

        // Same pick as for star media: for example, x = 0.9 with 4 wallpapers gives position 3.
        int position = (int) (x * wallPapers.size());

        if (wallPapers != null && wallPapers.size() > 0) {
            WallPaper wallPaper = wallPapers.get(position);
            alarm.setWallpaper_id(wallPaper.getId());

            // The chosen wallpaper loses its default flag and gets a new last-used time before it
            // is saved.
            wallPaper.setIs_default(0);
            wallPaper.setLast_used_time(System.currentTimeMillis());
            wallPaper.save();
        }
    }

}
