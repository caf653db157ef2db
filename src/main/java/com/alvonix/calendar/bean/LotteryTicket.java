package com.alvonix.calendar.bean;

/**
 * One lottery draw of the lottery history page, as the server sends it: its issue, date and
 * weekday, the drawn numbers (comma separated) and the special (blue) numbers.
 */
public class LotteryTicket {
    public String issue;
    public String date;
    public String week;
    public String red;
    public String blue;
}
