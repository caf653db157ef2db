/*
 * Full-screen alarm alert shown over the lock screen. onCreate loads the Alarm named by the
 * "alarm_id" extra and finishes at once when that extra is 0. Otherwise it starts the ringtone and
 * vibration, wires the views, and waits for the first layout before running the intro animations.
 * The alert ends in one of three ways: a tap on the centre circle, hardware keys, or a vertical
 * swipe of the root view. An upward swipe dismisses; a downward swipe may first open weather or
 * news, then dismisses. Snooze paths schedule a repeat through AlarmScheduler, post a notification
 * and finish. A registered receiver handles the no-action timeout broadcast and screen-off, while
 * onResume/onPause start and pause sound and wave animations and onDestroy releases the player,
 * restores the alarm stream volume and cancels looping animators.
 */
package com.eldeno.clock.starclock.ui;

import com.eldeno.clock.starclock.R;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belletro.weather.App;
import com.eldeno.clock.starclock.alarms.AlarmScheduler;
import com.eldeno.clock.starclock.analytics.EventKeys;
import com.alvonix.calendar.analytics.EventTracker;
import com.eldeno.clock.starclock.data.CalendarEventWriter;
import com.eldeno.clock.starclock.data.DataStore;
import com.eldeno.clock.starclock.http.AlarmHttpClient;
import com.eldeno.clock.starclock.http.model.BaseModel;
import com.eldeno.clock.starclock.http.model.News;
import com.eldeno.clock.starclock.models.Alarm;
import com.eldeno.clock.starclock.models.StarMedia;
import com.eldeno.clock.starclock.models.WallPaper;
import com.eldeno.clock.starclock.utils.AlarmLabels;
import com.eldeno.clock.starclock.utils.AlarmTitles;
import com.eldeno.clock.starclock.utils.ColorUtil;
import com.eldeno.clock.starclock.utils.FileUtils;
import com.belletro.weather.util.GlideOptions;
import com.eldeno.clock.starclock.utils.JsonUtils;
import com.eldeno.clock.starclock.utils.Logger;
import com.belletro.weather.util.Prefs;
import com.eldeno.clock.starclock.utils.WindowFlags;
import com.letv.shared.widget.LeTopSlideToastHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

import org.litepal.LitePal;

/**
 * Implements View.OnClickListener only for the centre snooze circle; swipes are handled separately
 * by mAlertDismissTouchListener on the root view.
 */
public class KeyguardAlertActivity extends ClockBaseActivity implements View.OnClickListener {
    private static final String TAG = KeyguardAlertActivity.class.getSimpleName();
    private View mSlideDownToShutDown;
    private TextView mSlideDownTextView;
    private ImageView mMediaCoverView;
    private TextView mAlertRemark;
    private CircleImageView mAvatarImg;
    private Alarm mAlarm;

    private ImageView mCircleWaveView1;
    private ImageView mCircleWaveView2;
    private AnimationSet waveAnim1;
    private AnimationSet waveAnim2;
    private Animator circleScaleAnimator;
    private Animator bottomAlphaAnimator;
    private Animator slideTipBounceAnimator;
    private Animator slideDownBounceAnimator;
    private AnimatorSet slideTipAnimatorSet;
    private AnimatorSet slideDownAnimatorSet;
    private Interpolator mInterpolatorC;

    /**
     * Set once the delayed intro runnable in playAnimations has actually run; onResume replays the
     * intro only while this is still false.
     */
    private boolean mIsInitAnimating;
    /**
     * True while the two ripple animations are scheduled or running; their end listeners restart
     * them only while it holds, and stopCircleWaveAnim clears it.
     */
    private boolean mIsWaveAnimating;
    /**
     * Set in onDestroy before the bounce animators are cancelled, because cancel also fires
     * onAnimationEnd, whose listeners would otherwise start them again.
     */
    private boolean mBoundCancel = false;
    /**
     * Both slider dimensions are read from resources in onCreate: the max offset drives fading in
     * setSliderOffset, the threshold decides whether a slow swipe travelled far enough.
     */
    private float mSliderOffsetMax;
    private float mSliderOffsetThreshold;

    private ImageView mCenterCircleIv;
    private View mSlideTipView;
    private View mSlideToShutDownView;
    private View mBottomAlphaView;
    private float mSlideUpShowDistance;
    private View mTimeTv;
    private View mSnoozeTipTv;

    private View mLatestNewsView;
    private TextView mLatestTitleView;

    private MediaPlayer mMediaPlayer;
    /**
     * Becomes true only after a successful prepare, so continuePlay and stopPlay never call start
     * or stop on an unprepared player.
     */
    private boolean mIsMediaPlayerInitialized = false;
    private AudioManager mAudioManager;
    /**
     * Alarm stream volume captured in onCreate before this screen changes it; revertSystemAlarm
     * writes it back when playback stops.
     */
    private int mOriginalVolume;
    /**
     * Snapshot of TelephonyManager call state, refreshed in onCreate and every onResume; a
     * non-idle value mutes the alarm stream and skips vibration.
     */
    private int mCallState;
    private TelephonyManager mTelephonyManager;

    /**
     * Guards AlarmScheduler.registerNoActionAlarm so it runs on the first onResume only, not on
     * every return to the foreground.
     */
    private boolean mRegisterNoAction;

    private VelocityTracker mVelocityTracker;
    private float mInitialTouchPosX, mInitialTouchPosY;
    /**
     * Scaled by mDensity at use; with density 3 a vertical fling needs more than 300 px/s, and
     * VelocityTracker output is capped at 2000 × 3 = 6000 px/s.
     */
    private static final float SWIPE_ESCAPE_VELOCITY = 100f; // dp/sec
    private static final float MAX_ESCAPE_VELOCITY = 2000f;
    private float mDensity;

    private static final AudioAttributes VIBRATION_ATTRIBUTES = new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_ALARM)
            .build();
    /**
     * Used with repeat index 0, so the vibrator waits 500 ms, vibrates 500 ms and loops until
     * cancelled in stopPlay.
     */
    private static final long[] mVibratePattern = new long[] { 500, 500 };
    private static final int MSG_VIBRATE = 0;
    private static final int MSG_GRADIENT_VOLUME = 1;

    /**
     * Limit on automatic snoozes checked by the shut-down receiver; stays 6 unless snooze()
     * replaces it with the alarm's nap count for type 2.
     */
    private int stopSnoozeCount = 6;

    /**
     * Carries every delayed intro and ripple runnable; stopCircleWaveAnim and onDestroy clear all
     * of its callbacks at once.
     */
    private Handler mAnimPostHandler = new Handler();

    /**
     * Distinguishes the first onResume, where the intro is left to the global-layout listener,
     * from later resumes that must restart animations themselves.
     */
    private boolean isFirstIn = true;
    /**
     * True between onResume and onPause; the prepare callbacks start the player only when it is
     * set, otherwise continuePlay starts it on the next resume.
     */
    private boolean mActive = false;

    /**
     * Count of alerts for this alarm in a row without user action, passed in the launching intent
     * and defaulting to 1; it is forwarded, plus one, to scheduleSnooze.
     */
    private int noActionCount = 1;
    /**
     * Cleared in onCreate for type 2 alarms whose naps are off or exhausted; it gates snoozing
     * from the circle, the volume/power keys and screen-off.
     */
    private boolean needToSnooze = true;
    /**
     * First item of the hot-news response; swipeToBottom opens its article URL when the alarm's
     * after-action is 2.
     */
    private News displayNews;
    /**
     * Broadcast this screen listens for, with an "alarm_id" extra, to act when the user never
     * reacts; handled in mBroadcastReceiver.
     */
    public static final String SHUT_DOWN_ACTION = "com.alvonix.starclock.SHUT_DOWN_ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only below API 27 are the lock-screen and turn-on flags added here; FLAG_KEEP_SCREEN_ON
        // above applies on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        // Requests to block home, recents and back keys go through WindowFlags; any exception is
        // logged and setup continues, so the alert still shows where this is unavailable.
        try {
            WindowManager.LayoutParams attrs = win.getAttributes();
            WindowFlags.addInputFeature(attrs, "INPUT_FEATURE_DISABLE_HOME_KEY");
            WindowFlags.addInputFeature(attrs, "INPUT_FEATURE_DISABLE_APP_SWITCH_KEY");
            WindowFlags.addInputFeature(attrs, "INPUT_FEATURE_DISABLE_BACK_KEY");
        } catch (Exception e) {
            Logger.e(TAG, "not support disable function key");
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_alarm_activty);
        Intent intent = getIntent();
        int id = intent.getIntExtra("alarm_id", 0);
        noActionCount = intent.getIntExtra("alarm_no_action_count", 1);
        Logger.e("testSnooze", "onCreate noActionCount = " + noActionCount);
        // An id of 0 means no alarm was passed; finishing here skips all setup, including receiver
        // registration, which onDestroy accounts for by checking mAlarm.
        if (id == 0) {
            finish();
        } else {
            mAlarm = LitePal.find(Alarm.class, id);
            // For type 2 alarms snoozing stops once noActionCount reaches the nap count or naps
            // are closed; for example napTimes 3 and count 3 gives needToSnooze false.
            if (mAlarm.getType() == 2 && (noActionCount >= mAlarm.getNapTimes() || mAlarm.getNapClose())) {
                needToSnooze = false;
            }
            // initViews must run after needToSnooze is settled, because it uses that flag to show
            // or hide the snooze tip.
            initViews();
            mAudioManager = (AudioManager) App.instance.getSystemService(Context.AUDIO_SERVICE);
            mOriginalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            Logger.i(TAG, "mOriginalVolume " + mOriginalVolume);
            initTelephonyState();
            // Sound and vibration start before the animations are set up, so the alarm is audible
            // even while the layout is still pending.
            setKeyguardBackground();
            initAnimations();
            // The intro waits for the first layout pass because slideUpToShow reads each view's
            // current y; the listener removes itself so the intro starts once from here.
            mCircleWaveView1.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Logger.i(TAG, "on global layout listener");
                            mCircleWaveView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            playAnimations();
                        }
                    });

            mSliderOffsetMax = getResources().getDimension(R.dimen.keyguard_alert_slider_offset_max);
            mSliderOffsetThreshold = getResources().getDimension(R.dimen.keyguard_alert_slider_offset_threshold);
            mDensity = getResources().getDisplayMetrics().density;
            // One VelocityTracker is reused for every gesture; it is cleared on ACTION_DOWN and
            // after each release, and recycled in onDestroy.
            mVelocityTracker = VelocityTracker.obtain();
            IntentFilter filter = new IntentFilter();
            filter.addAction(SHUT_DOWN_ACTION);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // From API 33 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
            // keeps the shut-down action limited to this app's own broadcasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mBroadcastReceiver, filter);
            }
        }
    }

    private void initViews() {
        mAlertRemark = (TextView) findViewById(R.id.keyguard_alert_label);
        mAvatarImg = (CircleImageView) findViewById(R.id.alarm_avatar);
        mMediaCoverView = (ImageView) findViewById(R.id.keyguard_alert_cover);
        mSlideToShutDownView = findViewById(R.id.keyguard_alert_root);

        //初始化动画展示元素
        mCircleWaveView1 = (ImageView) findViewById(R.id.circle_wave_1);
        mCircleWaveView2 = (ImageView) findViewById(R.id.circle_wave_2);
        mCenterCircleIv = (ImageView) findViewById(R.id.snooze_iv);
        mBottomAlphaView = findViewById(R.id.bottom_bar);
        mSlideTipView = findViewById(R.id.slide_up_to_shutdown);
        mTimeTv = findViewById(R.id.time_layout);
        mSnoozeTipTv = findViewById(R.id.snooze_tip);

        // Type 3 alarms never show the snooze tip, and snooze() returns early for them as well.
        if (needToSnooze && mAlarm.getType() != 3) {
            mSnoozeTipTv.setVisibility(View.VISIBLE);
        } else {
            mSnoozeTipTv.setVisibility(View.GONE);
        }

        mSlideDownToShutDown = findViewById(R.id.keyguard_slide_down_shutdown);
        mSlideDownTextView = (TextView) findViewById(R.id.slide_down_content);

        mLatestNewsView = findViewById(R.id.keyguard_latest_news_container);
        mLatestTitleView = (TextView) this.findViewById(R.id.latest_news_content);
        mCenterCircleIv.setOnClickListener(this);
        mSlideToShutDownView.setOnTouchListener(mAlertDismissTouchListener);
        // Type 1 alarms take a generated label and keep the layout's text when it is null; other
        // types show the user remark only when it is non-empty.
        if (mAlarm.getType() == 1) {
            String workAlarmLabel = AlarmLabels.getWorkAlarmLabel(mAlarm, this, false);
            if (workAlarmLabel != null) {
                mAlertRemark.setText(workAlarmLabel);
            }
        } else if (!TextUtils.isEmpty(mAlarm.getRemark())) {
            mAlertRemark.setText(mAlarm.getRemark());
        }
        // Both helpers read mAlarm, which onCreate assigns before calling initViews.
        setAvatarAndWallpaper();
        setSlideDownView();
    }

    public void setSlideDownView(){
        // After-action 1 shows the shutdown hint at once, 2 shows it only once news loads, and any
        // other value leaves the slide-down views untouched here.
        switch (mAlarm.getFinish_after_action()){
            case 1:
                mSlideDownToShutDown.setVisibility(View.VISIBLE);
                mSlideDownTextView.setText(getResources().getString(R.string.clock_zuimei_shutdown));
                break;
            case 2:
                getHotNews();
                break;
        }
    }

    public void getHotNews(){
        // The request runs on the io scheduler and results are applied on the main thread; the
        // disposable is handed to the base class through addDisposable.
        addDisposable(new AlarmHttpClient().getHotNews()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showHotNews((BaseModel<News>)o);
                    }

                    public void showHotNews(BaseModel<News> news)throws Exception{
                        List<News> newsList = news.getData();
                        // Only a non-empty list reveals the news title and the slide-down hint, so
                        // a failed or empty response leaves the down swipe without news to open.
                        if(newsList!=null && newsList.size()>0){
                            displayNews = newsList.get(0);
                            mSlideDownToShutDown.setVisibility(View.VISIBLE);
                            mSlideDownTextView.setText(getResources().getString(R.string.clock_latest_news_shutdown));
                            mLatestNewsView.setVisibility(View.VISIBLE);
                            mLatestTitleView.setText(displayNews.getTitle());
                        }
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "get hot news error");
                    }
                }));
    }

    public void setAvatarAndWallpaper() {
        // Missing wallpaper records fall back to the bundled background drawable.
        WallPaper wallPaper = LitePal.find(WallPaper.class, mAlarm.getWallpaper_id());
        if (wallPaper != null) {
            Glide.with(this).load(wallPaper.getMedia_path()).apply(GlideOptions.cropOptions()).into(mMediaCoverView);
        } else {
            mMediaCoverView.setImageResource(R.drawable.keyguard_alarm_bg);
        }
        StarMedia starMedia = LitePal.find(StarMedia.class, mAlarm.getStarmedia_id());
        // The colour resource serves both as Glide's placeholder and as the avatar itself when
        // there is no star media or its type is -1.
        int color = ColorUtil.getAvatarResource(mAlarm.getColor());
        if (starMedia != null && starMedia.getType() != -1) {
            Glide.with(this).load(starMedia.getAvar()).apply(GlideOptions.placeholderOptions(color)).into(mAvatarImg);
        } else {
            mAvatarImg.setImageResource(color);
        }
    }

    private void initAnimations() {
        // Cubic-bezier easing shared by the slide-up entrance animations in slideUpToShow.
        mInterpolatorC = new PathInterpolator(0.3333f, 0, 0f, 1f);

        mSlideUpShowDistance = getResources().getDimension(R.dimen.le_slide_up_anim_distance);

        //初始化滑动查看动画
        slideTipAnimatorSet = new AnimatorSet();
        Animator alphaAnimator = AnimatorInflater.loadAnimator(this, R.animator.le_keyguard_slide_tip_alpha);
        alphaAnimator.setTarget(mSlideTipView);

        slideTipBounceAnimator = AnimatorInflater.loadAnimator(this, R.animator.le_rebound_animator);
        slideTipBounceAnimator.setTarget(mSlideTipView);
        // The bounce restarts itself from its end listener, giving an endless bounce until
        // mBoundCancel is set.
        slideTipBounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mSlideTipView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mBoundCancel) {
                    slideTipBounceAnimator.start();
                }
            }
        });
        // Fade and bounce of the slide tip start together; the set is itself started as part of
        // the intro in playAnimations.
        slideTipAnimatorSet.play(alphaAnimator).with(slideTipBounceAnimator);

        //initial slide down to shutdown animation
        slideDownAnimatorSet = new AnimatorSet();
        Animator slideDownAlphaAnimator = AnimatorInflater.loadAnimator(this, R.animator.le_keyguard_slide_tip_alpha);
        slideDownAlphaAnimator.setTarget(mSlideDownTextView);
        slideDownBounceAnimator = AnimatorInflater.loadAnimator(this, R.animator.le_slidedown_rebound_animator);
        slideDownBounceAnimator.setTarget(mSlideDownTextView);
        slideDownBounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mSlideDownTextView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mBoundCancel) {
                    slideDownBounceAnimator.start();
                }
            }
        });
        slideDownAnimatorSet.play(slideDownAlphaAnimator).with(slideDownBounceAnimator);

        //关掉闹钟动画
        waveAnim1 = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.le_keyguard_circle_wave_anim);
        // Each ripple loops by restarting from onAnimationEnd while mIsWaveAnimating is true, so
        // clearing that flag lets the current cycle finish without another.
        waveAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mIsWaveAnimating) {
                    mCircleWaveView1.startAnimation(waveAnim1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        waveAnim2 = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.le_keyguard_circle_wave_anim);
        waveAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mIsWaveAnimating) {
                    mCircleWaveView2.startAnimation(waveAnim2);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        //into animation
        bottomAlphaAnimator = AnimatorInflater.loadAnimator(this, R.animator.le_keyguard_bottom_bar_alpha);
        bottomAlphaAnimator.setTarget(mBottomAlphaView);
        bottomAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mBottomAlphaView.setVisibility(View.VISIBLE);
            }
        });
        circleScaleAnimator = AnimatorInflater.loadAnimator(this, R.animator.le_keyguard_circle_scale);
        circleScaleAnimator.setTarget(mCenterCircleIv);
        // Ripples are revealed and started only after the centre circle finishes scaling in,
        // chaining the intro into the looping waves.
        circleScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCenterCircleIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.i(TAG, "init circleScaleAnimator end");
                mCircleWaveView1.setVisibility(View.VISIBLE);
                mCircleWaveView2.setVisibility(View.VISIBLE);
                startCircleWaveAnim();
            }
        });
    }

    private void startCircleWaveAnim() {
        // The flag is set right after posting, so a second call before the delayed runnables fire
        // does not queue duplicate ripple starts.
        if (!mIsWaveAnimating) {
            Logger.i(TAG, "start circle wave anim");
            //添加水波纹动画
            mAnimPostHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCircleWaveView1.startAnimation(waveAnim1);
                }
            }, 500);

            mAnimPostHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCircleWaveView2.startAnimation(waveAnim2);
                }
            }, 1500);
            mIsWaveAnimating = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActive = true;
        // Exposure event is sent on every resume, not just the first display.
        EventTracker.event("SCTacrPageExp", EventKeys.EventIds.EXPOSURE)
                .put("time", mAlarm.getTime())
                .commit();
        // On later resumes the ripples are hidden and the intro replayed only if it never got to
        // run, for example when onPause removed the pending 66 ms intro runnable.
        if (!isFirstIn && !mIsInitAnimating) {
            mCircleWaveView1.setVisibility(View.INVISIBLE);
            mCircleWaveView2.setVisibility(View.GONE);
            playAnimations();
        }

        // onPause stops the ripples, so a return to the foreground restarts them; on the first
        // resume circleScaleAnimator's end listener does this instead.
        if (!mIsWaveAnimating && !isFirstIn) {
            startCircleWaveAnim();
        }
        initTelephonyState();
        if (!mRegisterNoAction) {
            Logger.i(TAG, "registerNoActionAlarm");
            AlarmScheduler.registerNoActionAlarm(this, mAlarm);
            mRegisterNoAction = true;
        }
        isFirstIn = false;
        // Resumes a prepared player paused in onPause; a player still preparing starts itself in
        // onPrepared because mActive is now true.
        continuePlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActive = false;
        Logger.i(TAG, "onPause");
        stopCircleWaveAnim();
        Logger.d(TAG, "pause play");
        pausePlay();
    }

    private void stopCircleWaveAnim() {
        Logger.i(TAG, "stop circle wave anim");
        mIsWaveAnimating = false;
        // Passing null removes every pending runnable on this handler, including an intro posted
        // by playAnimations but not yet run.
        mAnimPostHandler.removeCallbacksAndMessages(null);
        mCircleWaveView1.clearAnimation();
        mCircleWaveView2.clearAnimation();
        waveAnim1.cancel();
        waveAnim2.cancel();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatch = true;
        Log.d("testKey", "dispatchKeyEvent key code = " + event.getKeyCode() + ";Action = " + event.getAction());
        switch (event.getKeyCode()) {
            // Volume and power act on ACTION_UP by the "volume_button" preference: 0 snoozes when
            // allowed, 1 dismisses, any other value does nothing; the event still reaches super
            // afterwards.
            case KeyEvent.KEYCODE_VOLUME_UP:case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_POWER:
                Log.d("testSnooze", "key1 code  = " + event.getKeyCode() + ";Action = " + event.getAction());
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    int key = Prefs.getInt("volume_button", 0);
                    Log.d("testSnooze", "key code = " + key);
                    if (key == 0) {
                        if (needToSnooze) {
                            snooze(true);
                        }
                    } else if (key == 1) {
                        dismiss();
                    }

                }
                break;
            // Camera, focus and mute snooze on release without checking needToSnooze, and
            // returning true here keeps both their down and up events from the default handling.
            case KeyEvent.KEYCODE_CAMERA: case KeyEvent.KEYCODE_FOCUS: case KeyEvent.KEYCODE_VOLUME_MUTE:
                Log.d("testSnooze", "key2 code  = " + event.getKeyCode() + ";Action = " + event.getAction());
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    snooze(true);
                }
                return dispatch;
            default:
                break;
        }
        dispatch = super.dispatchKeyEvent(event);
        return dispatch;
    }

    private void snooze(boolean isOper) {
        // Type 3 alarms are never snoozed; no event, toast or rescheduling happens for them.
        if (mAlarm.getType() != 3) {
            EventTracker.event("SCTacrPageLaterOneClk", EventKeys.EventIds.CLICK)
                    .put("type", isOper ? "0" : "1")
                    .commit();
            int snooze;
            // Type 2 uses the alarm's nap interval and nap count, and returns without scheduling
            // if naps are closed; other types use the plain snooze value with a limit of 6.
            if (mAlarm.getType() == 2) {
                if (mAlarm.getNapClose()) {
                    return;
                }
                Logger.i("testSnooze", "register snooze MORNING_CALL and nap was set");
                snooze = mAlarm.getNapInterval();
                stopSnoozeCount = mAlarm.getNapTimes();
            } else {
                stopSnoozeCount = 6;
                Logger.i("testSnooze", "register snooze MORNING_CALL and nap was not set");
                snooze = mAlarm.getSnooze();
            }
            String intervalDisplay = AlarmLabels.formatSnoozeInterval(this, snooze);
            LeTopSlideToastHelper toastHelper = LeTopSlideToastHelper.getToastHelper(App.instance, 2000, intervalDisplay, null, null, null, null);
            toastHelper.show();
            Logger.i("testSnooze", noActionCount + "; isOper = " + isOper +"; snoozeValue = " + snooze + ";stopSnoozeCount = " + stopSnoozeCount);
            // The next count is noActionCount + 1 for every type 2 snooze and for automatic
            // snoozes of other types; a user snooze on a non-type-2 alarm restarts the count at 1.
            if (mAlarm.getType() == 2) {
                AlarmScheduler.scheduleSnooze(App.instance,mAlarm, noActionCount + 1, snooze);
            } else if (!isOper && mAlarm.getType() != 2) {
                AlarmScheduler.scheduleSnooze(App.instance,mAlarm, noActionCount + 1, snooze);
            } else {
                AlarmScheduler.scheduleSnooze(App.instance,mAlarm, 1, snooze);
            }
            // The notification is posted under the alarm id, so a later dismiss of the same alarm
            // can cancel it.
            sendNotification();
            finish();
        }
    }

    private void vibrateFunc() {
        // The local is true when a call is ringing or active, so vibration is queued only while
        // the phone is idle.
        boolean callStateIdle = mCallState != TelephonyManager.CALL_STATE_IDLE;
        if (!callStateIdle) {
            Message msg = mHandler.obtainMessage(MSG_VIBRATE);
            mHandler.sendMessage(msg);
        }
    }

    private void vibrate() {
        if (mAlarm.isVibrate()) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(mVibratePattern, 0, VIBRATION_ATTRIBUTES);
            }
        }
    }

    private int mTargetVolume;
    private int mIncreasePerVolume = 0;
    private void startGradientVolume(int volume) {
        Logger.i(TAG, "target volume :" + volume);
        // The ramp step is a fifth of the target, at least 1; target 15 gives steps of 3 and
        // target 4 gives steps of 1.
        mIncreasePerVolume = volume / 5;
        if (mIncreasePerVolume == 0) {
            mIncreasePerVolume = 1;
        }
        Logger.i(TAG, "increase volume :" + mIncreasePerVolume);
        mTargetVolume = volume;
        Message message = mHandler.obtainMessage();
        message.what = MSG_GRADIENT_VOLUME;
        // sOriginalVolume is only ever 0 in this class, so arg1 is 0 and the first handled step
        // sets the alarm stream to 0 before rising.
        message.arg1 = sOriginalVolume > 0 ? 1 : 0;
        mHandler.sendMessage(message);
    }

    public void sendNotification() {
        NotificationManager manager = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "starclock";
        // Channels exist only from API 26; creating one with an id that already exists is allowed,
        // so this can run on every snooze.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "starclock", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
        }

        Intent contentIntent = new Intent(this, AlarmListActivity.class);
        contentIntent.putExtra("from", "notification");
        // Using the alarm id as request code keeps each alarm's PendingIntents separate, and
        // FLAG_UPDATE_CURRENT refreshes extras for a repeated snooze of the same alarm.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(getBaseContext(), mAlarm.getId(), contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent cancelIntent = new Intent();
        // The cancel broadcast is limited to this package and carries the alarm id so its receiver
        // knows which alarm to cancel.
        cancelIntent.setAction("com.eldeno.starclock.NOTIFICATION_CANCEL");
        cancelIntent.setPackage(getPackageName());
        cancelIntent.putExtra("alarm_id", mAlarm.getId());
        PendingIntent cancelPendingIntent  = PendingIntent.getBroadcast(getBaseContext(), mAlarm.getId(), cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = String.format(getString(R.string.clock_notification_title), AlarmTitles.getTitle(mAlarm));
        NotificationCompat.Builder builder;
        // Devices whose brand string contains "Le" get a custom RemoteViews layout with its own
        // clear button; all others get a standard notification with a cancel action.
        if (Build.BRAND.contains("Le")) {
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);
            remoteViews.setTextViewText(R.id.clock_notification_title, title);
            remoteViews.setTextViewText(R.id.clock_notification_message, mAlarm.getRemark());
            remoteViews.setOnClickPendingIntent(R.id.alarm_notification_content, contentPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.notification_clear_alarm, cancelPendingIntent);
            builder = new NotificationCompat.Builder(getBaseContext(), "starclock")
                                            .setSmallIcon(R.drawable.ic_default_star_icon)
                                            .setCustomContentView(remoteViews);
        }  else {
            builder = new NotificationCompat.Builder(getBaseContext(), "starclock")
                    .setSmallIcon(R.drawable.ic_alarm_notification)
                    .setContentText(mAlarm.getRemark())
                    .setContentTitle(title)
                    .addAction(R.drawable.le_icon_clear, getString(R.string.clock_cancel_btn), cancelPendingIntent)
                    .setContentIntent(contentPendingIntent);
        }
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // The same activity PendingIntent serves as the full-screen intent, with high priority
        // off.
        builder.setFullScreenIntent(contentPendingIntent, false);
        manager.notify(mAlarm.getId(), builder.build());
        EventTracker.event("SCNbRmlExp", EventKeys.EventIds.EXPOSURE).commit();
    }

    private void initTelephonyState() {
        mTelephonyManager = (TelephonyManager) App.instance.getSystemService(Context.TELEPHONY_SERVICE);
        mCallState = mTelephonyManager.getCallState();
    }

    private void playAnimations() {
        // A 66 ms delay after layout precedes the intro; the runnable is posted on
        // mAnimPostHandler, so stopCircleWaveAnim can drop it before it runs.
        mAnimPostHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // circleScale, bottomAlpha and the slide-tip set start together; the slide-down
                // set has no ordering, so it also starts at time zero.
                AnimatorSet intoAnimator = new AnimatorSet();
                intoAnimator.play(circleScaleAnimator).with(bottomAlphaAnimator);
                intoAnimator.play(bottomAlphaAnimator).with(slideTipAnimatorSet);
                intoAnimator.play(slideDownAnimatorSet);
                intoAnimator.start();

                if (!TextUtils.isEmpty(mAlertRemark.getText())) {
                    mAlertRemark.setVisibility(View.VISIBLE);
                }

                mTimeTv.setVisibility(View.VISIBLE);
                // Negative distance moves the view up from its laid-out y over 700 ms; the snooze
                // tip follows 70 ms later for a staggered entrance.
                slideUpToShow(mTimeTv, -mSlideUpShowDistance, 0);

                if (needToSnooze && mAlarm.getType() != 3) {
                    mSnoozeTipTv.setVisibility(View.VISIBLE);
                    slideUpToShow(mSnoozeTipTv, -mSlideUpShowDistance, 70);
                } else {
                    mSnoozeTipTv.setVisibility(View.GONE);
                }

                mIsInitAnimating = true;
            }
        }, 66);
    }

    private void slideUpToShow(View view, float translationY, long startDelay) {
        float originY = view.getY();
        view.animate().y(originY + translationY).setDuration(700)
                .setStartDelay(startDelay).setInterpolator(mInterpolatorC).start();
    }

    private View.OnTouchListener mAlertDismissTouchListener = new View.OnTouchListener() {
        // Per-gesture state kept in the listener: previous raw Y and the last move step, whose
        // sign picks the swipe direction on release.
        private float previousRawY;
        private float lastDeltaY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mVelocityTracker.clear();
                    mVelocityTracker.addMovement(event);
                    mInitialTouchPosY = event.getRawY();
                    mInitialTouchPosX = event.getRawX();
                    previousRawY = event.getRawY();
                    lastDeltaY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mVelocityTracker.addMovement(event);
                    // lastDeltaY holds only the final move step, so a drag that goes down then
                    // ends with a small upward move is judged as an upward swipe.
                    lastDeltaY = event.getRawY() - previousRawY;
                    previousRawY = event.getRawY();
                    // The root view follows the finger one-to-one, measured from the ACTION_DOWN
                    // position.
                    float offset = event.getRawY() - mInitialTouchPosY;
                    setSliderOffset(offset);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mVelocityTracker.addMovement(event);
                    float maxVelocity = MAX_ESCAPE_VELOCITY * mDensity;
                    // 1000 makes velocity units pixels per second, capped at the density-scaled
                    // max so one flick cannot report extreme values.
                    mVelocityTracker.computeCurrentVelocity(1000 /* px/sec */, maxVelocity);
                    float dragDownAmount = event.getRawY() - mInitialTouchPosY;
                    float dragDownXAmount = event.getRawX() - mInitialTouchPosX;
                    float baseEscapeVelocity = SWIPE_ESCAPE_VELOCITY * mDensity;
                    float yVelocity = mVelocityTracker.getYVelocity();
                    mVelocityTracker.clear();
                    Logger.d(TAG, "serialMoveDeltaY=" + lastDeltaY);
                    // Upward release: dismiss if dragged up past the threshold or flung fast
                    // enough with mainly vertical travel; otherwise animate back to rest.
                    if (lastDeltaY < 0) {
                        final boolean sliderSwipeFarEnough = dragDownAmount < 0 && Math.abs(dragDownAmount) > mSliderOffsetThreshold;
                        // Speed counts only when vertical travel beats horizontal, so a quick
                        // sideways swipe never triggers dismissal.
                        final boolean sliderSwipeFastEnough = Math.abs(yVelocity) > baseEscapeVelocity && Math.abs(dragDownAmount) > Math.abs(dragDownXAmount);
                        Logger.i(TAG, "slide up sliderSwipeFarEnough=" + sliderSwipeFarEnough + ";sliderSwipeFastEnough=" + sliderSwipeFastEnough);
                        if (sliderSwipeFarEnough || sliderSwipeFastEnough) {
                            swipeToTop(event.getRawY(), Math.abs(dragDownAmount));
                        } else if (dragDownAmount > 0) {
                            resetSlider(Math.abs(mSlideToShutDownView.getTranslationY()));
                        } else {
                            resetSlider(dragDownAmount);
                        }
                    } else if (lastDeltaY > 0) {
                        final boolean sliderSwipeFarEnough = dragDownAmount > 0 && Math.abs(dragDownAmount) > mSliderOffsetThreshold;
                        final boolean sliderSwipeFastEnough = Math.abs(yVelocity) > baseEscapeVelocity && Math.abs(dragDownAmount) > Math.abs(dragDownXAmount);
                        Logger.i(TAG, "slide down sliderSwipeFarEnough=" + sliderSwipeFarEnough + ";sliderSwipeFastEnough=" + sliderSwipeFastEnough);
                        if (sliderSwipeFarEnough || sliderSwipeFastEnough) {
                            swipeToBottom(event.getRawY(), Math.abs(dragDownAmount));
                        } else if (dragDownAmount > 0) {
                            resetSlider(Math.abs(mSlideToShutDownView.getTranslationY()));
                        } else {
                            resetSlider(dragDownAmount);
                        }
                    }   else {
                        resetSlider(mSlideToShutDownView.getTranslationY());
                    }
                    break;
            }
            // Returning true consumes every event so the root keeps receiving the whole gesture.
            return true;
        }
    };

    private void resetSlider(float startDistance) {
        // Animates the "sliderOffset" property, so each frame goes through setSliderOffset and the
        // fade tracks the translation back to 0 over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "sliderOffset", startDistance, 0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(200);
        animator.start();
    }

    // Public, so that ObjectAnimator's reflection finds it by the property name.
    public void setSliderOffset(float offset) {
        mSlideToShutDownView.setTranslationY(offset);
        // With a max of 200 px, an offset of 50 gives alpha 0.5 and 100 gives 0; offsets above the
        // max give 0 directly, negative ones use only the formula.
        float alpha = offset > mSliderOffsetMax ? 0 : 1 - Math.abs(offset) * 2 / mSliderOffsetMax;
        setSliderAlpha(alpha);
    }

    private void setSliderAlpha(float alpha) {
        mSlideToShutDownView.setAlpha(alpha);
    }

    private void swipeToTop(float offset, float dragDownAmount) {
        EventTracker.event("SCTacrPageUpSlideClk", EventKeys.EventIds.CLICK)
                .commit();
        // Animates from the drag size to the drag size plus the release Y over 200 ms, then
        // dismisses when it ends.
        ObjectAnimator destroyAnimator = ObjectAnimator.ofFloat(this, "sliderOffset", dragDownAmount, dragDownAmount + offset);
        destroyAnimator.setInterpolator(new LinearInterpolator());
        destroyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
        destroyAnimator.setDuration(200);
        destroyAnimator.start();
    }

    private void swipeToBottom(float offset, float dragDownAmount) {
        EventTracker.event("SCTacrPageDownSlideClk", EventKeys.EventIds.CLICK)
                .commit();
        ObjectAnimator destroyAnimator = ObjectAnimator.ofFloat(this, "sliderOffset", dragDownAmount, dragDownAmount + offset);
        destroyAnimator.setInterpolator(new LinearInterpolator());
        destroyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Action 1 tries an external weather activity by class name in one package, then
                // in a second; a failure in both is only logged.
                if(mAlarm.getFinish_after_action() == 1){
                    Intent intent = new Intent();
                    intent.setClassName("com.icoolme.android.euiweather", "com.icoolme.android.weather.activity.TtsAlarmActivity");
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger.e(TAG, "start eui zuimei weather error");
                        intent.setClassName("com.icoolme.android.weather", "com.icoolme.android.weather.activity.TtsAlarmActivity");
                        try {
                            startActivity(intent);
                        } catch (Exception ee) {
                            Logger.e(TAG, "start common zuimei weather error");
                        }
                    }
                }else if(mAlarm.getFinish_after_action() == 2){
                    // Action 2 opens the article only if the news request already returned a
                    // title; either way the alarm is dismissed afterwards.
                    if(displayNews!=null){
                        Intent intent = new Intent(KeyguardAlertActivity.this, HelperActivity.class);
                        intent.putExtra("news_url", displayNews.getArticle_url());
                        startActivity(intent);
                    }
                }
                dismiss();
            }
        });
        destroyAnimator.setDuration(200);
        destroyAnimator.start();
    }

    private void dismiss() {
        // Removes any snooze notification posted earlier for this alarm, since it shares the alarm
        // id.
        NotificationManagerCompat.from(App.instance).cancel(mAlarm.getId());
        AlarmScheduler.dismissAlarm(App.instance, mAlarm);
        int dayOfWeek = mAlarm.getDay_of_week();
        // ON_DATE and ONCE alarms are turned off after a dismiss, except types 1 and 3, which are
        // left enabled; type 1 is instead checked by processWorkAlarm.
        if (dayOfWeek == Alarm.ON_DATE || dayOfWeek == Alarm.ONCE) {
            // Disable one time alarm when it dismissed
            if (mAlarm.getType() != 1 && mAlarm.getType() != 3) {
                mAlarm.setEnable(false);
                mAlarm.save();
            }
        }
        // The DataStore refresh runs after the alarm has been saved, so listeners see its new
        // enabled state.
        processWorkAlarm();
        DataStore.getInstance().refresh();
        finish();
    }

    public void processWorkAlarm() {
        boolean isNextAlarmDisable;
        if (1 == mAlarm.getType()) {
            // Entries are comma-separated "flag:hour:minute" triples, one per consecutive day
            // starting from the work start date; only entries with bit 0 of the flag set are alarm
            // days.
            String workAlarmContent = mAlarm.getWorkAlarmContent();
            if (workAlarmContent != null) {
                String[] split = workAlarmContent.split(",");
                // endTime is the candidate time for each day, while startTimeInMillis holds the
                // current time it must beat.
                Calendar endTime = Calendar.getInstance();
                long startTimeInMillis = endTime.getTimeInMillis();
                endTime.setTimeInMillis(mAlarm.getWorkStartTime());
                isNextAlarmDisable = true;
                for (int i = 0, len = split.length; i < len; i++) {
                    String[] s = split[i].split(":");
                    if ((Integer.parseInt(s[0]) & 1) != 0) {
                        int hour = Integer.parseInt(s[1]);
                        int minute = Integer.parseInt(s[2]);
                        endTime.set(Calendar.HOUR_OF_DAY, hour);
                        endTime.set(Calendar.MINUTE, minute);
                        endTime.set(Calendar.SECOND, 0);
                        // The first flagged day whose time is still ahead of now proves a later
                        // alarm exists; e.g. "1:8:30,0:0:0" starting yesterday has only a past
                        // 08:30, so the alarm is disabled.
                        if (endTime.getTimeInMillis() > startTimeInMillis) {
                            isNextAlarmDisable = false;
                            break;
                        }
                    }
                    // Advanced after every entry, flagged or not, so entry i always maps to start
                    // date plus i days.
                    endTime.add(Calendar.DAY_OF_YEAR,1);
                }
                if (isNextAlarmDisable) {
                    mAlarm.setEnable(false);
                    mAlarm.save();
                    doDeleteWorkAlarm();
                }
            }
        }
    }

    public void doDeleteWorkAlarm() {
        // The calendar event is deleted on the io scheduler, then an explicit broadcast to the
        // ClockReceiver component is sent on the main thread; errors are swallowed.
        addDisposable(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                CalendarEventWriter writer = new CalendarEventWriter();
                writer.deleteEvent(mAlarm);
                emitter.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent("com.alvonix.calendar.action.NOTIFY_CLOCK_EVENT");
                        intent.setComponent(new ComponentName(KeyguardAlertActivity.this.getPackageName(), "com.belletro.weather.module.event.ClockReceiver"));
                        sendBroadcast(intent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "keyguardAlert page destroy");

        // Must precede the cancels below, since cancelling calls onAnimationEnd and the bounce
        // listeners would otherwise restart the animators.
        mBoundCancel = true;
        if (mAnimPostHandler != null) {
            mAnimPostHandler.removeCallbacksAndMessages(null);
        }
        mHandler.removeCallbacksAndMessages(null);
        // stopPlay releases the player, cancels vibration and restores the saved alarm volume, but
        // only when an alarm was loaded.
        stopPlay();
        if (slideTipAnimatorSet != null) {
            slideTipAnimatorSet.cancel();
            slideTipAnimatorSet.removeAllListeners();
        }

        if (slideTipBounceAnimator != null) {
            slideTipBounceAnimator.cancel();
            slideTipBounceAnimator.removeAllListeners();
        }

        if (slideDownAnimatorSet != null) {
            slideDownAnimatorSet.cancel();
            slideDownAnimatorSet.removeAllListeners();
        }

        if (slideDownBounceAnimator != null) {
            slideDownBounceAnimator.cancel();
            slideDownBounceAnimator.removeAllListeners();
        }

        // The receiver is only registered once an alarm was loaded in onCreate
        if (mBroadcastReceiver != null && mAlarm != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public void setKeyguardBackground() {
        // Sound is prepared asynchronously while vibration is queued through mHandler, subject to
        // call state.
        playMedia();
        vibrateFunc();
    }

    private void playMedia() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mMediaPlayer.setLooping(true);
        // Volume and audio focus are applied only once the source is prepared, and playback starts
        // immediately only when the activity is in the foreground.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                boolean callState = mCallState != TelephonyManager.CALL_STATE_IDLE;
                if (mAudioManager != null) {
                    if (callState) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
                    } else {
                        // Target is a percentage of the max volume, rounded down; with a max of 7
                        // and alarm volume 60, 7 × 60 / 100 = 4.
                        mTargetVolume = FileUtils.getMaxVolume() * (mAlarm.getVolume()) / 100;
                        // With the "volume_increase" preference off the target is set at once;
                        // with it on, startGradientVolume steps up to it every 1700 ms.
                        if (!Prefs.getBoolean("volume_increase", false)) {
                            Logger.i(TAG, "max volume " + FileUtils.getMaxVolume() + ", progress " + mAlarm.getVolume() + " mTargetVolume " + mTargetVolume);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, mTargetVolume, 0);
                        } else {
                            startGradientVolume(mTargetVolume);
                        }
                    }
                    mAudioManager.requestAudioFocus(null, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                mIsMediaPlayerInitialized = true;
                if (mActive) {
                    mMediaPlayer.start();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.e(TAG, "keyguard play media error in error listener");
                // The failed player is replaced by a fresh one before falling back to the default
                // ringtone.
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = new MediaPlayer();
                onMediaPlayerException();
                return true;
            }
        });
        try {
            Uri mediaUri = null;
            // Alarms without a ringtone use the default ringtone URI from JsonUtils.
            if (mAlarm.getRingtone() != null) {
                mediaUri = mAlarm.getRingtone().getUri();
            } else {
                mediaUri = JsonUtils.getDefaultRingtoneUri();
            }
            Logger.i(TAG, mediaUri.toString());
            mMediaPlayer.setDataSource(this, mediaUri);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e(TAG, "Media player Exception:" + e);
            onMediaPlayerException();
        }

    }

    /**
     * Fallback path: plays the default ringtone with a synchronous prepare; if that also fails,
     * the flag stays false so the other playback methods leave the player alone.
     */
    private void onMediaPlayerException() {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.reset();
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setDataSource(this, JsonUtils.getDefaultRingtoneUri());
            mMediaPlayer.prepare();
            mIsMediaPlayerInitialized = true;
            if (mActive) {
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            mIsMediaPlayerInitialized = false;
            Logger.e(TAG, "Media player Exception again:" + e);
            e.printStackTrace();
        }
    }

    private void continuePlay() {
        if (mAlarm != null) {
            // Starts only a prepared player that is not already playing.
            if (mMediaPlayer != null && mIsMediaPlayerInitialized && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        }
    }

    private void pausePlay() {
        if (mAlarm != null) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                Logger.i(TAG, "real stop play");
                mMediaPlayer.pause();
            }
        }
    }

    /**
     * Returns true only when an alarm was loaded; the player is released and nulled, so later
     * playback calls become no-ops.
     */
    private boolean stopPlay() {
        boolean retValue = false;
        if (mAlarm != null) {
            retValue = true;
            if (mMediaPlayer != null) {
                if (mIsMediaPlayerInitialized && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;

            }
            if (mAlarm.isVibrate()) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.cancel();
            }
            revertSystemAlarm();
        }
        return retValue;
    }

    private void revertSystemAlarm() {
        Logger.i(TAG, "Revert original volume in keyguardAlert:" + mOriginalVolume);
        // Puts back the volume captured in onCreate and drops the transient focus taken in
        // onPrepared.
        mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, mOriginalVolume, 0);
        mAudioManager.abandonAudioFocus(null);
    }

    /**
     * Main-thread handler for the two message types, MSG_VIBRATE and MSG_GRADIENT_VOLUME;
     * onDestroy removes its pending messages so the ramp stops.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_VIBRATE:
                    vibrate();
                    break;
                case MSG_GRADIENT_VOLUME:
                    // arg1 carries the volume for this step; each step clamps to the target and
                    // reschedules with arg1 raised by the step size until the target is reached,
                    // e.g. 0, 3, 6, 9, 12, 15.
                    int volume = msg.arg1;
                    if (volume > mTargetVolume) {
                        volume = mTargetVolume;
                    }
                    Log.d("testVolume", "volume = " + volume);
                    Log.d("testVolume", "mTargetVolume = " + mTargetVolume);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
                    if (volume < mTargetVolume) {
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_GRADIENT_VOLUME, volume
                                        + mIncreasePerVolume, -1), 1700);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int alarmId = intent.getIntExtra("alarm_id",0);
            // Only the shut-down broadcast for this alarm counts. It auto-snoozes while
            // snooze() can snooze (not type 3, not type 2 with napping off) and noActionCount is
            // below stopSnoozeCount, which is 6 unless snooze() has already changed it, and
            // dismisses otherwise. With 6, counts 1 to 5 snooze and count 6 dismisses.
            if (SHUT_DOWN_ACTION.equals(intent.getAction()) && alarmId == mAlarm.getId()) {
                if (mAlarm.getType() != 3 && !(mAlarm.getType() == 2 && mAlarm.getNapClose()) && noActionCount < stopSnoozeCount) {
                    Logger.i("testSnooze", "snooze count " + noActionCount);
                    snooze(false);
                } else {
                    Logger.i(TAG, "snooze never dismiss ");
                    dismiss();
                }
            }

            // Screen-off follows the same preference as the volume and power keys: 0 snoozes when
            // allowed, 1 dismisses, any other value leaves the alert running.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                int key = Prefs.getInt("volume_button", 0);
                Log.d("testSnooze", "ACTION_SCREEN_OFF VOLUME_BUTTON value = " + key);
                if (key == 0) {
                    if (needToSnooze) {
                        snooze(true);
                    }
                } else if (key == 1) {
                    dismiss();
                }
            }
        }
    };
    
    /**
     * Only ever 0 in this class; read by startGradientVolume to pick the first ramp step.
     */
    private int sOriginalVolume = 0;
    @Override
    public void onClick(View v) {
        Logger.i("testSnooze", "onClick: in ");
        // The click snoozes only while needToSnooze holds; snooze itself still ignores type 3
        // alarms.
        if (R.id.snooze_iv == v.getId() && needToSnooze) {
            Logger.i("testSnooze", "onClick: snooze");
            snooze(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("testKey", "onKeyDown keyCode = " + keyCode);
        boolean result = true;
        switch (keyCode) {
            // Back returns true without calling super, so it cannot close the alert; power falls
            // through to the default case and gets normal handling.
            case KeyEvent.KEYCODE_BACK:
                break;
            case KeyEvent.KEYCODE_POWER:
                Log.d("testKey", "onKeyDown KEYCODE_POWER");
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
