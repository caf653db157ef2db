/*
 * Builds the settings rows shown by MineFragment and flips boolean preferences in SettingPrefs
 * when the user toggles them. getSettingRows reads the current preferences, session and feedback
 * state on every call, so a later call reflects changes made by the toggle methods. Each toggle
 * method writes the preference first. It then either posts an EventBus notice or sends an
 * analytics click event, so receivers see the new value.
 */
package com.belletro.weather.module.mine;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.setting.NamedValue;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.module.setting.feedback.FeedbackState;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weathercal.R;
import com.alvonix.calendar.module.remind.ringtone.AlarmRingtone;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MineSettingsPresenter extends BasePresenter<MineFragment> {

  /**
   * Every label is read through getView(), so this must run while the view is attached.
   */
  public List<SettingItem> getSettingRows() {


    SettingItem showEvent = new SettingItem(getView().getString(R.string.setting_show_event),
        2, SettingPrefs.isShowEvents(),
        2);

    SettingItem showWeekNum = new SettingItem(getView().getString(R.string.week_num_settings),
        2, SettingPrefs.isShowWeekNum(),
        11);

    SettingItem noteFe = new SettingItem(102);

    SettingItem weekSet = new SettingItem(getView().getString(R.string.week_start_settings),
        2, "",
        12, 5);

    SettingItem accountItem = new SettingItem(getView().getString(R.string.setting_account_and_data),
        2, "", 9,
        5);

    SettingItem about = new SettingItem(getView().getString(R.string.setting_auto_remind),
        2, "", 8,
        5);

    SettingItem noticeItem = new SettingItem(getView().getString(R.string.weather_notify_remind),
        2, "", 15,
        5);

    SettingItem showLockScreen = new SettingItem(getView().getString(R.string.lock_settings),
        2, SettingPrefs.isShowLock(),
        10);

    SettingItem personTest = new SettingItem(getView().getString(R.string.daily_test_remind),
        2, "", 16,
        5);

    SettingItem pushSettingSettingItem = new SettingItem(getView().getString(R.string.push_switch),
        getView().getString(R.string.push_switch_content), 2,
        SettingPrefs.isAllowPush(),
        13);

    SettingItem noteSetting = new SettingItem(getView().getString(R.string.note_setting_entry),
        2, "", 100,
        5);

    SettingItem clkSetting = new SettingItem(getView().getString(R.string.clk_setting_entry),
        2, "", 101,
        5);

    SettingItem personCalendarSetting = new SettingItem(getView().getString(R.string.personal_calendar),
        2, "", 19,
        5);

    SettingItem remindAndRecommendSetting = new SettingItem(getView().getString(R.string.remind_and_recommend_setting),
        2, "", 20,
        5);

    SettingItem myFollowSetting = new SettingItem(getView().getString(R.string.my_follow_list),
        2, "", 0,
        5);

    SettingItem about2 = new SettingItem(getView().getString(R.string.about_us),
        2, "", 5, 5);

    SettingItem logout = new SettingItem(getView().getString(R.string.logout),
        101,
        "", 6);

    // A stored month font size of exactly 16 shows the standard label; any other value, such as
    // 18, shows the big label.
    String size = SettingPrefs.getMonthFontSize() == 16 ? getView()
        .getString(R.string.font_size_standard) : getView().getString(R.string.font_size_big);
    SettingItem listRow = new SettingItem(getView().getString(R.string.font_size_of_month),
        2, size,
        14, 5);

    SettingItem ringItem = new SettingItem(getView().getString(R.string.setting_remind_ring),
        2, getRingtoneName(), 4,
        5);

    // The value shows the new-reply text only while FeedbackState reports new feedback; otherwise
    // it is empty.
    SettingItem feedBackItem = new SettingItem(getView().getString(R.string.setting_feedback),
        2, FeedbackState.getInstance().isNewFeedback() ? getView().getString(R.string.feedback_new_reply) : "", 3,
        5);

    ArrayList<SettingItem> listItems = new ArrayList<>();

    // Rows are added in display order. With a token and style 0 the list has nine rows; with no
    // token and any other style it has six.
    listItems.add(weekSet);
    int solarTerm = SettingPrefs.getDefaultStyle();
    // The font-size row appears only for style 0 or -1.
    if (solarTerm == 0 || solarTerm == -1) {
      listItems.add(listRow);
    }
    // The account row and the logout row both depend on hasToken, so they appear or vanish
    // together.
    if (SessionManager.hasToken()) {
      listItems.add(accountItem);
    }
    listItems.add(noticeItem);
    listItems.add(personTest);
    listItems.add(ringItem);
    listItems.add(feedBackItem);
    listItems.add(about2);
    if (SessionManager.hasToken()) {
      listItems.add(logout);
    }
    return listItems;
  }

  public void toggleShowEvent() {
    SettingPrefs.setShowEvents(!SettingPrefs.isShowEvents());
    // The preference is written before the notice is posted, so subscribers that read isShowEvents
    // see the new value.
    EventBus.getDefault().post(new NamedValue<>("show_events"));
  }

  public void toggleLockScreen() {
    // isOn holds the value before the flip, so turning the lock screen off sends the cancel event
    // and turning it on sends the plain click event.
    boolean isOn = SettingPrefs.isShowLock();
    SettingPrefs.setShowLock(!isOn);
    AnalyticsTracker
        .obtain(isOn ? "BtnLockscreenCancelClk"
            : "BtnLockscreenClk", EventLabels.EventTypes.CLICK)
        .send();
  }

  public void toggleShowWeekNum() {
    SettingPrefs.setShowWeekNum(!SettingPrefs.isShowWeekNum());
    EventBus.getDefault().post(new NamedValue<>("show_week_num"));
  }

  public void togglePushSwitch() {
    boolean isOn = SettingPrefs.isAllowPush();
    SettingPrefs.setAllowPush(!isOn);
    // The action reports the new state: off when push was on before the toggle, on when it was
    // off.
    AnalyticsTracker.obtain("PushSwitchClk", EventLabels.EventTypes.CLICK)
        .addProp("action", isOn ? "off" : "on")
        .send();
  }

  private String getRingtoneName() {
    // With no stored ringtone the row shows the system default label instead of a name.
    AlarmRingtone sound = SettingPrefs.getAlarmRingtone(getView().getContext());
    return sound == null ? getView().getString(R.string.system_default) : sound.getName();
  }
}
