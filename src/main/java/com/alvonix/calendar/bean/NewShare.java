package com.alvonix.calendar.bean;

import com.alvonix.calendar.data.Event;

/**
 * A newly issued share (IPO) of the share calendar: its code and name, the purchase and listing
 * dates, issue figures as the server writes them, and the reminder event set for it, if any.
 */
public class NewShare {
    public String code;
    public String name;
    public String sc;
    public String applyont;
    public String purchasedate;
    public String listingdate;
    public String issueprice;
    public String peissuea;
    public String shareissed;
    public String ycjg;
    public String ycpeissuea;
    public Event event;
}
