/*
 * Records microphone audio, draws its waveform, lets the user pick a voice effect to hear, and
 * saves the result as a local ringtone. AudioRecorder reports frame times and state changes back
 * through listener callbacks, which update the waveform, the timer label and the buttons;
 * recording pauses itself at 60 seconds. Picking a non-zero voice role queues a
 * VoiceChangeRunnable on VoiceExecutor that writes resultPcmPath, then AudioConverter turns that
 * into the temp wav and mHandler starts playback, while role 0 converts the raw recording
 * directly. Saving copies the wav to a timestamped file, stores a RingtoneMedia row, can make it
 * the active ringtone, and finishes with result 1000. A Timer posts a tick through mHandler once a
 * second while playing.
 */
package com.eldeno.clock.starclock.iflytech.speech;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.codec.AudioParam;
import com.iflytek.lib.audioprocessor.runnable.AudioRunnable;
import com.iflytek.lib.audioprocessor.runnable.VoiceChangeRunnable;
import com.iflytek.lib.audioprocessor.runnable.VoiceExecutor;
import com.eldeno.clock.starclock.R;
import com.belletro.weather.App;
import com.eldeno.clock.starclock.analytics.EventKeys;
import com.alvonix.calendar.analytics.EventTracker;
import com.eldeno.clock.starclock.download.ImageDownloader;
import com.eldeno.clock.starclock.iflytech.adapter.VoiceChangeAdapter;
import com.eldeno.clock.starclock.iflytech.model.VoiceRoles;
import com.eldeno.clock.starclock.iflytech.widget.WaveformRecordView;
import com.eldeno.clock.starclock.iflytech.widget.WaveformView;
import com.eldeno.clock.starclock.models.RingtoneMedia;
import com.eldeno.clock.starclock.ui.ClockBaseActivity;
import com.eldeno.clock.starclock.ui.ringtone.RingtoneSettings;
import com.eldeno.clock.starclock.utils.AudioConverter;
import com.eldeno.clock.starclock.utils.AudioFormats;
import com.eldeno.clock.starclock.utils.DensityUtil;
import com.eldeno.clock.starclock.utils.FileUtils;
import com.eldeno.clock.starclock.utils.Logger;
import com.eldeno.clock.starclock.utils.StorageUtils;
import com.eldeno.clock.starclock.utils.TimeFormatUtils;
import com.eldeno.clock.starclock.widget.LengthInputFilter;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SpeechChangeVolume extends ClockBaseActivity implements View.OnClickListener, VoiceChangeAdapter.Listener, AudioPlayer.PlayerListener, AudioRecorder.Listener, WaveformView.Listener {

	/**
	 * Subdirectory, resolved by StorageUtils in onCreate, that holds the three temporary files
	 * below.
	 */
	private final String recordDirName = "record_ring";
	private final int MAX_SEGMENTS = 8;
	private final String NEED_TAB_KEY = "needTab";

	private final int STATE_RECORDING = 1;
	private final int STATE_PLAYING = 2;
	private final int STATE_PAUSED = 3;
	private final int STATE_IDLE = 4;
	private final int STATE_STOPPED = 5;
	private final int STATE_DONE = 6;

	/**
	 * Playhead x in waveform view coordinates, the output of timeToPosition.
	 * updatePlaybackPosition sets it from the player, and the drag handlers set it from the
	 * finger; touch-down reads it to decide whether the playhead was grabbed.
	 */
	private int playbackPosition;
	private boolean dragging;
	/**
	 * Half-width in pixels of the grab zone around the playhead, computed once in onCreate.
	 */
	private int dragTolerance;
	/**
	 * Playhead position at touch-down; each drag event adds the finger's total offset to this, not
	 * to the current position, so the errors of each step do not add up.
	 */
	private int dragStartPlayback;
	private float touchStartX;

	/**
	 * Set when recording is continued after a pause or stop. The next resume then rebuilds the wav
	 * from the longer recording through onVoiceSelected, instead of continuing playback of the
	 * stale wav.
	 */
	private boolean pendingPlayRestart = false;

	/**
	 * True once a voice was picked or played since the last start/continue press. Save and
	 * set-ringtone reuse the existing wav only while this is true and no conversion is showing its
	 * loading dots; otherwise they convert again.
	 */
	private boolean edited = false;
	private boolean ringtoneDirty = false;

	private File recordDir = null;
	/**
	 * Raw recording written by AudioRecorder; it is the input of every voice conversion and of the
	 * role 0 wav.
	 */
	private String recordPcmPath = null;
	/**
	 * Output of voice conversion; it is also handed to AudioRecorder's constructor.
	 */
	private String resultPcmPath = null;
	/**
	 * Single wav shared by playback and saving; each conversion overwrites it.
	 */
	private String wavPath = null;
	/**
	 * Fixed once per activity instance, so every successful save from this screen writes the same
	 * file.
	 */
	private String ringtonePath = null;

	private String tempRecordName = "temp_record.pcm";
	private String tempResultName = "temp_result.pcm";
	private String tempWavName = "temp_wav.wav";

	/**
	 * Replaced by startTicker before anything is scheduled. A TimerTask can be scheduled only
	 * once, and a cancelled Timer takes no new tasks, so each start builds a fresh pair.
	 */
	private Timer ticker = new Timer();
	private TimerTask tickTask = new TimerTask() {
		@Override
		public void run() {
			// Code 6 is the tick; the Timer thread must not touch views itself.
			mHandler.sendEmptyMessage(6);
		}
	};

	/**
	 * Bound to the thread that created the activity. Timer and conversion callbacks post here so
	 * that views and dialogs are only touched from that thread. Codes: 6 is a tick, 1 means the
	 * wav is ready to play, 2 opens the name dialog and then sets the ringtone, 3 opens the name
	 * dialog and then saves, and 4 and 5 show failure toasts. Any other code throws. A conversion
	 * that ends after the activity is destroyed still posts here; such a message is dropped.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 6: {
	                // The first run has no delay, so the label moves one second on as soon as play
	                // is pressed. After three ticks elapsedMs is 3000.
	                elapsedMs += 1000;
	                recordTimer.setText(TimeFormatUtils.formatTime(elapsedMs));
                    break;
                }
                case 1: {
                    onPlaybackPrepared();
                    break;
                }
                case 2: {
                    showSaveDialog(true);
                    break;
                }
                case 3: {
                    showSaveDialog(false);
                    break;
                }
	            case 4:
	            	Toast.makeText(getBaseContext(), getString(R.string.clock_set_ring_fail), Toast.LENGTH_SHORT).show();
	            	break;
	            case 5:
		            Toast.makeText(getBaseContext(), getString(R.string.clock_save_ring_fail), Toast.LENGTH_SHORT).show();
		            break;
                default: {
                    throw new IllegalArgumentException("Invalid message code: " + msg.what);
                }
            }
        }
    };

	private TextView recordTimer;
	private ImageView startContinueIcon;
    private ImageView playStopIcon;
	private TextView startContinueText;
	private TextView playStopText;
	private View startContinueTitle;
	private View playStopTitle;
	private View rerecordTitle;
	private Button saveButton;
	private Button setRingButton;
	private WaveformRecordView waveformView;
	private RecyclerView voiceRecyclerView;
	private AVLoadingIndicatorView loadingIndicator;
	private View voicePeopleTitle;

	VoiceChangeAdapter voiceAdapter;
	private AudioRecorder recorder;
	private AudioPlayer player;
	private AudioConverter audioConverter;

	/**
	 * Voice role whose wav was last requested; it starts at 0, the unconverted voice. Save,
	 * set-ringtone and the play paths all convert with this role.
	 */
	private int selectedVoice = 0;

	/**
	 * Length of the wav as the player reports it. While recording it equals recordedDurationMs;
	 * onPlaybackPrepared then replaces it, so effects that change speed give a different value.
	 */
	private int totalDurationMs;
	private int recordedDurationMs;
	/**
	 * Playback seconds counter shown on the timer label; it is reset on play, on record presses
	 * and on every recorder state change.
	 */
	private int elapsedMs;
	/**
	 * Role whose wav matches the current recording, or -1 when none does. startRecording resets it
	 * to -1 so the next play or voice pick converts again; picking the same role twice converts
	 * only once.
	 */
	private int lastVoice = -1;

	private long saveTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speech_change_volume);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// The three temp paths share recordDir. The recorder writes recordPcmPath, conversion
		// writes resultPcmPath, and wavPath is what gets played and saved.
		recordDir = StorageUtils.getDirectory(App.instance, recordDirName);
		recordPcmPath = recordDir.getAbsolutePath() + "//" + tempRecordName;
		resultPcmPath = recordDir.getAbsolutePath() + "//" + tempResultName;
		wavPath = recordDir.getAbsolutePath() + "//" + tempWavName;
		// The current millisecond count makes the ringtone file name differ between activity
		// instances.
		String ringtoneName = "/r2r" + System.currentTimeMillis() + ".wav";
		String dir = ImageDownloader.getSaveDirectory(this);
		ringtonePath = dir + ringtoneName;

		startContinueTitle = findViewById(R.id.start_continue_title);
		startContinueIcon = (ImageView) findViewById(R.id.start_continue_recording);
		startContinueText = (TextView) findViewById(R.id.start_continue_text);

		playStopTitle = findViewById(R.id.play_stop_title);
		playStopIcon = (ImageView) findViewById(R.id.play_stop_record);
		playStopText = (TextView) findViewById(R.id.play_stop_text);
		playStopTitle.setVisibility(View.INVISIBLE);

		recordTimer = (TextView) findViewById(R.id.record_timer);
		playStopTitle.setVisibility(View.INVISIBLE);

		rerecordTitle = findViewById(R.id.rerecord_title);
		rerecordTitle.setVisibility(View.INVISIBLE);

		voiceRecyclerView = (RecyclerView) findViewById(R.id.record_change_vole);
		waveformView = (WaveformRecordView) findViewById(R.id.show_record_wave);
		loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading);
		voicePeopleTitle = findViewById(R.id.sv_voice_people_title);

		saveButton = (Button) findViewById(R.id.save_ringtone);
		saveButton.setOnClickListener(this);

		setRingButton = (Button) findViewById(R.id.set_ring);
		setRingButton.setOnClickListener(this);

		startContinueTitle.setOnClickListener(this);
		playStopTitle.setOnClickListener(this);
		rerecordTitle.setOnClickListener(this);

		voiceAdapter = new VoiceChangeAdapter(this, this);
		voiceAdapter.setData(VoiceRoles.generateVoiceRoles());
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);

		voiceRecyclerView.setLayoutManager(manager);
		voiceRecyclerView.setAdapter(voiceAdapter);

		// The recorder writes into recordPcmPath and reports back to this activity through
		// onRecordedTimesChanged and onRecordStateChanged.
		recorder = new AudioRecorder(recordPcmPath, resultPcmPath);
		recorder.setListener(this);
		player = new AudioPlayer();
		player.setListener(this);

		waveformView.setListener(this);
		// The playhead is grabbed within 24dp either side of it: a 48dp wide touch target, like the buttons' icons.
		dragTolerance = DensityUtil.dp2px(24);
		// One converter instance serves every pcmToWav call here, for the raw recording as well as
		// for converted voices.
		audioConverter = new AudioConverter(AudioFormats.SAMPLE_RATES[3], 12, 2);

		// Draws the empty waveform range before anything is recorded.
		showWaveform(recorder.getRangeStart(), (int) recorder.getRangeEnd());
		// Save, set-ringtone and the voice list stay dimmed until a recording is paused or reaches
		// its limit.
		setControlsEnabled(false);
	}

	/**
	 * Sets the play button from a player state. While playing, the record and re-record buttons
	 * are disabled and dimmed to 0.5. Otherwise re-record is enabled, and record is enabled only
	 * while the recording is under the limit. onRecordStateChanged also passes recorder states in
	 * here.
	 */
	private void updatePlayButtons(int playerState) {
		// player state 0 means playing
		if (playerState == AudioPlayer.STATE_PLAYING) {
			playStopIcon.setBackground(getApplicationContext().getDrawable(R.drawable.ic_voice_pause));
			playStopText.setText(getApplicationContext().getString(R.string.recording_pause_record_audio));
			startContinueTitle.setEnabled(false);
			startContinueTitle.setAlpha(0.5f);
			rerecordTitle.setEnabled(false);
			rerecordTitle.setAlpha(0.5f);
		} else {
			playStopIcon.setBackground(getApplicationContext().getDrawable(R.drawable.ic_voice_play));
			playStopText.setText(getApplicationContext().getString(R.string.recording_play_record_audio));
			// At the limit the recording cannot be extended: 60000 ms recorded is not below
			// MAX_RECORD_MS, so start/continue stays disabled after playback stops.
			if (recordedDurationMs >= MAX_RECORD_MS) {
				startContinueTitle.setEnabled(false);
				startContinueTitle.setAlpha(0.5f);
			} else {
				startContinueTitle.setEnabled(true);
				startContinueTitle.setAlpha(1f);
			}
			rerecordTitle.setEnabled(true);
			rerecordTitle.setAlpha(1f);
		}
	}

	/**
	 * Switches the start/continue button between its recording and idle looks.
	 */
	private void updateRecordButtons(int state) {
		// recorder state 0 means recording
		if (state == AudioRecorder.STATE_RECORDING) {
			startContinueIcon.setBackground(getApplicationContext().getDrawable(R.drawable.ic_voice_pause_record));
			startContinueText.setText(getApplicationContext().getString(R.string.recording_audio));
		} else {
			startContinueIcon.setBackground(getApplicationContext().getDrawable(R.drawable.ic_voice_start_record));
			startContinueText.setText(getApplicationContext().getString(R.string.recording_continue_record_audio));
			// The play and re-record buttons start INVISIBLE and first appear once a recording has
			// stopped being active.
			playStopTitle.setVisibility(View.VISIBLE);
			rerecordTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Final look of the record button once the 60 second limit pauses the recorder; only re-record
	 * can start new audio after this.
	 */
	public void showRecordingCompleted() {
		startContinueIcon.setBackground(getApplicationContext().getDrawable(R.drawable.ic_recording_completed));
		startContinueText.setText(getApplicationContext().getString(R.string.recording_finish_record_audio));
		startContinueTitle.setEnabled(false);
		playStopTitle.setVisibility(View.VISIBLE);
		rerecordTitle.setVisibility(View.VISIBLE);
		startContinueTitle.setAlpha(0.5f);
	}

	/**
	 * Save and set-ringtone are dimmed to 0.4 and the voice list to 0.5 when disabled.
	 */
	private void setControlsEnabled(boolean enabled) {
		saveButton.setEnabled(enabled);
		setRingButton.setEnabled(enabled);
		// onVoiceSelected reads this flag back as its gate, so it decides whether voice picks are
		// accepted.
		voiceRecyclerView.setClickable(enabled);
		if (enabled) {
			saveButton.setAlpha(1f);
			setRingButton.setAlpha(1f);
			voiceRecyclerView.setAlpha(1f);
			voicePeopleTitle.setAlpha(1f);
		} else {
			saveButton.setAlpha(0.4f);
			setRingButton.setAlpha(0.4f);
			voiceRecyclerView.setAlpha(0.5f);
			voicePeopleTitle.setAlpha(0.5f);
		}
	}

	/**
	 * Redraws the waveform for the given start and end of the range.
	 */
	public void showWaveform(int start, int end) {
		waveformView.setWaveRange(start, end);
		waveformView.invalidate();
	}

	@Override
	public boolean onVoiceSelected(int voiceRole) {
		if (!voiceRecyclerView.isClickable()) {
			return false;
		}

		if (lastVoice != voiceRole) {
			String voiceName = voiceLabel(voiceRole);
			EventTracker.newEvent("SCDIYRtVcInformantClk", EventKeys.EventIds.CLICK).put("from", voiceName).send();
			// role 0 is the original voice and needs no conversion
			if (voiceRole != 0) {
				loadingIndicator.setVisibility(View.VISIBLE);
				startVoiceConversion(voiceRole);
			} else {
				loadingIndicator.setVisibility(View.VISIBLE);
				// Role 0 reuses the raw recording, so only the wav header conversion is needed,
				// and it completes before playback begins.
				audioConverter.pcmToWav(recordPcmPath, wavPath);
				onPlaybackPrepared();
			}
			// Updated before any conversion ends, so a save pressed meanwhile already converts
			// with the new role.
			selectedVoice = voiceRole;
		}
		lastVoice = voiceRole;
		// Set even while a conversion is running; the save buttons pair it with the loading dots'
		// visibility.
		edited = true;
		return true;
	}

	/**
	 * Maps voice role ids to the localized names used in analytics events. A role not in the
	 * switch, such as 3, yields an empty string.
	 */
	public String voiceLabel(int voiceRole) {
		String label = "";
		switch (voiceRole) {
			case 0:
				label = getString(R.string.voice_change_origin);
				break;
			case 2:
				label = getString(R.string.voice_change_kid);
				break;
			case 4:
				label = getString(R.string.voice_change_male);
				break;
			case 1:
				label = getString(R.string.voice_change_tomcat);
				break;
			case 8:
				label = getString(R.string.voice_change_robot);
				break;
			case 7:
				label = getString(R.string.voice_change_echo);
				break;
			case 5:
				label = getString(R.string.voice_change_faster);
				break;
			case 6:
				label = getString(R.string.voice_change_slower);
				break;
		}
		return label;
	}

	/**
	 * Hides the loading dots and plays wavPath from the start. The duration comes from the player
	 * rather than the recording, so updatePlaybackPosition can rescale effects that stretch or
	 * shrink the audio.
	 */
	private void onPlaybackPrepared() {
		loadingIndicator.setVisibility(View.GONE);
		player.play(wavPath);
		// Read after play(), once the player has the new file.
		totalDurationMs = player.getDuration();
		updatePlayButtons(player.getState());
		updatePlaybackPosition();
	}

	/**
	 * Restarts the once-a-second tick. The old Timer and task are cancelled first, because neither
	 * can be scheduled again after cancel.
	 */
	private void startTicker() {
		if (ticker != null) {
			ticker.cancel();
			ticker = null;
		}
		if (tickTask != null) {
			tickTask.cancel();
			tickTask = null;
		}
		ticker = new Timer();
		tickTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(6);
			}
		};
		// No initial delay and a 1000 ms period, so the first tick arrives immediately.
		ticker.schedule(tickTask, 0, 1000);
	}

	/**
	 * Does nothing when no ticker is running, so repeated calls such as those from
	 * onRecordStateChanged do no harm.
	 */
	private void stopTicker() {
		if (ticker != null) {
			ticker.cancel();
			ticker = null;
		}
		if (tickTask != null) {
			tickTask.cancel();
			tickTask = null;
		}
	}

	/**
	 * Dispatches on the clicked view's id. The checks are separate ifs, but each id matches at
	 * most one of them.
	 */
	@Override
	public void onClick(View v) {
		long resId = v.getId();

		if (resId == R.id.play_stop_title) {
            // First play after a recording (no wav built yet) while the player is not paused.
            // Building the wav for selectedVoice also starts playback, either now for role 0 or
            // after conversion.
            if(lastVoice == -1 && player.getState()!=AudioPlayer.STATE_PAUSED){
                EventTracker.newEvent("SCDIYRtVcPlayClk", EventKeys.EventIds.CLICK).put("state", getString(R.string.recording_play_record_audio)).send();
                onVoiceSelected(selectedVoice);
                elapsedMs = 0;
                startTicker();
                edited = true;
                return;
			}
			// ignore while recording
			if (recorder.getState() == AudioRecorder.STATE_RECORDING) {
				return;
			}
			// Paused resumes, or rebuilds when the recording was extended. Stopped replays the
			// existing wav from the start. Any other player state is treated as playing and
			// pauses.
			edited = true;
			if (player.getState() == AudioPlayer.STATE_PAUSED) {
				EventTracker.newEvent("SCDIYRtVcPlayClk", EventKeys.EventIds.CLICK).put("state", getString(R.string.recording_play_record_audio)).send();
				Logger.i("testSpeechChangeVolume", "testSpeechChangeVolume onClick play_stop_title 0");
				startTicker();
				resumePlaying();
			} else if (player.getState() == AudioPlayer.STATE_STOPPED) {
				EventTracker.newEvent("SCDIYRtVcPlayClk", EventKeys.EventIds.CLICK).put("state", getString(R.string.recording_play_record_audio)).send();
				Logger.i("testSpeechChangeVolume", "testSpeechChangeVolume onClick play_stop_title 1");
				startTicker();
				startPlaying();
			} else {
				EventTracker.newEvent("SCDIYRtVcPlayClk", EventKeys.EventIds.CLICK).put("state", getString(R.string.recording_pause_record_audio)).send();
				Logger.i("testSpeechChangeVolume", "testSpeechChangeVolume onClick play_stop_title 2");
				stopTicker();
				pausePlaying();
			}

		}
		if (resId == R.id.start_continue_title) {
			// Any new audio makes the saved wav stale, so the next save or set converts again.
			edited = false;
			if (recorder.getState() == AudioRecorder.STATE_RECORDING) {
				pauseRecording();
				updateRecordButtons(recorder.getState());
				EventTracker.newEvent("SCDIYRtVcRecordClk", EventKeys.EventIds.CLICK).put("state", getString(R.string.recording_pause_record_audio)).send();
			} else if (recorder.getState() == AudioRecorder.STATE_IDLE) {
				playStopTitle.setEnabled(true);
				pendingPlayRestart = false;
				if (checkRecordPermission()) {
					startRecording(false);
					updateRecordButtons(recorder.getState());
					EventTracker.newEvent("SCDIYRtVcRecordClk", EventKeys.EventIds.CLICK).put("state", getString(R.string.recording_starting_record_audio)).send();
				}
				// Reset even when the recording waits for the permission answer.
				elapsedMs = 0;
			} else if ((recorder.getState() == AudioRecorder.STATE_PAUSED) || (recorder.getState() == AudioRecorder.STATE_STOPPED)) {
				pendingPlayRestart = true;
				startRecording(true);
				updateRecordButtons(recorder.getState());
				EventTracker.newEvent("SCDIYRtVcRecordClk", EventKeys.EventIds.CLICK).put("state", getString(R.string.recording_continue_record_audio)).send();
				elapsedMs = 0;
			}
		}
		// Re-record needs something recorded first; hasRecorded is set by startRecording.
		if (resId == R.id.rerecord_title) {
			EventTracker.newEvent("SCDIYRtVcRerecordClk", EventKeys.EventIds.CLICK).send();
			if (hasRecorded) {
				showRerecordDialog();
			}
		}
		if (resId == R.id.save_ringtone) {
			EventTracker.newEvent("SCDIYRtVcSaveClk", EventKeys.EventIds.CLICK).put("from", getString(R.string.times_setting_save)).send();
			// While the loading dots show, a voice is still being converted into the wav, so it
			// does not match yet.
			if (edited && loadingIndicator.getVisibility() != View.VISIBLE) {
				showSaveDialog(false);
			} else {
				// Not edited or still converting: convertAndSave builds the wav (after the running
				// conversion, as the executor runs one task at a time) and opens the name dialog
				// afterwards via message 2 or 3.
				convertAndSave(selectedVoice, false);
			}
		}
		// Same rule as save, except the name dialog then also makes the saved file the active
		// ringtone.
		if (resId == R.id.set_ring) {
			EventTracker.newEvent("SCDIYRtVcSaveClk", EventKeys.EventIds.CLICK).put("from", getString(R.string.voice_set_ringtone)).send();
			if (edited && loadingIndicator.getVisibility() != View.VISIBLE) {
				showSaveDialog(true);
			} else {
				convertAndSave(selectedVoice, true);
			}
		}
	}

	/**
	 * The toolbar's up arrow asks for confirmation before leaving once anything has been recorded,
	 * and otherwise simply finishes.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		if (item.getItemId() == android.R.id.home) {
			if (hasRecorded) {
				showExitDialog();
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Back behaves like the up arrow: it asks for confirmation after a recording, and otherwise
	 * leaves.
	 */
	@Override
	public void onBackPressed() {
		if (hasRecorded) {
			showExitDialog();
		} else {
			super.onBackPressed();
			finish();
		}
	}

	/**
	 * Leaving the foreground pauses an active recording, which can then be continued with the
	 * record button, and pauses playback.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (recorder.getState() == AudioRecorder.STATE_RECORDING) {
			pauseRecording();
			updateRecordButtons(recorder.getState());
		}
		if (player.getState() == AudioPlayer.STATE_PLAYING) {
			pausePlaying();
		}
	}

	/**
	 * Name dialog for the saved ringtone; the flag chooses between save only and save plus set as
	 * the active ringtone.
	 */
	public void showSaveDialog(final boolean save_set_ringtone) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View v = LayoutInflater.from(this).inflate(R.layout.edit_set_layout, null, false);
		((TextView) v.findViewById(R.id.edit_set_title)).setText(getString(R.string.clock_ring_rename_title));
		final EditText editTime = (EditText) v.findViewById(R.id.value_edit);
		editTime.setHint(getString(R.string.clock_ring_default_name));
		editTime.setInputType(InputType.TYPE_CLASS_TEXT);
		// LengthInputFilter(20, ...) limits what may be typed as the name.
		editTime.setFilters(new InputFilter[] { new LengthInputFilter(20, getBaseContext()) });

		v.findViewById(R.id.delete_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		v.findViewById(R.id.delete_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimmed, so a name of only spaces counts as empty; the dialog then stays open
				// with a toast.
				String name = editTime.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(getBaseContext(), getString(R.string.clock_ring_name_null), Toast.LENGTH_SHORT).show();
				} else {
					File file = new File(wavPath);
					// A missing wav is rebuilt from the raw recording, so in that case the saved
					// file holds the original voice whatever selectedVoice is.
					if (!file.exists()) {
						audioConverter.pcmToWav(recordPcmPath, wavPath);
					}

					// Copied rather than moved, so a failed copy leaves the temp wav in place.
					boolean ringtoneStatus = FileUtils.copyFile(wavPath, ringtonePath);
					if (!ringtoneStatus) {
						dialog.dismiss();
						if (save_set_ringtone) {
							Toast.makeText(getBaseContext(), getString(R.string.clock_set_ring_fail), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getBaseContext(), getString(R.string.clock_save_ring_fail), Toast.LENGTH_SHORT).show();
						}
					} else {
						// Success path: a RingtoneMedia row points at the copy, and the ringtone
						// list is flagged as changed.
						ringtoneDirty = false;
						RingtoneMedia ringtone = new RingtoneMedia();
						ringtone.setSourceType(RingtoneMedia.SOURCE_TYPE_LOCAL);
						ringtone.setName(name);
						ringtone.setRingtone_media_path(ringtonePath);
						ringtone.save();
						RingtoneSettings.setRingtoneListChanged(true);
						String voiceByIndex = voiceLabel(selectedVoice);
						saveTime = System.currentTimeMillis();
						EventTracker.newEvent("SCDIYRtVcSaveConfirmClk", EventKeys.EventIds.CLICK)
								.put("information", voiceByIndex)
								.put("time", recordTimer.getText().toString())
								.put("from", getString(R.string.times_setting_save))
								.send();
						// Set-ringtone logs a second confirm event and then activates the row just
						// saved, stamped with saveTime.
						if (save_set_ringtone) {
							EventTracker.newEvent("SCDIYRtVcSaveConfirmClk", EventKeys.EventIds.CLICK)
									.put("information", voiceByIndex)
									.put("time", recordTimer.getText().toString())
									.put("from", getString(R.string.voice_set_ringtone))
									.send();
							RingtoneSettings.setRingtone(ringtone.get_id(), saveTime);
						}
						dialog.dismiss();
						// The temp wav is removed only after a successful copy; the copy at
						// ringtonePath is what the new row refers to.
						if (file.exists()) {
							file.delete();
						}
						// Returns result code 1000 to the caller and closes the screen.
						setResult(1000, null);
						finish();
					}
				}
			}
		});
		dialog.setView(v);
		dialog.show();
		if (save_set_ringtone) {
			EventTracker.newEvent("SCDIYRtVcSNameExp", EventKeys.EventIds.EXPOSURE).put("from", getString(R.string.voice_set_ringtone)).send();
		} else {
			EventTracker.newEvent("SCDIYRtVcSNameExp", EventKeys.EventIds.EXPOSURE).put("from", getString(R.string.times_setting_save)).send();
		}
	}

	/**
	 * Confirms leaving without saving: OK logs an event and finishes, and cancel only dismisses
	 * the dialog.
	 */
	public void showExitDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View v = LayoutInflater.from(this).inflate(R.layout.exit_dialog, null, false);
		v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventTracker.newEvent("SCDIYRtVcSaveCancelClk", EventKeys.EventIds.CLICK).put("from", getString(R.string.voice_set_ringtone)).send();
				dialog.dismiss();
				finish();
			}
		});
		dialog.setView(v);
		dialog.show();
	}

	/**
	 * Reuses the exit dialog layout with a re-record message. OK clears the recorder, waveform and
	 * player, returns the buttons to their first look, and starts a new recording at once, or
	 * after the permission is granted.
	 */
	private void showRerecordDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View v = LayoutInflater.from(this).inflate(R.layout.exit_dialog, null, false);
		((TextView) v.findViewById(R.id.title)).setText(R.string.recording_rerecord_tips);
		v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventTracker.newEvent("SCDIYRtVcRerecordOkClk", EventKeys.EventIds.CLICK).send();
				dialog.dismiss();
				recordTimer.setText("00:00");
				startContinueText.setText(getString(R.string.recording_starting_record_audio));
				// Recorder and player are reset before the new recording so neither keeps the old
				// audio state.
				recorder.reset();
				waveformView.setPlayback(0);
				// Null wave data clears the drawn waveform.
				waveformView.setWaveData(null, false);
				pendingPlayRestart = false;
				player.reset();
				resetRecordingUi();
				edited = false;
				playStopTitle.setEnabled(true);
				pendingPlayRestart = false;
				if (checkRecordPermission()) {
					startRecording(false);
					updateRecordButtons(recorder.getState());
				}
			}
		});
		dialog.setView(v);
		dialog.show();
	}

	/**
	 * Returns the controls to their initial look: play disabled, record enabled with its start
	 * label, and the save controls and voice list dimmed. The re-record dialog enables play again
	 * right after this call.
	 */
	public void resetRecordingUi() {
		playStopTitle.setEnabled(false);
		startContinueTitle.setEnabled(true);
		startContinueIcon.setBackground(getApplicationContext().getDrawable(R.drawable.ic_voice_start_record));
		startContinueText.setText(getApplicationContext().getString(R.string.recording_starting_record_audio));
		setControlsEnabled(false);
	}

	/**
	 * Returns whether recording is allowed now. When it is not, the permission request goes out
	 * with code 300 and false comes back, so the caller does not start; onRequestPermissionsResult
	 * then handles the answer.
	 */
	private boolean checkRecordPermission() {
		boolean permissionStatus = hasRecordPermission();
		if (!permissionStatus) {
			String[] permissions = new String[1];
			permissions[0] = Manifest.permission.RECORD_AUDIO;

			// Request code 300 is matched in onRequestPermissionsResult.
			requestPermissions(permissions, 300);
		}
		return permissionStatus;
	}

	private boolean hasRecordPermission() {
		return ContextCompat.checkSelfPermission(App.instance, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * A grant for request 300 starts a fresh, non-continuing recording. A denial or an empty
	 * result does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 300) {
			// Only one permission is requested, so only the first result is checked.
			if ((grantResults != null) && (grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startRecording(false);
				updateRecordButtons(recorder.getState());
				EventTracker.newEvent("SCDIYRtVcRecordClk", EventKeys.EventIds.CLICK).put("state", getString(R.string.recording_starting_record_audio)).send();
			}
		}
	}

	/**
	 * Set by the first startRecording; it makes back and up ask for confirmation and allows
	 * re-record.
	 */
	private boolean hasRecorded = false;

	/**
	 * Pauses any playback first, then starts or appends to the recording. The save controls, play
	 * and re-record are disabled until pauseRecording or the 60 second limit enables them again.
	 */
	private void startRecording(boolean continueRecording) {
		if (player.getState() == AudioPlayer.STATE_PLAYING) {
			player.pause();
			updatePlayButtons(player.getState());
		}

		hasRecorded = true;

		// No wav matches the growing recording any more, so the next play or voice pick must
		// convert again.
		lastVoice = -1;
		recorder.start(continueRecording);
		ringtoneDirty = true;

		// While recording, neither the voice list nor the save controls can act on half-written
		// audio.
		setControlsEnabled(false);
		playStopTitle.setEnabled(false);
		rerecordTitle.setEnabled(false);
		playStopTitle.setAlpha(0.5f);
		rerecordTitle.setAlpha(0.5f);
	}

	/**
	 * Pauses and re-enables what startRecording disabled. Callers refresh the record button
	 * themselves with updateRecordButtons.
	 */
	private void pauseRecording() {
		recorder.pause();
		setControlsEnabled(true);
		playStopTitle.setEnabled(true);
		rerecordTitle.setEnabled(true);
		playStopTitle.setAlpha(1f);
		rerecordTitle.setAlpha(1f);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops recording and pauses playback, then cancels the ticker and drops the handler's pending
		// messages so no tick, playback or dialog message arrives after the activity is gone.
		if (recorder.getState() == AudioRecorder.STATE_RECORDING) {
			recorder.stop();
		}
		if (player.getState() == AudioPlayer.STATE_PLAYING) {
			player.pause();
		}
		if (ticker != null) {
			ticker.cancel();
			ticker = null;
		}
		if (tickTask != null) {
			tickTask.cancel();
			tickTask = null;
		}
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 60 seconds. The recorder is paused when recordedDurationMs reaches it, and updatePlayButtons
	 * keeps start/continue disabled from then on.
	 */
	private final int MAX_RECORD_MS = 60 * 1000;

	/**
	 * Queues a conversion of recordPcmPath into resultPcmPath with the given role. On completion
	 * the result becomes the wav and message 1 moves playback onto the handler's thread. Only
	 * completion is handled here.
	 */
	private void startVoiceConversion(int voiceRole) {
		VoiceChangeRunnable voiceChange = new VoiceChangeRunnable(recordPcmPath, resultPcmPath, new AudioRunnable.OnAudioRunListener() {
			@Override
			public void onRunProgress(int i, int i1, int i2) {
			}

			@Override
			public void onRunComplete(String s, int i) {
				// The wav is written on the callback's thread before message 1 is posted, so the
				// file is complete when playback opens it.
				audioConverter.pcmToWav(resultPcmPath, wavPath);
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void onRunError(int error, int i1) {
			}

			@Override
			public void onUpdateAudioParam(AudioParam audioParam) {
			}

			@Override
			public void onUpdateDuration(int i) {
			}

			@Override
			public void onAudioWaveBuffer(byte[] bytes) {
			}
		}, voiceRole);
		VoiceExecutor.getInstance().addTask(voiceChange);
	}

	/**
	 * Builds the wav for the chosen role and then opens the name dialog through mHandler: 2 sets
	 * the ringtone and 3 only saves. A failed conversion posts 4 or 5 to show a failure toast
	 * instead.
	 */
	private void convertAndSave(int voiceRole, final boolean setRingtone) {
		// Role 0 converts synchronously on the calling thread and posts its message at once.
		if (voiceRole == 0) {
			audioConverter.pcmToWav(recordPcmPath, wavPath);
			if (setRingtone) {
				mHandler.sendEmptyMessage(2);
			} else {
				mHandler.sendEmptyMessage(3);
			}
		} else {
			// Other roles go through the voice executor, and the handler message opens the dialog
			// on the activity's thread when the conversion ends.
			VoiceChangeRunnable voiceChange = new VoiceChangeRunnable(recordPcmPath, resultPcmPath, new AudioRunnable.OnAudioRunListener() {
				@Override
				public void onRunProgress(int i, int i1, int i2) {
				}

				@Override
				public void onRunComplete(String s, int i) {
					audioConverter.pcmToWav(resultPcmPath, wavPath);
					if (setRingtone) {
						mHandler.sendEmptyMessage(2);
					} else {
						mHandler.sendEmptyMessage(3);
					}
				}

				// Conversion failed: 4 and 5 map to the set-ringtone and save failure toasts.
				@Override
				public void onRunError(int error, int i1) {
					if (setRingtone) {
						mHandler.sendEmptyMessage(4);
					} else {
						mHandler.sendEmptyMessage(5);
					}
				}

				@Override
				public void onUpdateAudioParam(AudioParam audioParam) {
				}

				@Override
				public void onUpdateDuration(int i) {
				}

				@Override
				public void onAudioWaveBuffer(byte[] bytes) {
				}
			}, voiceRole);
			VoiceExecutor.getInstance().addTask(voiceChange);
		}
	}

	/**
	 * Replays the current wav from the start without rebuilding it.
	 */
	private void startPlaying() {
		player.play(wavPath);
		updatePlayButtons(player.getState());
		updatePlaybackPosition();
	}

	/**
	 * Resumes playback, or rebuilds the wav after the recording was extended. With lastVoice at -1
	 * the rebuild converts again and plays from the start.
	 */
	private void resumePlaying() {
		// The flag is cleared once the rebuild has been requested, so later resumes continue
		// normally.
		if (pendingPlayRestart) {
			onVoiceSelected(selectedVoice);
			pendingPlayRestart = false;
		} else {
			player.continuePlay();
		}
		updatePlayButtons(player.getState());
		updatePlaybackPosition();
	}

	private void pausePlaying() {
		player.pause();
		updatePlayButtons(player.getState());
	}

	/**
	 * A drag starts only when the touch lands inside dragTolerance of the playhead. For example,
	 * with the playhead at 300 and a tolerance of 72 px, any x strictly between 228 and 372 grabs
	 * it.
	 */
	@Override
	public void onWaveformTouchDown(float x) {
		// Touches are handled only while the recorder is idle or paused. Any other state ignores them.
		if (recorder.getState() != AudioRecorder.STATE_IDLE) {
			if (recorder.getState() != AudioRecorder.STATE_PAUSED) {
				return;
			}
		}
		// Recorded even when the playhead is missed; onWaveformDrag moves nothing unless dragging
		// is set.
		dragStartPlayback = playbackPosition;
		touchStartX = x;
		if ((touchStartX < playbackPosition + dragTolerance) && (touchStartX > playbackPosition - dragTolerance)) {
			dragging = true;
		}
	}

	/**
	 * Moves the grabbed playhead by the finger's offset from touch-down, clamped to the waveform
	 * range. Offsets of 5 px or less are ignored, so a plain tap on the playhead leaves it in
	 * place.
	 */
	@Override
	public void onWaveformDrag(float x) {
		float offsetX = x - touchStartX;
		// Example: touch-down at 300 with the playhead at 300, finger now at 340. The offset is
		// 40, so the playhead moves to 340 unless that lies past the wave end.
		if ((Math.abs(offsetX) > 5) && (dragging)) {
			playbackPosition = clampPlayback((int) (offsetX + dragStartPlayback));
			waveformView.setPlayback(playbackPosition);
			waveformView.invalidate();
		}
	}

	/**
	 * Keeps a position inside the drawn range; with a range of 0 to 900, 950 becomes 900 and -10
	 * becomes 0.
	 */
	private int clampPlayback(int position) {
		if (position < waveformView.getWaveStart()) {
			position = waveformView.getWaveStart();
		} else if (position > waveformView.getWaveEnd()) {
			position = waveformView.getWaveEnd();
		}
		return position;
	}

	@Override
	public void onWaveformTouchUp() {
		if (recorder.getState() != AudioRecorder.STATE_IDLE && recorder.getState() != AudioRecorder.STATE_PAUSED || dragging) {
		}
		// Every touch-up ends the drag, so the next move needs a fresh touch-down on the playhead.
		dragging = false;
	}

	/**
	 * Maps the player's position to a playhead x, and only while playing. Player time is rescaled
	 * to recording time by recorded/total length, multiplied by the recorder's speed, then
	 * converted by timeToPosition.
	 */
	@Override
	public void updatePlaybackPosition() {
		if (player.getState() != AudioPlayer.STATE_PLAYING) {
			return;
		}
		// Example: a 10000 ms recording played as a 20000 ms wav gives 0.5. At 8000 ms into
		// playback with speed 1, the playhead marks 4000 ms of the recording.
		float total = recordedDurationMs / (float) totalDurationMs;
		playbackPosition = (int) (player.getPosition() * total * recorder.getSpeed());
		playbackPosition = waveformView.timeToPosition(playbackPosition);
		waveformView.setPlayback(playbackPosition);
		waveformView.invalidate();
	}

	/**
	 * Called as the recording grows; recordedTimes holds one entry per recorded frame.
	 */
	@Override
	public void onRecordedTimesChanged(ArrayList<Integer> recordedTimes, boolean limitReached) {
		waveformView.setWaveData(recordedTimes, limitReached);
		// The duration is frames times milliseconds per frame; for example, 250 frames at 40 ms
		// give 10000 ms. totalDurationMs follows it until playback measures the wav.
		recordedDurationMs = (int) (recorder.getMsPerFrame() * recordedTimes.size());
		totalDurationMs = recordedDurationMs;
		// stop recording once the maximum length is reached
		if (recordedDurationMs >= MAX_RECORD_MS) {
			// The limit pauses the recorder directly rather than through pauseRecording, so the
			// button updates are repeated here and showRecordingCompleted sets the record button.
			recorder.pause();
			setControlsEnabled(true);
			playStopTitle.setEnabled(true);
			rerecordTitle.setEnabled(true);
			playStopTitle.setAlpha(1f);
			rerecordTitle.setAlpha(1f);
			showRecordingCompleted();
		}
		Logger.i("testSpeechChangeVolume", "times : " + recordedDurationMs + " " + totalDurationMs);
		recordTimer.setText(TimeFormatUtils.formatTime(recordedDurationMs));
		Logger.i("testSpeechChangeVolume", "texttimes : " + recordTimer.getText());
	}

	/**
	 * Every recorder state change clears the playback counter and stops the ticker.
	 */
	@Override
	public void onRecordStateChanged(int state) {
		elapsedMs = 0;
		stopTicker();
		// updatePlayButtons reads a player state, where the recorder's recording state (0) means
		// playing and would disable the button that pauses the recording. startRecording has set
		// the buttons for recording already.
		if (state != AudioRecorder.STATE_RECORDING) {
			updatePlayButtons(state);
		}
	}
}
