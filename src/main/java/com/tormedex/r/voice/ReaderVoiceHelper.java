/*
 * Wraps one process-wide SpeechSynthesizer for reading text aloud. initTts must reach STATE_READY
 * before speech: it checks both model files, authenticates, and sets speaker, speed, volume, pitch
 * and mix mode, returning 0 or one of the ERROR_ codes. addChar splits a run of DzChar into
 * VoiceLine chunks, stores each in prepareMap under its starPos as the utterance id, and queues it
 * for speaking, so callers can map an utterance id back to its chunk with getByKey and
 * removeByKey. stop drops the queue; stopTts also releases the engine and resets the state.
 */
package com.tormedex.r.voice;

import android.content.Context;
import android.media.AudioManager;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.tormedex.r.model.DzChar;
import com.tormedex.r.model.VoiceInfo;
import com.tormedex.r.model.VoiceLine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ReaderVoiceHelper {
    public static final int STATE_TO_INIT = 1;
    public static final int STATE_ING_INIT = 2;
    public static final int STATE_READY = 3;
    public static final int ERROR_UN_SUPPORT_PACKAGE = 1;
    public static final int ERROR_FILE_NOT_EXISTS = 2;
    public static final int ERROR_AUTH_FAILED = 4;
    public static final int ERROR_INIT_FAILED = 3;
    private static ReaderVoiceHelper instance;
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Holds one of STATE_TO_INIT, STATE_ING_INIT or STATE_READY; every failed init step sets it
     * back to STATE_TO_INIT.
     */
    private int sdkState = STATE_TO_INIT;
    /**
     * Chunks queued and not yet removed, keyed by utterance id (the chunk's starPos as a decimal
     * string); a later chunk with the same starPos replaces the earlier entry.
     */
    private HashMap<String, VoiceLine> prepareMap = new HashMap<>();
    /**
     * The last chunk queued by an addChar call; only stopTts clears it.
     */
    private VoiceLine lastLine;

    private ReaderVoiceHelper() {
    }

    /**
     * 单例
     */
    public static ReaderVoiceHelper getInstance() {
        if (instance == null) {
            synchronized (ReaderVoiceHelper.class) {
                if (instance == null) {
                    instance = new ReaderVoiceHelper();
                }
            }
        }
        return instance;
    }

    public int getSdkState() {
        return sdkState;
    }

    public int initTts(Context context, VoiceInfo voiceInfo, ReaderVoiceListener readerVoiceListener) {
        // The state is set before any check, so getSdkState reports an init in progress; every
        // early return restores STATE_TO_INIT.
        sdkState = STATE_ING_INIT;
        if (voiceInfo == null) {
            sdkState = STATE_TO_INIT;
            return ERROR_UN_SUPPORT_PACKAGE;
        }
        File baseF = new File(voiceInfo.baseFilePath);
        File modelF = new File(voiceInfo.modelFilePath);
        if (!baseF.exists() || !modelF.exists()) {
            sdkState = STATE_TO_INIT;
            return ERROR_FILE_NOT_EXISTS;
            //模型地址和基础模型地址不存在
        }

        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context.getApplicationContext());
        mSpeechSynthesizer.setSpeechSynthesizerListener(readerVoiceListener);

        mSpeechSynthesizer.setAppId(voiceInfo.appId);
        mSpeechSynthesizer.setApiKey(voiceInfo.appKey, voiceInfo.secretKey);

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                voiceInfo.baseFilePath);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                voiceInfo.modelFilePath);

        // 授权，失败则不再继续初始化
        if (!mSpeechSynthesizer.auth(TtsMode.MIX).isSuccess()) {
            sdkState = STATE_TO_INIT;
            return ERROR_AUTH_FAILED;
        }

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, voiceInfo.voiceSpeed);
        // 发声人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, voiceInfo.voiceType);
        // 设置合成的音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "5");
        // 设置合成的语调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
                SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);

        // A nonzero result from the SDK's initTts means failure; only 0 moves the helper to
        // STATE_READY.
        int result = mSpeechSynthesizer.initTts(TtsMode.MIX);

        if (result != 0) {
            sdkState = STATE_TO_INIT;
            return ERROR_INIT_FAILED;
        }
        sdkState = STATE_READY;
        return 0;
    }

    /**
     * 停止并释放合成引擎
     */
    public void stopTts() {
        // Unlike stop, this also forgets lastLine and releases the engine, so initTts has to run
        // again before anything can be spoken.
        lastLine = null;
        prepareMap.clear();
        sdkState = STATE_TO_INIT;
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }

    /**
     * 停止
     */
    public void stop() {
        // Queued chunks are dropped together with playback, so prepareMap no longer maps the ids
        // of cancelled utterances.
        prepareMap.clear();
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.pause();
        }
    }

    /**
     * 暂停后的恢复播放
     */
    public void resume() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.resume();
        }
    }

    /**
     * 发音人设置
     */
    public void setVoiceType(String voiceType) {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, voiceType);
        }
    }

    /**
     * 发音速度设置
     */
    public void setVoiceSpeed(String voiceSpeed) {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, voiceSpeed);
        }
    }

    public void removeByKey(String key) {
        prepareMap.remove(key);
    }

    public VoiceLine getByKey(String key) {
        return prepareMap.get(key);
    }

    public boolean isMapEmpty() {
        return prepareMap.isEmpty();
    }

    public VoiceLine getLastLine() {
        return lastLine;
    }

    /**
     * Splits voiceChars into chunks and queues each one. A new chunk starts when the current one
     * holds 100 chars, when an end char is followed by a non-end char, or when a title char is
     * followed by a non-title char. Example: for "A。B", with 。 counted as an end char, the chunks
     * are "A。" and "B"; because B is not an end char, only "A。" is queued.
     */
    public void addChar(ArrayList<DzChar> voiceChars) {
        ArrayList<VoiceLine> voiceLines = new ArrayList<>();
        VoiceLine voiceLine = new VoiceLine();
        DzChar previousChar = null;
        for (DzChar dzChar : voiceChars) {
            // When the chunk is full, the boundary checks are skipped for this char, and the char
            // simply opens the next chunk.
            if (voiceLine.isMax()) {
                voiceLines.add(voiceLine);
                voiceLine = new VoiceLine();
            } else {
                if (previousChar != null) {
                    if (previousChar.isEndChar() && !dzChar.isEndChar()) {
                        voiceLines.add(voiceLine);
                        voiceLine = new VoiceLine();
                    } else if (previousChar.isTitleChar() && !dzChar.isTitleChar()) {
                        voiceLines.add(voiceLine);
                        voiceLine = new VoiceLine();
                    }
                }
            }
            voiceLine.addText(dzChar);
            previousChar = dzChar;
        }
        // The still-open last chunk is queued only if the input ends on an end char; empty input
        // leaves previousChar null and queues nothing.
        if (previousChar != null && previousChar.isEndChar()) {
            voiceLines.add(voiceLine);
        }
        if (voiceLines.size() > 0) {
            // lastLine points at the last queued chunk; when nothing is queued, it keeps its
            // previous value.
            lastLine = voiceLines.get(voiceLines.size() - 1);
        }
        for (VoiceLine line : voiceLines) {
            // starPos doubles as the utterance id, so it is also the prepareMap key.
            String utteranceId = line.starPos + "";
            String text = line.getText();
            prepareMap.put(utteranceId, line);
            speak(text, utteranceId);
        }
    }

    public void speak(String text, String utteranceId) {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.speak(text, utteranceId);
        }
    }

    /**
     * 申请音频焦点
     */
    public void requestAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener afChangeListener) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Requests transient focus on the music stream; any exception is caught and
                // logged.
                audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 放弃音频焦点
     */
    public void abandomAudioFocus(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
