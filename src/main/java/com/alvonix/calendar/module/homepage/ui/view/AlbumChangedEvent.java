package com.alvonix.calendar.module.homepage.ui.view;

/** Posted when the star's works change, so a star page redraws its works section. */
public class AlbumChangedEvent {
}
