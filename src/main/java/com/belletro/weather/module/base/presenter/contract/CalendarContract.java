/*
 * Pairs the calendar view type with the presenter operations a calendar screen expects; the
 * presenter's view parameter accepts any BaseView, not only CalendarView.
 */
package com.belletro.weather.module.base.presenter.contract;

import com.belletro.weather.module.base.presenter.BasePresenter;
import com.belletro.weather.module.base.presenter.BaseView;

import java.util.ArrayList;
import java.util.Calendar;

public interface CalendarContract {

    interface CalendarView extends BaseView {

    }

    abstract class AbstractPresenter<T extends BaseView> extends BasePresenter<T> {
        public abstract void setDates(ArrayList<Calendar> dates);

        public abstract void prepare();

        public abstract void destroy();
    }
}
