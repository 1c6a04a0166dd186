/*
 * Runs a one-shot motion calibration, then opens the control screen in tilt mode. The shared
 * DeviceMotionManager is registered while this screen is resumed and unregistered on pause, which
 * also finishes the screen so it never stays behind.
 */
package com.telvovan.appracer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvovan.appracer.backends.motion.DeviceMotionManager;

public class CalibrationActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DeviceMotionManager.getInstance(this).calibrate();
		
		Intent intent = new Intent(this, ControlActivity.class);
		intent.putExtra(ControlActivity.CONTROL_MODE, ControlActivity.CONTROL_MODE_TILT);
		
		startActivity(intent);
	}

	
	/**
	 * on home button click event handler
	 * 
	 * @param v - the view that fired the event
	 */
	public void goHome(View v) {
		// Calling onPause directly runs its body, which unregisters the manager and finishes this
		// screen.
		onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();

		DeviceMotionManager.getInstance(this).register();
	}


	@Override
	protected void onPause() {
		super.onPause();

		DeviceMotionManager.getInstance(this).unregister();
	
		finish();
	}
	
	
}
