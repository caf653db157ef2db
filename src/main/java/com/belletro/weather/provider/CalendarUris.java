/*
 * Content URIs for the provider's five tables. Each authority and path matches an entry in
 * CalendarProvider's UriMatcher, so each URI here selects the table of the same name.
 */
package com.belletro.weather.provider;

import android.net.Uri;

public class CalendarUris {

    public static final Uri almanacDayUri = Uri.parse("content://com.belletro.weathercal.provider/almanacday");
    public static final Uri eventItemUri = Uri.parse("content://com.belletro.weathercal.provider/eventItem");
    public static final Uri stepUri = Uri.parse("content://com.belletro.weathercal.provider/step");
    public static final Uri menstrualUri = Uri.parse("content://com.belletro.weathercal.provider/menstrual");
    public static final Uri symptomUri = Uri.parse("content://com.belletro.weathercal.provider/symptom");

}
