package com.alvonix.calendar.module;

import com.belletro.weather.module.base.BasePresenter;

/**
 * Adds nothing to BasePresenter; it only supplies the older home screen with a presenter type.
 */
public class MainPresenter extends BasePresenter<MainActivity> {
}
