/*
 * Speech synthesis listener that reacts only to a finished utterance. It looks up the line by
 * utterance id in the ReaderVoiceHelper singleton, removes that line, and ends reading through the
 * presenter when it was the same object as the helper's last line.
 */
package com.tormedex.r.voice;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.tormedex.r.model.VoiceLine;

import presenter.ReaderVoicePresenter;

/**
 * 朗读进度回调：一行读完即移除，最后一行读完结束朗读
 */
public class ReaderVoiceListener implements SpeechSynthesizerListener {

    private ReaderVoicePresenter presenter;

    public ReaderVoiceListener(ReaderVoicePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSpeechStart(String utteranceId) {
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        ReaderVoiceHelper helper = ReaderVoiceHelper.getInstance();
        VoiceLine line = helper.getByKey(utteranceId);
        helper.removeByKey(utteranceId);
        if (line != null && line == helper.getLastLine()) {
            presenter.exitVoice();
        }
    }
}
