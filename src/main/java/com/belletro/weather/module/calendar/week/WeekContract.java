/*
 * Pairs the week screen's view, which receives events to show, with a presenter that loads data
 * for a given month distance.
 */
package com.belletro.weather.module.calendar.week;

import com.belletro.weather.module.base.presenter.BasePresenter;
import com.belletro.weather.module.base.presenter.BaseView;

import java.util.List;

public interface WeekContract {

    interface View2 extends BaseView {
        void showEvents(List<WeekViewEvent> events);
    }


    abstract class Presenter<T extends BaseView> extends BasePresenter<T> {
        public abstract void load(int newMonthDistance);
    }
}
