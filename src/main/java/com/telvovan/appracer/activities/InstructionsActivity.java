/*
 * Shows the instructions layout; the layout's done button calls goHome, which closes the screen.
 */
package com.telvovan.appracer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.telvovan.appracer.R;

public class InstructionsActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instructions);
	}

	/**
	 * Layout click handler for the done button.
	 */
	public void goHome(View v){
		// Closing is all the button does; no result is set for the caller.
		finish();
	}
}
