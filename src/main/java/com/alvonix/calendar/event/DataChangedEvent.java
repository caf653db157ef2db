package com.alvonix.calendar.event;

/** Posted when the guide's star choices change, so the guide page updates its header. */
public class DataChangedEvent {
}
