/*
 * Maps a small fixed set of key names, such as the values sent in the ak headers declared by
 * ControlApi and NoteApi, to key strings through a string switch.
 */
package com.belletro.weather.network;

public class ApiKeyProvider {
    public static String getApiKey(String _temp) {
        String temp;
        // A switch on a String throws NullPointerException when _temp is null, so callers must
        // always pass a name and never rely on the fallback for null.
        switch (_temp) {
            case "control_LEphone":
                temp = "YOUR_CONTROL_KEY";
                break;
            case "ad_LEphone":
                temp = "YOUR_AD_KEY";
                break;
            case "phone_alvonix_calendar":
                temp = "YOUR_PHONE_CALENDAR_KEY";
                break;
            case "alvonix_calendar":
                temp = "YOUR_CALENDAR_KEY";
                break;
            case "id_e8c196f68g7gf3saf91fdsf141614c8472":
                temp = "YOUR_ID_KEY";
                break;
            default:
                // Unknown names fall back to the phone_alvonix_calendar key. The recursion ends
                // because that case always matches.
                temp = getApiKey("phone_alvonix_calendar");
        }
        return temp;
    }
}
