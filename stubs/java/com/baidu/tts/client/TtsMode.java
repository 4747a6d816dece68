// Stand-in for the speech-engine SDK (not served): the engine mode ReaderVoiceHelper passes to auth and initTts.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
