/*
 * Plays one audio file per start request through a SoundPool that the service owns. onCreate
 * builds the pool and registers the service as its load listener. onStartCommand reads a path and
 * a type tag from the intent and passes the path to playAudio. If the play volume is zero,
 * playAudio only shows a toast. Otherwise it starts an asynchronous load, and the clip plays later
 * in onLoadComplete.
 */
package com.mirefen.voca.unlock.chinese.act.service;

import prefs.PrefsStore;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.IBinder;
import android.widget.Toast;

import com.mirefen.voca.unlock.chinese.R;

import sound.SoundSettings;

public class Mp3Service extends Service implements SoundPool.OnLoadCompleteListener {

	/**
	 * Created in onCreate, which runs before any onStartCommand, and released in onDestroy.
	 */
	private SoundPool soundPool = null;
	/**
	 * Replaced by each start request and read by playAudio. A missing "type" extra makes it null,
	 * so neither toast branch matches.
	 */
	private String type = "tts";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		AudioAttributes audioAttributes = new AudioAttributes.Builder()
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.setUsage(AudioAttributes.USAGE_GAME)
				.build();
		
		soundPool = new SoundPool.Builder()
				.setAudioAttributes(audioAttributes)
				.setMaxStreams(2)
				.build();
		
		soundPool.setOnLoadCompleteListener(this);
	}

	@Override
	public void onDestroy() {
		if (soundPool != null) soundPool.release();
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		int volume = SoundSettings.getPlayVolume(this);
		// Read when each clip finishes loading. Settings stores 0.8, 0.9 or 1.0 here.
		float speed = PrefsStore.getFloat(this, "TTS_SPEED", 1.0f);
		soundPool.play(sampleId, volume, volume, 1, 0, speed);
		// The playing stream keeps the clip; the pool lets go of it so clips do not pile up.
		soundPool.unload(sampleId);
	}	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A START_STICKY service can be restarted with a null intent, which this check skips.
		if (intent != null) {
			try {
				String path = intent.getStringExtra("path");
				type = intent.getStringExtra("type");
				playAudio(path);
			} catch (Exception e) {
				// Ignored.
			}
		}
		return START_STICKY;
	}
	
	private void playAudio(String path) {
		try {
			if (SoundSettings.getPlayVolume(this) == 0) {
				boolean soundOn = PrefsStore.getBoolean(this, "SOUND_ON", true);
				if ("tts".equals(type)) {
					if(soundOn) {
						Toast.makeText(this, this.getString(R.string.service_mp3_volume_0), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, this.getString(R.string.service_mp3_sound_off), Toast.LENGTH_LONG).show();
					}
				} else if ("tts_sentence_test".equals(type)) {
					if (soundOn) {
						Toast.makeText(this, this.getString(R.string.service_mp3_volume_0), Toast.LENGTH_LONG).show();
					}
					
				}
			} else {
				// Loading is asynchronous, so playback happens in onLoadComplete.
				soundPool.load(path, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}			
		
	}

}
