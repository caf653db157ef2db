/*
 * Carries one day's almanac between the server, the almanacday table of CalendarProvider and the
 * display. The cursor constructor reads each column by name and onAddToDatabase writes the same
 * columns back, so the two must change together when a column is added or renamed. On write, each
 * almanac_* column keeps its joined text when it is already set. Only when that text is null and
 * the matching word list is present is the list joined through AlmanacUtils. A day read from the
 * table has no lists, so writing it back stores the texts it was read with.
 */
package com.belletro.weather.module.calendar.almanac;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * The almanac of one day. The server sends the word lists (yi, ji, cs, ...); the almanac_* fields
 * hold them joined for display and are what the almanacday table of CalendarProvider stores.
 * date has the unpadded form "2024-3-5".
 */
public class AlmanacDay {
    public String date;
    public String jc;
    public String lunar;
    public String lunar_d;
    public String lunar_m;
    public String ts;
    public String week;
    public String week_num;
    public String wx;
    public String xx;
    public String animals;
    public String zrxs;

    /**
     * Word lists are never read from the cursor, so they are null on an object built from a row;
     * only onAddToDatabase uses them, to build missing almanac_* texts.
     */
    public List<String> yi;
    public List<String> ji;
    public List<String> cs;
    public List<String> pzbj;
    public List<String> bz;
    public List<String> scjx;
    public List<String> jsyq;
    public List<String> xsyj;

    public String almanac_yi;
    public String almanac_ji;
    public String almanac_cs;
    public String almanac_pzbj;
    public String almanac_bz;
    public String almanac_scjx;
    public String almanac_jsyq;
    public String almanac_xsyj;

    public String cai_shen;
    public String xi_shen;
    public String gui_shen;
    /** Stored in the sheng_men column. */
    public String shen_men;

    /**
     * Leaves every field null for the caller to fill.
     */
    public AlmanacDay() {
    }

    /** Reads the row the cursor stands on. */
    public AlmanacDay(Cursor cursor) {
        date = getString(cursor, "date");
        jc = getString(cursor, "jc");
        lunar = getString(cursor, "lunar");
        lunar_d = getString(cursor, "lunar_d");
        lunar_m = getString(cursor, "lunar_m");
        ts = getString(cursor, "ts");
        week = getString(cursor, "week");
        week_num = getString(cursor, "week_num");
        wx = getString(cursor, "wx");
        xx = getString(cursor, "xx");
        animals = getString(cursor, "animals");
        zrxs = getString(cursor, "zrxs");
        almanac_yi = getString(cursor, "almanac_yi");
        almanac_ji = getString(cursor, "almanac_ji");
        almanac_cs = getString(cursor, "almanac_cs");
        almanac_pzbj = getString(cursor, "almanac_pzbj");
        almanac_bz = getString(cursor, "almanac_bz");
        almanac_scjx = getString(cursor, "almanac_scjx");
        almanac_jsyq = getString(cursor, "almanac_jsyq");
        almanac_xsyj = getString(cursor, "almanac_xsyj");
        cai_shen = getString(cursor, "cai_shen");
        xi_shen = getString(cursor, "xi_shen");
        gui_shen = getString(cursor, "gui_shen");
        // The column name sheng_men must match the one onAddToDatabase writes, or the value is
        // lost on the way back.
        shen_men = getString(cursor, "sheng_men");
    }

    /**
     * A column the cursor lacks has index -1 and yields null instead of an exception, so a query
     * with fewer columns still builds the object, with those fields null.
     */
    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public String getDate() {
        return date;
    }

    /** Puts the columns of the almanacday table. */
    public void onAddToDatabase(ContentValues values) {
        values.put("date", date);
        values.put("jc", jc);
        values.put("lunar", lunar);
        values.put("lunar_d", lunar_d);
        values.put("lunar_m", lunar_m);
        values.put("ts", ts);
        values.put("week", week);
        values.put("week_num", week_num);
        values.put("wx", wx);
        values.put("xx", xx);
        values.put("animals", animals);
        values.put("zrxs", zrxs);
        // Joined text wins when present; the list is joined only when the text is null and the
        // list exists. When both are null, the column gets null.
        values.put("almanac_yi", almanac_yi != null || yi == null ? almanac_yi : AlmanacUtils.joinWords(yi));
        values.put("almanac_ji", almanac_ji != null || ji == null ? almanac_ji : AlmanacUtils.joinWords(ji));
        // cs and pzbj go through the counted joins of AlmanacUtils, with counts 3 and 2, rather
        // than joinWords.
        values.put("almanac_cs", almanac_cs != null || cs == null ? almanac_cs : AlmanacUtils.joinFirstNPaired(cs, 3));
        values.put("almanac_pzbj", almanac_pzbj != null || pzbj == null ? almanac_pzbj : AlmanacUtils.joinFirstN(pzbj, 2));
        values.put("almanac_bz", almanac_bz != null || bz == null ? almanac_bz : AlmanacUtils.joinWords(bz));
        values.put("almanac_scjx", almanac_scjx != null || scjx == null ? almanac_scjx : AlmanacUtils.joinWords(scjx));
        // jsyq and xsyj share joinFirstFourPaired, so both columns follow the same joining rule.
        values.put("almanac_jsyq", almanac_jsyq != null || jsyq == null ? almanac_jsyq : AlmanacUtils.joinFirstFourPaired(jsyq));
        values.put("almanac_xsyj", almanac_xsyj != null || xsyj == null ? almanac_xsyj : AlmanacUtils.joinFirstFourPaired(xsyj));
        values.put("cai_shen", cai_shen);
        values.put("xi_shen", xi_shen);
        values.put("gui_shen", gui_shen);
        values.put("sheng_men", shen_men);
    }
}
