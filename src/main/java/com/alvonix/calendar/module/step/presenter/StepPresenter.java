package com.alvonix.calendar.module.step.presenter;

import android.app.Activity;
import android.util.SparseArray;

import com.alvonix.calendar.module.calendar.month.DateParser;
import com.alvonix.calendar.util.DateUtils;
import com.belletro.weather.module.WeChatShareHelper;
import com.belletro.weathercal.R;

import java.util.Calendar;

/**
 * Keeps the figures each step page last reported (page -1 the day, 0 the week, 1 the month) with
 * the date it showed, and shares the shown page's figures to WeChat as a text.
 */
public class StepPresenter {
    private Activity activity;
    private Calendar calendar = Calendar.getInstance();
    private final SparseArray<Figures> pages = new SparseArray<>();

    public StepPresenter(Activity activity) {
        this.activity = activity;
    }

    /** The date of the page whose figures come next. */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    /** base is the page's daily average (0 for the day page), total its steps, max its largest bar. */
    public void updateStepData(int page, int base, int total, int max) {
        pages.put(page, new Figures(calendar, base, total));
    }

    /** Shares the figures of the page to a WeChat chat (toSession) or to Moments; nothing before the page has loaded. */
    public void share(int page, boolean toSession) {
        Figures figures = pages.get(page);
        if (activity == null || figures == null) {
            return;
        }
        String period;
        if (page == 0) {
            period = activity.getString(R.string.step_share_week,
                    DateUtils.formatCalendar(DateParser.getWeekStart(figures.calendar, Calendar.MONDAY), "yyyy年MM月dd日"));
        } else {
            period = DateUtils.formatCalendar(figures.calendar, page == 1 ? "yyyy年MM月" : "yyyy年MM月dd日");
        }
        int average = page == -1 ? figures.total : figures.base;
        String text = activity.getString(R.string.step_share_text, period,
                DateUtils.formatNumber(figures.total), DateUtils.formatNumber(average));
        if (toSession) {
            WeChatShareHelper.getInstance().shareTextToSession(activity, text);
        } else {
            WeChatShareHelper.getInstance().shareTextToTimeline(activity, text);
        }
    }

    public void destroy() {
        pages.clear();
        activity = null;
    }

    private static class Figures {
        final Calendar calendar;
        final int base;
        final int total;

        Figures(Calendar calendar, int base, int total) {
            this.calendar = calendar;
            this.base = base;
            this.total = total;
        }
    }
}
