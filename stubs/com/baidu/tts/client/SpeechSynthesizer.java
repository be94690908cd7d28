/*
 * No audio is made: onSynthesizeDataArrived is never called, setAppId and setApiKey accept any
 * value and return 0, initTts always returns 0, and one instance is shared by all callers.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Baidu TTS client (com.baidu.tts.client.SpeechSynthesizer): a plain speech
 * device. speak(text) logs the text, keeps it (getLastSpokenText) and reports to the listener,
 * on the main looper, the synthesis start and finish, the speech start, the progress per
 * character and the speech finish SPEECH_MS_PER_CHAR ms a character later; stop() drops what
 * is still to come. Without initTts, or with an empty text, the listener gets onError.
 * Parameters are kept by setParam but change nothing.
 */
public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_AUDIO_ENCODE = "aue";
    public static final String PARAM_AUDIO_RATE = "rate";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";
    public static final String AUDIO_ENCODE_AMR = "1";
    public static final String AUDIO_BITRATE_AMR_12K65 = "5";

    static final long SPEECH_MS_PER_CHAR = 60;
    private static final String TAG = "SpeechSynthesizer";
    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile SpeechSynthesizerListener listener;
    private volatile boolean initialized;
    private volatile String lastSpokenText;
    private int utteranceCount;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    /**
     * The context is ignored.
     */
    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public int initTts(TtsMode mode) {
        initialized = true;
        return 0;
    }

    public synchronized int speak(final String text) {
        final String id = String.valueOf(utteranceCount++);
        Log.i(TAG, "speak [" + id + "]: " + text);
        if (!initialized || text == null || text.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(id, new SpeechError(-1, initialized ? "empty text" : "not initialized"));
                    }
                }
            });
            return -1;
        }
        lastSpokenText = text;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSynthesizeStart(id);
                    listener.onSynthesizeFinish(id);
                    listener.onSpeechStart(id);
                }
            }
        });
        for (int i = 1; i <= text.length(); i++) {
            final int progress = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSpeechProgressChanged(id, progress);
                        if (progress == text.length()) {
                            listener.onSpeechFinish(id);
                        }
                    }
                }
            }, SPEECH_MS_PER_CHAR * i);
        }
        return 0;
    }

    public int stop() {
        Log.i(TAG, "stop");
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    /** The text of the last speak call that was spoken, or null. */
    public String getLastSpokenText() {
        return lastSpokenText;
    }
}
