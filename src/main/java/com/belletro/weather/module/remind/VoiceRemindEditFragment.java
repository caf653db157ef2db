/*
 * initData loads the event from the fragment arguments and, when a subclass enables voice, creates
 * a speech synthesizer and fills the voice row. openVoicerSquare opens the voice picker, and
 * onActivityResult copies the picked name, value and icon URL into fields. Only saveVoiceSelection
 * writes those fields back to the event. Audition goes through playAudition, which plays an intro
 * sound on the shared MediaPlayer and then passes the text to speakText. remindWayClick shows a
 * two-row bottom sheet whose choice updates both the views and the event's remind way, and
 * releaseResources frees the player and the synthesizer.
 */
package com.belletro.weather.module.remind;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels.EventTypes;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.module.remind.edit.EventEditFragment;
import com.belletro.weather.module.remind.voice.VoiceIconLoader;
import com.belletro.weather.module.remind.voice.VoicerSquareWeaActivity;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weathercal.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.letv.shared.widget.LeBottomSheet;
import com.alvonix.calendar.data.Event;
import com.alvonix.upgrade.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class VoiceRemindEditFragment extends EventEditFragment {

    private InitListener initListener;
    private SpeechSynthesizer synthesizer;
    private SynthesizerListener synthesizerListener;
    /**
     * Replaced with a new sheet on every remindWayClick; the sheet's own listeners close it.
     */
    private LeBottomSheet bottomSheet;
    /**
     * Created by resetMediaPlayer on first use, and released and set back to null by
     * releaseResources.
     */
    protected MediaPlayer mediaPlayer;
    /**
     * Working copy of the voice choice: filled from the event in updateVoiceViews, replaced in
     * onActivityResult, and written to the event only by saveVoiceSelection.
     */
    protected String voiceValue;
    protected String voiceShowName;
    protected String voiceIconUrl;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The event is set before anything else, even when voice is disabled, because
        // updateVoiceViews and the other methods read getEvent(); getArguments() must not be null
        // here.
        setEvent((Event) getArguments().getSerializable("fragment_args"));
        // With isVoiceEnabled false, the default here, the synthesizer is never created and the
        // voice row is not filled.
        if (isVoiceEnabled()) {
            if (initListener == null) {
                initListener = new InitListener() {
                    @Override
                    public void onInit(int code) {
                        Log.d("abcd", "InitListe ner init() code = " + code + " ErrorCode.SUCCESS = 0");
                    }
                };
            }
            // A new synthesizer is created on every initData call that has voice enabled.
            synthesizer = SpeechSynthesizer.createSynthesizer(activity, initListener);

            updateVoiceViews();
        }
    }

    protected void playAudition(final String contentStr) {
        if (!isVoiceEnabled()) {
            return;
        }

        // Speech uses the cloud engine, so when offline only a toast is shown.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The reset leaves the player idle so that setDataSource can be called, and it also
            // stops an intro that is still playing.
            resetMediaPlayer();


            // Points at a raw resource inside this app's package, which is played as the intro
            // sound.
            final String uri = "android.resource://" +
                    activity.getPackageName() + "/raw/2131361801";
            try {
                mediaPlayer.setDataSource(activity, Uri.parse(uri));
                mediaPlayer.setVolume(1.0f, 1.0f);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(false);
                // prepare() blocks until the sound is ready, so start() below can follow directly.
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
     * Creates the player on first use; otherwise it stops any playback and resets the player so it
     * accepts a new data source.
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
     * Skips empty text and a missing synthesizer; otherwise it sets the parameters again on every
     * call and speaks in the current voiceValue, which may already be the picked voice before it
     * is saved.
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

            // Audio focus is requested for the spoken output, which is also saved as a WAV file to
            // the external-storage path below.
            synthesizer.setParameter("request_audio_focus", "true");

            synthesizer.setParameter("audio_format", "wav");
            synthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");

            // 开始合成
            int code = synthesizer.startSpeaking(contentStr, synthesizerListener);
            // The start code is only logged; a failure is not shown to the user.
            Log.d("abcd", "playXunfeiVoice() -->> code = " + code + "  ErrorCode.SUCCESS = 0 contentStr = " + contentStr);
        }
    }

    /**
     * Every callback is empty; the object exists only because startSpeaking takes a listener.
     */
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
     * Starts the picker for a result with the current voice value, the toast flag and the event
     * type's display name as its title; the choice comes back through onActivityResult under
     * requestCode.
     */
    protected void openVoicerSquare(boolean showToast, int requestCode) {
        Intent intent = new Intent(activity, VoicerSquareWeaActivity.class);
        intent.putExtra("seletedPerson", voiceValue);
        intent.putExtra("showToast", showToast);
        intent.putExtra("title", getEventTypeName(activity, getEvent().getEventType()));
        startActivityForResult(intent, requestCode);
    }

    /**
     * The row's visibility is not changed here (onRemindWayChanged handles it), and the audition
     * button is only bound, not shown or given a click handler.
     */
    protected void updateVoiceViews() {
        if (getVoiceItemView() == null) {
            return;
        }

        updateVoiceNewBadge();
        voiceValue = getEvent().getVoiceValue();
        voiceShowName = getEvent().getVoiceShowName();
        voiceIconUrl = getEvent().getVoiceIconUrl();
        if (getAuditionButton() != null) {
            VoiceIconLoader.bindAuditionButton(activity, voiceValue, getAuditionButton());
        }
        if (TextUtils.isEmpty(voiceShowName)) {
            getVoiceItemView().setVoicerName(activity.getString(R.string.will_not_use));
        } else {
            getVoiceItemView().setVoicerName(voiceShowName);
        }
        VoiceIconLoader.loadVoicerIcon(activity, "", getVoiceItemView().getVoicerImg(), voiceValue);

        // An exposure event is sent on every call, labelled by whether a voice is set.
        AnalyticsTracker.obtain("VoiceExp", EventTypes.EXPOSE)
                .addProp("type", getVoiceTypeLabel())
                .send();
    }

    private String getVoiceTypeLabel() {
        // A null or empty voiceValue counts as not using a voice; any other value counts as using
        // one.
        return TextUtils.isEmpty(voiceValue) ?
                activity.getString(R.string.voice_type_not_use) : activity.getString(R.string.voice_type_use);
    }

    protected EventItemView getVoiceItemView() {
        return null;
    }

    protected TextView getAuditionButton() {
        return null;
    }

    /**
     * The badge shows until markVoiceNewSeen stores false under show_voice_new; with nothing
     * stored, the default of true shows it.
     */
    protected void updateVoiceNewBadge() {
        if (getVoiceItemView() == null) {
            return;
        }

        if (Prefs.getBoolean("show_voice_new", true)) {
            getVoiceItemView().showNewBadge();
        } else {
            getVoiceItemView().hideNewBadge();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is applied only when its request code equals getVoicerRequestCode(), it carries
        // data and a voice row exists; resultCode plays no part in the check.
        if (requestCode == getVoicerRequestCode() && data != null && getVoiceItemView() != null) {
            String voicerName = data.getStringExtra("voicer_name");
            String voicerValue = data.getStringExtra("voicer_value");
            LogUtil.debugWithTag("abcd", "onActivityResult() -->> voicerName = " + voicerName + " voicerValue = " + voicerValue);
            // The name and value are taken as returned, even when null, and are saved to the event
            // only by saveVoiceSelection.
            getVoiceItemView().setVoicerName(voicerName);
            voiceShowName = voicerName;
            this.voiceValue = voicerValue;

            // The stored icon URL changes only when the result carries one, but the loader below
            // always gets the returned URL, empty or not.
            String voicerIconUrl = data.getStringExtra("voicer_icon_url");
            if(!TextUtils.isEmpty(voicerIconUrl)){
                this.voiceIconUrl = voicerIconUrl;
            }
            VoiceIconLoader.loadVoicerIcon(activity, voicerIconUrl, getVoiceItemView().getVoicerImg(), voiceValue);
            VoiceIconLoader.bindAuditionButton(activity, voicerValue, getAuditionButton());

            AnalyticsTracker.obtain("VoiceExp", EventTypes.EXPOSE)
                    .addProp("type", getVoiceTypeLabel())
                    .send();
        }
    }

    /**
     * The preference is cleared and the badge hidden before the picker opens, so the badge is
     * already gone on return; the picker opens without a toast.
     */
    protected void markVoiceNewSeen() {
        Prefs.putBoolean("show_voice_new", false);
        updateVoiceNewBadge();
        openVoicerSquare(false, getVoicerRequestCode());
    }

    /**
     * An empty voiceValue clears all three voice fields and hasVoice. Otherwise the value and name
     * are copied, and the icon URL only when it is non-empty, so an event that already has an icon
     * URL keeps it when no new one was picked.
     */
    protected void saveVoiceSelection() {
        if (!TextUtils.isEmpty(voiceValue)) {
            getEvent().setVoiceValue(voiceValue);
            getEvent().setVoiceShowName(voiceShowName);
            if(!TextUtils.isEmpty(this.voiceIconUrl)){
                getEvent().setVoiceIconUrl(this.voiceIconUrl);
            }
            getEvent().setHasVoice(true);
        } else {
            getEvent().setVoiceValue("");
            getEvent().setVoiceShowName("");
            getEvent().setVoiceIconUrl("");
            getEvent().setHasVoice(false);
        }
    }

    protected boolean isVoiceEnabled() {
        return false;
    }

    @Override
    protected void releaseResources() {
        // Voice resources are freed before super.releaseResources(); both fields end up null, so a
        // second call skips them.
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
        }

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        synthesizer = null;

        super.releaseResources();
    }

    /**
     * Returns 0 here; a subclass's value is both the code openVoicerSquare is called with in
     * markVoiceNewSeen and the one onActivityResult accepts.
     */
    protected int getVoicerRequestCode() {
        return 0;
    }

    public void onRemindWayChanged(int remindWay) {
        // Notification hides the voice row. Any other value means fullscreen, which always shows
        // the row here.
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
            // Fullscreen shows the row whether or not the event currently has a voice.
            if (getVoiceItemView() != null) {
                getVoiceItemView().setVisibility(View.VISIBLE);
            }
        }
    }

    protected EventItemView getRemindItemView() {
        return null;
    }

    /**
     * Each click builds a new sheet, and the field keeps only the latest one.
     */
    public void remindWayClick() {
        bottomSheet = new LeBottomSheet(getContext());
        showRemindWaySheet(bottomSheet);
        bottomSheet.appear();
    }

    private void showRemindWaySheet(final LeBottomSheet sheet) {

        List<Map<String, Object>> mItems = new ArrayList<>();
        // Row order decides the stored value: fullscreen is index 0 and notification is index 1,
        // and onItemClick passes that index as the remind way.
        String[] eventTypes = new String[] { activity.getString(R.string.remind_fullscreen), activity.getString(R.string.remind_notification)};
        for (String eventType : eventTypes) {
            Map<String, Object> item = new HashMap<>();
            item.put("tag", eventType);
            mItems.add(item);
        }
        sheet.setCancelable(true);
        sheet.setStyle(
                getContext(),
                mItems,
                new String[]{"tag"},
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The views are updated first, then the event's remind way; the sheet
                        // closes after both.
                        onRemindWayChanged(position);
                        getEvent().setRemindWay(position);
                        sheet.disappear();
                    }
                },
                false,
                getString(R.string.setting_remind),
                getString(R.string.cancel),
                false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sheet.disappear();
                    }
                }
        );
    }
}
