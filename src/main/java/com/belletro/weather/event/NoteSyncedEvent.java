/*
 * Empty marker class with no state; only its type carries meaning.
 */
package com.belletro.weather.event;

public class NoteSyncedEvent {
}
