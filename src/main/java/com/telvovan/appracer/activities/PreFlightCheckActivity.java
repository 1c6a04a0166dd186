/*
 * Shows the pre-flight checklist with a custom asset font applied to the whole content view
 * through EngineTestActivity's static helper. The next button starts the engine test and finishes
 * this screen.
 */
package com.telvovan.appracer.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telvovan.appracer.R;

public class PreFlightCheckActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_checklist);
	    final Button bPFCNext = (Button)findViewById(R.id.bPFCNext);
	    
	    Typeface tf_normal = Typeface.createFromAsset(getAssets(), "fonts/appcopter.ttf");
	    EngineTestActivity.applyFonts(findViewById(android.R.id.content), tf_normal);
	    
	    bPFCNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				startActivity(new Intent(getApplicationContext(),EngineTestActivity.class));
				// Finishing here removes the checklist from the back stack, so back from the
				// engine test does not return to it.
				finish();
			}
		});
	}

}
