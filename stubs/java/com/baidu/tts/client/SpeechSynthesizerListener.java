// Stand-in for the speech-engine SDK (not served): what SpeechSynthesizer tells about each
// utterance, in order: start, progress (characters spoken so far), finish.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);
}
