/*
 * Empty serializable type with no fields or behaviour of its own.
 */
package com.belletro.weather.bean;

import java.io.Serializable;

public class PersonalCalendarItem implements Serializable {
}
