package com.belletro.weather.module.calendar.week;

import com.belletro.weather.module.base.BaseContract;

import java.util.List;

public interface WeekContract {

    /**
     * The view only receives the events to draw. load(int) is the presenter's only operation.
     */
    interface View2 extends BaseContract.BaseView {
        void showEvents(List<WeekViewEvent> events);
    }


    abstract class Presenter<T extends BaseContract.BaseView> extends BaseContract.BasePresenter<T> {
        public abstract void load(int newMonthDistance);
    }
}
