/*
 * Runs the app's main menu. onCreate inflates the layout, binds eight image buttons and registers
 * this activity as their shared click listener, then checks for a wired headset. onClick chooses a
 * destination from the clicked view's id: settings, instructions, sharing, the pre-flight
 * checklist, the video, the control screen in tilt or d-pad mode, or a web page opened in whatever
 * app can view it. The headset check either shows an alert that can only be dismissed or raises
 * music volume to its maximum.
 */
package com.telvovan.appracer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.telvovan.appracer.R;

public class MainMenuActivity extends Activity implements View.OnClickListener {

	private ImageButton settingsButton;
	private ImageButton connectButton;
	private ImageButton instructionsButton;
	private ImageButton tiltControlButton;
	private ImageButton dPadControlButton;
	private ImageButton videoButton;
	private ImageButton moreAppsButton;
	private ImageButton engineTestButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		// findViews must run before setListeners, because the listener array is built from the
		// fields it fills.
		findViews();
		setListeners();
		// Runs on every onCreate, so the alert or the volume change repeats whenever the activity
		// is recreated.
		checkHeadphones();
	}

	@Override
	public void onClick(View v) {
		// Any id not listed falls to the default branch and does nothing.
		switch (v.getId()) {
		case R.id.btn_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.btn_instructions:
			startActivity(new Intent(this, InstructionsActivity.class));
			break;
		case R.id.btn_connect:
			startActivity(new Intent(this, ShareActivity.class));
			break;
		case R.id.btn_engine_test:
			startActivity(new Intent(this, PreFlightCheckActivity.class));
			break;
		case R.id.btn_motion:
			// ControlActivity reads its control mode from this extra key.
			Intent i = new Intent(this, ControlActivity.class).putExtra(ControlActivity.CONTROL_MODE, ControlActivity.CONTROL_MODE_TILT);
			startActivity(i);
			break;
		case R.id.btn_dpad:
			// Reuses the variable declared in the tilt case; it is in scope across the switch, and
			// each case assigns it before use.
			i = new Intent(this, ControlActivity.class).putExtra(ControlActivity.CONTROL_MODE, ControlActivity.CONTROL_MODE_DPAD);
			startActivity(i);
			break;
		case R.id.btn_more_apps:
			// An implicit intent with no target class, so the system picks an app that can view
			// the URI.
			i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.toyvendor.example/touch/#products/AppCopter"));
			startActivity(i);
			break;
		case R.id.btn_telvovan_video:
			startActivity(new Intent(this, VideoActivity.class));
			break;
		default:
			break;
		}
	}

	private void findViews() {
		settingsButton = (ImageButton) findViewById(R.id.btn_settings);
		connectButton = (ImageButton) findViewById(R.id.btn_connect);
		instructionsButton = (ImageButton) findViewById(R.id.btn_instructions);
		tiltControlButton = (ImageButton) findViewById(R.id.btn_motion);
		dPadControlButton = (ImageButton) findViewById(R.id.btn_dpad);
		videoButton = (ImageButton) findViewById(R.id.btn_telvovan_video);
		moreAppsButton = (ImageButton) findViewById(R.id.btn_more_apps);
		engineTestButton = (ImageButton) findViewById(R.id.btn_engine_test);
	}

	private void setListeners() {
		// Every id must exist in the layout, since a null entry here would make setOnClickListener
		// throw.
		ImageButton[] buttons = { settingsButton, connectButton, instructionsButton, tiltControlButton, dPadControlButton, videoButton, moreAppsButton, engineTestButton };
		
		for(int i = 0; i < buttons.length; i++){
			buttons[i].setOnClickListener(this);
		}
	}

	private void checkHeadphones() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean headphonesConnected = am.isWiredHeadsetOn();
		
		if (!headphonesConnected) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(R.string.headphone_socket_empty);
			alertDialog.setMessage(getText(R.string.peripheral_message));
			// The handler is empty because the dialog closes by itself after a button click.
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getText(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// just dismiss
				}
			});
			alertDialog.show();
			
		} else {
			// Set volume to max if headphones are connected
			int volume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// FLAG_SHOW_UI makes the system volume panel appear, so the user sees the change.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
		}
	}
}
