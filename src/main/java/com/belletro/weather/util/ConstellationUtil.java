/*
 * Maps a birth date to one of twelve zodiac signs and also builds the list of all twelve. Each
 * Constellation gets a localized name and element group from resources, an English name, a
 * date-range string, a drawable and a starId from 1 (Aries) to 12 (Pisces). getConstellation makes
 * a new object on each call. getConstellations builds its list once and keeps it in a static
 * field, so later calls return the same list with strings taken from the first Resources passed
 * in. Both methods hold the same data, so a change to a sign's range, text, drawable or id must be
 * made in both.
 */
package com.belletro.weather.util;

import android.content.res.Resources;

import com.belletro.weather.bean.Constellation;
import com.belletro.weathercal.R;

import java.util.ArrayList;

public class ConstellationUtil {
	/**
	 * Public and static; nothing in this class assigns it, so it holds whatever callers store
	 * there.
	 */
	public static Constellation currentConstellation = null;
	/**
	 * Filled on the first getConstellations call and reused after; null before that.
	 */
	private static ArrayList<Constellation> constellations = null;
	/**
	 * month is 1-based (1 = January) and day is the day of the month. The twelve ranges do not
	 * overlap and together cover every day, so at most one branch fills the object. For example,
	 * 3/21 gives Aries (starId 1) and 3/20 gives Pisces (12). A 0-based Calendar.MONTH value needs
	 * 1 added first, since month 0 or 13 matches nothing and returns an unfilled Constellation.
	 */
	public static Constellation getConstellation(Resources res, int month, int day) {
		Constellation constellation = new Constellation();
		// Aquarius is starId 11 even though it is tested first here; the ids follow the
		// Aries-first order used by getConstellations.
		if ((month == 1 && day >= 20)|| (month == 2 && day <= 18)) {
			constellation.name = res.getString(R.string.aquarius);
			constellation.engName = "Aquarius";
			constellation.date = "1.20-2.18";
			constellation.sign = res.getString(R.string.air_signs);
			constellation.drawableRes = R.drawable.aquarius;
			constellation.starId = 11;
		}
		if ((month == 2 && day >= 19)|| (month == 3 && day <= 20)) {
			constellation.name = res.getString(R.string.pisces);
			constellation.engName = "Pisces";
			constellation.date = "2.19-3.20";
			constellation.sign = res.getString(R.string.water_signs);
			constellation.drawableRes = R.drawable.pisces;
			constellation.starId = 12;
		}
		if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
			constellation.name = res.getString(R.string.aries);
			constellation.engName = "Aries";
			constellation.date = "3.21-4.19";
			constellation.sign = res.getString(R.string.fire_signs);
			constellation.drawableRes = R.drawable.aries;
			constellation.starId = 1;
		}
		if ((month == 4 && day >= 20)|| (month == 5 && day <= 20)) {
			constellation.name = res.getString(R.string.taurus);
			constellation.engName = "Taurus";
			constellation.date = "4.20-5.20";
			constellation.sign = res.getString(R.string.earth_signs);
			constellation.drawableRes = R.drawable.taurus;
			constellation.starId = 2;
		}
		if ((month == 5 && day >= 21)|| (month == 6 && day <= 21)) {
			constellation.name = res.getString(R.string.gemini);
			constellation.engName = "Gemini";
			constellation.date = "5.21-6.21";
			constellation.sign = res.getString(R.string.air_signs);
			constellation.drawableRes = R.drawable.gemini;
			constellation.starId = 3;
		}
		if ((month == 6 && day >= 22)|| (month == 7 && day <= 22)) {
			constellation.name = res.getString(R.string.cancer);
			constellation.engName = "Cancer";
			constellation.date = "6.22-7.22";
			constellation.sign = res.getString(R.string.water_signs);
			constellation.drawableRes = R.drawable.cancer;
			constellation.starId = 4;
		}
		if ((month == 7 && day >= 23)|| (month == 8 && day <= 22)) {
			constellation.name = res.getString(R.string.leo);
			constellation.engName = "Leo";
			constellation.date = "7.23-8.22";
			constellation.sign = res.getString(R.string.fire_signs);
			constellation.drawableRes = R.drawable.leo;
			constellation.starId = 5;
		}
		if ((month == 8 && day >= 23)|| (month == 9 && day <= 22)) {
			constellation.name = res.getString(R.string.virgo);
			constellation.engName = "Virgo";
			constellation.date = "8.23-9.22";
			constellation.sign = res.getString(R.string.earth_signs);
			constellation.drawableRes = R.drawable.virgo;
			constellation.starId = 6;
		}
		if ((month == 9 && day >= 23)|| (month == 10 && day <= 23)) {
			constellation.name = res.getString(R.string.libra);
			constellation.engName = "Libra";
			constellation.date = "9.23-10.23";
			constellation.sign = res.getString(R.string.air_signs);
			constellation.drawableRes = R.drawable.libra;
			constellation.starId = 7;
		}
		if ((month == 10 && day >= 24)|| (month == 11 && day <= 22)) {
			constellation.name = res.getString(R.string.scorpio);
			constellation.engName = "Scorpio";
			constellation.date = "10.24-11.22";
			constellation.sign = res.getString(R.string.water_signs);
			constellation.drawableRes = R.drawable.scorpio;
			constellation.starId = 8;
		}
		if ((month == 11 && day >= 23) || (month == 12 && day <= 21)) {
			constellation.name = res.getString(R.string.sagittarius);
			constellation.engName = "Sagittarius";
			constellation.date = "11.23-12.21";
			constellation.sign = res.getString(R.string.fire_signs);
			constellation.drawableRes = R.drawable.sagittarius;
			constellation.starId = 9;
		}
		// Capricorn spans the turn of the year, so it accepts December from the 22nd and January
		// up to the 19th; 1/5 gives starId 10.
		if ((month == 12 && day >= 22)|| (month == 1 && day <= 19)) {
			constellation.name = res.getString(R.string.capricorn);
			constellation.engName = "Capricorn";
			constellation.date = "12.22-1.19";
			constellation.sign = res.getString(R.string.earth_signs);
			constellation.drawableRes = R.drawable.capricorn;
			constellation.starId = 10;
		}
		return constellation;
	}

	/**
	 * The first call builds the list and reads strings from res; later calls ignore res. The list
	 * is in starId order, so the index equals starId minus 1 (Aries at 0, Pisces at 11).
	 */
	public static ArrayList<Constellation> getConstellations(Resources res) {
		if (constellations == null) {
			constellations = new ArrayList<Constellation>();
			Constellation constellation = new Constellation();
			constellation.name = res.getString(R.string.aries);
			constellation.engName = "Aries";
			constellation.date = "3.21-4.19";
			constellation.sign = res.getString(R.string.fire_signs);
			constellation.drawableRes = R.drawable.aries;
			constellation.starId = 1;
			constellations.add(constellation);

			constellation = new Constellation();
			constellation.name = res.getString(R.string.taurus);
			constellation.engName = "Taurus";
			constellation.date = "4.20-5.20";
			constellation.sign = res.getString(R.string.earth_signs);
			constellation.drawableRes = R.drawable.taurus;
			constellation.starId = 2;
			constellations.add(constellation);

			constellation = new Constellation();
			constellation.name = res.getString(R.string.gemini);
			constellation.engName = "Gemini";
			constellation.date = "5.21-6.21";
			constellation.sign = res.getString(R.string.air_signs);
			constellation.drawableRes = R.drawable.gemini;
			constellation.starId = 3;
			constellations.add(constellation);

			constellation = new Constellation();
			constellation.name = res.getString(R.string.cancer);
			constellation.engName = "Cancer";
			constellation.date = "6.22-7.22";
			constellation.sign = res.getString(R.string.water_signs);
			constellation.drawableRes = R.drawable.cancer;
			constellation.starId = 4;
			constellations.add(constellation);

			constellation = new Constellation();
			constellation.name = res.getString(R.string.leo);
			constellation.engName = "Leo";
			constellation.date = "7.23-8.22";
			constellation.sign = res.getString(R.string.fire_signs);
			constellation.drawableRes = R.drawable.leo;
			constellation.starId = 5;
			constellations.add(constellation);

			constellation = new Constellation();
			constellation.name = res.getString(R.string.virgo);
			constellation.engName = "Virgo";
			constellation.date = "8.23-9.22";
			constellation.sign = res.getString(R.string.earth_signs);
			constellation.drawableRes = R.drawable.virgo;
			constellation.starId = 6;
			constellations.add(constellation);

			constellation = new Constellation();
			constellation.name = res.getString(R.string.libra);
			constellation.engName = "Libra";
			constellation.date = "9.23-10.23";
			constellation.sign = res.getString(R.string.air_signs);
			constellation.drawableRes = R.drawable.libra;
			constellation.starId = 7;
			constellations.add(constellation);

			constellation = new Constellation();
			constellation.name = res.getString(R.string.scorpio);
			constellation.engName = "Scorpio";
			constellation.date = "10.24-11.22";
			constellation.sign = res.getString(R.string.water_signs);
			constellation.drawableRes = R.drawable.scorpio;
			constellation.starId = 8;
			constellations.add(constellation);

			constellation = new Constellation();
			constellation.name = res.getString(R.string.sagittarius);
			constellation.engName = "Sagittarius";
			constellation.date = "11.23-12.21";
			constellation.sign = res.getString(R.string.fire_signs);
			constellation.drawableRes = R.drawable.sagittarius;
			constellation.starId = 9;
			constellations.add(constellation);

			constellation = new Constellation();
			constellation.name = res.getString(R.string.capricorn);
			constellation.engName = "Capricorn";
			constellation.date = "12.22-1.19";
			constellation.sign = res.getString(R.string.earth_signs);
			constellation.drawableRes = R.drawable.capricorn;
			constellation.starId = 10;
			constellations.add(constellation);

			// Aquarius and Pisces come after Capricorn because the list follows starId, not the
			// calendar year.
			constellation = new Constellation();
			constellation.name = res.getString(R.string.aquarius);
			constellation.engName = "Aquarius";
			constellation.date = "1.20-2.18";
			constellation.sign = res.getString(R.string.air_signs);
			constellation.drawableRes = R.drawable.aquarius;
			constellation.starId = 11;
			constellations.add(constellation);

			constellation = new Constellation();
			constellation.name = res.getString(R.string.pisces);
			constellation.engName = "Pisces";
			constellation.date = "2.19-3.20";
			constellation.sign = res.getString(R.string.water_signs);
			constellation.drawableRes = R.drawable.pisces;
			constellation.starId = 12;
			constellations.add(constellation);
		}
		return constellations;
	}

}
