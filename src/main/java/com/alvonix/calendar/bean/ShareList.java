package com.alvonix.calendar.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The shares of one day of the share calendar, with the day's title and time text.
 */
public class ShareList {
    public String title;
    public String time;
    public boolean hasHead;
    public List<NewShare> list = new ArrayList<>();
}
