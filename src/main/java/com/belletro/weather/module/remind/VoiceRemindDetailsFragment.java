/*
 * When a subclass enables voice, initData creates a speech synthesizer and fills the voice row
 * from the event's voice fields. Tapping the audition button calls playAudition, which resets the
 * shared MediaPlayer and plays a bundled intro sound. When the sound finishes, playAudition passes
 * the text to speakText for cloud synthesis in the event's voice. Subclasses supply the views and
 * the enable flag through hooks that return null or false here. onDestroy stops and releases the
 * synthesizer and the player, and onRemindWayChanged shows or hides the voice row to match the
 * chosen reminder way.
 */
package com.belletro.weather.module.remind;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alvonix.calendar.data.Event;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels.EventTypes;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.module.remind.details.EventDetailFragment;
import com.belletro.weather.module.remind.voice.VoiceIconLoader;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weathercal.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.alvonix.upgrade.NetworkUtils;

import java.io.IOException;

public abstract class VoiceRemindDetailsFragment extends EventDetailFragment {

    private InitListener initListener;
    /**
     * Created in initData only when voice is enabled; speakText checks for null before speaking.
     */
    private SpeechSynthesizer synthesizer;
    /**
     * Built on the first speakText call and reused afterwards; every callback is empty, so
     * speaking runs with no progress or completion handling.
     */
    private SynthesizerListener synthesizerListener;
    /**
     * Shared by all auditions: resetMediaPlayer creates it on first use and reuses it afterwards,
     * and onDestroy releases it and sets it back to null.
     */
    protected MediaPlayer mediaPlayer;
    /**
     * Copied from the event in updateVoiceViews and passed to the synthesizer as its voice name.
     */
    protected String voiceValue;
    protected String voiceShowName;
    protected String voiceIconUrl;

    @Override
    public void initData(Bundle savedInstanceState) {
        // With isVoiceEnabled false, the default here, no synthesizer is created and the voice
        // views are left as laid out.
        if (isVoiceEnabled()) {
            // The listener only logs the init code, and it is reused if initData runs again.
            if (initListener == null) {
                initListener = new InitListener() {
                    @Override
                    public void onInit(int code) {
                        Log.d("abcd", "InitListe ner init() code = " + code + " ErrorCode.SUCCESS = 0");
                    }
                };
            }
            synthesizer = SpeechSynthesizer.createSynthesizer(activity, initListener);

            updateVoiceViews();
        }
    }

    private void updateVoiceViews() {
        // Without a voice row the method returns before the voice fields are filled in.
        if (getVoiceItemView() == null) {
            return;
        }

        // An event without voice hides both the row and the audition button and leaves the voice
        // fields unset.
        if (!getEvent().isHasVoice()) {
            getVoiceItemView().setVisibility(View.GONE);
            if (getAuditionButton() != null) {
                getAuditionButton().setVisibility(View.GONE);
            }
            return;
        }

        getVoiceItemView().setVisibility(View.VISIBLE);
        voiceValue = getEvent().getVoiceValue();
        voiceShowName = getEvent().getVoiceShowName();
        voiceIconUrl = getEvent().getVoiceIconUrl();
        if (getAuditionButton() != null) {
            VoiceIconLoader.bindAuditionButton(activity, voiceValue, getAuditionButton());
            getAuditionButton().setVisibility(View.VISIBLE);
            // Each tap restarts the sequence: playAudition resets the player first, so a second
            // tap stops an intro that is still playing.
            getAuditionButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudition(VoiceIconLoader.getSpeechText(getEvent()));
                    AnalyticsTracker.obtain("BtnAudition", EventTypes.CLICK).send();
                }
            });
        }
        // A null or empty show name displays the will_not_use string instead of a blank label.
        if (TextUtils.isEmpty(voiceShowName)) {
            getVoiceItemView().setVoicerName(activity.getString(R.string.will_not_use));
        } else {
            getVoiceItemView().setVoicerName(voiceShowName);
        }
        VoiceIconLoader.loadVoicerIcon(activity, "", getVoiceItemView().getVoicerImg(), voiceValue);
    }

    protected void playAudition(final String contentStr) {
        if (!isVoiceEnabled()) {
            return;
        }

        // Audition needs a network connection because speakText uses the cloud engine; when
        // offline only a toast is shown and nothing plays.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The reset must come before setDataSource, which needs an idle player; it also stops
            // any audition still playing.
            resetMediaPlayer();


            // Builds an android.resource URI to a raw resource in this app's own package, which is
            // played as the intro sound.
            final String uri = "android.resource://" +
                    activity.getPackageName() + "/raw/2131361801";
            try {
                mediaPlayer.setDataSource(activity, Uri.parse(uri));
                mediaPlayer.setVolume(1.0f, 1.0f);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(false);
                // prepare() is synchronous, so start() below runs only after the sound is ready.
                mediaPlayer.prepare();
                // The text is spoken once the intro sound has finished
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        speakText(contentStr);
                    }
                });
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                // Speak the text without the intro sound when the sound cannot be played
                speakText(contentStr);
            }
        } else {
            ToastUtils.showToastResource(R.string.net_not_connected);
        }
    }

    /**
     * Hands callers an idle player: it creates one on first use, and otherwise stops any playback
     * and resets the player so a new data source can be set.
     */
    protected void resetMediaPlayer() {
        if (!isVoiceEnabled()) {
            return;
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }

    /**
     * Returns silently when the text is empty or no synthesizer exists; otherwise it sets the
     * parameters again on every call and starts speaking contentStr.
     */
    protected void speakText(String contentStr) {
        if (!isVoiceEnabled()) {
            return;
        }

        if (!TextUtils.isEmpty(contentStr) && (synthesizer != null)) {
            if (synthesizerListener == null) {
                initSynthesizerListener();
            }

            // 清空参数
            synthesizer.setParameter("params", null);
            // 根据合成引擎设置相应参数
            synthesizer.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            synthesizer.setParameter("voice_name", voiceValue);

            // Audio focus is requested for the spoken output, which is also written as a WAV file
            // to the external-storage path below.
            synthesizer.setParameter("request_audio_focus", "true");

            synthesizer.setParameter("audio_format", "wav");
            synthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");

            // 开始合成
            int code = synthesizer.startSpeaking(contentStr, synthesizerListener);
            // The return code is only logged; a failed start is neither retried nor shown to the
            // user.
            Log.d("abcd", "playXunfeiVoice() -->> code = " + code + "  ErrorCode.SUCCESS = 0 contentStr = " + contentStr);
        }
    }

    private void initSynthesizerListener() {
        synthesizerListener = new SynthesizerListener() {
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

            @Override
            public void onCompleted(SpeechError speechError) {

            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        };
    }

    /**
     * Returns false here, so every voice method in this class returns at once unless a subclass
     * overrides this.
     */
    protected boolean isVoiceEnabled() {
        return false;
    }

    /**
     * Subclasses return their voice row; a null return makes updateVoiceViews and
     * onRemindWayChanged skip the row.
     */
    protected EventItemView getVoiceItemView() {
        return null;
    }

    protected TextView getAuditionButton() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Speech is stopped before the synthesizer is destroyed; the field itself is not cleared.
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
        }

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // release frees the player, and setting the field to null makes a later
            // resetMediaPlayer create a new one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    protected EventItemView getRemindItemView() {
        return null;
    }

    public void onRemindWayChanged(int remindWay) {
        // Notification hides the voice row. Any other value is treated as fullscreen, which shows
        // the row again only if the event has a voice.
        if (remindWay == Event.REMIND_WAY_NOTIFICATION) {
            if (getRemindItemView() != null) {
                getRemindItemView().setContent(activity.getString(R.string.remind_notification));
            }
            if (getVoiceItemView() != null) {
                getVoiceItemView().setVisibility(View.GONE);
            }
        } else {
            if (getRemindItemView() != null) {
                getRemindItemView().setContent(activity.getString(R.string.remind_fullscreen));
            }
            if (getVoiceItemView() != null && getEvent().isHasVoice()) {
                getVoiceItemView().setVisibility(View.VISIBLE);
            }
        }
    }
}
