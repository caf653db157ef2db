package com.alvonix.calendar.module.order;

/** Hears what happens in a subscription's section. */
public interface SectionListener {
}
