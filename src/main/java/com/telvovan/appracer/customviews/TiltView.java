/*
 * Animates the car picture on the tilt panel: setRoll stores an angle, and a loop started in the
 * constructor redraws the two front wheels rotated by that angle about 60 times a second. setGear
 * writes the gear character into a text view, and changeColor reads it back to pick blue, green or
 * red car images. Construction order matters: PanelView inflates the layout, setupFlightDisplay
 * caches the views and the matrix, and only then does initDrawThread start the loop that uses
 * them.
 */
package com.telvovan.appracer.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.appracer.R;

public class TiltView extends PanelView {

	private ImageView imageviewWheelLeft;
	private ImageView imageviewWheelRight;
	private ImageView imageviewCarBody;
	private ImageView imageviewBackWheelL;
	private ImageView imageviewBackWheelR;
	private Matrix matrix;
	private Handler drawHandler;
	private Thread drawThread;
	private float roll = 0;
	private TextView gear;

	public TiltView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupFlightDisplay();
		initDrawThread();
	}

	public void setGear(char g) {
		gear.setText(String.valueOf(g));
	}

	/**
	 * Picks the colour from the text view's current contents, so setGear must be called first: T
	 * gives blue, 1 to 5 and R give green, and N, empty text or anything else gives red.
	 */
	public void changeColor() {
		if (gear.getText().toString().equals("T")) {
			imageviewWheelLeft.setImageResource(R.drawable.bluecar_wheel);
			imageviewWheelRight.setImageResource(R.drawable.bluecar_wheel);
			imageviewBackWheelL.setImageResource(R.drawable.bluecar_wheel);
			imageviewBackWheelR.setImageResource(R.drawable.bluecar_wheel);
			imageviewCarBody.setImageResource(R.drawable.bluecar_body);
			
		} else if (gear.getText().toString().equals("5") || gear.getText().toString().equals("4")
				|| gear.getText().toString().equals("3") || gear.getText().toString().equals("2")
				|| gear.getText().toString().equals("1") || gear.getText().toString().equals("R")) {
			imageviewWheelLeft.setImageResource(R.drawable.greencar_wheel);
			imageviewWheelRight.setImageResource(R.drawable.greencar_wheel);
			imageviewBackWheelL.setImageResource(R.drawable.greencar_wheel);
			imageviewBackWheelR.setImageResource(R.drawable.greencar_wheel);
			imageviewCarBody.setImageResource(R.drawable.greencar_body);

		} else {
			imageviewWheelLeft.setImageResource(R.drawable.redcar_wheel);
			imageviewWheelRight.setImageResource(R.drawable.redcar_wheel);
			imageviewBackWheelL.setImageResource(R.drawable.redcar_wheel);
			imageviewBackWheelR.setImageResource(R.drawable.redcar_wheel);
			imageviewCarBody.setImageResource(R.drawable.redcar_body);
		}
	}
	

	/**
	 * Only stores the angle, in degrees as Matrix.postRotate takes it; the redraw loop applies it
	 * on its next pass.
	 */
	public void setRoll(float roll) {
		this.roll = roll;

	}

	@Override
	protected void inflateLayout(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_control_panel_tilt, this);
	}

	private void setupFlightDisplay() {
		imageviewWheelLeft = (ImageView) findViewById(R.id.ivWheelLeft);
		imageviewWheelRight = (ImageView) findViewById(R.id.ivWheelRight);
		imageviewBackWheelL = (ImageView) findViewById(R.id.ivBackWheelL);
		imageviewBackWheelR = (ImageView) findViewById(R.id.ivBackWheelR);
		imageviewCarBody = (ImageView) findViewById(R.id.ivCarBody);
		gear = (TextView) findViewById(R.id.tvgear_display);
		// One matrix is shared by both front wheels, so they always show the same rotation.
		matrix = new Matrix();
		imageviewWheelLeft.setScaleType(ImageView.ScaleType.MATRIX);
		imageviewWheelLeft.setImageMatrix(matrix);
		imageviewWheelRight.setScaleType(ImageView.ScaleType.MATRIX);
		imageviewWheelRight.setImageMatrix(matrix);
	}

	private void initDrawThread() {
		// Created on the constructing thread, so posted work runs there. The background thread
		// only posts the first run and then ends. The runnable then re-posts itself on this view
		// every 17 ms, about 60 updates a second; while the view is detached the view holds the
		// post until it is attached again.
		drawHandler = new Handler();
		drawThread = new Thread(new Runnable() {
			@Override
			public void run() {
				drawHandler.post(new Runnable() {
					@Override
					public void run() {

						updateView();
						postDelayed(this, 17);

					}
				});
			}
		});
		drawThread.setDaemon(true);
		drawThread.start();
	}

	/**
	 * Resetting first makes the rotation absolute rather than added to the previous frame's: roll
	 * 10 on two passes in a row stays at 10 degrees, not 20. The pivot is the centre of the left
	 * wheel's drawable bounds, and the right wheel reuses that same pivot.
	 */
	public void updateView() {
		matrix.reset();

		matrix.postRotate(roll, imageviewWheelLeft.getDrawable().getBounds()
				.width() / 2, imageviewWheelLeft.getDrawable().getBounds()
				.height() / 2);
		imageviewWheelLeft.setImageMatrix(matrix);

		imageviewWheelRight.setImageMatrix(matrix);
	}

}
