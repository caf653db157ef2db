/*
 * Holds the provider addresses for the note data. Every table Uri is the same authority Uri with
 * one path segment appended, so notes, notebooks, stationeries, fonts, music, encryption patterns
 * and user stationery data are all reached through a single ContentProvider authority.
 */
package com.belletro.weather.module.note.data;

import android.net.Uri;

public final class NoteContract {

    /**
     * Twenty-five column names in a fixed order, with _id at position 0 and utime at 24. The
     * inline numbers mark each name's position, so code that indexes this array by number depends
     * on that order, and inserting or removing a name shifts every later index.
     */
    public static String[] columns={/*0*/"_id",
                                    /*1*/"preset",
                                    /*2*/"body_font_color",
                                    /*3*/"body_font_size",
                                    /*4*/"body_url",
                                    /*5*/"bottom_margin",
                                    /*6*/"font",
                                    /*7*/"footer_url",
                                    /*8*/"header_url",
                                    /*9*/"left_margin",
                                    /*10*/"letter_spacing",
                                    /*11*/"line_spacing",
                                    /*12*/"paragraph_spacing",
                                    /*13*/"personalize_apply",
                                    /*14*/"price",
                                    /*15*/"priview_url",
                                    /*16*/"stationery_id",
                                    /*17*/"right_margin",
                                    /*18*/"stationery_name",
                                    /*19*/"tag_id",
                                    /*20*/"thumbnail_url",
                                    /*21*/"title_font_color",
                                    /*22*/"title_font_size",
                                    /*23*/"top_margin",
                                    /*24*/"utime"
                                   };
    /**
     * Changing this authority string moves every Uri below, because each one is built from it with
     * Uri.withAppendedPath.
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.belletro.weathercal.NoteProvider");
    public static final Uri notesUri = Uri.withAppendedPath(AUTHORITY_URI, "notes");
    public static final Uri notebooksUri = Uri.withAppendedPath(AUTHORITY_URI, "notebooks");
    public static final Uri stationeriesUri = Uri.withAppendedPath(AUTHORITY_URI, "stationeries");
    public static final Uri fontsUri = Uri.withAppendedPath(AUTHORITY_URI, "fonts");
    public static final Uri musicUri = Uri.withAppendedPath(AUTHORITY_URI, "music");
    public static final Uri encryptUri = Uri.withAppendedPath(AUTHORITY_URI, "encrypt");
    public static final Uri userStationeryUri = Uri.withAppendedPath(AUTHORITY_URI, "user_stationery");
    public static final Uri userStationeryInfoUri = Uri.withAppendedPath(AUTHORITY_URI, "user_stationery_info");
}
