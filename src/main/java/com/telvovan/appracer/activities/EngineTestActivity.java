package com.telvovan.appracer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovan.appracer.R;
import com.telvovan.appracer.backends.Settings;
import com.telvovan.appracer.control.Controller;

/**
 * Engine test activity.
 * It has a series of layouts dependant on the stage of pre-flight check
 * If the user responds yes to the engines running the preflight check is disabled
 * if not the next test mode is tried and finally the fail layout is shown.
 */


public class EngineTestActivity extends Activity implements View.OnClickListener{

	Button EngineNo1;
	Button EngineNo2;
	Button EngineYes1;
	Button EngineYes2;

	CheckBox EngineRun1;
	CheckBox EngineRun2;

	// Base throttle for testing
	int throttle = 10;
	Boolean INVERTED = true;
	Controller control;
	int mTestMode;
	// Number of test modes tried in startNextTestMode
	final int NUM_TEST_MODES = 2;


	// Hide all views so only one is visible at a time.
	public void hideViews(){
		RelativeLayout startLayout = (RelativeLayout) findViewById(R.id.engine_test_start_inc);
    	startLayout.setVisibility(View.GONE);
    	RelativeLayout checkLayout = (RelativeLayout) findViewById(R.id.engine_test_check_inc);
    	checkLayout.setVisibility(View.GONE);
    	RelativeLayout successLayout = (RelativeLayout) findViewById(R.id.engine_test_success_inc);
    	successLayout.setVisibility(View.GONE);
    	RelativeLayout failLayout = (RelativeLayout) findViewById(R.id.engine_test_fail_inc);
    	failLayout.setVisibility(View.GONE);
	}

	// Method to set the whole layout to the predefined font
	public static void applyFonts(View v,Typeface fontToSet){
		// ViewGroups are checked before TextView, so only leaf TextViews get the font; Buttons and
		// CheckBoxes extend TextView and are included. Each level has its own catch, so an
		// exception stops only the loop at that level.
		try{
		    if(v instanceof ViewGroup){
		        ViewGroup vg = (ViewGroup)v;
		        for(int i = 0; i<vg.getChildCount(); i++){
		            View child = vg.getChildAt(i);
		            applyFonts(child,fontToSet);
		        }
		    } else if ( v instanceof TextView ){
		        ((TextView) v).setTypeface(fontToSet);
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engine_test);
        // Set the font for the layouts
        Typeface font_normal = Typeface.createFromAsset(getAssets(), "fonts/appcopter.ttf");
	    applyFonts(findViewById(android.R.id.content), font_normal);

        // Initial startup mode so show appropriate layout
        hideViews();
        RelativeLayout startLayout = (RelativeLayout) findViewById(R.id.engine_test_start_inc);
        startLayout.setVisibility(View.VISIBLE);
        mTestMode = 0;
        TextView EngineText1 = (TextView) findViewById(R.id.tvEngineName1);
        EngineText1.setTypeface(font_normal);
        EngineRun1 = (CheckBox) findViewById(R.id.cbEngine1);

    	final Button EngineYes = (Button) findViewById(R.id.button_yes);
    	final Button EngineNo = (Button) findViewById(R.id.button_no);
    	final Button Finish = (Button) findViewById(R.id.finish_button);
    	final Button Email = (Button) findViewById(R.id.send_email_button);
    	final Button StartAgain = (Button) findViewById(R.id.start_again_button);
    	final Button FinishButtonSuccess = (Button) findViewById(R.id.finish_button_success);

    	EngineYes.setOnClickListener(this);
    	EngineNo.setOnClickListener(this);
    	Finish.setOnClickListener(this);
    	Email.setOnClickListener(this);
    	StartAgain.setOnClickListener(this);
    	FinishButtonSuccess.setOnClickListener(this);

    	EngineRun1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The box is unchecked at once, which fires this listener again with the box
				// unchecked. The outer check makes that second call do nothing, so the box acts as
				// a button that can be tapped for each mode.
				if(EngineRun1.isChecked()){
					EngineRun1.setChecked(false);
					// Set inverted value depending on the mTestMode variable
					switch(mTestMode)
					{
					// First test mode: inverted
					case 0:
						Settings.getSharedPreferences(EngineTestActivity.this).edit().putBoolean(Settings.IS_INVERTED, true).commit();
					break;
					// Second test mode: not inverted
					case 1:
						Settings.getSharedPreferences(EngineTestActivity.this).edit().putBoolean(Settings.IS_INVERTED, false).commit();
					break;
					default:
					break;
					}
					// if the control value exists stop it and set to null.
					if(control!=null){
						control.stop();
						control = null;
					}
					// Start the control class to enable the engines to be turned on.
				    control = new Controller(EngineTestActivity.this);
				    control.start();
				    hideViews();
				    RelativeLayout checkLayout = (RelativeLayout) findViewById(R.id.engine_test_check_inc);
			    	checkLayout.setVisibility(View.VISIBLE);
				    // Any NullPointerException from setThrottle is swallowed, and the check layout
				    // stays shown.
				    try {
				        control.setThrottle(throttle); //set car throttle
					} catch (NullPointerException npe) {}

				}
			}
		});

    }

	/*
	 * destroy control instance when from the activity is paused
	 *
	 * @see android.app.Activity#onPause()
	 */
    @Override
	public void onPause() {
        super.onPause();
        if(control!=null){control.stop();} //destroy control instance

        finish();

    }

    // On clicking the initial check the the next test mode is called.
    public void startNextTestMode(){
    	// Increments before choosing a layout. From 0 the start layout returns for mode 1; from 1
    	// it reaches NUM_TEST_MODES and shows the fail layout.
    	mTestMode++;
    	hideViews();
    	// After the last test mode the fail layout is shown
    	if(mTestMode !=NUM_TEST_MODES){
	    	RelativeLayout startLayout = (RelativeLayout) findViewById(R.id.engine_test_start_inc);
	    	startLayout.setVisibility(View.VISIBLE);
    	}else{
	    	RelativeLayout failLayout = (RelativeLayout) findViewById(R.id.engine_test_fail_inc);
	    	failLayout.setVisibility(View.VISIBLE);
    	}
    }


	@Override
	public void onClick(View v) {

	    switch(v.getId()){

	    case R.id.button_yes:
	    	hideViews();
	    	RelativeLayout finishLayout = (RelativeLayout) findViewById(R.id.engine_test_success_inc);
	    	finishLayout.setVisibility(View.VISIBLE);
	    	// A yes answer turns the preflight check off for later launches and keeps the inverted
	    	// value stored for the mode that worked.
	    	Settings.getSharedPreferences(EngineTestActivity.this).edit().putBoolean(Settings.SHOW_PREFLIGHT_CHECK, false).commit();
	        try {
			    control.setThrottle(0); //set car throttle
			} catch (NullPointerException npe) {}
	    	break;

	    case R.id.button_no:
	    	try {
			    control.setThrottle(0); //set car throttle
			} catch (NullPointerException npe) {}
	    	// Throttle drops to 0 before moving to the next mode or the fail screen.
	    	startNextTestMode();
	    	break;

        case R.id.finish_button:
        case R.id.finish_button_success:
	    	control.stop();
            startActivity(new Intent(EngineTestActivity.this, MainMenuActivity.class));
        	finish();
        	break;

        case R.id.send_email_button:
        	// The controller is stopped before the dialog shows. Choosing no leaves the activity
        	// open with the controller stopped.
        	control.stop();
        	AlertDialog dialog = new AlertDialog.Builder(this).create();
    		dialog.setTitle(R.string.send_mail);
    		dialog.setMessage(getText(R.string.send_mail_message));
    		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.yes), new DialogInterface.OnClickListener() {

    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				String MANUFACTURER = Build.MANUFACTURER;
    				String DEVICE = Build.DEVICE;
    				String MODEL = Build.MODEL;
    				String OS = Build.VERSION.RELEASE;
    				DisplayMetrics dm = new DisplayMetrics();
    				getWindowManager().getDefaultDisplay().getMetrics(dm);


    				// Resolution is written as height, then width.
    				String BodyText = "Dear Gadgetworks," + "\n" + "Please review you AppCopter App for the phone described below." + "\n\n" + "Manufacturer :" + MANUFACTURER + "\n" + "Device Name :" + DEVICE + "\n" + "Model Name :" + MODEL + "\n" + "OS Name :" + OS + "\n" + "Resolution: " + dm.heightPixels + "X" + dm.widthPixels + "\n" + "Thank You.";
    	            Intent i = new Intent(Intent.ACTION_SEND);
    	            // The message/rfc822 type limits the chooser to mail apps.
    	            i.setType("message/rfc822");
    	            i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"contact@devstudio.example"});
    	            i.putExtra(Intent.EXTRA_SUBJECT, "Issues with AppCopter");
    	            i.putExtra(Intent.EXTRA_TEXT   , BodyText);
    	            // Without a mail app the exception is printed, and the activity still
    	            // finishes.
    	            try {
					startActivity(i);
    	            } catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
    	            }
			       finish();
				}
    		});

    	        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.no), new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    			}
    		});
    		dialog.show();

		        break;
        case R.id.start_again_button:
        	// -1 so that the increment in startNextTestMode lands on mode 0 and the start layout.
        	mTestMode = -1;
		    startNextTestMode();
            break;
	    default:
	    	break;


	    }
	}
}
