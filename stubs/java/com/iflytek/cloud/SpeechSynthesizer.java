// Stand-in for iFlytek's SpeechSynthesizer (cloud TTS, not served), written from its callers: hands on to Android's
// TextToSpeech. Parameters: speed, pitch, volume (0..100, 50 = normal), stream_type, voice_name (a TextToSpeech voice
// name), tts_audio_path (the speech is also written there as a wave file); engine_type and audio_format are kept.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SpeechSynthesizer {
    /** Codes reported to InitListener and returned by startSpeaking. */
    public static final int SUCCESS = 0;
    public static final int ERROR_ENGINE_INIT_FAIL = 21001;
    public static final int ERROR_ENGINE_BUSY = 21002;
    public static final int ERROR_SPEAK = 20009;

    private static final String FILE_ID = "file";
    private static final String SPEAK_ID = "speak";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final TextToSpeech tts;
    private boolean ready;
    private String text;
    /** Where in text the part being spoken starts (the start of what a resume speaks). */
    private int offset;
    private int position;
    private boolean speaking;
    private boolean paused;
    private SynthesizerListener listener;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                ready = status == TextToSpeech.SUCCESS;
                if (initListener != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            initListener.onInit(ready ? SUCCESS : ERROR_ENGINE_INIT_FAIL);
                        }
                    });
                }
            }
        });
        tts.setOnUtteranceProgressListener(new Progress());
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    /** A null key or "params" with a null value clears all parameters. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        if (!ready) {
            return ERROR_ENGINE_INIT_FAIL;
        }
        tts.stop();
        this.text = text == null ? "" : text;
        this.listener = listener;
        offset = 0;
        position = 0;
        paused = false;
        applyParams();
        String path = params.get("tts_audio_path");
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            tts.synthesizeToFile(this.text, bundle(), file, FILE_ID);
        }
        return speak(this.text);
    }

    private int speak(String part) {
        speaking = true;
        int r = tts.speak(part, TextToSpeech.QUEUE_ADD, bundle(), SPEAK_ID);
        if (r != TextToSpeech.SUCCESS) {
            speaking = false;
            return ERROR_SPEAK;
        }
        return SUCCESS;
    }

    /** Stops at the current place; resumeSpeaking goes on from there. */
    public void pauseSpeaking() {
        if (speaking && !paused) {
            paused = true;
            tts.stop();
            if (listener != null) {
                listener.onSpeakPaused();
            }
        }
    }

    public void resumeSpeaking() {
        if (paused && text != null) {
            paused = false;
            // A resume speaks the text again from the start of the last word range Android
            // reported, so words may repeat, or the whole text if no range arrived. iFlytek
            // instead pauses playback and resumes at the same place.
            offset = Math.min(position, text.length());
            if (listener != null) {
                listener.onSpeakResumed();
            }
            speak(text.substring(offset));
        }
    }

    public void stopSpeaking() {
        paused = false;
        speaking = false;
        tts.stop();
    }

    public boolean isSpeaking() {
        return speaking && !paused;
    }

    public boolean destroy() {
        stopSpeaking();
        tts.shutdown();
        return true;
    }

    private void applyParams() {
        tts.setSpeechRate(level("speed") / 50f);
        tts.setPitch(level("pitch") / 50f);
        String name = params.get("voice_name");
        if (name != null && !name.isEmpty()) {
            Set<Voice> voices = tts.getVoices();
            if (voices != null) {
                for (Voice v : voices) {
                    if (name.equalsIgnoreCase(v.getName())) {
                        tts.setVoice(v);
                        break;
                    }
                }
            }
        }
    }

    private float level(String key) {
        try {
            return Math.max(1, Math.min(100, Integer.parseInt(params.get(key))));
        } catch (NumberFormatException | NullPointerException e) {
            return 50;
        }
    }

    private Bundle bundle() {
        Bundle b = new Bundle();
        b.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, params.containsKey("volume") ? level("volume") / 100f : 1f);
        String stream = params.get("stream_type");
        b.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, stream == null ? AudioManager.STREAM_MUSIC : parse(stream));
        return b;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return AudioManager.STREAM_MUSIC;
        }
    }

    private class Progress extends UtteranceProgressListener {
        @Override
        public void onStart(final String id) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null || !SPEAK_ID.equals(id) || offset > 0) {
                        return;
                    }
                    listener.onSpeakBegin();
                    if (!params.containsKey("tts_audio_path")) {
                        // Buffer progress goes straight to 100 percent with null info. Without an
                        // audio path this happens when speech starts, otherwise when the file is
                        // finished. iFlytek reports it step by step as audio is synthesized.
                        listener.onBufferProgress(100, 0, text.length(), null);
                    }
                }
            });
        }

        @Override
        public void onRangeStart(String id, final int start, final int end, int frame) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null || text == null || text.isEmpty()) {
                        return;
                    }
                    // Speaking progress comes only from Android's range callbacks. Android before
                    // API 26 never sends them and some engines may not, so onSpeakProgress can
                    // stay silent here, unlike iFlytek.
                    position = offset + start;
                    int last = Math.max(position, Math.min(text.length(), offset + end) - 1);
                    listener.onSpeakProgress(100 * (offset + end) / text.length(), position, last);
                }
            });
        }

        @Override
        public void onDone(final String id) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (FILE_ID.equals(id)) {
                        listener.onBufferProgress(100, 0, text.length(), null);
                    } else if (!paused) {
                        speaking = false;
                        listener.onCompleted(null);
                    }
                }
            });
        }

        @Override
        public void onError(String id) {
            onError(id, ERROR_SPEAK);
        }

        @Override
        public void onError(final String id, final int code) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && SPEAK_ID.equals(id)) {
                        speaking = false;
                        listener.onCompleted(new SpeechError(ERROR_SPEAK, "speech failed: " + code));
                    }
                }
            });
        }

        @Override
        public void onStop(String id, boolean interrupted) {
        }
    }
}
