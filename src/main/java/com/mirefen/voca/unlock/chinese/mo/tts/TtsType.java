package com.mirefen.voca.unlock.chinese.mo.tts;

/** Which of a word's recordings to play. */
public enum TtsType {
    /**
     * TTSMO.speak maps WORD to word_path and EXAMPLE to example_path.
     */
    WORD, EXAMPLE
}
