/*
 * Edits stored preferences. Current values from Settings are loaded into a sound checkbox, an
 * invert checkbox, a channel radio group and two sensitivity seek bars. Each change is written
 * back through one SharedPreferences editor created in onCreate. Checkbox and radio changes commit
 * at once, while seek bar values are put only when a drag ends, and goHome commits again before
 * finishing. On screens above 800 by 480 pixels, four section heights are replaced with fixed dp
 * sizes. setupViews runs before setListeners, so loading stored values does not fire listeners
 * that would write them back.
 */
package com.telvovan.appracer.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvovan.appracer.R;
import com.telvovan.appracer.backends.Settings;

public class SettingsActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
	private ViewGroup topMenu;
	private ViewGroup soundSettings;
	private ViewGroup channelSettings;
	private ViewGroup sensitivitySettings;

	private CheckBox sound;
	private CheckBox inverted;
	private RadioGroup channelList;
	private SeekBar forwardReverseSensitivity;
	private TextView forwardReverseValue;
	private SeekBar leftRightSensitivity;
	private TextView leftRightValue;
	
	/**
	 * One editor is shared by all listeners, so a commit from any of them also writes whatever
	 * others have put but not yet committed.
	 */
	private SharedPreferences.Editor mSharedPreferencesEditor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Created before the views are wired, since every listener writes through it.
		mSharedPreferencesEditor = Settings.getSharedPreferences(this).edit();
		findViews();
		fineTuneLayout();
		setupViews();
		setListeners();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Fires for programmatic changes too, including setProgress in setupViews, so the labels
		// always track the bars; nothing is saved here.
		updateSensitivityText();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The bar's id chooses the key; an unknown id puts nothing but still reaches the commit
		// below.
		switch (seekBar.getId()) {
		case R.id.forward_reverse_sensitivity:
			mSharedPreferencesEditor.putInt(Settings.FORWARD_REVERSE_SENSITIVITY, forwardReverseSensitivity.getProgress());
			break;
		case R.id.left_right_sensivitiy:
			mSharedPreferencesEditor.putInt(Settings.LEFT_RIGHT_SENSITIVITY, leftRightSensitivity.getProgress());
			break;
		default:

			break;
		}
		// Save to settings when sensitivity changes
		mSharedPreferencesEditor.commit();
	}
	
	public void goHome(View v){
		// Flushes anything still pending; when every change has already been committed, this
		// writes nothing new.
		mSharedPreferencesEditor.commit();
		finish();
	}
	
	private void findViews() {
		topMenu = (ViewGroup) findViewById(R.id.top_menu);
		soundSettings = (ViewGroup) findViewById(R.id.sound_settings);
		channelSettings = (ViewGroup) findViewById(R.id.channel_settings);
		sensitivitySettings = (ViewGroup) findViewById(R.id.sensitivity_settings);

		sound = (CheckBox) findViewById(R.id.cb_sound);
		inverted = (CheckBox) findViewById(R.id.cb_invert);
		channelList = (RadioGroup) findViewById(R.id.rg_channels);
		forwardReverseSensitivity = (SeekBar) findViewById(R.id.forward_reverse_sensitivity);
		forwardReverseValue = (TextView) findViewById(R.id.forward_reverse_value);
		leftRightSensitivity = (SeekBar) findViewById(R.id.left_right_sensivitiy);
		leftRightValue = (TextView) findViewById(R.id.left_right_value);
	}
	
	/**
	 * Replaces the XML heights with fixed dp heights converted to pixels. This happens only when
	 * the screen is taller than 480 and wider than 800 pixels.
	 */
	private void fineTuneLayout(){
		ViewGroup.LayoutParams topMenuParams = topMenu.getLayoutParams();
		ViewGroup.LayoutParams soundSettingsParams = soundSettings.getLayoutParams();
		ViewGroup.LayoutParams channelSettingsParams = channelSettings.getLayoutParams();
		ViewGroup.LayoutParams sensitivitySettingsParams = sensitivitySettings.getLayoutParams();
		
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.33, 60 dp gives
		// 79.8 + 0.5 = 80.3, so 80 rather than 79.
		float scale = getResources().getDisplayMetrics().density;
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		int heightPixels = getResources().getDisplayMetrics().heightPixels;
		
		Log.d("Density", String.valueOf(scale));
		Log.d("Width", String.valueOf(widthPixels));
		Log.d("Height", String.valueOf(heightPixels));
		
		// DisplayMetrics sizes follow the current orientation, so the same device may pass this
		// test in one orientation and fail it in the other.
		if(heightPixels <=	480 || widthPixels <= 800){
			return;
		}
		topMenuParams.height = (int) (60 * scale + 0.5f);
		soundSettingsParams.height = (int) (52 * scale + 0.5f);
		channelSettingsParams.height = (int) (52 * scale + 0.5f);
		sensitivitySettingsParams.height = (int) (110 * scale + 0.5f);
		
		// Setting the params back is what makes the new heights take effect in layout.
		topMenu.setLayoutParams(topMenuParams);
		soundSettings.setLayoutParams(soundSettingsParams);
		channelSettings.setLayoutParams(channelSettingsParams);
		sensitivitySettings.setLayoutParams(sensitivitySettingsParams);
		
	}

	private void setupViews() {
		sound.setChecked(Settings.isSoundOn(this));
		inverted.setChecked(Settings.isInverted(this));

		String channelName = Settings.getCurrentChannel(this);
		// Matches the stored channel against each button's visible text. If no text matches, no
		// button is checked; if several match, the radio group keeps only the last one checked.
		for (int i = 0; i < channelList.getChildCount(); i++) {
			RadioButton channelButton = (RadioButton) channelList.getChildAt(i);
			if (channelButton.getText().toString().equals(channelName)) {
				channelButton.setChecked(true);
			}
		}

		// SeekBar keeps the stored value within the bar's range, so an out-of-range preference
		// shows clamped.
		forwardReverseSensitivity.setProgress(Settings.getForwardReverseSensitivity(this));
		leftRightSensitivity.setProgress(Settings.getLeftRightSensitivity(this));

		updateSensitivityText();
	}

	private void setListeners() {
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSharedPreferencesEditor.putBoolean(Settings.SOUND_ON_OFF, isChecked);
				mSharedPreferencesEditor.commit();
			}
		});

		inverted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSharedPreferencesEditor.putBoolean(Settings.IS_INVERTED, isChecked);
				mSharedPreferencesEditor.commit();
			}
		});
		
		channelList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stores the button's label, the same text setupViews compares against when the
				// screen reopens.
				RadioButton channelButton = (RadioButton) findViewById(checkedId);
				mSharedPreferencesEditor.putString(Settings.CHANNEL, channelButton.getText().toString());
				mSharedPreferencesEditor.commit();
			}
		});

		// This activity handles both bars; onStopTrackingTouch tells them apart by view id.
		forwardReverseSensitivity.setOnSeekBarChangeListener(this);
		leftRightSensitivity.setOnSeekBarChangeListener(this);
	}

	private void updateSensitivityText() {
		// The labels show the raw progress numbers that are also stored as the sensitivities.
		forwardReverseValue.setText(String.valueOf(forwardReverseSensitivity.getProgress()));
		leftRightValue.setText(String.valueOf(leftRightSensitivity.getProgress()));
	}
}
