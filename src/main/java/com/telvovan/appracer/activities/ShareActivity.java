/*
 * Offers sharing through Facebook, Twitter or email from handlers taking a View, so layout onClick
 * attributes can call them. The two social handlers pass this activity to singleton managers and
 * ask them to share. The email handler sends an ACTION_SEND intent with a subject and text from
 * resources, and shows a short toast if starting it throws. onNewIntent only logs a debug line.
 */
package com.telvovan.appracer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telvovan.appracer.R;
import com.telvovan.appracer.share.facebook.FacebookManager;
import com.telvovan.appracer.share.twitter.TwitterManager;

public class ShareActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
	}
	
	
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		Log.d("Hi", "Hi");
	}
	
	public void goHome(View v){
		finish();
	}
	
	public void shareToFacebook(View v) {
		FacebookManager.getInstance(this).share();
	}

	public void shareToTwitter(View v) {
		TwitterManager.getInstance(this).share();
	}

	public void shareToEmail(View v) {
		// Any exception from building or starting the intent becomes the "no email apps" toast
		// instead of a crash.
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "toyvendor");
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.control_toys_using_phone));
			startActivity(emailIntent);
		} catch (Exception e) {
			Toast.makeText(this, R.string.no_email_apps, Toast.LENGTH_SHORT).show();
		}
	}
}
