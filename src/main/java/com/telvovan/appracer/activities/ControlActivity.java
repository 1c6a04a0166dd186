/*
 * Hosts the driving screen. It builds one Controller, wraps the d-pad, tilt and throttle views in
 * view controllers that share it, and feeds those controllers to recorders for replay and flight
 * time. Every touch first passes through dispatchTouchEvent, which sends each pointer to the
 * controller on the left or right half of the screen. The flip and mode-switch buttons run a
 * two-stage 3D rotation, where the first stage's listener swaps the panels and then starts the
 * second stage. onResume registers the sensors, calibrates and starts the Controller, and onPause
 * undoes this and finishes.
 */
package com.telvovan.appracer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ViewSwitcher;

import com.telvovan.appracer.R;
import com.telvovan.appracer.backends.listeners.CustomTouchListener;
import com.telvovan.appracer.backends.motion.DeviceMotionManager;
import com.telvovan.appracer.control.Controller;
import com.telvovan.appracer.customviews.DPadView;
import com.telvovan.appracer.customviews.ThrottleView;
import com.telvovan.appracer.customviews.TiltView;
import com.telvovan.appracer.customviews.animations.Rotate3dAnimation;
import com.telvovan.appracer.customviews.controllers.DPadViewController;
import com.telvovan.appracer.customviews.controllers.ThrottleViewController;
import com.telvovan.appracer.customviews.controllers.TiltViewController;
import com.telvovan.appracer.recorders.FlightTimeRecorder;
import com.telvovan.appracer.recorders.RacerActionRecorder;

public class ControlActivity extends Activity implements View.OnClickListener {

	
	/*
	 * Layout components
	 * and state variables
	 */
	private ViewSwitcher viewSwitcher;
	private ViewGroup rootView;
	/**
	 * Holds CONTROL_MODE_TILT (0) or CONTROL_MODE_DPAD (1); switchControlMode toggles it by
	 * subtraction, so it must stay within these two values.
	 */
	private int controlMode;
	
	/*
	 * Animation details
	 */
	private Rotate3dAnimation startAnimation;
	private Rotate3dAnimation endAnimation;
	/**
	 * Applies to each stage, so a full flip or mode switch takes 1200 ms.
	 */
	private static final long ANIMATION_DURATION = 600;
	
	/*
	 * Controllers and
	 * car controller
	 */
	private DPadViewController dPadViewController;
	private TiltViewController tiltViewController;
	private ThrottleViewController throttleViewController;
	
	private Controller control;
	private RacerActionRecorder racerActionRecorder;
	private FlightTimeRecorder flightTimeRecorder;

	/*
	 * Animation listeners
	 */
	private Animation.AnimationListener flipListener;
	private Animation.AnimationListener switchListener;
	
	/*
	 * Control mode tags
	 */
	public static final String CONTROL_MODE = "com.telvovan.appracer.backends.CopterController.ControlMode";
	public static final int CONTROL_MODE_TILT = 0;
	public static final int CONTROL_MODE_DPAD = 1;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_control);

		setupControls();
		setupViews();
		setListeners();
	}

	
	@Override
	public void onClick(View v) {}
	
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // ACTION_MASK strips the pointer-index bits, so a second finger's ACTION_POINTER_DOWN
        // arrives as a plain action code.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Delegation runs before the normal dispatch, so the controllers see the touch even if a
        // child view consumes it.
        delegateTouches(event, action);

		return super.dispatchTouchEvent(event);
    }

	
	/**
	 * on home button click event handler
	 * 
	 * @param v - the view that fired the event
	 */
	public void goHome(View v) {
		// The pause that finishing brings unregisters the sensors and stops the controller.
		finish();
	}

    
	/**
	 * on flip button click event handler
	 * 
	 * @param v - the view that fired the event
	 */
	public void flip(View v) {
		commitAnimation(flipListener);
	}
	
	
	/**
	 * on mode switch button click event handler
	 * 
	 * @param v - the view that fired the event
	 */
	public void switchControlMode(View v) {
		// 1 - mode swaps the two modes: tilt (0) becomes d-pad (1), and d-pad (1) becomes tilt
		// (0).
		controlMode = CONTROL_MODE_DPAD - controlMode;
		tiltViewController.setActive(controlMode == CONTROL_MODE_TILT);
		commitAnimation(switchListener);
		
		// Recalibrates on every switch, whichever mode is entered.
		DeviceMotionManager.getInstance(this).calibrate();
	}

	
	/**
	 * on play button click event handler
	 * 
	 * @param v - the view that fired the event
	 */
	public void play(View v) {
		racerActionRecorder.togglePlay();
		// The timer is cleared only when this toggle has just started playback, not when it stops
		// it.
		if (racerActionRecorder.isPlaying()) {
			flightTimeRecorder.clearTimer();
		}
	}

	
	/**
	 * on record button click event handler
	 * 
	 * @param v - the view that fired the event
	 */
	public void record(View v) {
		racerActionRecorder.toggleRecord();
	}

	
	/**
	 * start and stop record flight time
	 * 
	 * @param start - true to start recording, false to stop
	 */
	public void recordFlightTime(boolean start) {
		if (start)
			flightTimeRecorder.startRecording();
		else
			flightTimeRecorder.stopRecording();
	}
	

	@Override
	protected void onResume() {
		super.onResume();

		DeviceMotionManager.getInstance(this).register();
		DeviceMotionManager.getInstance(this).calibrate();
		// The Controller runs only between onResume and onPause.
		control.start();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		
		DeviceMotionManager.getInstance(this).unregister();
		control.stop();
		
		// Because every pause finishes the activity, leaving this screen always closes it; coming
		// back needs a new launch.
		finish();  
	}

	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	
	/**
	 * setup controllers and car connection 
	 */
	private void setupControls() {
		control = new Controller(this);
		// If the extra is missing, the screen falls back to d-pad mode; CalibrationActivity always
		// passes tilt.
		controlMode = getIntent().getIntExtra(CONTROL_MODE, CONTROL_MODE_DPAD);

		// setup controllers
		dPadViewController = new DPadViewController((DPadView)findViewById(R.id.panel_dpad), control);
		tiltViewController = new TiltViewController((TiltView)findViewById(R.id.panel_tilt), control);
		throttleViewController = new ThrottleViewController((ThrottleView)findViewById(R.id.throttle), control);
		tiltViewController.setActive(controlMode == CONTROL_MODE_TILT);
		
		// setup helpers
		racerActionRecorder = new RacerActionRecorder(dPadViewController, tiltViewController, throttleViewController, control);
		flightTimeRecorder = new FlightTimeRecorder(dPadViewController, tiltViewController);
		
		// initialize DeviceMotionManager
		DeviceMotionManager.getInstance(this).setOnMotionUpdatedListener(tiltViewController);
	}
	
	
	/**
	 * setup view elements 
	 */
	private void setupViews() {
		rootView = (ViewGroup)findViewById(R.id.control);
		// Keeps the children's drawing caches after an animation, so repeated rotations can reuse
		// them.
		rootView.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		
		viewSwitcher = (ViewSwitcher)findViewById(R.id.panel_switcher);
		// Tilt mode starts on the switcher's second child, and d-pad mode stays on the first.
		if (controlMode == CONTROL_MODE_TILT)
			viewSwitcher.showNext();

		// The layout has not been measured yet in onCreate, so these centers are usually 0;
		// commitAnimation sets the real center before each run.
		startAnimation = new Rotate3dAnimation(0, 90, rootView.getWidth()/2, rootView.getHeight()/2, 0, false);
		endAnimation = new Rotate3dAnimation(-90, 0, rootView.getWidth()/2, rootView.getHeight()/2, 0, false);
		// Speeds up into the edge-on midpoint and slows down out of it, so the swap happens at the
		// fastest moment.
		startAnimation.setInterpolator(new AccelerateInterpolator());
		endAnimation.setInterpolator(new DecelerateInterpolator());
		startAnimation.setDuration(ANIMATION_DURATION);
		endAnimation.setDuration(ANIMATION_DURATION);
	}
	
	
	/**
	 * setup listeners
	 */
	private void setListeners() {
		flipListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removing both children and re-adding them in reverse order swaps them, so the
				// panels change sides while they are edge-on. delegateTouches reads child 0 to
				// find out which side the throttle is on.
				View front = rootView.getChildAt(0);
				View back = rootView.getChildAt(1);
				
				rootView.removeView(front);
				rootView.removeView(back);
				rootView.addView(back);
				rootView.addView(front);
				
				// The second stage has no listener, so the sequence ends here.
				rootView.startAnimation(endAnimation);
			}
		};

		switchListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Changes the panel while it is edge-on, then rotates it back into view.
				viewSwitcher.showNext();	
							
				rootView.startAnimation(endAnimation);
			}
		};
	}

	
	/**
	 * commit panel flip animation
	 * 
	 * @param animationListener - the animation listener
	 */
	private void commitAnimation(Animation.AnimationListener animationListener) {
		// Recomputes the pivot from the current size on every press, because setupViews ran before
		// layout.
		startAnimation.setCenter(rootView.getWidth()/2, rootView.getHeight()/2);
		endAnimation.setCenter(rootView.getWidth()/2, rootView.getHeight()/2);
		// Only the first stage carries a listener, and each call replaces it, so the button that
		// was pressed decides what happens at the midpoint.
		startAnimation.setAnimationListener(animationListener);		
		rootView.startAnimation(startAnimation);
	}
	
	
	/*
	 * delegate touch events to respective controllers
	 */
	private void delegateTouches(MotionEvent event, int action) {
		CustomTouchListener left = dPadViewController;
		CustomTouchListener right = throttleViewController;

		// After an odd number of flips the throttle is child 0, so the left and right handlers
		// trade places.
		if (rootView.getChildAt(0).getId() == R.id.throttle) {
			left = throttleViewController;
			right = dPadViewController;
		}
		
		for (int i = 0; i < event.getPointerCount(); i ++) {
			// The pointer's x is compared with half the screen width. For example, at a width of
			// 1080, x 300 goes left and x 800 goes right, while a pointer at exactly 540 goes to
			// neither side.
			if (event.getX(i) < (getResources().getDisplayMetrics().widthPixels / 2)) {
				// Every pointer gets the same masked action, including pointers that did not
				// change.
				left.handleTouch(action, event.getX(i), event.getY(i));
			}

			if (event.getX(i) > (getResources().getDisplayMetrics().widthPixels / 2)) {
				right.handleTouch(action, event.getX(i), event.getY(i));
			}

		}
	}
}
