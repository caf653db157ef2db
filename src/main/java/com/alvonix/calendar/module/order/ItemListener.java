package com.alvonix.calendar.module.order;

/** Hears a click on an item of a subscription card. */
public interface ItemListener {
}
