/*
 * Runs the weather animations shown behind a toolbar. The sun, cloud and fog effects are Lottie
 * views, and rain, snow and fog particles are drawn on TextureViews by animator threads. Each
 * texture listener sets or clears the shared textureReady flag and then starts or stops its
 * animator, and the start methods do nothing while that flag is false. The rain layer reports
 * ripple positions through rippleCallback, and addRipple places pooled Lottie views at those
 * points inside rippleContainer. A main-looper Handler drives the fades and the sun sequence and
 * checks running first; stop() uses state to pick a teardown, and destroy() also drops queued
 * messages and the singleton.
 */
package com.belletro.weather.module.calendar.weather.anim.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.belletro.weather.App;
import com.belletro.weather.util.DisplayUtil;
import com.belletro.weather.module.calendar.weather.snow.SnowDrawThread;
import com.belletro.weather.module.calendar.weather.snow.SnowFactory;
import com.belletro.weather.module.calendar.weather.anim.rain.RainAnimator;
import com.belletro.weather.module.calendar.weather.anim.rain.RainLayer;
import com.belletro.weather.module.calendar.weather.anim.rain.RipplePool;
import com.belletro.weather.module.calendar.weather.anim.rain.ripple.RippleCallback;
import com.belletro.weather.module.calendar.weather.anim.rain.ripple.RippleCallbackProvider;
import com.belletro.weather.module.calendar.weather.anim.snow.SnowAnimator;
import com.belletro.weather.module.calendar.weather.anim.snow.SnowLayer;
import com.belletro.weather.module.calendar.weather.anim.FreeTreeAnim;

import java.util.concurrent.atomic.AtomicBoolean;

public class WeatherAnimManager {

    /**
     * Created lazily by getInstance and cleared by destroy, so the first getInstance after destroy
     * builds a new manager with new listeners and a new handler.
     */
    private static WeatherAnimManager instance;

    /**
     * Chooses what stop() tears down: 1 pauses the fog views, 2 pauses the cloud views, 3 does
     * nothing, 4 stops the fog particle layer, 5 snow, 6 rain and 7 the sun animator; any other
     * value stops nothing.
     */
    private int state = 1;
    private android.app.Activity activity;
    /**
     * All three texture listeners share this flag, so it holds the state of whichever surface most
     * recently became available or was destroyed.
     */
    private AtomicBoolean textureReady = new AtomicBoolean(false);
    private boolean running;
    private Toolbar mToolbar;

    private FrameLayout rippleContainer;
    private LottieAnimationView sunView1;
    private LottieAnimationView sunView2;
    private LottieAnimationView sunView3;
    private LottieAnimationView cloudView1;
    private LottieAnimationView cloudView2;
    /**
     * Message 504 indexes this array from 0 to 5, so it must hold at least six views when that
     * message runs.
     */
    LottieAnimationView[] lottieViews;

    TextureView rainTexture;
    private RainLayer rainLayer;
    private RainAnimator rainAnimator;
    private RipplePool ripplePool;

    TextureView snowTexture;
    private SnowLayer snowLayer;
    private SnowAnimator snowAnimator;

    private TextureView fogTexture;
    private SnowFactory fogLayer;
    private SnowDrawThread fogAnimator;
    private LottieAnimationView fogView1;
    private LottieAnimationView fogView2;
    private FreeTreeAnim sunAnimator;

    private WeatherAnimManager() {
    }

    public static synchronized WeatherAnimManager getInstance() {
        if (instance == null) {
            instance = new WeatherAnimManager();
        }
        return instance;
    }

    /**
     * Starts snow when its surface appears and stops it when the surface goes away; size changes
     * and frame updates are ignored.
     */
    TextureView.SurfaceTextureListener snowTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            textureReady.set(true);
            Log.d("ToolbarAnim", "onSurfaceTextureAvailable() -->> ");
            startSnow();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.d("ToolbarAnim", "onSurfaceTextureDestroyed() -->> ");
            textureReady.set(false);
            stopSnowLayer();
            // Returning false tells the TextureView not to release the SurfaceTexture itself after
            // this callback.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Same lifecycle as the snow listener, but for rain; startRain also connects the ripple
     * provider to each new rain layer.
     */
    TextureView.SurfaceTextureListener rainTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            textureReady.set(true);
            Log.d("ToolbarAnim", "mRainTextureListener onSurfaceTextureAvailable() -->> ");
            startRain();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.d("ToolbarAnim", "mRainTextureListener onSurfaceTextureDestroyed() -->> ");
            textureReady.set(false);
            stopRainLayer();
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Given to each new RainLayer; every request builds a fresh RippleCallback that passes ripple
     * positions on to addRipple.
     */
    RippleCallbackProvider rippleCallback = new RippleCallbackProvider() {
        @Override
        public RippleCallback getRippleCallback() {
            return createRippleCallback();
        }
    };

    /**
     * Same pattern for the fog particle texture, driving startFog and stopFogLayer.
     */
    TextureView.SurfaceTextureListener fogTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            textureReady.set(true);
            Log.d("ToolbarAnim", "onSurfaceTextureAvailable() -->> ");
            startFog();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.d("ToolbarAnim", "onSurfaceTextureDestroyed() -->> ");
            textureReady.set(false);
            stopFogLayer();
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Taken from the application object while the singleton is being constructed, not from the
     * activity.
     */
    private LayoutInflater inflater = (LayoutInflater) App.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    private RippleCallback createRippleCallback() {
        return new RippleCallback() {
            @Override
            public void onRipple(int x, int y, float alpha, float scale) {
                addRipple(x, y, alpha, scale);
            }
        };
    }

    // Places a pooled ripple view centred on (x, y), scaled and faded, and plays it.
    private void addRipple(int x, int y, float alpha, float scale) {

        // The pool inflates a new view whenever none has ended, so this guard only skips a ripple
        // when no view comes back.
        LottieAnimationView rippleLottieView = ripplePool.acquireView();
        if (null == rippleLottieView) {
            return;
        }

        int baseWidth = DisplayUtil.dipToPx(58.4f);
        int baseHeight = DisplayUtil.dipToPx(32f);

        // The ripple size is a fixed dp base times scale, truncated to whole pixels, so a scale of
        // 0.5 halves both sides.
        int realWidth = (int) (baseWidth * scale);
        int realHeight = (int) (baseHeight * scale);

        rippleLottieView.setAlpha(alpha);

        FrameLayout.LayoutParams lp;
        boolean added = false;

        // A reused view can still be attached from an earlier ripple, so its existing params are
        // changed in place and addView is skipped, because adding a child that already has a
        // parent throws.
        if (rippleLottieView.getParent() != null) {
            lp = (FrameLayout.LayoutParams) rippleLottieView.getLayoutParams();
            added = true;
        } else {
            // Both sizes are overwritten just below.
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        lp.width = realWidth;
        lp.height = realHeight;
        // These margins put the view's centre on (x, y): a 60x32 px view at (200, 100) gets
        // leftMargin 170 and topMargin 84, and integer division rounds odd sizes down.
        lp.topMargin = y - realHeight / 2;
        lp.leftMargin = x - realWidth / 2;

        rippleLottieView.setLayoutParams(lp);

        if (!added) {
            rippleContainer.addView(rippleLottieView, lp);
        }

        rippleLottieView.playAnimation();
    }

    /**
     * Message codes are 501 and 502 for fog, 504 for the sun sequence, and 505 and 506 for clouds,
     * and every case does nothing once running is false.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 505:
                    if (!running) {
                        break;
                    }
                    // Fades from opaque to clear over 7 s, then back again in reverse, repeating
                    // Integer.MAX_VALUE times, so this case never posts itself again.
                    AlphaAnimation lottieAnim1 = new AlphaAnimation(1.0f, 0.0f);
                    lottieAnim1.setDuration(7000);
                    lottieAnim1.setRepeatMode(Animation.REVERSE);
                    lottieAnim1.setRepeatCount(Integer.MAX_VALUE);
                    cloudView1.setAnimation(lottieAnim1);
                    lottieAnim1.start();
                    break;
                case 506:
                    if (!running) {
                        break;
                    }
                    // The second cloud can be hidden at first, so it is made visible before its
                    // fade begins.
                    if (cloudView2.getVisibility() != View.VISIBLE) {
                        cloudView2.setVisibility(View.VISIBLE);
                    }
                    AlphaAnimation lottieAnim2 = new AlphaAnimation(1.0f, 0.0f);
                    lottieAnim2.setDuration(7000);
                    lottieAnim2.setRepeatMode(Animation.REVERSE);
                    lottieAnim2.setRepeatCount(Integer.MAX_VALUE);
                    cloudView2.setAnimation(lottieAnim2);
                    lottieAnim2.start();
                    break;
                case 501:
                    if (!running) {
                        break;
                    }
                    AlphaAnimation only1 = new AlphaAnimation(1.0f, 0.0f);
                    only1.setDuration(7000);
                    only1.setRepeatMode(Animation.REVERSE);
                    // A single reversed repeat gives a 7 s fade out and a 7 s fade in, 14 s in
                    // all, which is why the same message is posted again after 14000 ms to keep
                    // the cycle going.
                    only1.setRepeatCount(1);
                    fogView1.setAnimation(only1);
                    only1.start();
                    Message only1msg = mHandler.obtainMessage();
                    only1msg.what = 501;
                    mHandler.sendMessageDelayed(only1msg, 14000);
                    break;
                case 502:
                    if (!running) {
                        break;
                    }
                    // Like the second cloud, the second fog view is shown before it fades, and it
                    // then repeats on the same 14 s cycle as fog view 1.
                    if (fogView2.getVisibility() != View.VISIBLE) {
                        fogView2.setVisibility(View.VISIBLE);
                    }
                    AlphaAnimation only2 = new AlphaAnimation(1.0f, 0.0f);
                    only2.setDuration(7000);
                    only2.setRepeatMode(Animation.REVERSE);
                    only2.setRepeatCount(1);
                    fogView2.setAnimation(only2);
                    only2.start();
                    Message only2msg = mHandler.obtainMessage();
                    only2msg.what = 502;
                    mHandler.sendMessageDelayed(only2msg, 14000);
                    break;
                case 504:
                    if (!running) {
                        break;
                    }
                    // Plays the six views one after another; the first step also schedules the next round.
                    int index = msg.arg1;
                    lottieViews[index].playAnimation();
                    Message sunMsg = mHandler.obtainMessage();
                    sunMsg.what = 504;
                    // Trace: arg1 0 plays view 0 and posts index 1 at +200 ms, then indexes 2 to 5
                    // follow at 200 ms steps; at index 5, index + 1 is 6, so the chain stops. The
                    // index 0 step also posts a new round at +1800 ms, so the views start at 0,
                    // 200, … 1000 ms and the round repeats every 1800 ms.
                    if (index + 1 < 6) {
                        sunMsg.arg1 = index + 1;
                        mHandler.sendMessageDelayed(sunMsg, 200);
                    }
                    if (index + 1 == 1) {
                        Message autoPlaySun = mHandler.obtainMessage();
                        autoPlaySun.what = 504;
                        autoPlaySun.arg1 = 0;
                        mHandler.sendMessageDelayed(autoPlaySun, 1800);
                    }
                    break;
            }
        }
    };

    /**
     * The running check makes a second call a no-op; queued handler messages stay in the queue but
     * do nothing now that running is false.
     */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        switch (state) {
            case 1:
                pauseFog();
                break;
            case 2:
                pauseCloud();
                break;
            case 3:
                resumeNothing();
                break;
            case 4:
                stopFogLayer();
                break;
            case 5:
                stopSnowLayer();
                break;
            case 6:
                stopRainLayer();
                break;
            case 7:
                stopSun();
                break;
        }
    }

    private void stopSun() {
        if (null != sunAnimator)
            sunAnimator.stop();
    }

    /**
     * Builds a new layer and animator on every call; when the flag is false the listener calls
     * this again once a surface becomes available.
     */
    private void startRain() {
        if (!textureReady.get()) {
            return;
        }

        rainLayer = new RainLayer(activity, true);
        rainLayer.setRippleCallbackProvider(rippleCallback);
        rainAnimator = new RainAnimator(rainLayer, rainTexture);
        rainAnimator.start();
    }

    /**
     * Same as startRain, with a new SnowLayer and SnowAnimator drawn onto snowTexture and no
     * ripple wiring.
     */
    private void startSnow() {
        if (!textureReady.get()) {
            return;
        }

        snowLayer = new SnowLayer(activity, true);
        snowAnimator = new SnowAnimator(snowLayer, snowTexture);
        snowAnimator.start();
    }

    private void startFog() {
        if (!textureReady.get()) {
            return;
        }
        fogLayer = new SnowFactory(activity, true);
        fogAnimator = new SnowDrawThread(fogLayer, fogTexture);
        fogAnimator.start();
    }

    /**
     * Pauses only the fog Lottie views; the fog particle thread is stopped separately by
     * stopFogLayer.
     */
    private void pauseFog() {
        if (fogView1 != null) {
            fogView1.pauseAnimation();
        }
        if (fogView2 != null) {
            fogView2.pauseAnimation();
        }
    }


    private void resumeNothing() {

    }

    /**
     * Asks the draw thread to stop and then clears the particle layer; the null checks let this
     * run before fog was ever started.
     */
    private void stopFogLayer() {
        if (fogAnimator != null) {
            fogAnimator.requestStop();
        }
        if (fogLayer != null) {
            fogLayer.clear();
        }
    }

    private void stopSnowLayer() {
        if (snowAnimator != null) {
            snowAnimator.requestStop();
        }
        if (snowLayer != null) {
            snowLayer.clear();
        }
    }

    /**
     * Besides stopping the rain thread and clearing its layer, this also pauses the three sun
     * views.
     */
    private void stopRainLayer() {
        if (sunView1 != null) {
            sunView1.pauseAnimation();
        }
        if (sunView2 != null) {
            sunView2.pauseAnimation();
        }
        if (sunView3 != null) {
            sunView3.pauseAnimation();
        }

        if (rainAnimator != null) {
            rainAnimator.requestStop();
        }
        if (rainLayer != null) {
            rainLayer.clear();
        }
    }

    private void pauseCloud() {
        if (cloudView1 != null) {
            cloudView1.pauseAnimation();
        }
        if (cloudView2 != null) {
            cloudView2.pauseAnimation();
        }
    }

    /**
     * Dropping every queued message matters because the fog and sun messages post themselves
     * again; clearing instance lets getInstance create a new manager.
     */
    public void destroy() {
        stop();
        mHandler.removeCallbacksAndMessages(null);
        mToolbar = null;
        instance = null;
    }
}
