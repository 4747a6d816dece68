// Stand-in for the speech-engine SDK's synthesizer (not served), with only the members
// ReaderVoiceHelper calls. It makes no sound: each utterance plays on the main looper for a time
// taken from its length and the speed (PARAM_SPEED 0-9), one character per step, and the listener
// hears start, progress and finish in order. auth succeeds when the app id and both keys are set;
// initTts succeeds (0) when both model files exist.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Times queued utterances on the main looper without synthesizing any audio, unlike the real SDK:
 * speak appends to the queue, next takes its head and posts step, and step counts one character
 * per post, then calls next after finish unless the listener has already started another. pause
 * drops the pending step and resume reposts it. Each character takes 2000/(speed+5) ms with speed
 * clamped to 0-9, so speed 5 gives 200 ms.
 */
public class SpeechSynthesizer {
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "high_speed_synthesize_wifi";

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> params = new HashMap<>();
    private final LinkedList<String[]> queue = new LinkedList<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private boolean ready;
    private boolean paused;
    private String[] current;
    private int spoken;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            String[] utterance = current;
            spoken++;
            if (listener != null) {
                listener.onSpeechProgressChanged(utterance[1], spoken);
            }
            if (current != utterance) {
                return;
            }
            if (spoken < utterance[0].length()) {
                handler.postDelayed(step, charMillis());
                return;
            }
            current = null;
            if (listener != null) {
                listener.onSpeechFinish(utterance[1]);
            }
            if (current == null) {
                next();
            }
        }
    };

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(secretKey));
    }

    public int initTts(TtsMode mode) {
        String textModel = params.get(PARAM_TTS_TEXT_MODEL_FILE);
        String speechModel = params.get(PARAM_TTS_SPEECH_MODEL_FILE);
        ready = context != null && textModel != null && speechModel != null
                && new File(textModel).exists() && new File(speechModel).exists();
        return ready ? 0 : -1;
    }

    /**
     * 排队朗读；未初始化时返回 -1
     */
    public int speak(String text, String utteranceId) {
        if (!ready) {
            return -1;
        }
        queue.add(new String[]{text, utteranceId});
        if (current == null && !paused) {
            next();
        }
        return 0;
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(step);
    }

    public void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        if (current != null) {
            handler.postDelayed(step, charMillis());
        } else {
            next();
        }
    }

    public void stop() {
        handler.removeCallbacks(step);
        queue.clear();
        current = null;
    }

    public void release() {
        stop();
        ready = false;
        paused = false;
        listener = null;
        context = null;
        params.clear();
        synchronized (SpeechSynthesizer.class) {
            instance = null;
        }
    }

    private void next() {
        if (paused || queue.isEmpty()) {
            return;
        }
        current = queue.poll();
        spoken = 0;
        if (listener != null) {
            listener.onSpeechStart(current[1]);
        }
        if (current != null) {
            handler.postDelayed(step, charMillis());
        }
    }

    /**
     * 每个字的时长：语速 5 时 200ms，语速越大越快
     */
    private long charMillis() {
        int speed = 5;
        try {
            speed = Integer.parseInt(params.get(PARAM_SPEED));
        } catch (Exception e) {
            // 语速未设置或无效时用 5
        }
        return 2000 / (Math.max(0, Math.min(9, speed)) + 5);
    }
}
