/*
 * Shows a birthday reminder: a header with photo, name, gender, date info and countdown, the
 * alarm, remark and remind-way rows, and a RecyclerView holding wish, info and share sections.
 * initData takes the Birthday and its Event from the fragment arguments, computes the day counts,
 * binds the header, builds the three sections and starts an asynchronous load of jump infos for
 * the wish section. computeDayCounts sets the countdown, past-day and zodiac fields that
 * bindHeader and onShareTarget read, so it has to run before them; refresh repeats the same
 * sequence after setBirthdayEvent and setBirthday. Share clicks come back through onShareTarget,
 * which sends a WeChat share whose link comes from buildShareUrl.
 */
package com.belletro.weather.module.remind.details;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.bean.Birthday;
import com.belletro.weather.bean.ItemInfo;
import com.belletro.weather.data.JumpInfo;
import com.belletro.weather.module.WeChatShareHelper;
import com.belletro.weather.module.calendar.LunarCalendar;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.remind.VoiceRemindDetailsFragment;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.ConstellationUtil;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WeaBirthdayFragment extends VoiceRemindDetailsFragment implements BirthdayShareSection.ShareListener {

    @BindView(R.id.photo)
    ImageView photo;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.remind_item_alarm)
    EventItemView mAlarm;
    @BindView(R.id.remind_item_remark)
    EventItemView mRemark;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.remind_item_voice)
    EventItemView mVoice;
    @BindView(R.id.gender)
    ImageView gender;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.gone_day)
    TextView goneDay;
    @BindView(R.id.text_count_down)
    TextView countDown;
    @BindView(R.id.remind_way)
    EventItemView mRemindWayItem;

    private Birthday birthday;
    /**
     * alarmOptions holds the birthday alarm labels, indexed in step with Event.BitMasks.BIT_MASKS;
     * alarmOptionCount is the number of masks.
     */
    private String[] alarmOptions;
    private int alarmOptionCount;
    /**
     * Key 0 marks the first alarm option on its own; keys from 1 upward mirror the mask bits of
     * the event's alarm type.
     */
    private SparseBooleanArray selectedAlarms = new SparseBooleanArray();
    /**
     * Both Spanned fields are set by computeDayCounts; a null goneDayText makes bindHeader hide
     * the goneDay row.
     */
    private Spanned countDownText;
    private Spanned goneDayText;
    private String zodiacText;
    private Event birthdayEvent;

    /**
     * Holds the jump-info request so onViewDestroyed can dispose it.
     */
    private Disposable loadSubscription;
    private BirthdayWishSection wishSection;
    private BirthdayInfoSection infoSection;
    private BirthdayShareSection shareSection;
    private SectionedRecyclerViewAdapter sectionAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_remind_details_birthday;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered here and released in onViewDestroyed.
        WeChatShareHelper.getInstance().register(getActivity());

        Bundle args = getArguments();
        // The arguments must carry a Birthday under "birthday" and the Event under
        // "fragment_args"; both are used later without null checks.
        birthday = (Birthday) args.getSerializable("birthday");
        birthdayEvent = (Event) args.getSerializable("fragment_args");
        // setEvent runs before super.initData so that getEvent(), used in bindHeader, returns the
        // event from the arguments.
        setEvent(birthdayEvent);
        super.initData(savedInstanceState);

        // computeDayCounts must come before bindHeader, which shows the texts it produces.
        computeDayCounts();
        bindHeader();

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(false);
        // Sections are added in display order (wish, info, share), and the share section reports
        // clicks back to onShareTarget through setListener(this).
        sectionAdapter = new SectionedRecyclerViewAdapter();
        wishSection = new BirthdayWishSection(getActivity());
        sectionAdapter.addSection(wishSection);
        infoSection = new BirthdayInfoSection(getActivity());
        sectionAdapter.addSection(infoSection);
        shareSection = new BirthdayShareSection(getActivity());
        shareSection.setListener(this);
        shareSection.setBirthday(birthday);
        sectionAdapter.addSection(shareSection);
        mRecyclerView.setAdapter(sectionAdapter);
        // The load is asynchronous, so the wish section only gets its event and birthday in
        // onJumpInfosLoaded, after buildInfoSection has already run.
        loadJumpInfos();

        buildInfoSection();
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    protected boolean isVoiceEnabled() {
        return true;
    }

    @Override
    protected EventItemView getVoiceItemView() {
        return mVoice;
    }

    public void setBirthdayEvent(Event birthdayEvent) {
        // setEvent keeps the base's event and birthdayEvent pointing at the same object.
        this.birthdayEvent = birthdayEvent;
        setEvent(this.birthdayEvent);
    }

    public void setBirthday(Birthday birthday) {
        this.birthday = birthday;
    }

    /**
     * Rebuilds everything from the current birthdayEvent and birthday. Call setBirthdayEvent and setBirthday
     * before this, because it reads those fields directly.
     */
    public void refresh() {
        // Reruns the base setup with no saved state; the sections already exist, so the wish
        // section is updated directly instead of waiting for a load.
        super.initData(null);
        computeDayCounts();
        bindHeader();
        buildInfoSection();
        wishSection.setEventAndBirthday(birthdayEvent, birthday);
        shareSection.setBirthday(birthday);
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Both dates are moved to 23:59:59.059 of their day, so their difference is a whole number of
     * days and dividing by 3600000 and then by 24 yields the day count; a target three days ahead
     * gives 259200000 ms, which is 3.
     */
    private void computeDayCounts() {
        Calendar birthDate = Calendar.getInstance();
        birthDate.setTimeInMillis(birthdayEvent.getStartTime().getTime());
        birthDate.set(Calendar.HOUR_OF_DAY, 23);
        birthDate.set(Calendar.MINUTE, 59);
        birthDate.set(Calendar.SECOND, 59);
        birthDate.set(Calendar.MILLISECOND, 59);

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        today.set(Calendar.SECOND, 59);
        today.set(Calendar.MILLISECOND, 59);

        Calendar birthDateForThisYear = Calendar.getInstance();
        birthDateForThisYear.setTimeInMillis(birthDate.getTimeInMillis());
        // The copy of the birth date is passed to CalendarUtils.toNextAnniversary with the event's
        // lunar flag; countDay is the number of days from today to the date it ends up on.
        CalendarUtils.toNextAnniversary(birthDateForThisYear, birthdayEvent.getIsLunar());

        Log.d("BirthdayDetailsFragment", "出生日期=" + DateUtil.formatCalendar(birthDate, "yyyy年MM月dd日 HH:mm")
                + ",今天的日期=" + DateUtil.formatCalendar(today, "yyyy年MM月dd日 HH:mm") + "，生日日期=" + DateUtil.formatCalendar(birthDateForThisYear, "yyyy年MM月dd日 HH:mm"));

        int countDay = (int) ((birthDateForThisYear.getTimeInMillis() - today.getTimeInMillis()) / 3600000 / 24);
        // With hideYear there is no zodiac and no past-day text, so bindHeader hides goneDay; the
        // countdown has an empty age part, and countDay 0 selects today_is_birthday instead.
        if (birthday.hideYear) {
            zodiacText = "";
            countDownText = null;
            goneDayText = null;
            if (countDay == 0) {
                countDownText = Html.fromHtml(String.format(getString(R.string.today_is_birthday), birthdayEvent.getTitle()));
            } else {
                countDownText = Html.fromHtml(String.format(getString(R.string.count_day), birthdayEvent.getTitle(), "", "" + countDay));
            }
        } else {
            zodiacText = "属" + birthday.sysAnimal;
            // A birth date after today gives a countdown with no age, and equal end-of-day times
            // give today_to_born. Otherwise countDay 0 gives today_is_birthday, and any other
            // count adds an age equal to the anniversary year minus the birth year, so 30 years
            // apart shows "30岁".
            if (today.getTimeInMillis() < birthDate.getTimeInMillis()) {
                countDownText = Html.fromHtml(String.format(getString(R.string.count_day), birthdayEvent.getTitle(), "", "" + countDay));
            } else if (today.getTimeInMillis() == birthDate.getTimeInMillis()) {
                countDownText = Html.fromHtml(String.format(getString(R.string.today_to_born), birthdayEvent.getTitle()));
            } else {
                if (countDay == 0) {
                    countDownText = Html.fromHtml(String.format(getString(R.string.today_is_birthday), birthdayEvent.getTitle()));
                } else {
                    int age = birthDateForThisYear.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
                    String ageText = age + "岁";
                    countDownText = Html.fromHtml(String.format(getString(R.string.count_day), birthdayEvent.getTitle(), ageText, "" + countDay));
                }
            }

            // pastDay is the birth date minus today, in days: a birth ten days ago gives -10,
            // shown as 10 through past_day, and a zero count also goes to past_day. A later birth
            // date uses left_day with the positive count.
            long pastDay = (int) ((birthDate.getTimeInMillis() - today.getTimeInMillis()) / 3600000 / 24);
            if (pastDay <= 0) {
                goneDayText = Html.fromHtml(String.format(getString(R.string.past_day), birthdayEvent.getTitle(), pastDay * -1));
            } else {
                goneDayText = Html.fromHtml(String.format(getString(R.string.left_day), birthdayEvent.getTitle(), pastDay));
            }
        }
    }

    private void bindHeader() {
        // Glide loads birthday.pic into photo with the default, crop and star-icon options applied
        // in that order.
        Glide.with(this)
                .load(birthday.pic)
                .apply(GlideOptions.defaultOptions())
                .apply(GlideOptions.cropOptions())
                .apply(GlideOptions.starIconOptions())
                .into(photo);
        name.setText(birthday.name);
        // Gender 2 shows the male icon, 1 the female icon, and any other value hides the icon.
        if (birthday.gender == 2) {
            gender.setVisibility(View.VISIBLE);
            gender.setImageResource(R.drawable.male);
        } else if (birthday.gender == 1) {
            gender.setVisibility(View.VISIBLE);
            gender.setImageResource(R.drawable.female);
        } else {
            gender.setVisibility(View.GONE);
        }
        // The info line joins monthAndDay, constellation and zodiac with two spaces between them,
        // skipping any that are empty.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(birthday.monthAndDay)) {
            builder.append(birthday.monthAndDay).append("  ");
        }
        if (!TextUtils.isEmpty(birthday.constellation)) {
            builder.append(birthday.constellation).append("  ");
        }
        if (!TextUtils.isEmpty(zodiacText)) {
            builder.append(zodiacText);
        }
        info.setText(builder.toString());
        countDown.setText(countDownText);
        if (goneDayText == null) {
            goneDay.setVisibility(View.GONE);
        } else {
            goneDay.setVisibility(View.VISIBLE);
            goneDay.setText(goneDayText);
        }

        // birthday_alarm needs at least as many entries as BIT_MASKS, since buildAlarmText indexes
        // it with the same positions.
        alarmOptions = getResources().getStringArray(R.array.birthday_alarm);
        alarmOptionCount = Event.BitMasks.BIT_MASKS.length;
        int alarmDefType = birthdayEvent.getAlarmDefType();
        // Clearing first stops a refresh from keeping selections from an earlier event.
        selectedAlarms.clear();
        // Alarm type 0 selects only index 0; otherwise index i is selected when every bit of
        // BIT_MASKS[i] is set, so a type of BIT_MASKS[1] | BIT_MASKS[3] selects indexes 1 and 3.
        if (alarmDefType == 0) {
            selectedAlarms.put(0, true);
        } else {
            for (int i = 1; i < alarmOptionCount; i++) {
                int mask = Event.BitMasks.BIT_MASKS[i];
                selectedAlarms.put(i, (alarmDefType & mask) == mask);
            }
        }

        mAlarm.setContent(buildAlarmText());
        mRemark.setContent(birthdayEvent.getDescription());
        onRemindWayChanged(getEvent().getRemindWay());
    }

    /**
     * Index 0 gives alarmOptions[0]. Otherwise one selection gives its own label, a second one
     * switches to remind_multi_times and ends the loop, and none gives an empty string; keys
     * missing from the SparseBooleanArray read as false.
     */
    private String buildAlarmText() {
        String text = "";
        if (selectedAlarms.get(0)) {
            text = alarmOptions[0];
        } else {
            int count = 0;
            for (int i = 1; i < alarmOptionCount; i++) {
                if (selectedAlarms.get(i)) {
                    count++;
                    if (count == 1) {
                        text = alarmOptions[i];
                    } else if (count > 1) {
                        text = getString(R.string.remind_multi_times);
                        break;
                    }
                }
            }
        }
        return text;
    }

    /**
     * Runs on the main thread with the list, or with null when the load failed or produced no
     * usable result; either way the wish section gets the event and birthday and the list is
     * redrawn.
     */
    private void onJumpInfosLoaded(List<JumpInfo> jumpInfos) {
        wishSection.setJumpInfos(jumpInfos);
        wishSection.setEventAndBirthday(birthdayEvent, birthday);
        sectionAdapter.notifyDataSetChanged();
    }

    private void loadJumpInfos() {
        // filter keeps only ok results with data, and firstOrError turns the first one into a
        // single value; a stream that ends without such a result errors with
        // NoSuchElementException and reaches the error consumer. The request runs on the io
        // scheduler, and results are delivered on the main thread.
        loadSubscription = ApiServiceFactory.getBirthdayService().getBirthdayJumpInfos()
                .filter(new Predicate<Result<List<JumpInfo>>>() {
                    @Override
                    public boolean test(Result<List<JumpInfo>> listResult) throws Exception {
                        return listResult.isOk() && listResult.getData() != null;
                    }
                })
                .firstOrError()
                .map(new Function<Result<List<JumpInfo>>, List<JumpInfo>>() {
                    @Override
                    public List<JumpInfo> apply(Result<List<JumpInfo>> listResult) throws Exception {
                        return listResult.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<JumpInfo>>() {
                    @Override
                    public void accept(List<JumpInfo> jumpInfos) throws Exception {
                        onJumpInfosLoaded(jumpInfos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onJumpInfosLoaded(null);
                    }
                });
    }

    /**
     * Builds three rows (birthday, phone and relation) and hands them to infoSection along with
     * the event title.
     */
    private void buildInfoSection() {
        List<ItemInfo> items = new ArrayList<>();
        ItemInfo item = new ItemInfo();
        item.drawableRes = R.drawable.birthday_icon;
        item.title = getString(R.string.birthday);
        long instance = birthdayEvent.getStartTime().getTime();
        Calendar calendarInstance = Calendar.getInstance();
        calendarInstance.setTimeInMillis(instance);
        int year = calendarInstance.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to give months 1 to 12 for the
        // constellation and lunar lookups.
        int month = calendarInstance.get(Calendar.MONTH) + 1;
        int day = calendarInstance.get(Calendar.DATE);
        LunarCalendar lunarCalendar = new LunarCalendar(getContext());
        lunarCalendar.setDate(calendarInstance);
        // Hidden year with a lunar event gives only the lunar month and day; hidden year with a
        // solar event gives month and day with the constellation as subtitle; otherwise the full
        // solar date is shown, with the lunar date, zodiac animal and constellation in the
        // subtitle.
        if (birthday.hideYear) {
            if (birthdayEvent.getIsLunar()) {
                item.description = lunarCalendar.getLunarMonth() + lunarCalendar.getLunarDay();
            } else {
                item.description = DateUtil.formatMillis(instance, "MM月dd日");
                item.subTitle = ConstellationUtil.getConstellation(getResources(), month, day).name;
            }
        } else {
            item.description = DateUtil.formatMillis(instance, "yyyy年MM月dd日");
            item.subTitle = "农历" + LunarDateFormatter.toLunarDateText(year, month, day) + "\n" + birthday.sysAnimal + "    " + birthday.constellation;
        }
        items.add(item);

        item = new ItemInfo();
        item.drawableRes = R.drawable.phone_icon;
        item.title = getString(R.string.phone);
        item.description = birthday.phone;
        items.add(item);

        item = new ItemInfo();
        item.drawableRes = R.drawable.relation_icon;
        item.title = getString(R.string.relation);
        item.description = birthday.relation;
        items.add(item);

        infoSection.setData(items, birthdayEvent.getTitle());
        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShareTarget(int target) {
        // The share summary puts constellation and zodiac on the first line and monthAndDay on the
        // next.
        StringBuilder brief = new StringBuilder();
        if (!TextUtils.isEmpty(birthday.constellation)) {
            brief.append(birthday.constellation).append("  ");
        }
        if (!TextUtils.isEmpty(zodiacText)) {
            brief.append(zodiacText).append("\n");
        }
        if (!TextUtils.isEmpty(birthday.monthAndDay)) {
            brief.append(birthday.monthAndDay);
        }
        // Target 0 shares to a WeChat chat and 1 to the timeline, each followed by an analytics
        // click event naming the destination; any other target does nothing.
        switch (target) {
            case 0:
                WeChatShareHelper.getInstance().shareWebPageToSessionOrRes(getActivity(),
                        String.format(getString(R.string.birthday_record), birthday.name), buildShareUrl(), birthday.pic, brief.toString(),
                        R.drawable.square_default_icon);
                AnalyticsTracker.obtain("BirthdayShare", EventLabels.EventTypes.CLICK).addProp("to", "微信好友").send();
                break;
            case 1:
                WeChatShareHelper.getInstance().shareWebPageToTimelineOrRes(getActivity(),
                        String.format(getString(R.string.birthday_record), birthday.name), buildShareUrl(), birthday.pic, brief.toString(),
                        R.drawable.square_default_icon);
                AnalyticsTracker.obtain("BirthdayShare", EventLabels.EventTypes.CLICK).addProp("to", "朋友圈").send();
                break;
        }

    }

    /**
     * The query carries the start time in millis, lunar as 0 for a lunar event and 1 otherwise,
     * hideYear as 0 when hidden and 1 otherwise, and the URI-encoded name. HashMap has no fixed
     * order, so the order of the parameters can vary.
     */
    public String buildShareUrl() {
        Map<String, Object> params = new HashMap<>();
        params.put("date", birthdayEvent.getStartTime().getTime());
        params.put("lunar", birthdayEvent.getIsLunar() ? 0 : 1);
        params.put("hideYear", birthday.hideYear ? 0 : 1);
        params.put("name", Uri.encode(birthday.name));
        StringBuilder builder = new StringBuilder("http://share.example/starcalendar/birthday/index.html").append("?");
        Set<Map.Entry<String, Object>> entries = params.entrySet();
        for (Map.Entry<String, Object> p : entries) {
            builder.append(p.getKey() + "=" + p.getValue()).append("&");
        }
        String path = builder.toString();
        // Each pair ends with "&" and this drops the last one; the map always has four entries, so
        // there is always one to drop.
        String ppath = path.substring(0, path.length() - 1);
        try {
            Log.d("BirthdayDetailsFragment", "path=" + ppath);
            return ppath;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onViewDestroyed() {
        // The share helper registered in initData is released, and the pending load is disposed so
        // its callbacks cannot reach the sections once the view is gone; super runs last.
        WeChatShareHelper.getInstance().release();
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }
        loadSubscription = null;
        super.onViewDestroyed();
    }

    @Override
    protected EventItemView getRemindItemView() {
        return mRemindWayItem;
    }
}
