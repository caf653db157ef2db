package com.alvonix.calendar.module.guide;

/**
 * The other version's first-run guide screen is not in this program (the main version's start runs
 * through the splash's tips instead); its guide page (GuidePage) calls back through this listener.
 */
public class CalendarGuideActivity {

    /** Told when the user presses the guide page's action button, before the checked stars are followed. */
    public interface GuideActionListener {
        void onAction();
    }
}
