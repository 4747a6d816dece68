// Stand-in for the speech-engine SDK (not served): the answer of SpeechSynthesizer.auth.
package com.baidu.tts.client;

public class AuthInfo {
    private final boolean success;

    AuthInfo(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
