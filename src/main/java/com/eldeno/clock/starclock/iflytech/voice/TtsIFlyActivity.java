/*
 * Lets the user type text, turn it into speech with a chosen speaker, play it back, and store the
 * result as a local ringtone or as the alarm ringtone. Speakers come from a cache, or from an HTTP
 * request when the cache is empty, and fill a horizontal list. Picking a different speaker sets
 * voiceName and restarts synthesis. Each synthesis writes a WAV to tempPath, and the synthesizer
 * callbacks drive playState, buffering and bufferPercent. Only reaching 100 percent enables
 * saving, which copies tempPath to a timestamped savePath, records a RingtoneMedia and closes the
 * screen.
 */
package com.eldeno.clock.starclock.iflytech.voice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.sunflower.FlowerCollector;
import com.eldeno.clock.starclock.R;
import com.eldeno.clock.starclock.analytics.EventKeys;
import com.alvonix.calendar.analytics.EventTracker;
import com.eldeno.clock.starclock.http.AlarmHttpClient;
import com.eldeno.clock.starclock.http.model.VoiceModel;
import com.eldeno.clock.starclock.iflytech.adapter.VoicePeopleAdapter;
import com.eldeno.clock.starclock.iflytech.model.VoicePeople;
import com.eldeno.clock.starclock.models.RingtoneMedia;
import com.eldeno.clock.starclock.storage.StoragePaths;
import com.eldeno.clock.starclock.ui.ClockBaseActivity;
import com.eldeno.clock.starclock.ui.ringtone.RingtoneSettings;
import com.eldeno.clock.starclock.utils.FileUtils;
import com.eldeno.clock.starclock.utils.Logger;
import com.eldeno.clock.starclock.utils.NetworkUtils;
import com.belletro.weather.util.Prefs;
import com.eldeno.clock.starclock.widget.LengthInputFilter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class TtsIFlyActivity extends ClockBaseActivity implements View.OnClickListener, VoicePeopleAdapter.VoicePeopleListener {
    // 语音合成对象
    private SpeechSynthesizer speechSynthesizer;
    /**
     * One Toast reused by showToast, so each new message replaces the text of the toast already
     * shown instead of queuing another one.
     */
    private Toast toast;

    /**
     * Final WAV destination, fixed once in onCreate, so every opening of the screen gets its own
     * file name.
     */
    private String savePath;

    /**
     * Working WAV path passed to the synthesizer as tts_audio_path; each synthesis writes here and
     * showSaveDialog copies it to savePath.
     */
    private String tempPath;
    /**
     * Moment of the last successful save; it is passed with the new record id when the saved file
     * becomes the alarm ringtone.
     */
    private long ringtoneSetTime;
    /**
     * Pending speaker-list request, disposed in onDestroy if it is still running.
     */
    private Disposable voiceSubscription;
    private RecyclerView voicePeopleView;
    private EditText textInput;
    private TextView saveButton, playText, playButtonText, setButton, peopleErrorText;
    private ImageView ttsPlayButton, playButton;
    private TextView countText;
    private View finishView;
    private VoicePeopleAdapter peopleAdapter;
    private static String TAG = TtsIFlyActivity.class.getSimpleName();
    // 默认发音人
    private String voiceName = "xiaoyan";
    /**
     * Text last sent to the synthesizer; replay in playState 3 and the progress highlighting both
     * use this text, not the current input.
     */
    String sourceText = "";
    /**
     * Latest buffer percentage from onBufferProgress; 100 means synthesis finished, which enables
     * saving and makes the next synthesize click count as a re-synthesis.
     */
    private int bufferPercent = 0;
    /**
     * Last playback progress from onSpeakProgress, shown in the progress toast beside
     * bufferPercent.
     */
    private int speakPosition = 0;
    private static String SAMPLE_RATE = "8000";

    // 引擎类型
    private String engineType = "cloud";
    /**
     * True while buffer progress is arriving below 100; while it is set, the synthesize button
     * cancels instead of starting.
     */
    private boolean buffering = false;
    // 播放状态: 0 播放前，1 正在播放，2 暂停后，3 播放完成
    private int playState = 0;
    // 是否已进行过合成，退出时需确认
    private boolean editing = false;

    /**
     * Views are built before the synthesizer is created. Cached speakers are used when there are
     * any, and the first one becomes voiceName; otherwise the list is requested from the server.
     * Both branches mark the adapter input as empty to match the blank text field.
     */
    @SuppressLint("ShowToast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tts_text_voice);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        sourceText = getResources().getString(R.string.text_tts_source_hint);
        initViews();

        // 使用SpeechSynthesizer进行语音合成
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // The timestamp keeps savePath unique per activity instance, while tempPath is one fixed
        // name reused by every synthesis.
        String ttsName = "/tts" + System.currentTimeMillis() + ".wav";
        savePath = StoragePaths.getAudioDir(this) + ttsName;
        tempPath = StoragePaths.getAudioDir(this) + "/stat_clock_temp.wav";
        List<VoicePeople> cachedVoicePeople = VoicePeopleCache.getCachedVoicePeople();
        if (cachedVoicePeople!= null && cachedVoicePeople.size()>0) {
            peopleAdapter.setData(cachedVoicePeople);
            peopleAdapter.setInputEmpty(true);
            voiceName = cachedVoicePeople.get(0).getValue();
            peopleAdapter.notifyDataSetChanged();
            peopleErrorText.setVisibility(View.GONE);
        } else {
            peopleAdapter.setInputEmpty(true);
            loadVoicePeople();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.star_setting_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up navigation asks for confirmation once a synthesis has been started, and it consumes the
     * event. The settings item opens VoiceSettingActivity and then falls through to the superclass
     * result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 点击返回图标
            case android.R.id.home:
                if (editing) {
                    showExitDialog();
                } else {
                    finish();
                }
                return true;
            case R.id.settings:
                // 点击设置图标
                EventTracker.event("SCDIYRtF2SSetClk", EventKeys.EventIds.CLICK).send();
                startActivity(new Intent(this, VoiceSettingActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The system back key follows the same rule as the up button and asks before leaving after a
     * synthesis.
     */
    @Override
    public void onBackPressed() {
        if (editing) showExitDialog();
        else super.onBackPressed();
    }

    /**
     * Cancel only dismisses the dialog; OK logs the event, dismisses and finishes without saving
     * the synthesized audio.
     */
    public void showExitDialog() {

        final AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(TtsIFlyActivity.this).inflate(R.layout.exit_dialog, null, false);
        View cancelText = dialogView.findViewById(R.id.cancel);
        View okText = dialogView.findViewById(R.id.ok);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.event("SCDIYRtF2SSaveCancelClk", EventKeys.EventIds.CLICK).send();
                exitDialog.dismiss();
                finish();
            }
        });
        exitDialog.setView(dialogView);
        exitDialog.show();
    }

    /**
     * Both play buttons start disabled at half opacity and both save buttons start disabled. The
     * text watcher enables only the synthesize button once text exists. The playback button is
     * enabled by pressing synthesize.
     */
    private void initViews() {
        saveButton = (TextView) findViewById(R.id.text_voice_save);
        setButton = (TextView) findViewById(R.id.text_voice_set);
        peopleErrorText = (TextView) findViewById(R.id.voice_people_error);
        countText = (TextView) findViewById(R.id.text_voice_count);
        textInput = (EditText) findViewById(R.id.tts_text);
        ttsPlayButton = (ImageView) findViewById(R.id.tts_play);
        ttsPlayButton.setAlpha(0.5f);
        ttsPlayButton.setEnabled(false);
        playButton = (ImageView) findViewById(R.id.text_voice_play);
        playButton.setAlpha(0.5f);
        playButton.setEnabled(false);
        playText = (TextView) findViewById(R.id.tts_play_text);
        playButtonText = (TextView) findViewById(R.id.text_voice_play_text);
        finishView = findViewById(R.id.text_voice_finish);
        saveButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
        ttsPlayButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        String countStr = String.format(getString(R.string.clock_text_count), 0);
        countText.setText(countStr);

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: deleting the last character gives count 0, which disables both play
                // buttons and marks the adapter input as empty. Typing one character enables only
                // the synthesize button.
                int count = textInput.getText().toString().length();
                String countString = String.format(getString(R.string.clock_text_count), count);
                countText.setText(countString);
                if (count == 0) {
                    ttsPlayButton.setAlpha(0.5f);
                    ttsPlayButton.setEnabled(false);
                    playButton.setAlpha(0.5f);
                    playButton.setEnabled(false);
                    peopleAdapter.setInputEmpty(true);
                    peopleAdapter.notifyDataSetChanged();
                } else if (count > 0) {
                    ttsPlayButton.setAlpha(1f);
                    ttsPlayButton.setEnabled(true);
                    peopleAdapter.setInputEmpty(false);
                    peopleAdapter.notifyDataSetChanged();
                }
            }
        });

        voicePeopleView = (RecyclerView) findViewById(R.id.voice_people);
        // This activity is both the context and the VoicePeopleListener, so speaker selections
        // arrive in onVoiceSelected.
        peopleAdapter = new VoicePeopleAdapter(this,this);
        peopleAdapter.setInputEmpty(false);
        peopleAdapter.notifyDataSetChanged();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false);
        voicePeopleView.setLayoutManager(linearLayoutManager);
        voicePeopleView.setAdapter(peopleAdapter);
        setSaveEnabled(false);
    }

    /**
     * Fetches speakers on the io scheduler and handles results on the main thread, because both
     * callbacks update views. A non-empty list is cached and its first entry becomes voiceName. An
     * empty list still replaces the adapter data but keeps the previous voice. A failure only
     * reveals the error text.
     */
    public void loadVoicePeople() {
        voiceSubscription = (new AlarmHttpClient(true)).getVoicePeople(). observeOn(AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleVoiceModel((VoiceModel) o);
                    }

                    private void handleVoiceModel(VoiceModel o) throws Exception {
                        List<VoicePeople> data = o.getData().getCloud();
                        peopleAdapter.setData(data);
                        if (data.size() > 0) {
                            voiceName = data.get(0).getValue();
                            VoicePeopleCache.saveVoicePeople(data);
                        }
                        peopleAdapter.notifyDataSetChanged();
                        peopleErrorText.setVisibility(View.GONE);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("", "load voice people error");
                        peopleErrorText.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Every button needs the synthesizer, so a failed creation stops all handling with a toast.
     * The ids are tested in turn, and a view matches at most one branch.
     */
    @Override
    public void onClick(View v) {
        if (null == speechSynthesizer) {
            showToast("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            return;
        }

        // 开始合成
        if (v.getId() == R.id.tts_play) {
            // Pressing synthesize resets playState, marks the screen as edited so leaving asks
            // first, and makes the playback button usable.
            playState = 0;
            editing = true;
            playButton.setAlpha(1f);
            playButton.setEnabled(true);
            // While buffering, the same button cancels: it stops speaking and restores the start
            // icons and labels.
            if (buffering) {
                speechSynthesizer.stopSpeaking();
                buffering = false;
                ttsPlayButton.setImageResource(R.drawable.text_voice_recording_ic);
                playButton.setImageResource(R.drawable.text_voice_play_ic);
                playText.setText(getString(R.string.clock_text_voice_merge));
                playButtonText.setText(getString(R.string.clock_text_voice_play));
                EventTracker.event("SCDIYRtF2SSynthesisClk", EventKeys.EventIds.CLICK).param("state", "取消合成").send();
            } else {
                // bufferPercent 100 means a previous synthesis finished, so the click is tracked
                // as a re-synthesis.
                if (bufferPercent == 100) {
                    EventTracker.event("SCDIYRtF2SSynthesisClk", EventKeys.EventIds.CLICK).param("state", "重新合成").send();
                } else {
                    EventTracker.event("SCDIYRtF2SSynthesisClk", EventKeys.EventIds.CLICK).param("state", "开始合成").send();
                }

                FlowerCollector.onEvent(TtsIFlyActivity.this, "tts_play");
                // Text is re-read and parameters re-applied on every start, so edits, speaker
                // changes and the speed, pitch or volume preferences take effect. Blank text or no
                // network shows a toast instead of calling the synthesizer, and a non-zero start
                // code is reported.
                sourceText = textInput.getText().toString();

                applySynthesisParams();
                if (TextUtils.isEmpty(sourceText.trim())) {
                    showToast(getString(R.string.clock_merge_empty_text));
                } else if (!NetworkUtils.isNetworkAvailable()) {
                    showToast(getString(R.string.clock_merge_no_network));
                } else {
                    int code = speechSynthesizer.startSpeaking(sourceText, synthesizerListener);
                    if (code != 0) {
                        showToast("语音合成失败,错误码: " + code);
                    }
                }
            }
        }

        // Example: in state 1 the playback button pauses, in 2 it resumes, and in 3 it replays
        // sourceText. In state 0 nothing happens, because speaking has not begun.
        if (v.getId() == R.id.text_voice_play) {
            switch (playState) {
                case 1:
                    speechSynthesizer.pauseSpeaking();
                    EventTracker.event("SCDIYRtF2SPlayClk", EventKeys.EventIds.CLICK).param("state", "暂停").send();
                    break;
                case 2:
                    speechSynthesizer.resumeSpeaking();
                    EventTracker.event("SCDIYRtF2SPlayClk", EventKeys.EventIds.CLICK).param("state", "继续").send();
                    break;
                case 3:
                    speechSynthesizer.startSpeaking(sourceText, synthesizerListener);
                    EventTracker.event("SCDIYRtF2SPlayClk", EventKeys.EventIds.CLICK).param("state", "播放").send();
                    break;
            }
        }

        //保存
        if (v.getId() == R.id.text_voice_save) {
            EventTracker.event("SCDIYRtF2SSaveClk", EventKeys.EventIds.CLICK).param("from","保存").send();
            showSaveDialog(false);
        }

        //设置铃声
        if (v.getId() == R.id.text_voice_set) {
            EventTracker.event("SCDIYRtF2SSaveClk", EventKeys.EventIds.CLICK).param("from","设铃声").send();
            showSaveDialog(true);
        }
    }

    /**
     * Asks for a name, then copies the synthesized WAV from tempPath to savePath. A name that is
     * blank after trimming shows a toast and leaves the dialog open. A failed copy dismisses the
     * dialog with a failure toast and keeps the activity. Success stores the ringtone and finishes
     * the activity.
     */
    public void showSaveDialog(final boolean setRingtone) {
        final String from = setRingtone ? "设铃声" : "保存";
        final AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(TtsIFlyActivity.this).inflate(R.layout.edit_set_layout, null, false);
        TextView titleText = (TextView) dialogView.findViewById(R.id.edit_set_title);
        titleText.setText(getString(R.string.clock_ring_rename_title));
        final EditText valueEdit = (EditText) dialogView.findViewById(R.id.value_edit);
        valueEdit.setHint(getString(R.string.clock_ring_default_name));
        valueEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // The name field gets a LengthInputFilter with a limit of 20.
        valueEdit.setFilters(new InputFilter[]{new LengthInputFilter(20, getBaseContext())});
        View cancelText = dialogView.findViewById(R.id.delete_cancel);
        View okText = dialogView.findViewById(R.id.delete_ok);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = valueEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getBaseContext(), getString(R.string.clock_ring_name_null), Toast.LENGTH_SHORT).show();
                } else {
                    // The tracked speaker is read from the synthesizer's current voice_name
                    // parameter, which applySynthesisParams last set.
                    EventTracker.event("SCDIYRtF2SSaveConfirmClk", EventKeys.EventIds.CLICK).param("from", from).param("number", Integer.toString(name.length())).param("information", speechSynthesizer.getParameter("voice_name")).send();
                    Log.d("textvoice", "mTempPath = " + tempPath);
                    Log.d("textvoice", "mSavePath = " + savePath);
                    boolean copySuccess = FileUtils.copyFile(tempPath, savePath);
                    if (!copySuccess) {
                        exitDialog.dismiss();
                        if (setRingtone) {
                            Toast.makeText(getBaseContext(), getString(R.string.clock_set_ring_fail), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), getString(R.string.clock_save_ring_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The record is saved before its id is read, and the ringtone list is
                        // flagged as changed through RingtoneSettings.
                        RingtoneMedia ringtoneMedia = new RingtoneMedia();
                        ringtoneMedia.setSourceType(RingtoneMedia.SOURCE_TYPE_LOCAL);
                        ringtoneMedia.setName(name);
                        ringtoneMedia.setRingtone_media_path(savePath);
                        ringtoneMedia.save();
                        RingtoneSettings.setRingtoneListChanged(true);
                        ringtoneSetTime = System.currentTimeMillis();
                        // Only the set-ringtone path makes the record the alarm ringtone, using
                        // its id and ringtoneSetTime.
                        if (setRingtone) {
                            //设置为闹钟铃声
                            RingtoneSettings.setAlarmRingtone(ringtoneMedia.get_id(), ringtoneSetTime);
                        }
                        if (setRingtone) {
                            Toast.makeText(getBaseContext(), getString(R.string.alarm_ringtong_set_and_saved), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), getString(R.string.alarm_ringtong_saved), Toast.LENGTH_SHORT).show();
                        }
                        exitDialog.dismiss();
                        TtsIFlyActivity.this.finish();
                    }
                }
            }
        });
        exitDialog.setView(dialogView);
        exitDialog.show();
        // The exposure event is sent when the dialog appears, tagged with the save or set-ringtone
        // origin.
        EventTracker.event("SCDIYF2SSNameExp", EventKeys.EventIds.EXPOSURE).param("from",from).send();
    }

    /**
     * 初始化监听。
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // A non-zero init code is logged and shown in a toast; the synthesizer object is kept
            // and later calls still go to it.
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != 0) {
                showToast("初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * 合成回调监听。
     */
    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
        // Playback started, so state 1 makes the play button pause. When bufferPercent is below
        // 100 a fresh synthesis is running, so the synthesize button becomes cancel, the finished
        // marker hides, and saving stays disabled until buffering completes.
        @Override
        public void onSpeakBegin() {
            playState = 1;
            playButton.setImageResource(R.drawable.text_voice_pause_speak_ic);
            playButtonText.setText(getString(R.string.clock_text_voice_play_cancel));
            if (playButton.getColorFilter() != null) {
                playButton.setAlpha(1f);
                playButton.setEnabled(true);
            }
            if (bufferPercent != 100) {
                ttsPlayButton.setImageResource(R.drawable.text_voice_cancel_recording);
                playText.setText(TtsIFlyActivity.this.getString(R.string.clock_text_voice_merge_cancel));
                finishView.setVisibility(View.GONE);
                setSaveEnabled(false);
            }
        }

        // Also reached when onPause pauses speaking; the resulting state 2 makes the play button
        // resume.
        @Override
        public void onSpeakPaused() {
            playState = 2;
            playButton.setImageResource(R.drawable.text_voice_play_ic);
            playButtonText.setText(getString(R.string.clock_text_voice_play_continue));
        }

        @Override
        public void onSpeakResumed() {
            playState = 1;
            playButton.setImageResource(R.drawable.text_voice_pause_speak_ic);
            playButtonText.setText(getString(R.string.clock_text_voice_play_cancel));
        }

        // Each report below 100 keeps buffering true, so the synthesize button acts as cancel. At
        // 100, buffering clears, the finished marker shows, a success toast appears and saving is
        // enabled.
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            //合成进度
            buffering = true;
            bufferPercent = percent;
            if (bufferPercent == 100) {
                finishView.setVisibility(View.VISIBLE);
                ttsPlayButton.setImageResource(R.drawable.text_voice_recording_ic);
                playText.setText(getString(R.string.clock_voice_merge_continue));
                buffering = false;
                showToast(getString(R.string.clock_merge_success));
                setSaveEnabled(true);
            }
        }

        // Each progress step updates the toast with both percentages and highlights the spoken
        // range of sourceText in the input.
        @Override
        public void onSpeakProgress(int progress, int beginPos, int endPos) {
            speakPosition = progress;
            showToast(String.format(getString(R.string.tts_toast_format),
                    bufferPercent, speakPosition));
            // Example: for a sourceText of 10 characters, beginPos 3 and endPos 9 give a span from
            // 3 to 10. An endPos of 12 would also be clamped to 10.
            SpannableStringBuilder style=new SpannableStringBuilder(sourceText);
            Log.e(TAG, "beginPos = " + beginPos + "  endPos = " + endPos);
            // endPos is treated as inclusive, so the exclusive span end is endPos+1, kept within
            // the text length. setText
            // replaces the input text, so afterTextChanged runs on every progress callback: it
            // recounts the characters and refreshes the adapter.
            style.setSpan(new BackgroundColorSpan(getColor(R.color.voice_edit_high)),beginPos,Math.min(endPos+1, sourceText.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置指定位置textview的背景颜色
            textInput.setText(style);
        }

        // State 3 lets the play button replay sourceText. The toast shows either completion or the
        // error's plain description.
        @Override
        public void onCompleted(SpeechError error) {
            playState = 3;
            playButton.setImageResource(R.drawable.text_voice_play_ic);
            playButtonText.setText(getString(R.string.clock_text_voice_play));
            if (error == null) {
                showToast("播放完成");
            } else if (error != null) {
                showToast(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Replaces the text of the shared toast created in onCreate and shows it again.
     */
    private void showToast(String str) {
        toast.setText(str);
        toast.show();
    }

    /**
     * Runs when the speaker changes and follows the synthesize button's logic. While buffering it
     * only cancels the running synthesis; otherwise it re-reads the text and starts again with the
     * new voiceName. Unlike the button, it does not enable the playback button.
     */
    private void restartSynthesis() {
        playState = 0;
        editing = true;
        if (buffering) {
            speechSynthesizer.stopSpeaking();
            buffering = false;
            ttsPlayButton.setImageResource(R.drawable.text_voice_recording_ic);
            playButton.setImageResource(R.drawable.text_voice_play_ic);
            playText.setText(getString(R.string.clock_text_voice_merge));
            playButtonText.setText(getString(R.string.clock_text_voice_play));
        } else {
            if (bufferPercent == 100) {
                EventTracker.event("SCDIYRtF2SSynthesisClk", EventKeys.EventIds.CLICK).param("state", "重新合成").send();
            } else {
                EventTracker.event("SCDIYRtF2SSynthesisClk", EventKeys.EventIds.CLICK).param("state", "开始合成").send();
            }

            FlowerCollector.onEvent(TtsIFlyActivity.this, "tts_play");
            sourceText = textInput.getText().toString();

            applySynthesisParams();
            if (TextUtils.isEmpty(sourceText.trim())) {
                showToast(getString(R.string.clock_merge_empty_text));
            } else if (!NetworkUtils.isNetworkAvailable()) {
                showToast(getString(R.string.clock_merge_no_network));
            } else {
                int code = speechSynthesizer.startSpeaking(sourceText, synthesizerListener);
                if (code != 0) {
                    showToast("语音合成失败,错误码: " + code);
                }
            }
        }
    }

    /**
     * Toggles clickability and opacity, 1 against 0.4, rather than setEnabled, for both the save
     * and the set-ringtone buttons.
     */
    public void setSaveEnabled(boolean saveEnabled) {
        if (saveEnabled) {
            saveButton.setClickable(true);
            saveButton.setAlpha(1);

            setButton.setClickable(true);
            setButton.setAlpha(1);
        } else {
            saveButton.setClickable(false);
            saveButton.setAlpha(0.4f);

            setButton.setClickable(false);
            setButton.setAlpha(0.4f);
        }
    }

    /**
     * Clearing with params null first drops every earlier setting, so each start applies only the
     * values below. The cloud branch reads speed, pitch and volume strings from Prefs, each
     * defaulting to 50. The output path is tempPath, the file showSaveDialog copies.
     */
    private void applySynthesisParams() {
        // 清空参数
        speechSynthesizer.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (engineType.equals("cloud")) {
            speechSynthesizer.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            speechSynthesizer.setParameter("voice_name", voiceName);

            //设置合成语速
            speechSynthesizer.setParameter("speed", Prefs.getString("clock_voice_speed", "50"));
            //设置合成音调
            speechSynthesizer.setParameter("pitch", Prefs.getString("clock_voice_tone", "50"));
            //设置合成音量
            speechSynthesizer.setParameter("volume", Prefs.getString("clock_voice_volume", "50"));
        } else {
            speechSynthesizer.setParameter("engine_type", "local");
            // 设置本地合成发音人
            speechSynthesizer.setParameter("voice_name", "");
        }

        // 设置播放器音频流类型
        speechSynthesizer.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        speechSynthesizer.setParameter("request_audio_focus", "true");
        // 设置音频保存格式
        speechSynthesizer.setParameter("audio_format", "wav");
        // 设置音频保存路径
        speechSynthesizer.setParameter("tts_audio_path", tempPath);
    }

    /**
     * Stops and destroys the synthesizer so speaking ends with the screen, and disposes a speaker
     * request that is still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != speechSynthesizer) {
            // 停止合成
            speechSynthesizer.stopSpeaking();
            // 退出时释放连接
            speechSynthesizer.destroy();
        }
        if (voiceSubscription!=null && !voiceSubscription.isDisposed()) {
            voiceSubscription.dispose();
        }

    }

    /**
     * Analytics page tracking under TAG starts before super.onResume and ends in onPause.
     */
    @Override
    protected void onResume() {
        //移动数据统计分析
        FlowerCollector.onResume(TtsIFlyActivity.this);
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    /**
     * Pausing rather than stopping keeps the current speech, so the play button can resume it from
     * state 2.
     */
    @Override
    protected void onPause() {
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(TtsIFlyActivity.this);
        super.onPause();
        if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
            speechSynthesizer.pauseSpeaking();
        }
    }

    /**
     * Selecting the current speaker again does nothing. A different speaker updates voiceName and
     * restarts synthesis, which only cancels the running one while buffering.
     */
    @Override
    public void onVoiceSelected(String value) {
        if (!voiceName.equals(value)) {
            voiceName = value;
            restartSynthesis();
        }
    }
}
