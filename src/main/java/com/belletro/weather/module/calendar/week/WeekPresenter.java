/*
 * Builds the list of items a week view shows for a window that spans the month before through the
 * month after a given month. It merges two sources on an IO thread: events from EventStore, each
 * filtered and then expanded into repeat occurrences, and calendar instances from CalendarUtils.
 * Both sources become WeekViewEvent items through buildEventItem or buildItemForRange, which
 * compute day count, all-day state and the drawn rectangle. The combined list goes to the view on
 * the main thread, and the subscription is kept in mCompositeDisposable so it can be disposed with
 * the presenter.
 */
package com.belletro.weather.module.calendar.week;

import android.text.format.DateUtils;

import com.belletro.weather.App;
import com.belletro.weather.bean.CalendarEvent;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.calendar.LunarCalendar;
import com.belletro.weather.module.calendar.month.MonthUtils;
import com.belletro.weather.module.event.AlarmRegister;
import com.belletro.weather.util.CalendarUtils;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekPresenter extends WeekContract.Presenter<WeekContract.View2> {

  /**
   * The index packs a month as year*12 + (month-1); for example idx 25 gives year 2 month 2, idx-1
   * gives year 2 month 1 and idx+1 gives year 2 month 3, so the window runs from the start of
   * month 1 to the end of month 3.
   */
  @Override public void load(int idx) {
    int currYear = idx / 12;
    int currMonth = idx % 12 + 1;

    final Calendar dateFrom = MonthUtils.getMonthStart((idx - 1) / 12,
        (idx - 1) % 12 + 1);
    final Calendar dateTo = MonthUtils.getMonthEnd((idx + 1) / 12,
        (idx + 1) % 12 + 1);
    // Setting hour 24 on a lenient Calendar rolls over to midnight of the following day, so the
    // whole last day falls inside the window.
    dateTo.set(Calendar.HOUR_OF_DAY, 24);

    // zip waits for one list from each source; stored events come first in the merged list, then
    // calendar instances.
    Disposable disposable = Flowable.zip(loadEvents(dateFrom, dateTo),
        loadDays(dateFrom, dateTo), new BiFunction<List<WeekViewEvent>, List<WeekViewEvent>, List<WeekViewEvent>>() {
          @Override public List<WeekViewEvent> apply(List<WeekViewEvent> storedEvents,
              List<WeekViewEvent> calendarInstances) throws Exception {
            ArrayList<WeekViewEvent> events = new ArrayList<>();
            events.addAll(storedEvents);
            events.addAll(calendarInstances);
            return events;
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<WeekViewEvent>>() {
          @Override public void accept(List<WeekViewEvent> events) throws Exception {
            view.showEvents(events);
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            // errors are ignored
          }
        });

    mCompositeDisposable.add(disposable);
  }

  /**
   * Emits one list of items for the window, built from stored events of the listed types. A
   * non-repeating event gives one item if it overlaps the window. A repeating event gives its
   * first occurrence, when that occurrence is in range, plus the later occurrences from
   * expandEvent.
   */
  private Flowable<List<WeekViewEvent>> loadEvents(final Calendar dateFrom, final Calendar dateTo) {
    return Flowable.create(new FlowableOnSubscribe<List<WeekViewEvent>>() {
      @Override public void subscribe(FlowableEmitter<List<WeekViewEvent>> emitter) throws Exception {
        List<Event> found = EventStore.findByTypes(Event.EVENT_TYPE_SCHEDULE, Event.EVENT_TYPE_TODO, Event.EVENT_TYPE_ANNIVERSARY, Event.EVENT_TYPE_BIRTHDAY, Event.EVENT_TYPE_COUNTDOWN, Event.EVENT_TYPE_NOTE_BOOK, Event.EVENT_TYPE_SPRING_FESTIVAL, Event.EVENT_TYPE_SHARE);

        List<WeekViewEvent> events = new ArrayList<>();

        for (Event e : found) {
          // An event is kept only when both of its display flags are set.
          if (!e.isShowBaseAccount() || !e.isShowNoteBook()) {
            continue;
          }
          // 事件开始时间在时间段之后 跳过
          if (e.getStartTime().after(dateTo.getTime())) {
            continue;
          }
          // 非重复事件 结束时间在时间段之前 跳过
          if (e.getRepeatType() == 0 &&
              e.getEndTime2() != null && e.getEndTime2().before(dateFrom.getTime())) {
            continue;
          }
          // 设置了重复结束时间,并且在时间段之前 跳过
          if (e.getEndTime() != null && e.getEndTime().before(dateFrom.getTime())) {
            continue;
          }

          if (e.getRepeatType() == 0) {
            if (isOverlapping(e, dateFrom, dateTo)) {
              events.add(buildEventItem(e));
            }
          } else {
            // This adds the first occurrence itself, because expandByPeriod and expandByYear
            // advance one period before they emit anything.
            if (e.getStartTime().before(dateTo.getTime()) && (e.getEndTime() == null
                || e.getEndTime() != null && e.getEndTime().after(
                dateFrom.getTime()))){
              events.add(buildEventItem(e));
            }
            events.addAll(expandEvent(e, dateFrom, dateTo));
          }
        }
        emitter.onNext(events);
        emitter.onComplete();
      }
    }, BackpressureStrategy.MISSING).subscribeOn(Schedulers.io());
  }

  /**
   * Converts each calendar instance into an item. An end at exactly 00:00 is pulled back one
   * millisecond, so an instance ending at midnight counts as ending on the previous day and does
   * not add an extra day.
   */
  private Flowable<List<WeekViewEvent>> loadDays(final Calendar dateFrom, final Calendar dateTo) {
    return Flowable.create(new FlowableOnSubscribe<List<WeekViewEvent>>() {
      @Override public void subscribe(FlowableEmitter<List<WeekViewEvent>> emitter) throws Exception {
        List<WeekViewEvent> events = new ArrayList<>();
        List<CalendarEvent> days = CalendarUtils.getCalendarInstances(
            dateFrom.getTimeInMillis(), dateTo.getTimeInMillis(), false);
        for (CalendarEvent e : days) {
          if (e.endDate.get(Calendar.HOUR_OF_DAY) == 0 && e.endDate.get(Calendar.MINUTE) == 0) {
            e.endDate.setTimeInMillis(e.endDate.getTimeInMillis() - 1);
          }
          events.add(buildItemForRange(e.event, e.startDate, e.endDate));
        }
        emitter.onNext(events);
        emitter.onComplete();
      }
    }, BackpressureStrategy.MISSING).subscribeOn(Schedulers.io());
  }

  /**
   * The event must start before the window end. When a repeat end time is set, it must be after
   * the window start, and so must the event end time when one is set.
   */
  private boolean isOverlapping(Event e, Calendar dateFrom, Calendar dateTo) {
    return e.getStartTime().before(dateTo.getTime()) &&
        (e.getEndTime() == null || e.getEndTime() != null && e.getEndTime().after(dateFrom.getTime()) &&
            (e.getEndTime2() == null || e.getEndTime2() != null && e.getEndTime2().after(dateFrom.getTime())));
  }

  /**
   * Birthdays and repeat type 4 step by year; every other repeat type steps by day, week, weekday,
   * weekend or month in expandByPeriod.
   */
  private ArrayList<WeekViewEvent> expandEvent(Event event, Calendar start, Calendar end) {
    ArrayList<WeekViewEvent> events = new ArrayList<>();
    if (event.getEventType() == Event.EVENT_TYPE_BIRTHDAY ||
        event.getRepeatType() == 4) {
      events.addAll(expandByYear(event, start, end));
    } else {
      events.addAll(expandByPeriod(event, start, end));
    }
    return events;
  }

  /**
   * Walks forward from the event start and emits one item per occurrence before the window end and
   * before any repeat end time. Each occurrence keeps the original duration (endTime2 minus
   * startTime) or one hour if endTime2 is null. Occurrences that end before the window start are
   * skipped, but the walk goes on.
   */
  private ArrayList<WeekViewEvent> expandByPeriod(Event event, Calendar start, Calendar end) {
    // Cloning the window start only provides a Calendar instance; setTime then replaces its moment
    // with the event start.
    Calendar calendar = (Calendar) start.clone();
    calendar.setTime(event.getStartTime());
    calendar.set(Calendar.MILLISECOND, 0);
    boolean isLunar = event.getIsLunar();

    ArrayList<WeekViewEvent> events = new ArrayList<>();
    if (event.getEndTime() != null && event.getEndTime().before(start.getTime())) {
      return events;
    }
    while (calendar.before(end)) {
      switch (event.getRepeatType()) {
        case 1:
          calendar.add(Calendar.DAY_OF_MONTH, 1);
          break;
        case 2:
          calendar.add(Calendar.WEEK_OF_YEAR, 1);
          break;
        case 3:
          if (isLunar) {
            calendar = AlarmRegister.addLunarMonth(calendar);
          } else {
            calendar.add(Calendar.MONTH, 1);
          }
          break;
        // Type 5 skips weekends: from a Friday, adding one day gives Saturday, the loop continues
        // through Sunday and stops on Monday.
        case 5:
          do {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
          } while (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY);
          break;
        // Type 6 is the reverse case: it advances day by day until it reaches Saturday or Sunday.
        case 6:
          do {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
          } while (!(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY));
          break;
      }
      if (!calendar.before(end)) {
        break;
      }
      if (event.getEndTime() != null && !calendar.getTime().before(event.getEndTime())) {
        break;
      }
      Calendar endTime = (Calendar) calendar.clone();
      if (event.getEndTime2() == null) {
        endTime.add(Calendar.HOUR, 1);
      } else {
        endTime.setTimeInMillis(calendar.getTimeInMillis() + event.getEndTime2().getTime() -
            event.getStartTime().getTime());
      }
      endTime.set(Calendar.MILLISECOND, 0);

      // Same midnight rule as loadDays: an end at exactly 00:00 moves back one millisecond, so the
      // item stays on the earlier day.
      if (endTime.get(Calendar.HOUR_OF_DAY) == 0 && endTime.get(Calendar.MINUTE) == 0) {
        endTime.setTimeInMillis(endTime.getTimeInMillis() - 1);
      }
      if (endTime.before(start)) {
        continue;
      }
      // A separate Calendar is built because the loop variable keeps changing on later passes;
      // passing it directly would change the start of items already added.
      Calendar startCalendar = Calendar.getInstance();
      startCalendar.setTimeInMillis(calendar.getTimeInMillis());
      events.add(buildItemForRange(event, startCalendar, endTime));
    }
    return events;
  }

  /**
   * Steps the start one solar or lunar year at a time and returns at most one item: the first
   * occurrence before the window end and the repeat end time whose end is not before the window
   * start.
   */
  private ArrayList<WeekViewEvent> expandByYear(Event event, Calendar start, Calendar end) {
    ArrayList<WeekViewEvent> events = new ArrayList<>();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(event.getStartTime());
    calendar.set(Calendar.MILLISECOND, 0);

    boolean isLunar = event.getIsLunar();

    int year = calendar.get(Calendar.YEAR);
    // For lunar events the counter starts from the lunar year of the start date, so that
    // AlarmRegister.setLunarYear gets a year on the same scale.
    if (isLunar) {
      LunarCalendar lunarCalendar = new LunarCalendar(App.instance);
      lunarCalendar.setDate(calendar);
      year = lunarCalendar.getmYear();
    }

    while (calendar.getTimeInMillis() < end.getTimeInMillis()) {
      year += 1;
      if (isLunar) {
        AlarmRegister.setLunarYear(calendar, year);
      } else {
        calendar.set(Calendar.YEAR, year);
      }

      if (!calendar.before(end)) {
        break;
      }

      if (event.getEndTime() != null && !calendar.getTime().before(event.getEndTime())) {
        break;
      }

      Calendar endTime = (Calendar) calendar.clone();
      if (event.getEndTime2() == null) {
        endTime.add(Calendar.HOUR, 1);
      } else {
        endTime.setTimeInMillis(calendar.getTimeInMillis() + event.getEndTime2().getTime() -
            event.getStartTime().getTime());
      }
      endTime.set(Calendar.MILLISECOND, 0);
      if (endTime.get(Calendar.HOUR_OF_DAY) == 0 && endTime.get(Calendar.MINUTE) == 0) {
        endTime.setTimeInMillis(endTime.getTimeInMillis() - 1);
      }
      if (endTime.before(start)) {
        continue;
      }
      // Passing calendar itself is fine here, because the loop ends immediately afterwards and
      // never changes it again.
      events.add(buildItemForRange(event, calendar, endTime));
      break;
    }
    return events;
  }

  /**
   * Builds the item for an event's own first occurrence, from its start time to endTime2 or to one
   * hour later when endTime2 is null.
   */
  private WeekViewEvent buildEventItem(Event e) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(e.getStartTime());
    calendar.set(Calendar.MILLISECOND, 0);
    Calendar endTime = (Calendar)calendar.clone();
    if (e.getEndTime2() == null) {
      endTime.add(Calendar.HOUR, 1);
    } else {
      endTime.setTime(e.getEndTime2());
    }
    endTime.set(Calendar.MILLISECOND, 0);
    if (endTime.get(Calendar.HOUR_OF_DAY) == 0 && endTime.get(Calendar.MINUTE) ==0) {
      endTime.setTimeInMillis(endTime.getTimeInMillis() - 1);
    }
    WeekViewEvent item = new WeekViewEvent(e.getId(), e.getTitle(), calendar, endTime);
    item.setEvent(e);
    item.setColor(getEventColor(e.getEventType()));
    item.setEventType(e.getEventType());
    item.setAllDay(e.getIsAllDay());

    // Days are counted between local midnights, and rounding absorbs days that are not exactly 24
    // hours long. Example: start 10:00 on day D and end 00:00 on D+1 becomes D 23:59:59.999, so (0
    // / DAY) + 1 = 1 day.
    int days = (int) Math.round((double) (MonthUtils.startOfDay(endTime).getTimeInMillis() - MonthUtils.startOfDay(calendar).getTimeInMillis()) / DateUtils.DAY_IN_MILLIS) + 1;
    // Any item spanning more than one calendar day is drawn as all-day even if the event is not
    // flagged so.
    item.setAllDay(e.getIsAllDay() || days > 1);
    item.setDayCount(days);
    // All-day items are drawn from the start of the first day to the start of the last day; timed
    // items use the exact times.
    if (item.isAllDay()) {
      item.setRectStart(MonthUtils.startOfDay(calendar));
    } else {
      item.setRectStart(calendar);
    }
    if (item.isAllDay()) {
      item.setRectEnd(MonthUtils.startOfDay(endTime));
    } else {
      item.setRectEnd(endTime);
    }
    return item;
  }

  /**
   * Same as buildEventItem, but the start and end are given by the caller and the Calendar objects
   * are used as given, not copied.
   */
  private WeekViewEvent buildItemForRange(Event e, Calendar start, Calendar end) {
    WeekViewEvent item = new WeekViewEvent(e.getId(), e.getTitle(), start, end);
    item.setEvent(e);
    item.setColor(getEventColor(e.getEventType()));
    item.setEventType(e.getEventType());
    item.setAllDay(e.getIsAllDay());

    int days = (int) Math.round((double) (MonthUtils.startOfDay(end).getTimeInMillis() - MonthUtils.startOfDay(start).getTimeInMillis()) / DateUtils.DAY_IN_MILLIS) + 1;
    item.setAllDay(e.getIsAllDay() || days > 1);
    item.setDayCount(days);
    if (item.isAllDay()) {
      item.setRectStart(MonthUtils.startOfDay(start));
    } else {
      item.setRectStart(start);
    }
    if (item.isAllDay()) {
      item.setRectEnd(MonthUtils.startOfDay(end));
    } else {
      item.setRectEnd(end);
    }
    return item;
  }

  /**
   * Maps an event type to a badge colour; schedule, spring festival, share and any other type not
   * listed fall to the default colour.
   */
  public int getEventColor(int eventType) {
    int color;
    switch (eventType) {
      default:
        color = App.instance.getColor(R.color.event_badge_color_1);
        break;
      case Event.EVENT_TYPE_TODO:
        color = App.instance.getColor(R.color.event_badge_color_2);
        break;
      case Event.EVENT_TYPE_ANNIVERSARY:
        color = App.instance.getColor(R.color.event_badge_color_3);
        break;
      case Event.EVENT_TYPE_BIRTHDAY:
        color = App.instance.getColor(R.color.event_badge_color_4);
        break;
      case Event.EVENT_TYPE_COUNTDOWN:
        color = App.instance.getColor(R.color.event_badge_color_5);
        break;
      case Event.EVENT_TYPE_CLOCK:
        color = App.instance.getColor(R.color.event_badge_color_7);
        break;
      case Event.EVENT_TYPE_NOTE_BOOK:
        color = App.instance.getColor(R.color.event_badge_color_8);
        break;
    }
    return color;
  }
}
