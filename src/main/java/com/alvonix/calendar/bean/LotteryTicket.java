package com.alvonix.calendar.bean;

/**
 * One lottery draw of the lottery history page, as the server sends it.
 */
public class LotteryTicket {
}
