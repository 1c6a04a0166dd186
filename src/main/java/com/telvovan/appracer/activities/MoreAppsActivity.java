/*
 * Shows a static layout. goHome takes a View so the layout's onClick attribute can call it, and
 * finishes the activity, returning to whatever started it.
 */
package com.telvovan.appracer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.telvovan.appracer.R;

public class MoreAppsActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_apps);
	}
	
	public void goHome(View v){
		finish();
	}
}
