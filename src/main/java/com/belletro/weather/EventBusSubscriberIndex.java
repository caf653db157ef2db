/*
 * Supplies EventBus with a fixed table of which subscriber classes handle which event types, so
 * registration can use the table instead of scanning the classes by reflection. A static
 * initializer builds every entry once, when the class is loaded, through register, and fills a
 * single shared map. After that, EventBus only reads the map through getSubscriberInfo, looking
 * each class up by its exact Class object. Each entry gives the handler method name, its single
 * event parameter type and, where given, the thread it is delivered on.
 */
package com.belletro.weather;

import com.belletro.weather.event.ActionValue;
import com.belletro.weather.event.FlagHolder;
import com.belletro.weather.event.FeedbackChangedEvent;
import com.belletro.weather.event.MusicIdHolder;
import com.belletro.weather.event.PathHolder;
import com.belletro.weather.event.ReLoginMismatchEvent;
import com.belletro.weather.event.StationeryItem;
import com.belletro.weather.event.StatusHolder;
import com.belletro.weather.event.NoteSyncedEvent;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.WeaUserInfoActivity;
import com.belletro.weather.module.account.WechatLoginActivity;
import com.belletro.weather.module.calendar.PermissionInfo;
import com.belletro.weather.module.calendar.WeatherFragment;
import com.belletro.weather.module.calendar.almanac.FortuneInfoSettings;
import com.belletro.weather.module.calendar.festival.ConventionWeaActivity;
import com.belletro.weather.module.calendar.festival.events.TagEvent;
import com.belletro.weather.module.calendar.month.BaseView;
import com.belletro.weather.module.calendar.month.CalendarView;
import com.belletro.weather.module.calendar.month.MonthViewPager;
import com.belletro.weather.module.daily.DailySurveyPastActivity;
import com.belletro.weather.module.event.EventAlarm;
import com.belletro.weather.module.mine.MineFragment;
import com.belletro.weather.module.mine.MineToolsFragment;
import com.belletro.weather.module.note.data.Music;
import com.belletro.weather.module.note.ui.CategoryStationeryActivity;
import com.belletro.weather.module.note.ui.NoteComprehendActivity;
import com.belletro.weather.module.note.ui.NoteDetailsActivity;
import com.belletro.weather.module.note.ui.NoteListFragment;
import com.belletro.weather.module.note.ui.NoteMusicWeaActivity;
import com.belletro.weather.module.note.ui.NoteSettingWeaActivity;
import com.belletro.weather.module.note.ui.NoteStationeryWeaFragment;
import com.belletro.weather.module.note.ui.RankWeaActivity;
import com.belletro.weather.module.note.ui.ReLoginWeaActivity;
import com.belletro.weather.module.note.ui.StationeryFullPreviewFragment;
import com.belletro.weather.module.remind.BirthdayListWeaActivity;
import com.belletro.weather.module.remind.BirthdayWeaActivity;
import com.belletro.weather.module.search.KeywordEvent;
import com.belletro.weather.module.search.ResultClickEvent;
import com.belletro.weather.module.search.SearchResultWeaFragment;
import com.belletro.weather.module.search.SearchWeaActivity;
import com.belletro.weather.module.setting.NamedValue;
import com.belletro.weather.module.setting.SettingWeaActivity;
import com.belletro.weather.module.setting.about.AboutWeaActivity;
import com.belletro.weather.module.setting.feedback.FeedbackWeaActivity;
import com.belletro.weather.widget.SubscribeEvent;
import com.alvonix.upgrade.event.UpgradeEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

// Precomputed EventBus index: maps each subscriber class to its subscriber methods.
public class EventBusSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, so a subclass of a listed class gets no entry here. The
     * map is written only during static initialization and only read afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {
        // The true flag is the library's shouldCheckSuperclass setting. Each method name must
        // match a method declared on the listed class with exactly that event parameter type,
        // because the library looks the method up by name and type when the subscriber registers.
        register(new SimpleSubscriberInfo(WechatLoginActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAccountChangeEvent", AccountEvent.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(RankWeaActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAccountChange", AccountEvent.class, ThreadMode.MAIN),
        }));
        // One class can list several handlers, one per event type it receives. Posting a
        // StatusHolder reaches onLockChangeEvent here and in NoteDetailsActivity, both on the main
        // thread.
        register(new SimpleSubscriberInfo(NoteListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLockChangeEvent", StatusHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onAccountChangeEvent", AccountEvent.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(CategoryStationeryActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onDownloadStationeryEvent", StationeryItem.class, ThreadMode.MAIN),
        }));
        // With no ThreadMode argument, the entry uses the library default, POSTING, so the handler
        // runs on whichever thread posts the NamedValue. This applies here and to CalendarView,
        // MonthViewPager and MineFragment, which all take NamedValue without a mode.
        register(new SimpleSubscriberInfo(BaseView.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSettingChangeEvent", NamedValue.class),
        }));
        register(new SimpleSubscriberInfo(StationeryFullPreviewFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onDownloadStationeryEvent", StationeryItem.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(FeedbackWeaActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLoadStateChanged", FlagHolder.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(AboutWeaActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCheckVersion", UpgradeEvent.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(SearchWeaActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onResultClick", ResultClickEvent.class),
        }));
        // The event type is String, so any String posted on the bus reaches this handler. The
        // method name keeps its capital O and must match the declared method exactly.
        register(new SimpleSubscriberInfo(NoteComprehendActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("OnComprehendChange", String.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(CalendarView.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSettingChangeEvent", NamedValue.class),
        }));
        // AccountEvent is the most widely handled type in the table, with twelve classes listing a
        // handler for it. Only instances registered at the moment of posting receive it, and each
        // gets it on its own entry's thread.
        register(new SimpleSubscriberInfo(ReLoginWeaActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAccountChange", AccountEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onReLoginNotMatch", ReLoginMismatchEvent.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(NoteSettingWeaActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAccountChangeEvent", AccountEvent.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(NoteStationeryWeaFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onDownloadStationeryEvent", StationeryItem.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(BirthdayWeaActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEventChange", EventAlarm.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(DailySurveyPastActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAccountChangeEvent", AccountEvent.class, ThreadMode.MAIN),
        }));
        // This entry mixes modes. Both handlers omit a ThreadMode, so EventAlarm and
        // PermissionInfo are delivered on the posting thread here, while BirthdayWeaActivity
        // receives EventAlarm on the main thread.
        register(new SimpleSubscriberInfo(WeatherFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEventChange", EventAlarm.class),
                new SubscriberMethodInfo("onPermissionEvent", PermissionInfo.class),
        }));
        // Same AccountEvent type as most account entries, but with no mode given, so delivery
        // happens on the poster's thread rather than the main thread.
        register(new SimpleSubscriberInfo(SettingWeaActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class),
        }));
        register(new SimpleSubscriberInfo(ConventionWeaActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onExpendAndFolderEventChanged", TagEvent.class),
        }));
        register(new SimpleSubscriberInfo(MonthViewPager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEventChange", EventAlarm.class),
                new SubscriberMethodInfo("onSettingChange", NamedValue.class),
        }));
        // Within one class, handlers may use different threads: onAccountChangeEvent runs on the
        // main thread, while goToSubscribe runs where the SubscribeEvent was posted.
        register(new SimpleSubscriberInfo(WeatherActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAccountChangeEvent", AccountEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("goToSubscribe", SubscribeEvent.class),
        }));
        register(new SimpleSubscriberInfo(WeaUserInfoActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(BirthdayListWeaActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEventChange", EventAlarm.class),
        }));
        register(new SimpleSubscriberInfo(MineToolsFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(FortuneInfoSettings.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onTextChangeEvent", ActionValue.class),
        }));
        // PathHolder is also handled by NoteDetailsActivity, so one posted PathHolder reaches both
        // screens if both are registered, each on the main thread.
        register(new SimpleSubscriberInfo(NoteMusicWeaActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onDownloadMusicEvent", PathHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("OnMusicChange", Music.class, ThreadMode.MAIN),
        }));
        // This class has the most handlers in the table, five in all, each bound to a different
        // event type and all on the main thread. For example, posting a NoteSyncedEvent invokes
        // only onNoteSyncEvent here.
        register(new SimpleSubscriberInfo(NoteDetailsActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAccountChangeEvent", AccountEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLockChangeEvent", StatusHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onNoteChangeEvent", MusicIdHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onDownloadMusicEvent", PathHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onNoteSyncEvent", NoteSyncedEvent.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(SearchResultWeaFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onKeywordChange", KeywordEvent.class),
                new SubscriberMethodInfo("onEventChange", EventAlarm.class),
        }));
        // The last entry mixes modes for a single subscriber: the FeedbackChangedEvent handler
        // runs on the main thread, while the AccountEvent and NamedValue handlers run on the
        // posting thread.
        register(new SimpleSubscriberInfo(MineFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class),
                new SubscriberMethodInfo("onFeedBackEventChanged", FeedbackChangedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSettingChange", NamedValue.class),
        }));
    }

    /**
     * It is called only from the static initializer. Each entry is stored under the class the info
     * reports for itself.
     */
    private static void register(SubscriberInfo info) {
        // A second registration for the same class would replace the first through put, not merge
        // with it, so every class needs all its handlers in one SimpleSubscriberInfo.
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this for each class it inspects while registering a subscriber.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The lookup is by exact Class equality. For example, BaseView.class finds its entry, but
        // a class that only extends BaseView finds nothing.
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        // A non-null result means the class was indexed above, and its method list is used as
        // given.
        if (info != null) {
            return info;
        } else {
            // A null result tells EventBus that this index has no entry for the class, and the
            // library then falls back to its own reflective search for that class.
            return null;
        }
    }
}
