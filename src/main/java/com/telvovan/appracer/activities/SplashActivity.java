/*
 * Plays a bundled intro video, then routes onward when it completes. First use goes to the
 * first-entry screen; otherwise a stored setting chooses between the pre-flight checklist and the
 * main menu. Each route finishes the splash so back does not return to it. onPause also finishes
 * it, so leaving during playback ends the splash before any routing happens.
 */
package com.telvovan.appracer.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.telvovan.appracer.R;
import com.telvovan.appracer.backends.Settings;

public class SplashActivity extends Activity {
	private VideoView videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		findViews();
		setupViews();
		setListeners();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		finish();
		
	}

	private void findViews() {
		videoView = (VideoView) findViewById(R.id.video_view);
	}

	private void setupViews() {
		// Builds an android.resource URI from the package name and the raw resource id, which
		// VideoView can play directly.
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro);
		videoView.setVideoURI(uri);
		videoView.start();
	}

	private void setListeners() {
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				checkIsFirstEntry();
			}
		});
	}

	private void checkIsFirstEntry() {
		// The first-entry check takes priority: the pre-flight setting is read only when it is not
		// the first entry.
		if (Settings.isFirstEntry(this)) {
			Intent intent = new Intent(SplashActivity.this, FirstEntryActivity.class);
			startActivity(intent);
			finish();
		} else {
			if(Settings.showPreFlightCheck(this)){
				Intent intent = new Intent(SplashActivity.this,PreFlightCheckActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(SplashActivity.this, MainMenuActivity.class);
				startActivity(intent);
				finish();	
			}
		}
	}
}
