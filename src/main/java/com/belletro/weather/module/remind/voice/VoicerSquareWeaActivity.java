/*
 * Lets the user preview and pick a reminder voice. initData reads the current selection, the toast
 * flag and the title from the intent, creates the speech synthesizer and asks the presenter for
 * voices. showVoices or showError then fills the list or shows the empty view, whose retry
 * reloads. Tapping a row toggles a preview: a bundled clip plays through a MediaPlayer, and when
 * it completes the synthesizer speaks a greeting in that voice. Leaving through the toolbar back
 * or the back key calls saveResult, which returns the choice and releases both players.
 */
package com.belletro.weather.module.remind.voice;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weathercal.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.alvonix.calendar.module.remind.voice.VoiceSquareEntity;

import java.io.IOException;
import java.util.List;

public class VoicerSquareWeaActivity extends ToolbarActivity {


    @BindView(R.id.loading)
    AVLoadingIndicatorView loadingView;

    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;

    @BindView(R.id.voicer_recyclerview)
    RecyclerView recyclerView;

    VoiceAdapter adapter;

    /**
     * Starts from the "seletedPerson" extra and is the selection returned on exit. An empty or
     * null value means no voice is chosen.
     */
    private String voiceValue;//语音对应的value值
    /**
     * Set to empty on cancel, and otherwise filled by saveResult from the list entry matching
     * voiceValue.
     */
    private String voicerName;//语音名字
    private String voiceIconUrl;//语音icon url
    /**
     * Compared with the tapped value in toggleVoice to decide between stopping a preview and
     * starting one. It is cleared whenever playback ends or fails.
     */
    private String playingValue;//正在播放的语音对应的value值

    /**
     * Created lazily by resetPlayer, and released and set to null by saveResult.
     */
    private MediaPlayer mediaPlayer;
    private SpeechSynthesizer speechSynthesizer;
    private String title;
    private boolean showToast;//是否显示toast


    /**
     * Only logs the synthesizer's init result code; an init failure is not acted on.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            LogUtil.debugWithTag("abcd", "InitListe ner init() code = " + code + " ErrorCode.SUCCESS = 0");
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.voicer_square_activity;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData(Bundle arg) {
        // The retry listener is attached before the first load so that a failed or empty load can
        // be retried.
        mEmptyView.setRetryListener(retryListener);
        voiceValue = getIntent().getStringExtra("seletedPerson");
        showToast = getIntent().getBooleanExtra("showToast", false);
        title = getIntent().getStringExtra("title");
        // Created before loading, so previews can speak as soon as rows are shown.
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        loadVoices();

        // Records an exposure event whose "from" property is the title extra.
        AnalyticsTracker.obtain("VoicePlazaExp", EventLabels.EventTypes.EXPOSE)
                .addProp("from", title)
                .send();
    }

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    public VoicerSquarePresenter newPresenter() {
        return new VoicerSquarePresenter();
    }


    @Override
    protected String getTitleText() {
        return getString(R.string.voice_square);
    }


    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        mEmptyView.setVisibility(View.GONE);
    }

    private void loadVoices() {
        showLoading();
        ((VoicerSquarePresenter) getPresenter()).loadVoices();
    }

    /**
     * The adapter is created on the first non-empty result and reused afterwards. Each such result
     * restores the selection from voiceValue and clears the playing flag. A null or empty list
     * only shows the empty view.
     */
    public void showVoices(List<VoiceSquareEntity.CloudBean> cloudBeans) {
        hideLoading();
        if (cloudBeans != null && cloudBeans.size() > 0) {
            if (adapter == null) {
                adapter = new VoiceAdapter(this);
                recyclerView.setAdapter(adapter);
            }
            adapter.setData(cloudBeans);
            adapter.setSelectedValue(voiceValue);
            adapter.setPlaying(false);
            adapter.notifyDataSetChanged();
            // The toast appears on every non-empty load when the intent asked for it.
            if (showToast) {
                ToastUtils.showToast(getString(R.string.voice_square_toast));
            }

        } else {

            showEmpty();
        }

    }

    public void showError() {
        hideLoading();
        showEmpty();
    }

    /**
     * An empty value is ignored. Tapping use on the selected voice clears the selection, stops all
     * playback and redraws with nothing selected or playing. Tapping any other voice selects it
     * and clears playingValue, so toggleVoice always starts its preview. For example, with "a"
     * selected, tapping use on "b" selects "b" and plays it, and tapping use on "b" again cancels
     * it.
     */
    public void selectVoice(String value, String name) {

        if (!TextUtils.isEmpty(value)) {

            if (TextUtils.equals(voiceValue, value)) {
                //如果点中的栏目的value跟已经选择的一样，那么就是取消选择此播音员
                voiceValue = "";
                voicerName = "";
                stopAllPlayback();
                adapter.setSelectedValue("");
                adapter.setPlaying(false);
                adapter.notifyDataSetChanged();

            } else {
                voiceValue = value;
                adapter.setSelectedValue(value);
                playingValue = "";
                toggleVoice(value, name);

            }
        }
    }

    /**
     * Playback is stopped before either branch, so at most one preview runs. For example, with
     * playingValue "b", tapping row "b" stops it and clears playingValue, while tapping row "c"
     * stops "b", marks "c" playing and starts playAudio.
     */
    public void toggleVoice(final String value, String name) {
        //切换语音
        stopAllPlayback();

        //当前点击播放和已经在播放的调用方法后该条语音从播放变成停止
        //其他状态下播放语音后该条语音变成播放
        if (TextUtils.equals(playingValue, value)) {
            adapter.setPlaying(false);
            adapter.setPlayingValue(value);
            adapter.notifyDataSetChanged();
            playingValue = "";

        } else {

            playingValue = value;
            adapter.setPlaying(true);
            adapter.setPlayingValue(value);
            adapter.notifyDataSetChanged();
            playAudio(value, name);
        }


    }

    /**
     * resetPlayer leaves mediaPlayer non-null, which playAudio relies on.
     */
    private void stopAllPlayback() {
        resetPlayer();
        if (speechSynthesizer != null)
            speechSynthesizer.stopSpeaking();
    }

    /**
     * Hides the empty view and shows loading before reloading. loadVoices shows loading again.
     */
    EmptyTestLayout.RetryListener retryListener = new EmptyTestLayout.RetryListener() {
        @Override
        public void onRetry() {
            hideEmpty();
            showLoading();
            loadVoices();
        }
    };


    /**
     * An empty voice name is skipped. After saveResult has destroyed the synthesizer, the null
     * check means nothing is spoken. Parameters are set on every call before startSpeaking. The
     * output is a WAV file under external storage. The start code is only logged.
     */
    private void speak(String voice, String showName) {

        if (!TextUtils.isEmpty(voice)) {
            String text = buildGreeting(showName);
            if (speechSynthesizer != null) {
                speechSynthesizer.setParameter("params", null);
                speechSynthesizer.setParameter("engine_type", "cloud");
                speechSynthesizer.setParameter("voice_name", voice);
                speechSynthesizer.setParameter("request_audio_focus", "true");

                speechSynthesizer.setParameter("audio_format", "wav");


                speechSynthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");

                int code = speechSynthesizer.startSpeaking(text, synthesizerListener);
                LogUtil.debugWithTag("abcd", "playXunfeiVoice() -->> code = " + code + "  ErrorCode.SUCCESS = 0");
            }

        }
    }

    /**
     * Resets the player and stops any speech, then plays a bundled raw resource addressed by a
     * package URI. When the clip ends, its completion listener chains into speak with the same
     * value and name.
     */
    private void playAudio(final String value, final String showName) {

        resetPlayer();
        stopSpeaking();
        try {
            mediaPlayer.setDataSource(this,
                    Uri.parse("android.resource://" + this.getPackageName() + "/raw/2131361801"));
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
            // prepare blocks until the source is ready. An IOException is logged, and the list goes
            // back to not playing.
            mediaPlayer.prepare();
            // The listener is registered before start, so it is in place when the clip finishes.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    speak(value, showName);
                }
            });
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            playingValue = "";
            adapter.setPlaying(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On first use this creates the player. Otherwise it stops the player if it is playing and
     * resets it to idle, which MediaPlayer requires before a new setDataSource.
     */
    private void resetPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }

    private void stopSpeaking() {
        if (speechSynthesizer != null)
            speechSynthesizer.stopSpeaking();
    }

    /**
     * A null title is replaced by an empty string before concatenation. Otherwise the greeting
     * would contain the text "null". The field itself is overwritten.
     */
    private String buildGreeting(String name) {

        if (title == null)

            title = "";

        return "您好，我是" + name + "，我是你的" + title + "提醒专属播音员，快来使用吧！";
    }

    /**
     * Only onCompleted acts; the other callbacks are left empty.
     */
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

        // Any completion, with or without an error, clears the playing state of the list.
        // playingValue is cleared too, so the next tap on the same row plays again.
        @Override
        public void onCompleted(SpeechError speechError) {

            onSpeakCompleted();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Runs from the synthesizer's completion callback and marks every row as not playing.
     */
    private void onSpeakCompleted() {
        playingValue = "";
        adapter.setPlaying(false);
        adapter.notifyDataSetChanged();
    }


    /**
     * Saves first so the result is set before the activity finishes.
     */
    @Override
    protected void navigateBack() {
        saveResult();
        super.navigateBack();
    }

    /**
     * The hardware back key takes the same path as the toolbar back, so both exits return the
     * result.
     */
    @Override
    public void onBackPressed() {
        saveResult();
        super.onBackPressed();
    }

    /**
     * With a selection, the name and icon are looked up in the adapter's list. If no entry
     * matches, voicerName keeps its previous value, and the icon extra is skipped while the icon
     * is empty. Both players are then destroyed and nulled, so later playback calls create a new
     * MediaPlayer and skip speech.
     */
    private void saveResult() {


        if (!TextUtils.isEmpty(voiceValue)) {


            List<VoiceSquareEntity.CloudBean> items = adapter != null ? adapter.getData() : null;
            if (items != null) {
                for (VoiceSquareEntity.CloudBean bean : items) {
                    if (TextUtils.equals(bean.getValue(), voiceValue)) {
                        voicerName = bean.getShow_name();
                        voiceIconUrl = bean.getIcon();
                        break;
                    }
                }
            }

            Intent result = new Intent();
            result.putExtra("voicer_name", voicerName);
            result.putExtra("voicer_value", voiceValue);
            if (!TextUtils.isEmpty(voiceIconUrl)) {
                result.putExtra("voicer_icon_url", voiceIconUrl);
            }
            setResult(Activity.RESULT_OK, result);
        } else {

            // Result code 0 is the value of Activity.RESULT_CANCELED. The name and value extras
            // are still sent, empty or null.
            Intent result = new Intent();
            result.putExtra("voicer_name", voicerName);
            result.putExtra("voicer_value", voiceValue);
            setResult(0, result);
        }

        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
            speechSynthesizer = null;
        }


        // Stops the player only while it is playing, then releases it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }


}
