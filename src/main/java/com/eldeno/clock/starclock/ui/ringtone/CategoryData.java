package com.eldeno.clock.starclock.ui.ringtone;

/** The category a ringtone category view shows. */
public class CategoryData {
}
