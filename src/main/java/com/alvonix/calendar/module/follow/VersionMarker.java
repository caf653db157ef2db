package com.alvonix.calendar.module.follow;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the layout version a section was written for. */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface VersionMarker {
    int value();
}
