package com.eldeno.clock.starclock.http.model;

/** A row of the ringtone lists: a ringtone or a category header. */
public class RingtoneBasic {
}
