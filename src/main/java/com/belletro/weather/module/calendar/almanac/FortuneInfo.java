package com.belletro.weather.module.calendar.almanac;

/**
 * The profile the daily fortune is asked for, kept in Prefs under "fortune_info". gender is -1
 * until chosen, 0 female, 1 male; birthday and timeOfBirth are as the settings screen shows them.
 */
public class FortuneInfo {
    public String name;
    public int gender = -1;
    public String birthday;
    public String timeOfBirth;
    public String telephone;
}
