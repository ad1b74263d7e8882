/*
 * Sends a word's recording path to Mp3Service as a started-service intent.
 */
package com.mirefen.voca.unlock.chinese.mo.tts;

import android.content.Context;
import android.content.Intent;

import com.mirefen.voca.unlock.chinese.act.service.Mp3Service;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

/** Speaks a word or its example: Mp3Service plays the recording the word names. */
public final class TTSMO {

    private TTSMO() {
    }

    public static void speak(Context context, TtsType type, WordBean word) {
        // A null word plays nothing.
        if (word == null) return;
        Intent intent = new Intent(context, Mp3Service.class);
        // WORD takes the word's path; EXAMPLE, the only other value, takes the example's path.
        intent.putExtra("path", type == TtsType.WORD ? word.getWord_path() : word.getExample_path());
        intent.putExtra("type", "tts");
        context.startService(intent);
    }
}
