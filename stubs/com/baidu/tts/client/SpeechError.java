/*
 * Just two public fields.
 */
package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS error (see SpeechSynthesizer.java): a code and its description.
 */
public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
