/*
 * Minimal calendar presenter: prepare drops pending subscriptions so work can start over, and
 * destroy fully detaches the view.
 */
package com.belletro.weather.module.base.presenter.contract;

import java.util.ArrayList;
import java.util.Calendar;

public class DefaultViewPresenter extends CalendarContract.AbstractPresenter<CalendarContract.CalendarView> {

    @Override
    public void prepare() {
        cancel();
    }

    @Override
    public void setDates(ArrayList<Calendar> dates) {

    }

    @Override
    public void destroy() {
        detach();
    }
}
