/*
 * Shows the throttle as a row of gear lamps and derives a gear character from an integer
 * percentage. setPercentage stores the value, and updateView picks the gear band and the lamp
 * images. The TiltView with id panel_tilt, found through the root view, is then given the new gear
 * and recoloured. That lookup needs both views in one hierarchy; without the tilt panel,
 * findViewById gives null and the setGear call throws.
 */
package com.telvovan.appracer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvovan.appracer.R;

public class ThrottleView extends LinearLayout {

	private char gear;
	private ImageView power5, power4, power3, power2, power1, powerN, powerR,
			powerT;
	private int percentage = 0;

	/**
	 * Inflates the throttle layout into this view and caches the eight lamp images, so the layout
	 * must define every ivPower id used here.
	 */
	public ThrottleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_control_throttle, this);

		power5 = (ImageView) findViewById(R.id.ivPower5);
		power4 = (ImageView) findViewById(R.id.ivPower4);
		power3 = (ImageView) findViewById(R.id.ivPower3);
		power2 = (ImageView) findViewById(R.id.ivPower2);
		power1 = (ImageView) findViewById(R.id.ivPower1);
		powerN = (ImageView) findViewById(R.id.ivPowerN);
		powerR = (ImageView) findViewById(R.id.ivPowerR);
		powerT = (ImageView) findViewById(R.id.ivPowerT);

	}

	public char getGear() {
		return gear;
	}

	/**
	 * Order matters: updateView has to run first so that getGear returns the gear for the new
	 * value rather than the previous one.
	 */
	public void setPercentage(int value) {
		percentage = value;
		updateView();
		// The tilt panel shows the gear and colours the car by it.
		TiltView tiltView = (TiltView) getRootView().findViewById(R.id.panel_tilt);
		tiltView.setGear(getGear());
		tiltView.changeColor();
	}

	private void updateView() {
		// Bands are 12 wide: up to 12 is R, up to 24 is N, then 1, 2, 3, 4, 5, and above 84 is T.
		// For example, 50 gives '3'. Zero and negative values fall into R.
		if (percentage <= 12) {
			powerT.setImageResource(R.drawable.poweroff_turbo);
			power5.setImageResource(R.drawable.poweroff_5);
			power4.setImageResource(R.drawable.poweroff_4);
			power3.setImageResource(R.drawable.poweroff_3);
			power2.setImageResource(R.drawable.poweroff_2);
			power1.setImageResource(R.drawable.poweroff_1);
			powerN.setImageResource(R.drawable.poweroff_neutral);
			powerR.setImageResource(R.drawable.power_rev);
			gear = 'R';
		} else if (percentage <= 24) {
			powerT.setImageResource(R.drawable.poweroff_turbo);
			power5.setImageResource(R.drawable.poweroff_5);
			power4.setImageResource(R.drawable.poweroff_4);
			power3.setImageResource(R.drawable.poweroff_3);
			power2.setImageResource(R.drawable.poweroff_2);
			power1.setImageResource(R.drawable.poweroff_1);
			powerN.setImageResource(R.drawable.power_neutral);
			powerR.setImageResource(R.drawable.poweroff_rev);
			gear = 'N';
		} else if (percentage <= 36) {
			powerT.setImageResource(R.drawable.poweroff_turbo);
			power5.setImageResource(R.drawable.poweroff_5);
			power4.setImageResource(R.drawable.poweroff_4);
			power3.setImageResource(R.drawable.poweroff_3);
			power2.setImageResource(R.drawable.poweroff_2);
			power1.setImageResource(R.drawable.power_1);
			powerN.setImageResource(R.drawable.poweroff_neutral);
			powerR.setImageResource(R.drawable.poweroff_rev);
			gear = '1';
		} else if (percentage <= 48) {
			powerT.setImageResource(R.drawable.poweroff_turbo);
			power5.setImageResource(R.drawable.poweroff_5);
			power4.setImageResource(R.drawable.poweroff_4);
			power3.setImageResource(R.drawable.poweroff_3);
			power2.setImageResource(R.drawable.power_2);
			power1.setImageResource(R.drawable.power_1);
			powerN.setImageResource(R.drawable.poweroff_neutral);
			powerR.setImageResource(R.drawable.poweroff_rev);
			gear = '2';
		} else if (percentage <= 60) {
			powerT.setImageResource(R.drawable.poweroff_turbo);
			power5.setImageResource(R.drawable.poweroff_5);
			power4.setImageResource(R.drawable.poweroff_4);
			power3.setImageResource(R.drawable.power_3);
			power2.setImageResource(R.drawable.power_2);
			power1.setImageResource(R.drawable.power_1);
			powerN.setImageResource(R.drawable.poweroff_neutral);
			powerR.setImageResource(R.drawable.poweroff_rev);
			gear = '3';
		} else if (percentage <= 72) {
			powerT.setImageResource(R.drawable.poweroff_turbo);
			power5.setImageResource(R.drawable.poweroff_5);
			power4.setImageResource(R.drawable.power_4);
			power3.setImageResource(R.drawable.power_3);
			power2.setImageResource(R.drawable.power_2);
			power1.setImageResource(R.drawable.power_1);
			powerN.setImageResource(R.drawable.poweroff_neutral);
			powerR.setImageResource(R.drawable.poweroff_rev);
			gear = '4';
		} else if (percentage <= 84) {
			powerT.setImageResource(R.drawable.poweroff_turbo);
			power5.setImageResource(R.drawable.power_5);
			power4.setImageResource(R.drawable.power_4);
			power3.setImageResource(R.drawable.power_3);
			power2.setImageResource(R.drawable.power_2);
			power1.setImageResource(R.drawable.power_1);
			powerN.setImageResource(R.drawable.poweroff_neutral);
			powerR.setImageResource(R.drawable.poweroff_rev);
			gear = '5';
		} else {
			powerT.setImageResource(R.drawable.power_turbo);
			power5.setImageResource(R.drawable.power_5);
			power4.setImageResource(R.drawable.power_4);
			power3.setImageResource(R.drawable.power_3);
			power2.setImageResource(R.drawable.power_2);
			power1.setImageResource(R.drawable.power_1);
			powerN.setImageResource(R.drawable.poweroff_neutral);
			powerR.setImageResource(R.drawable.poweroff_rev);
			gear = 'T';
		}
	}
}
