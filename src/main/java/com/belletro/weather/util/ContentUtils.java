package com.belletro.weather.util;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;

import com.belletro.weather.App;
import com.belletro.weathercal.R;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers over a note's HTML content (text, images) and the note's files.
 */
public class ContentUtils {
    /** The source of an img tag, quoted or not (the note editor writes {@code <img src=PATH>}). */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']?([^\"'\\s>]*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern MEDIA = Pattern.compile("<(img|audio|video)\\b", Pattern.CASE_INSENSITIVE);
    private static final int TITLE_LENGTH = 30;

    /** The src of every img tag, in order. */
    public static ArrayList<String> getImageSrcs(String html) {
        ArrayList<String> srcs = new ArrayList<>();
        if (html == null) {
            return srcs;
        }
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            srcs.add(matcher.group(1));
        }
        return srcs;
    }

    public static String getFirstImageUrl(String html) {
        ArrayList<String> srcs = getImageSrcs(html);
        return srcs.isEmpty() ? null : srcs.get(0);
    }

    public static boolean hasMedia(String html) {
        return html != null && MEDIA.matcher(html).find();
    }

    /** The note's plain text, without tags, image placeholders and surrounding white space. */
    public static String trimmedText(String html) {
        if (html == null) {
            return "";
        }
        String text = Html.fromHtml(html.replaceAll("(?i)<img[^>]*>", "")).toString();
        return text.replace('\uFFFC', ' ').replace('\u00A0', ' ').trim();
    }

    /** The text shown for a note: its text on one line, else the image or music placeholder. */
    public static String formatNoteText(String html, boolean hasMusic) {
        return getNoteSummary(html, hasMusic);
    }

    public static String getNoteSummary(String html, boolean hasMusic) {
        String text = trimmedText(html).replaceAll("\\s+", " ");
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        if (!getImageSrcs(html).isEmpty()) {
            return App.instance.getString(R.string.image_note);
        }
        return hasMusic ? App.instance.getString(R.string.music_note) : "";
    }

    /** The title of the event that stands for a note: the start of its summary. */
    public static String buildNoteTitle(String html, boolean hasMusic) {
        String summary = getNoteSummary(html, hasMusic);
        return summary.length() > TITLE_LENGTH ? summary.substring(0, TITLE_LENGTH) : summary;
    }

    /** The line put between the default note's title and body. */
    public static String getDefaultNoteExtra() {
        return "\n";
    }

    public static String generateFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    /** Where a note's online music is downloaded to (NoteResourceDownloadService's "AiWeatherNote/bgmusic"). */
    public static File getMusicDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "AiWeatherNote/bgmusic");
        dir.mkdirs();
        return dir;
    }

    public static File getMusicDirectory() {
        return getMusicDir();
    }

    /** The file path of a content or file uri, or null when it has none. */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("com.belletro.weathercal.custom.fileprovider".equals(uri.getAuthority())) {
            return pathOfOwnFile(uri);
        }
        Cursor cursor = null;
        try {
            cursor = App.instance.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** The file behind a uri of the app's own file provider, by the roots of res/xml/weather_file_paths.xml. */
    private static String pathOfOwnFile(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return null;
        }
        File root;
        switch (segments.get(0)) {
            case "files":
                root = App.instance.getFilesDir();
                break;
            case "cache":
                root = App.instance.getCacheDir();
                break;
            case "external":
                root = Environment.getExternalStorageDirectory();
                break;
            case "external_files":
                root = App.instance.getExternalFilesDir(null);
                break;
            case "external_cache":
                root = App.instance.getExternalCacheDir();
                break;
            default:
                return null;
        }
        return new File(root, TextUtils.join("/", segments.subList(1, segments.size()))).getPath();
    }

    /** The value of the static int field of that name in a resource class, or 0. */
    public static int getResId(String name, Class<?> resources) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        try {
            Field field = resources.getField(name);
            return field.getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getResourceId(String name, Class<?> resources) {
        return getResId(name, resources);
    }
}
