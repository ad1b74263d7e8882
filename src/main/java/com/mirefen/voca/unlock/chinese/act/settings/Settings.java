/*
 * Settings screen that saves each option to PrefsStore and starts or stops the services that
 * depend on it. Each on/off option is a SeekBar used as a switch. Releasing the thumb flips the
 * matching boolean field, and updateSwitch saves that value, snaps the progress to 0 or 1 and
 * swaps the thumb drawable. initViews reads every preference once to set the fields and switches.
 * After that, toggles work from the fields. Lock, daily word, speed and reset actions also start
 * or stop the lock service, schedule or cancel the daily word alarm, highlight the speed buttons,
 * or wipe course data and restart at language selection.
 */
package com.mirefen.voca.unlock.chinese.act.settings;

import font.FontUtil;
import util.TimeUtil;

import repository.CourseRepository;
import user.UserStatus;

import daily.word.DailyWordAlarm;

import lockscreen.BootScheduler;

import prefs.PrefsStore;

import time.TimeOfDay;

import sound.SoundSettings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mirefen.voca.unlock.chinese.R;

public class Settings extends base.BaseActivity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {

	private final String TAG = Settings.class.getSimpleName();
	private SeekBar soundSeekBar, soundEffectsSeekBar, dailyWordSeekBar, lockSeekBar, 
					lockNotiSeekBar, lockStudiedSeekBar, romanSeekBar, volumeSeekBar;
	
	/**
	 * These fields mirror the saved preferences. initViews loads them, and each toggle flips the
	 * field rather than rereading the preference.
	 */
	private boolean soundOn = true;
	private boolean soundEffectsOn = true;
	private boolean dailyWordOn = true;
	private boolean lockOn = true;
	private boolean lockStudiedOn = true;
	private boolean lockNotiOn = true;
	private boolean romanOn = true;
	
	private Button speedSlowButton;		// 0.8
	private Button speedMediumButton;	// 0.9
	private Button speedNormalButton;	// 1.0
	private Button resetButton;
	private TextView dailyWordTimeText;
	
	/**
	 * The inner layouts are kept as fields so that views removed from their containers can be
	 * added back later.
	 */
	private LinearLayout lockContainer, lockLayout;
	private LinearLayout lockLegacyContainer, lockLegacyLayout;
	
	/**
	 * Clears the course repository and user status first. NEW_TASK with CLEAR_TASK then drops the
	 * whole current task, this screen included, so the language screen becomes the new root.
	 */
	private void launchCourseLanguage() {
		CourseRepository.clear(context);
		UserStatus.reset(context);
		Intent i = new Intent(context, CourseLanguageActivity.class); 
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_hold);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.settings);
	    init();
    }
	
	
	
	private void toggleDailyWord() {
		// The new value is saved at once. Turning the option on opens the time picker, and turning
		// it off cancels the alarm.
		updateSwitch(dailyWordOn = !dailyWordOn, dailyWordSeekBar, "DAILY_WORD_ON");		
		if (dailyWordOn) {
			showTimePicker();
		} else {
			// 알람 중지
			DailyWordAlarm.cancelDailyWord(context);
		}
	}
	
	private void toggleRoman() {
		updateSwitch(romanOn = !romanOn, romanSeekBar, "ROMAN_ON");
	}
	
	private void toggleSoundEffects() {
		updateSwitch(soundEffectsOn = !soundEffectsOn, soundEffectsSeekBar, "SOUND_EFFECTS_ON");
	}
	private void toggleSound() {
		updateSwitch(soundOn = !soundOn, soundSeekBar, "SOUND_ON");				
	}
	
	private void toggleLockNoti() {
		updateSwitch(lockNotiOn = !lockNotiOn, lockNotiSeekBar, "LOCK_NOTI_ON");
		// Either way the lock service ends up started. Turning the notification off restarts it
		// first.
		if (!lockNotiOn) {
			BootScheduler.stopLockService(this);
			BootScheduler.startLockService(this);
		} else {
			BootScheduler.startLockService(this);
		}
	}
	
	private void toggleLock() {
		updateSwitch(lockOn = !lockOn, lockSeekBar, "LOCK_ON");
		if (lockOn) {	// 체크하면 다시 show		
			// addView throws if the child already has a parent, so each layout is added back only
			// while it is detached.
			if (lockLayout.getParent() == null) lockContainer.addView(lockLayout);
			// The legacy layout is handled only below Android O. On O and later, initViews empties
			// the legacy container.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				if (lockLegacyLayout.getParent() == null) lockLegacyContainer.addView(lockLegacyLayout);
			}
		} else {
			// Removes each layout only if it currently sits in its own container, so toggling off
			// twice does nothing the second time.
			if (lockLayout.getParent() == lockContainer) {
				lockContainer.removeView(lockLayout);				
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				if (lockLegacyLayout.getParent() == lockLegacyContainer) {
					lockLegacyContainer.removeView(lockLegacyLayout);
				}
			}
		}
		if (lockOn) {
			BootScheduler.startLockService(this);
		} else {
			BootScheduler.stopLockService(this);
		}

	}
	
	private void toggleLockStudied() {
		updateSwitch(lockStudiedOn = !lockStudiedOn, lockStudiedSeekBar, "LOCK_STUDIED_ON");		
	}
	
	@SuppressLint("NewApi")
	private void init() {
		// Every helper below uses context, so it must be assigned before initViews.
		context = this;				
		setTitleText(getString(R.string.settings_title));		
		initViews();
	}
	
	private void initViews() {

		TextView title = findViewById(R.id.title);
		if (title != null) title.setTypeface(FontUtil.getTypeface(context));
		TextView phonelab = findViewById(R.id.phonelab);
		if (phonelab != null) phonelab.setTypeface(FontUtil.getTypeface(context));
		TextView tvInfo = findViewById(R.id.tv_info);
		if (tvInfo != null) {
			tvInfo.setTypeface(FontUtil.getTypeface(context));
			tvInfo.setOnClickListener(this);
		}
		TextView tvSpeedTitle = findViewById(R.id.tv_speed_title);
		if (tvSpeedTitle != null) tvSpeedTitle.setTypeface(FontUtil.getTypeface(context));
		TextView tvResetWarning = findViewById(R.id.tv_reset_warning);
		if (tvResetWarning != null) tvResetWarning.setTypeface(FontUtil.getTypeface(context));
		TextView tvResetCaution = findViewById(R.id.tv_reset_caution);
		if (tvResetCaution != null) tvResetCaution.setTypeface(FontUtil.getTypeface(context));
		TextView tvTtsSpeed = findViewById(R.id.tv_tts_speed);
		if (tvTtsSpeed != null) tvTtsSpeed.setTypeface(FontUtil.getTypeface(context));

		volumeSeekBar = findViewById(R.id.seekSound);
		// Converts the stored volume to a percent with integer division. For example, 7 with a
		// maximum of 15 gives 7*100/15 = 46.
		int volumePercent = SoundSettings.getVolume(context) * 100 / SoundSettings.getMaxVolume(context);

		// The listener is attached after this call, so setting the initial progress does not write
		// VOLUME back.
		volumeSeekBar.setProgress(volumePercent);

		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Maps the percent back with integer division and ignores fromUser. For example,
				// progress 46 with a maximum of 15 gives 46*15/100 = 6.
				int volume = progress * SoundSettings.getMaxVolume(context) / 100;
				PrefsStore.putInt(context, "VOLUME", volume);
				// The new value is saved under VOLUME first and then applied.
				SoundSettings.applyVolume(context);

			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
		soundSeekBar = findViewById(R.id.seekSoundOnOff);
		soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Any release of the thumb toggles the option, wherever it lands. updateSwitch
				// then snaps the bar to 0 or 1.
				toggleSound();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
		});
		this.soundOn = PrefsStore.getBoolean(context, "SOUND_ON", true);
	    // Writes the loaded value back and sets the switch visuals. Every switch defaults to on
	    // except LOCK_STUDIED_ON, which defaults to off.
	    updateSwitch(soundOn, soundSeekBar, "SOUND_ON");
		
		soundEffectsSeekBar = findViewById(R.id.seekSoundEffectsOnOff);
		soundEffectsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				toggleSoundEffects();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
		});
		this.soundEffectsOn = PrefsStore.getBoolean(context, "SOUND_EFFECTS_ON", true);
	    updateSwitch(soundEffectsOn, soundEffectsSeekBar, "SOUND_EFFECTS_ON");
		
		dailyWordSeekBar = findViewById(R.id.seekDailyWordOnOff);
		dailyWordSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				toggleDailyWord();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
		});
		this.dailyWordOn = PrefsStore.getBoolean(context, "DAILY_WORD_ON", true);
		updateSwitch(dailyWordOn, dailyWordSeekBar, "DAILY_WORD_ON");
		
		lockSeekBar = findViewById(R.id.seekLockOnOff);
		lockSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				toggleLock();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
		});
		// lockOn is loaded before the lock containers are looked up. The hiding step at the end of
		// initViews runs after those lookups.
		lockOn = PrefsStore.getBoolean(context, "LOCK_ON", true);
		updateSwitch(lockOn, lockSeekBar, "LOCK_ON");		
		
		lockContainer = findViewById(R.id.lock_container);
		lockLayout = findViewById(R.id.lock_inner_layout);
		lockLegacyContainer = findViewById(R.id.lock_legacy_container);
		lockLegacyLayout = findViewById(R.id.lock_legacy_inner_layout);
		
		lockNotiSeekBar = findViewById(R.id.seekLockNotiOnOff);
		lockNotiSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				toggleLockNoti();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
		});
		this.lockNotiOn = PrefsStore.getBoolean(context, "LOCK_NOTI_ON", true);
		updateSwitch(lockNotiOn, lockNotiSeekBar, "LOCK_NOTI_ON");
		
		lockStudiedSeekBar = findViewById(R.id.seekLockStudiedOnOff);
		lockStudiedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				toggleLockStudied();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
		});
		this.lockStudiedOn = PrefsStore.getBoolean(context, "LOCK_STUDIED_ON", false);
		updateSwitch(lockStudiedOn, lockStudiedSeekBar, "LOCK_STUDIED_ON");
		
		
		dailyWordTimeText = findViewById(R.id.tv_daily_word_time);
		dailyWordTimeText.setTypeface(FontUtil.getTypeface(context));
		dailyWordTimeText.setOnClickListener(this);
		// Uses the same "21:00" default as showTimePicker.
		String alarmTime = PrefsStore.getString(context, "DAILY_WORD_TIME", "21:00");
		dailyWordTimeText.setText(alarmTime);
		
		
		
		romanSeekBar = findViewById(R.id.seekRomanOnOff);
		romanSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				toggleRoman();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
		});
		this.romanOn = PrefsStore.getBoolean(context, "ROMAN_ON", true);
		updateSwitch(romanOn, romanSeekBar, "ROMAN_ON");
		
		speedSlowButton = findViewById(R.id.btn_speed_slow);
		speedMediumButton = findViewById(R.id.btn_speed_medium);
		speedNormalButton = findViewById(R.id.btn_speed_normal);
		resetButton = findViewById(R.id.btn_reset);
		speedSlowButton.setTypeface(FontUtil.getTypeface(context));
		speedMediumButton.setTypeface(FontUtil.getTypeface(context));
		speedNormalButton.setTypeface(FontUtil.getTypeface(context));
		resetButton.setTypeface(FontUtil.getTypeface(context));
		speedSlowButton.setOnClickListener(this);
		speedMediumButton.setOnClickListener(this);
		speedNormalButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		// Must run after the three speed buttons are found, because it recolors them.
		updateSpeedButtons();

		// If the lock is off do not show lock layout
		if (!lockOn) {
			if (lockLayout.getParent() == lockContainer) {
				lockContainer.removeView(lockLayout);				
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				if (lockLegacyLayout.getParent() == lockLegacyContainer) {
					lockLegacyContainer.removeView(lockLegacyLayout);
				}
			}
		}

	    // On O and later the legacy container is emptied, so the legacy branches in toggleLock
	    // never matter there.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
	        lockLegacyContainer.removeAllViews();
        }
	}

	private void showResetDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this,R.style.AppTheme_DialogPopupstyle)
		.setTitle(getString(R.string.popup_confirm))
		.setMessage(getString(R.string.popup_confirm_message))
		.setPositiveButton(
				getString(R.string.reset)
				,(d, i) -> onResetConfirmed(d, i))
		.setNegativeButton(
				getString(R.string.cancel)
				,(d, i) -> onResetCancelled(d, i))
		.create();

		// The dialog's buttons exist only once it is shown, so they are styled in the show
		// listener, with null checks.
		dialog.setOnShowListener(dialogInterface ->
				styleResetDialog(dialog, dialogInterface));
		dialog.show();
				
	}

	private void onResetConfirmed(DialogInterface d, int i) {
		launchCourseLanguage();
	}

	private static void onResetCancelled(DialogInterface d, int i) {
		d.dismiss();
	}

	private static void styleResetDialog(AlertDialog dialog, DialogInterface dialogInterface) {
		Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (positive != null) {
			positive.setTextColor(android.graphics.Color.WHITE);
			positive.setBackgroundResource(R.drawable.btn_style);
		}
		if (negative != null) {
			negative.setTextColor(android.graphics.Color.BLACK);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void updateSwitch(boolean isOn, SeekBar seekBar, String key) {
		if (isOn) {
			PrefsStore.putBoolean(context, key, true);
			seekBar.setProgress(1);
			seekBar.setThumb(getResources().getDrawable(R.drawable.switch_o));
		} else {
			PrefsStore.putBoolean(context, key, false);
			seekBar.setProgress(0);
			seekBar.setThumb(getResources().getDrawable(R.drawable.switch_x));
		}
	}
	
	@Override 
	public void onClick(View v) {
		int id = v.getId();
		// Each speed button saves its exact literal and then refreshes the highlight.
		if (id == R.id.btn_speed_slow) {
			PrefsStore.putFloat(context, "TTS_SPEED", 0.8f);
			updateSpeedButtons();
		} else if (id == R.id.btn_speed_medium) {
			PrefsStore.putFloat(context, "TTS_SPEED", 0.9f);
			updateSpeedButtons();
		} else if (id == R.id.btn_speed_normal) {
			PrefsStore.putFloat(context, "TTS_SPEED", 1.0f);	
			updateSpeedButtons();
		} else if (id == R.id.tv_info || id == R.id.tv_daily_word_time) {
			showTimePicker();
		} else if (id == R.id.btn_reset) {
			showResetDialog();
		}
	}

	private void updateSpeedButtons() {
		
		// All three buttons are first reset to the normal color selector, so only one stays
		// highlighted after the branch below.
		speedSlowButton.setTextColor(context.getResources().getColorStateList(R.drawable.settings_button_text_color_selector, context.getTheme()));
		speedMediumButton.setTextColor(context.getResources().getColorStateList(R.drawable.settings_button_text_color_selector, context.getTheme()));
		speedNormalButton.setTextColor(context.getResources().getColorStateList(R.drawable.settings_button_text_color_selector, context.getTheme()));
		
		float speed = PrefsStore.getFloat(context, "TTS_SPEED", 1.0f);
		// Exact float comparison matches because onClick stores these same literals. Any other
		// stored value highlights the normal button.
		if (speed == 0.8f) {
			speedSlowButton.setTextColor(context.getResources().getColorStateList(R.drawable.settings_button_text_pressed_color_selector, context.getTheme()));
		} else if (speed == 0.9f) {
			speedMediumButton.setTextColor(context.getResources().getColorStateList(R.drawable.settings_button_text_pressed_color_selector, context.getTheme()));
		} else if (speed == 1.0f) {
			speedNormalButton.setTextColor(context.getResources().getColorStateList(R.drawable.settings_button_text_pressed_color_selector, context.getTheme()));
		} else {
			speedNormalButton.setTextColor(context.getResources().getColorStateList(R.drawable.settings_button_text_pressed_color_selector, context.getTheme()));
		}
	}
	
	private void showTimePicker() {
		String time = PrefsStore.getString(context, "DAILY_WORD_TIME", "21:00");
		TimeOfDay timeTuple = TimeUtil.parseTime(time);
		int hour = timeTuple.getHour();
		int min = timeTuple.getMinute();
		// The final true selects a 24-hour picker, starting at the saved hour and minute.
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, this, hour, min, true);
		timePickerDialog.show();
		// Schedules the alarm with the saved time as soon as the picker opens. onTimeSet schedules
		// it again once a new time is picked.
		DailyWordAlarm.scheduleDailyWord(context);
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// The time is built as hour, colon, minute through TimeUtil.twoDigits. It is saved under
		// DAILY_WORD_TIME, where showTimePicker and initViews read it back.
		String time = TimeUtil.twoDigits(hourOfDay) + ":" + TimeUtil.twoDigits(minute);
		PrefsStore.putString(context, "DAILY_WORD_TIME", time);
		dailyWordTimeText.setText(time);
		DailyWordAlarm.scheduleDailyWord(context);
	}

}
