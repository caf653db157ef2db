package com.belletro.weathercal;

import android.app.Activity;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The screens a test opens, closed at its end (so no screen of it stays subscribed or listening). */
public class OpenScreens extends ExternalResource {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    public <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    @Override
    protected void after() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }
}
