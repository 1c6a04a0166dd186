/*
 * Plays a bundled promo video from raw resources with a MediaController attached, giving the user
 * play, pause and seek controls. The controller is created in findViews and attached in setupViews
 * before the URI is set and playback begins.
 */
package com.telvovan.appracer.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.telvovan.appracer.R;

public class VideoActivity extends Activity {
	private VideoView videoView;
	private MediaController mediaController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		findViews();
		setupViews();
	}

	private void findViews() {
		videoView = (VideoView) findViewById(R.id.video_view);
		mediaController = new MediaController(this);
	}

	private void setupViews() {
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.apptoyzpromo);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(uri);
		videoView.start();
	}
}
