/*
 * Shows a full-screen reminder for calendar events that can appear over the lock screen and wake
 * the device, keeping a queue of pending events and showing the head of the queue. The queue is
 * filled from the "eventId" extra in initData and onNewIntent, and onStart renders its head. The
 * user drags a bouncing handle up to open the event's details or down to dismiss it; each removal
 * shows the next queued event or finishes. onResume picks the alert by ringer mode: a looping
 * ringtone, or an intro clip followed by cloud speech that is retried up to five times. When an
 * event has no voice or there is no network, a five-minute snooze alarm is set that re-enters
 * through onNewIntent, and it is cancelled whenever an event is dismissed or opened, and in
 * onDestroy.
 */
package com.belletro.weather.module.remind;

import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.bean.Birthday;
import com.belletro.weather.data.store.FollowableStore;
import com.belletro.weather.data.follow.Followable;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.event.AlarmRegister;
import com.belletro.weather.module.event.NotificationHelper;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.note.ui.NoteEditWeaActivity;
import com.belletro.weather.module.remind.details.WeaAlarmDetailsActivity;
import com.belletro.weather.module.remind.voice.VoiceIconLoader;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.StatusBarUtils;
import com.belletro.weathercal.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.alvonix.calendar.data.Event;
import com.alvonix.calendar.module.remind.ringtone.AlarmRingtone;
import com.alvonix.upgrade.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import org.litepal.LitePal;

/**
 * Lifecycle order matters: bindUI sets the drag bounds and alarmManager, initData fills the queue
 * and creates the synthesizer, onStart sets mEvent, and onResume uses mEvent to choose voice or
 * ringtone.
 */
public class RemindAlarmWeaActivity extends VActivity {

    @BindView(R.id.remind_alarm)
    LinearLayout mAlarm;
    @BindView(R.id.text_count_down)
    TextView mCountDown;
    @BindView(R.id.remind_item_alarm_open)
    LinearLayout mAlarmOpen;
    @BindView(R.id.remind_item_alarm_close)
    LinearLayout mAlarmClose;
    @BindView(R.id.pic)
    ImageView mPic;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.desc)
    TextView mDesc;
    @BindView(R.id.remind_item_time)
    TextView mTime;
    @BindView(R.id.remind_item_alarm_layout)
    LinearLayout mAlarmLayout;

    @BindView(R.id.remind_item_details)
    LinearLayout mRemindDetail;
    @BindView(R.id.birthday_details)
    RelativeLayout mBirthdayDetails;

    /**
     * Vertical bounds for the dragged handle, in pixels, as fractions of screen height (0.40,
     * 0.43, 0.46). On a 2000 px screen they are 800, 860 and 920; every move clamps the handle to
     * 800..920, and 860 splits open-icon from close-icon highlighting.
     */
    private float dragMinY;
    private float dragMidY;
    private float dragMaxY;

    /**
     * Release thresholds at 0.45 and 0.41 of screen height (900 and 820 on a 2000 px screen).
     * Releasing at or above 820 on the upward side opens details, at or below 900 downward
     * dismisses, and anything between springs back.
     */
    private float dismissThreshold;
    private float clickThreshold;

    /**
     * True while the matching icon is at normal scale; the expand methods check it so each scale
     * animation starts once per crossing instead of on every move event.
     */
    private boolean openShrunk = true;
    private boolean closeShrunk = true;

    private int mPadding;
    private int mHeight;
    private int itemHeight;
    private int alarmHeight;

    /**
     * Created lazily on first show, cancelled in onStop and ended and cleared in onDestroy, so
     * startBounceAnimation must be the only place that builds it.
     */
    private ObjectAnimator alarmAnimator;

    private String TAG = this.getClass().getSimpleName();

    private MediaPlayer mediaPlayer;
    private AlarmManager alarmManager;

    private SpeechSynthesizer speechSynthesizer;
    /**
     * Number of finished speech rounds; scheduleVoiceRetry stops retrying once it reaches 5.
     */
    private int xunFeiCount = 0;

    /**
     * The event currently on screen, always the head of remindEvents when set by showCurrentEvent.
     */
    private Event mEvent;
    private Vibrator vibrator;
    /**
     * Queue of events waiting to be shown; containsEventId keeps each event id in it at most once.
     */
    private ArrayList<Event> remindEvents = new ArrayList<>();

    /**
     * The handler and runnable are created once and reused, which lets stopVoice, onPause and
     * onDestroy cancel a pending retry with removeCallbacks.
     */
    private Handler handler;
    private Runnable runnable;

    public RemindAlarmWeaActivity() {
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_alarm;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        // These flags let the reminder show over the keyguard, turn the screen on and keep it on
        // while the alert is up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        StatusBarUtils.setStatusBarColor(this, getColor(R.color.bg_alarm));

        // All drag thresholds scale with the screen so the gesture covers the same proportion on
        // any device.
        float screenHeight = getResources().getDisplayMetrics().heightPixels;
        dragMinY = Math.round(screenHeight * 0.4f);
        clickThreshold = Math.round(screenHeight * 0.41f);
        dragMidY = Math.round(screenHeight * 0.43f);
        dismissThreshold = Math.round(screenHeight * 0.45f);
        dragMaxY = Math.round(screenHeight * 0.46f);
        mPadding = getResources().getDimensionPixelOffset(R.dimen.size_dimen_16);

        itemHeight = getResources().getDimensionPixelOffset(R.dimen.remind_add_item_height);
        alarmHeight = mHeight = getResources().getDimensionPixelOffset(R.dimen.size_dimen_350);

        mAlarmLayout.setOnTouchListener(mTouchListener);

        // scheduleSnooze and cancelRemindAlarm both depend on this being set before onStart runs.
        alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Only logs the synthesizer's init result code; speech still starts later regardless of this
     * code.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int i) {
            LogUtil.debugWithTag("abcd", "InitListe ner init() code = " + i + " ErrorCode.SUCCESS = 0");
        }
    };

    @Override
    public void initData(Bundle savedInstanceState) {
        // Missing or unknown ids fall back to 0; if no stored event matches, the activity closes
        // before anything is shown.
        Event event = LitePal.find(Event.class, getIntent().getIntExtra("eventId", 0));
        if (event == null) {
            finish();
            return;
        }
        if (!containsEventId(event.getId())) {
            remindEvents.add(event);
        }
        // The synthesizer is created even when the event has no voice; onPause and onDestroy stop
        // it unconditionally when non-null.
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
    }

    /**
     * Renders the head of the queue, restarts the bounce, and sets a five-minute snooze when
     * speech will not run; an empty queue finishes the activity.
     */
    private void showCurrentEvent() {
        if (remindEvents.size() > 0) {
            mEvent = remindEvents.get(0);
            reportEventExposure(mEvent); // 上报事件曝光

            if (mEvent.getEventType() == Event.EVENT_TYPE_BIRTHDAY) {// 是否生日提醒
                showBirthdayDetails(mEvent);
            } else {
                mTime.setText(getRemindText(mEvent));
                showEventBackground(mEvent);
            }
            startBounceAnimation();

            if (!mEvent.isHasVoice() || !NetworkUtils.isNetworkAvailable(this)) {
                // 无语音或无网络时，五分钟后再次提醒
                scheduleSnooze(this, mEvent.getId());
            }
        } else {
            finish();
        }
    }

    /**
     * Alert choice by ringer mode: normal plays sound and loops vibration, but during an active or
     * ringing call it only vibrates once; vibrate mode loops vibration; silent mode does nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int mode = audioManager.getRingerMode();
        switch (mode) {
        case AudioManager.RINGER_MODE_NORMAL:
            // 响铃、震动；通话中只震动一次
            if (isCallActive()) {
                vibrateOnce();
                break;
            }
            playRingtone();
            vibrateLoop();
            break;
        case AudioManager.RINGER_MODE_SILENT:
            // 静默
            break;
        case AudioManager.RINGER_MODE_VIBRATE:
            // 震动
            vibrateLoop();
            break;
        }
        LogUtil.debug(TAG + ",onResume mode:" + mode);
    }

    /**
     * Treats both an ongoing call (off-hook) and an incoming ringing call as busy.
     */
    private boolean isCallActive() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return TelephonyManager.CALL_STATE_OFFHOOK == manager.getCallState()
            || TelephonyManager.CALL_STATE_RINGING == manager.getCallState();
    }

    /**
     * The handle moves up 100 px and back over 2 s, repeating forever; the anticipate-overshoot
     * curve gives it a spring feel. A paused animator (from a touch down) resumes in place,
     * otherwise it starts from the beginning.
     */
    private void startBounceAnimation() {
        if (alarmAnimator == null) {
            alarmAnimator = ObjectAnimator.ofFloat(mAlarmLayout, "translationY", 0, -100, 0);
            alarmAnimator.setDuration(2000).setRepeatCount(ObjectAnimator.INFINITE);
            alarmAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alarmAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        }

        if (alarmAnimator.isPaused()) {
            alarmAnimator.resume();
        } else {
            alarmAnimator.start();
        }

        // Resetting both icons to normal scale and both flags to true makes the next drag
        // highlight from a clean state.
        mAlarmOpen.animate().scaleX(1.0f).scaleY(1.0f);
        mAlarmClose.animate().scaleX(1.0f).scaleY(1.0f);
        openShrunk = true;
        closeShrunk = true;
    }

    /**
     * 关闭当前提醒并显示下一个提醒或退出界面
     */
    private void dismissCurrentEvent() {
        // Cancelling the snooze first stops a pending snooze for this event from reopening the
        // screen after the user has dismissed it.
        cancelRemindAlarm(this, mEvent.getId());
        removeEvent(remindEvents, mEvent);
        if (remindEvents.size() > 0) {
            showCurrentEvent();
        } else {
            finish();
        }
    }

    /**
     * Removes only the first element equal to the event, then stops any speech, intro clip and
     * pending voice retry if the event has voice.
     */
    private void removeEvent(ArrayList<Event> remindEvents, Event event) {
        Iterator<Event> ite = remindEvents.iterator();
        while (ite.hasNext()) {
            Event current = ite.next();
            if (current.equals(event)) {
                ite.remove();
                break;
            }
        }
        // 移除语音
        if (event != null) {
            if (event.isHasVoice()) {
                stopVoice();
            }
        }
    }

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Always returns true so the layout receives the whole gesture, including MOVE and UP
            // after DOWN.
            switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pausing the bounce keeps its translation from fighting the drag position set by
                // setY.
                alarmAnimator.pause();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example on a 2000 px screen: y 850 is below the 860 midpoint, so the open icon
                // is enlarged; y 950 is clamped to 920 and the close icon is enlarged.
                float y = getDragPosition(motionEvent);
                if (y <= dragMinY) {
                    y = dragMinY;
                } else if (y >= dragMaxY) {
                    y = dragMaxY;
                }

                if (y <= dragMidY) {
                    expandOpenIcon();
                } else {
                    expandCloseIcon();
                }

                mAlarmLayout.setY(y);
                break;
            case MotionEvent.ACTION_UP:
                // The release position is not clamped, so a fling past the bounds still lands on
                // one of the two thresholds.
                y = getDragPosition(motionEvent);
                // Opening details removes the event from the queue like a dismiss, but the
                // activity only finishes when the queue is empty; otherwise the next event is not
                // rendered until onStart runs again.
                if (y <= clickThreshold && mEvent != null) {
                    // 点击操作，跳转相应详情页
                    if (mEvent.getEventType() == Event.EVENT_TYPE_BIRTHDAY) {
                        BirthdayWeaActivity.start(RemindAlarmWeaActivity.this, 2, mEvent.getId(), null);
                    } else if (mEvent.getEventType() == Event.EVENT_TYPE_NOTE_ALARM) {
                        NoteEditWeaActivity.start(RemindAlarmWeaActivity.this, -1, null);
                    } else {
                        WeaAlarmDetailsActivity.start(RemindAlarmWeaActivity.this, mEvent.getId());
                    }
                    cancelRemindAlarm(RemindAlarmWeaActivity.this, mEvent.getId());
                    removeEvent(remindEvents, mEvent);
                    if (remindEvents.isEmpty()) {
                        finish();
                    }
                } else if (y >= dismissThreshold) {
                    // 取消提醒
                    dismissCurrentEvent();
                } else {
                    startBounceAnimation();
                }
                break;
            }
            return true;
        }
    };

    /**
     * Maps the finger to the handle's top edge: local touch y plus the layout's top minus half its
     * height. With top 850, height 200 and touch y 100 the result is 850, so a finger held at the
     * centre leaves the handle where it is.
     */
    private float getDragPosition(MotionEvent motionEvent) {
        return motionEvent.getY() + mAlarmLayout.getY() - mAlarmLayout.getHeight() / 2;
    }

    /**
     * Enlarges the open icon to 1.3x and restores the close icon; the flags keep repeated calls
     * within the same zone from re-triggering the animations.
     */
    private void expandOpenIcon() {
        if (openShrunk) {
            mAlarmOpen.animate().scaleX(1.3f).scaleY(1.3f);
            mAlarmClose.animate().scaleX(1.0f).scaleY(1.0f);
            openShrunk = false;
            closeShrunk = true;
        }
    }

    private void expandCloseIcon() {
        if (closeShrunk) {
            mAlarmOpen.animate().scaleX(1.0f).scaleY(1.0f);
            mAlarmClose.animate().scaleX(1.3f).scaleY(1.3f);
            closeShrunk = false;
            openShrunk = true;
        }
    }

    /**
     * Non-birthday layout: shows the generic details panel and loads a 720x1440 background,
     * falling back to a bundled drawable if the load fails.
     */
    private void showEventBackground(Event event) {
        ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
        mRemindDetail.setVisibility(View.VISIBLE);
        mBirthdayDetails.setVisibility(View.GONE);
        Glide.with(this)
            .load(getBackgroundUrl(event))
            .apply(GlideOptions.sizedOptions(720, 1440))
            .into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(
                    final Drawable res, Transition<? super Drawable> glideAnimation) {
                    setBackground(res);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    setBackground(getDrawable(R.drawable.smart_back_icon));
                }
            });
    }

    /**
     * Birthday layout: uses the bundled birthday background and fills name, description and day
     * countdown from the Birthday parsed from the event remark.
     */
    private void showBirthdayDetails(Event mEvent) {
        ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
        mRemindDetail.setVisibility(View.GONE);
        mBirthdayDetails.setVisibility(View.VISIBLE);
        Glide.with(this)
            .load(R.drawable.birthday_bg)
            .apply(GlideOptions.defaultOptions())
            .into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(final Drawable res, Transition<? super Drawable> glideAnimation) {
                    setBackground(res);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    setBackground(getDrawable(R.drawable.smart_back_icon));
                }
            });
        Birthday birthday = Birthday.parse(mEvent.getRemark());
        // When the remark does not parse, a Birthday is built from the event title and start time,
        // and dealBirthdayTime fills the remaining fields from that time and the lunar flag.
        if (birthday == null) {
            birthday = new Birthday();
            birthday.name = mEvent.getTitle();
            birthday.date = DateUtil.formatDate(mEvent.getStartTime(), "yyyy年MM月dd日 HH:mm");
            birthday.dealBirthdayTime(this, mEvent.getStartTime().getTime(), mEvent.getIsLunar());
        }
        Glide.with(this).load(birthday.pic).apply(GlideOptions.cropOptions()).apply(GlideOptions.starIconOptions()).into(mPic);
        mName.setText(String.format(getString(R.string.birthday_name), birthday.name));
        // Builds the description from the zodiac animal, constellation and month-day, each joined
        // by two spaces; empty parts are skipped, so all three empty gives an empty line.
        StringBuilder maskBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(birthday.sysAnimal)) {
            maskBuilder.append("属").append(birthday.sysAnimal).append("  ");
        }
        if (!TextUtils.isEmpty(birthday.constellation)) {
            maskBuilder.append(birthday.constellation).append("  ");
        }
        if (!TextUtils.isEmpty(birthday.monthAndDay)) {
            maskBuilder.append(birthday.monthAndDay);
        }
        mDesc.setText(maskBuilder.toString());
        // The count runs to the end of the birthday's day, moved by toNextAnniversary using the
        // lunar flag.
        Calendar auxCal = Calendar.getInstance();
        auxCal.setTimeInMillis(birthday.event_time);
        auxCal.set(Calendar.HOUR_OF_DAY, 23);
        auxCal.set(Calendar.MINUTE, 59);
        auxCal.set(Calendar.SECOND, 59);
        auxCal.set(Calendar.MILLISECOND, 59);
        CalendarUtils.toNextAnniversary(auxCal, birthday.isLunar);
        long timeDiff = auxCal.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        // Integer division truncates toward zero, so 36 hours left shows 1 day and anything under
        // 24 hours shows 0.
        int leftDay = (int) (timeDiff / 24 / 60 / 60 / 1000);
        mCountDown.setText(String.format(getString(R.string.birthday_left_day), leftDay));
    }

    /**
     * Builds the headline from the current time shifted by the event's alarm offset; follow events
     * in categories 3, 4 or 5 and birthdays use their own formats instead.
     */
    private String getRemindText(Event mEvent) {
        Calendar c = Calendar.getInstance();
        // Example: fired at 08:00 with alarm type 3, the text shows 08:15; unknown types leave the
        // time unchanged.
        applyAlarmOffset(c, mEvent.getAlarmDefType());
        String dateText = DateUtil.formatCalendar(c, "yyyy年MM月dd日 HH:mm");
        String remindText = String.format(getString(R.string.remind_alarm_time_text), mEvent.getTitle(), dateText);
        if (mEvent.getEventType() == Event.EVENT_TYPE_FOLLOW) {// 判断追剧提醒
            Followable followable = FollowableStore.findFollowable(mEvent.getFollowId(), mEvent.getFollowType());
            if (followable != null) {
                int categoryId = followable.getCategoryId();
                if (categoryId == 3) {
                    String startDate = DateUtil.formatDate(mEvent.getStartTime(), "MM月dd日");
                    remindText = String.format(getString(R.string.remind_alarm_time_follow_text), mEvent.getTitle(), startDate);
                } else if (categoryId == 4 || categoryId == 5) {
                    remindText = String.format(getString(R.string.remind_alarm_time_follow_tv_text), mEvent.getTitle(),
                        followable.getDescription());
                }
            }
        } else if (mEvent.getEventType() == Event.EVENT_TYPE_BIRTHDAY) {
            // Birthdays use the same template but drop the year from the date.
            String shortDateText = DateUtil.formatCalendar(c, "MM月dd日 HH:mm");
            remindText = String.format(getString(R.string.remind_alarm_time_text), mEvent.getTitle(), shortDateText);
        }
        return remindText;
    }

    /**
     * Picks a background: the vertical image of a followed item, the first birthday entry, or
     * otherwise a random entry.
     */
    private String getBackgroundUrl(Event mEvent) {
        String url = null;
        if (mEvent.getEventType() == Event.EVENT_TYPE_FOLLOW) {
            Followable followable = FollowableStore.findFollowable(mEvent.getFollowId(), mEvent.getFollowType());
            if (followable != null) {
                url = followable.getVerticalUrl();
            }
        } else if (mEvent.getEventType() == Event.EVENT_TYPE_BIRTHDAY) {
            String[] urls = getResources().getStringArray(
                R.array.remind_alarm_birthday_bg);
            url = urls[0];
        }
        if (url == null) {
            String[] urls = getResources().getStringArray(
                R.array.remind_alarm_bg);
            // nextInt(6) picks an index from 0 to 5, so the remind_alarm_bg array must hold at
            // least six entries.
            url = urls[new Random().nextInt(6)];
        }
        return url;
    }

    /**
     * Swaps the background in, then fades it from transparent to opaque over 3 s and keeps the
     * final state.
     */
    private void setBackground(Drawable res) {
        mAlarm.setBackground(res);

        AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
        alphaAnim.setDuration(3000L);
        alphaAnim.setFillAfter(true);
        mAlarm.setAnimation(alphaAnim);
        alphaAnim.start();
    }

    /**
     * Sends an exposure event with a type label and the current time; types not listed in the
     * switch, and follow events whose item is not found, send an empty type.
     */
    private void reportEventExposure(Event event) {
        String type = "";
        switch (event.getEventType()) {
        case Event.EVENT_TYPE_SCHEDULE:
            // 日程
            type = "日程";
            break;
        case Event.EVENT_TYPE_TODO:
            // 待办
            type = "待办";
            break;
        case Event.EVENT_TYPE_BIRTHDAY:
            // 生日
            type = "生日";
            break;
        case Event.EVENT_TYPE_ANNIVERSARY:
            // 纪念日
            type = "纪念日";
            break;
        case Event.EVENT_TYPE_COUNTDOWN:
            // 倒数日
            type = "倒数日";
            break;
        case Event.EVENT_TYPE_FOLLOW:
            // 追剧
            Followable followable = FollowableStore.findFollowable(event.getFollowId(), event.getFollowType());
            if (followable != null) {
                type = getCategoryName(followable.getCategoryId());
            }
            break;
        }

        AnalyticsTracker.obtain("EvtRcmdExp", EventLabels.EventTypes.EXPOSE)
            .addProp("type", type)
            .addProp("time", DateUtil.formatDate(new Date(System.currentTimeMillis()), "yyyy年MM月dd日 HH:mm"))
            .send();
    }

    /**
     * Category ids other than 2 to 5 give an empty name.
     */
    private String getCategoryName(int categoryId) {
        String name = "";
        switch (categoryId) {
        case 2:
            name = "明星动态";
            break;
        case 3:
            name = "电影";
            break;
        case 4:
            name = "电视剧";
            break;
        case 5:
            name = "综艺";
            break;
        }
        return name;
    }

    /**
     * Voice events are spoken only while the network is available; otherwise the ringtone from
     * settings is played on the system stream, looping.
     */
    private void playRingtone() {
        if (mEvent != null && mEvent.isHasVoice() && NetworkUtils.isNetworkAvailable(this)) {
            playVoice();
        } else {

            AnalyticsTracker.obtain("EvtRcmdExp", EventLabels.EventTypes.EXPOSE)
                .addProp("mode", getString(R.string.music))
                .send();

            AlarmRingtone ringtone = SettingPrefs.getAlarmRingtone(this);
            // A player still playing from an earlier event is stopped and reset before it is given
            // a new data source.
            if (null == mediaPlayer) {
                mediaPlayer = new MediaPlayer();
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            }
            try {
                mediaPlayer.setDataSource(this, Uri.parse(ringtone.getUri()));
                mediaPlayer.setVolume(1.0f, 1.0f);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    cancelVibration();
                }
            });
        }

    }

    /**
     * Plays a bundled intro clip once on the music stream; its completion starts speech, and if
     * the clip cannot be loaded speech starts at once.
     */
    private void playVoice() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            AnalyticsTracker.obtain("EvtRcmdExp", EventLabels.EventTypes.EXPOSE)
                .addProp("mode", getString(R.string.voice))
                .send();
            resetMediaPlayer();
            Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/2131361801");
            try {
                mediaPlayer.setDataSource(this, uri);
                mediaPlayer.setVolume(1.0f, 1.0f);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        startXunFeiSpeech();
                    }
                });
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                // Speak the text without the intro sound when the sound cannot be played
                startXunFeiSpeech();
            }
        }
    }

    /**
     * Leaves mediaPlayer idle and non-null, ready for setDataSource, whether or not it existed
     * before.
     */
    private void resetMediaPlayer() {
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }

    /**
     * Runs after each speech round: vibration stops, and either the reminder ends after five
     * rounds or vibration and voice restart after 10 s. Example: the fifth onCompleted raises
     * xunFeiCount to 5 and finishes.
     */
    private void scheduleVoiceRetry() {
        LogUtil.debugWithTag(TAG, "xunFeiAgain() -->> xunFeiCount = " + xunFeiCount);
        cancelVibration();
        // 播报达到5次后不再重试，结束界面
        if (xunFeiCount >= 5) {
            deleteEventAndFinish();
        } else {
            if (handler == null) {
                handler = new Handler();
            }
            if (runnable == null) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        vibrateLoop();
                        playVoice();
                    }
                };
            }
            handler.postDelayed(runnable, 10000L);
        }
    }

    /**
     * Posts a notification for the head of the queue before finishing, so the event is still
     * visible after the screen closes.
     */
    private void deleteEventAndFinish() {
        NotificationHelper.showEventNotification(remindEvents.get(0));
        finish();
    }

    /**
     * Stops speech, resets the player and drops any queued retry so no voice from a removed event
     * plays later.
     */
    private void stopVoice() {
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
        resetMediaPlayer();
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Without a voice name nothing is spoken, onCompleted never fires, and so no retry is
     * scheduled.
     */
    private void startXunFeiSpeech() {
        String voiceValue = mEvent.getVoiceValue();
        if (TextUtils.isEmpty(voiceValue)) {
            return;
        }
        // The spoken text comes from the event, not from the headline shown on screen.
        String text = VoiceIconLoader.getSpeechText(mEvent);

        if (speechSynthesizer != null) {
            // 清空参数
            speechSynthesizer.setParameter("params", null);
            // 根据合成引擎设置相应参数
            speechSynthesizer.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            speechSynthesizer.setParameter("voice_name", voiceValue);
            // 设置播放合成音频时请求音频焦点
            speechSynthesizer.setParameter("request_audio_focus", "true");
            // 设置音频格式与保存路径
            speechSynthesizer.setParameter("audio_format", "wav");
            speechSynthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory()
                + "/msc/tts.wav");
            // 开始合成
            int code = speechSynthesizer.startSpeaking(text, synthesizerListener);
            LogUtil.debugWithTag(TAG, "playXunfeiVoice() -->> code = " + code + "  ErrorCode.SUCCESS = 0");
        }
    }

    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        // Counts every finished round, including one ending with an error, so failing speech still
        // stops after five tries.
        @Override
        public void onCompleted(SpeechError speechError) {
            xunFeiCount++;
            scheduleVoiceRetry();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Pattern waits 1 s and vibrates 1 s; repeat index -1 plays it once.
     */
    private void vibrateOnce() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(new long[] { 1000, 1000 }, -1);
    }

    /**
     * Repeat index 0 loops the 1 s off / 1 s on pattern until cancel is called.
     */
    private void vibrateLoop() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);//获得系统震动服务
        vibrator.vibrate(new long[] { 1000, 1000 }, 0);
    }

    private void cancelVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Maps alarm type to minutes added: 2 is 5, 3 is 15, 4 is 30, 5 is 60, and 6 adds 24 hours;
     * other values leave the calendar unchanged.
     */
    private static void applyAlarmOffset(Calendar c, int alarmInfo) {
        switch (alarmInfo) {
        case 2:
            c.add(Calendar.MINUTE, 5);
            break;
        case 3:
            c.add(Calendar.MINUTE, 15);
            break;
        case 4:
            c.add(Calendar.MINUTE, 30);
            break;
        case 5:
            c.add(Calendar.MINUTE, 60);
            break;
        case 6:
            c.add(Calendar.HOUR_OF_DAY, 24);
            break;
        }
    }

    /**
     * Silences everything while the screen is hidden; onResume starts the alert again on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Re-renders the head of the queue on every start, which picks up events queued by onNewIntent
     * and restarts the bounce cancelled in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();

        showCurrentEvent();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (alarmAnimator != null && alarmAnimator.isRunning()) {
            alarmAnimator.cancel();
        }
    }

    /**
     * The current event's snooze is cancelled before teardown so it cannot reopen this screen
     * after destruction.
     */
    @Override
    public void onDestroy() {
        if (mEvent != null) {
            cancelRemindAlarm(this, mEvent.getId());
        }

        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (alarmAnimator != null) {
            alarmAnimator.end();
            alarmAnimator = null;
        }
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
            speechSynthesizer = null;
        }
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * A snooze intent for the event on screen closes it after posting a notification for every
     * queued event; a snooze for another id is ignored. Other intents only queue the event, shown
     * when onStart next runs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int eventId = intent.getIntExtra("eventId", 0);
        if (intent != null && "alarm_snooze_action".equals(intent.getAction())) {
            // snoozeAlarm触发的
            if (mEvent != null && eventId == mEvent.getId()) {
                for (Event sEvent : remindEvents) {
                    NotificationHelper.showEventNotification(sEvent);
                }
                finish();
            }
        } else {
            Event event = LitePal.find(Event.class, eventId);
            if (null != event) {
                Log.d(TAG, "onNewIntent() -->> event.getTitle() = " + event.getTitle());
                if (!containsEventId(event.getId())) {
                    remindEvents.add(event);
                }
            }
        }
    }

    /**
     * Linear scan by id; used to keep the queue free of duplicate events.
     */
    private boolean containsEventId(int id) {
        if (remindEvents != null && remindEvents.size() > 0) {
            for (Iterator<Event> iterator = remindEvents.iterator(); iterator.hasNext(); ) {
                Event event = iterator.next();
                if (event.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The back control dismisses only the current event and moves on to the next one.
     */
    @OnClick(R.id.remind_alarm_back)
    protected void onBackClick() {
        dismissCurrentEvent();
    }

    /**
     * Registers an alarm ten minutes from now through AlarmRegister, then dismisses the current
     * event.
     */
    @OnClick(R.id.remind_item_alarm_delay_tv)
    protected void onDelayClick() {
        long mills = System.currentTimeMillis() + 10 * 60 * 1000;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mills);
        AlarmRegister.setAlarm(this, c, mEvent);

        dismissCurrentEvent();
    }

    /**
     * Using the event id as request code gives each event its own pending intent, and
     * FLAG_UPDATE_CURRENT replaces an earlier one's extras instead of adding a duplicate.
     */
    private void scheduleSnooze(Context context, int eventId) {
        Calendar ct = Calendar.getInstance();
        ct.add(Calendar.MINUTE, 5);
        Intent snoozeIntent = new Intent(context, RemindAlarmWeaActivity.class);
        snoozeIntent.setAction("alarm_snooze_action");
        snoozeIntent.putExtra("eventId", eventId);
        PendingIntent pIntent = PendingIntent.getActivity(context, eventId, snoozeIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);
        // From Android M the alarm fires exactly even in doze, from KitKat it is exact, and older
        // versions use set, which was exact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, ct.getTimeInMillis(), pIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, ct.getTimeInMillis(), pIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, ct.getTimeInMillis(), pIntent);
        }
    }

    /**
     * PendingIntent matching ignores extras, so this intent with the same action, target and
     * request code finds the one made in scheduleSnooze.
     */
    private void cancelRemindAlarm(Context context, int eventId) {
        Intent intent = new Intent(context, RemindAlarmWeaActivity.class);
        intent.setAction("alarm_snooze_action");
        PendingIntent pIntent = PendingIntent.getActivity(context, eventId, intent, 0);
        alarmManager.cancel(pIntent);
    }
}
