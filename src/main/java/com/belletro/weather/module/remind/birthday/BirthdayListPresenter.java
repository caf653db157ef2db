/*
 * Builds the birthday list off the main thread and hands it to the view's setBirthdays on the main
 * thread. It reads every type-2 event and turns each one's remark into a Birthday, or builds one
 * from the title and start time. It keeps only events flagged isShowBaseAccount and sorts them by
 * next occurrence and then by name. It then appends placeholder entries for default types 1, 2 and
 * 3 that no kept birthday covers, unless the preference for that type is off. Failures are only
 * logged, and the subscription is registered with the presenter's disposables.
 */
package com.belletro.weather.module.remind.birthday;

import com.belletro.weather.bean.Birthday;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.remind.BirthdayListWeaActivity;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import android.util.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BirthdayListPresenter extends BasePresenter<BirthdayListWeaActivity> {

    public void loadBirthdays() {
        Flowable<ArrayList<Birthday>> result = Flowable.create(new FlowableOnSubscribe<ArrayList<Birthday>>() {

            @Override
            public void subscribe(FlowableEmitter<ArrayList<Birthday>> emitter) {
                ArrayList<Birthday> birthdays = new ArrayList<>();

                ArrayList<Integer> birthdayTypes = new ArrayList<>();

                // Only events of type 2 are read here.
                List<Event> events = EventStore.findByTypes(new int[] {2});
                if (events != null && events.size() > 0) {
                    // The walk runs from the end of the list, but the order does not matter
                    // because the kept entries are sorted afterwards.
                    for (int i = events.size() - 1; i >= 0; i--) {
                        Event event = events.get(i);
                        Birthday b = Birthday.parse(event.getRemark());
                        // When the remark does not parse, a Birthday is built from the title and
                        // the formatted start time, and its string form is written into the
                        // in-memory event's remark. Nothing here stores the updated event.
                        if (b == null) {
                            b = new Birthday();
                            b.name = event.getTitle();
                            b.date = DateUtil.formatDate(event.getStartTime(), "yyyy年MM月dd日 HH:mm");
                            event.setRemark(b.toString());
                        }
                        // Runs on the io thread but uses getView(), so the view must still be
                        // attached while the load runs.
                        b.dealBirthdayTime(getView(), event.getStartTime().getTime(), event.getIsLunar());
                        b.event_id = event.getId();
                        // Only shown events are listed and counted by defType. A hidden event with
                        // defType 1 does not stop the type-1 placeholder from being added.
                        if (event.isShowBaseAccount()) {
                            birthdays.add(b);

                            if (!birthdayTypes.contains(b.defType)) {
                                birthdayTypes.add(b.defType);
                            }
                        }
                    }
                }

                // Sorting happens before the placeholders are added, so they always sit at the end
                // in the fixed order 1, 2, 3.
                sortBirthdays(birthdays);

                // The preference key is built as "birthday_default_" plus the type, for example
                // "birthday_default_1". A missing key counts as true, so the placeholder appears
                // by default.
                if (!birthdayTypes.contains(1)
                        && Prefs.getBoolean("birthday_default_" + 1, true)) {
                    Birthday b = new Birthday();
                    b.name = getView().getString(R.string.papa);
                    b.relation = getView().getString(R.string.family);
                    b.gender = 2;
                    b.defType = 1;
                    birthdays.add(b);
                }

                if (!birthdayTypes.contains(2)
                        && Prefs.getBoolean("birthday_default_" + 2, true)) {
                    Birthday b = new Birthday();
                    b.name = getView().getString(R.string.mama);
                    b.relation = getView().getString(R.string.family);
                    b.gender = 1;
                    b.defType = 2;
                    birthdays.add(b);
                }

                if (!birthdayTypes.contains(3)
                        && Prefs.getBoolean("birthday_default_" + 3, true)) {
                    Birthday b = new Birthday();
                    b.name = getView().getString(R.string.mine);
                    b.defType = 3;
                    birthdays.add(b);
                }

                // The list is emitted once and then completed, so the MISSING backpressure
                // strategy never has more than one item to buffer.
                emitter.onNext(birthdays);
                emitter.onComplete();
            }
        }, BackpressureStrategy.MISSING);

        // This map returns its input unchanged.
        result = result.map(new Function<ArrayList<Birthday>, ArrayList<Birthday>>() {
            @Override
            public ArrayList<Birthday> apply(ArrayList<Birthday> birthdays) throws Exception {
                return birthdays;
            }
        });

        Disposable subscribe = result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Birthday>>() {
                    @Override
                    public void accept(ArrayList<Birthday> birthdays) throws Exception {
                        // Delivered on the main thread, so setBirthdays may update views directly.
                        getView().setBirthdays(birthdays);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the view is never updated and the failure is only logged.
                        Log.e("BirthdayListPresenter", "Failed to load birthdays", throwable);
                    }
                });
        // Registering the disposable lets the presenter cancel the load together with its other
        // subscriptions.
        addDisposable(subscribe);
    }

    private void sortBirthdays(ArrayList<Birthday> birthdays) {
        Collections.sort(birthdays, new Comparator<Birthday>() {
            @Override
            public int compare(Birthday o1, Birthday o2) {
                // Each entry is compared by its adjusted next date. For example, a birthday whose
                // adjusted date falls on 10 January sorts before one on 5 March, and two on the
                // same day are ordered by name.
                Calendar c1 = getBirthdayCalendar(o1);
                Calendar c2 = getBirthdayCalendar(o2);

                if (c1.getTimeInMillis() == c2.getTimeInMillis()) {
                    return o1.name.compareTo(o2.name);
                } else {
                    // Calendar.compareTo orders by time in milliseconds, which is the earliest
                    // adjusted date first.
                    return c1.compareTo(c2);
                }
            }
        });
    }

    /**
     * Moves event_time to the end of its day so the time of day plays no part in the sort.
     * toNextAnniversary is applied after the clock fields are set.
     */
    private Calendar getBirthdayCalendar(Birthday o) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(o.event_time);
        c1.set(Calendar.HOUR_OF_DAY, 23);
        c1.set(Calendar.MINUTE, 59);
        c1.set(Calendar.SECOND, 59);
        c1.set(Calendar.MILLISECOND, 59);
        // The isLunar flag is passed along, so lunar birthdays are adjusted by CalendarUtils with
        // that flag set.
        CalendarUtils.toNextAnniversary(c1, o.isLunar);
        return c1;
    }

}
