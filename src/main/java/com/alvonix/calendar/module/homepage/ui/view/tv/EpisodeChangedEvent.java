package com.alvonix.calendar.module.homepage.ui.view.tv;

/** Posted when the episodes of a series change, so its page redraws the episode section. */
public class EpisodeChangedEvent {
}
