/*
 * Lacks the SDK's MIX mode.
 */
package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS mode (see SpeechSynthesizer.java); the stand-in speaks alike in all.
 */
public enum TtsMode {
    ONLINE
}
