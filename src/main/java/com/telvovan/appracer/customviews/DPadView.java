/*
 * Steering panel built on PanelView whose main control is a seek bar; when the finger lifts, the
 * bar glides back to the centre value 16 one step at a time. The PanelView constructor inflates
 * the d-pad layout through inflateLayout before setupButtons runs here, so the views it looks up
 * already exist. The button helpers look up a view by id and switch its pressed state.
 */
package com.telvovan.appracer.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.SeekBar;

import com.telvovan.appracer.R;

public class DPadView extends PanelView {

    public SeekBar dControl;

    int prog;
    private Rect hitTestRect = new Rect();
    public static final int INVALID_BUTTON = -1;

    public DPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupButtons();
    }

    /**
     * Reports INVALID_BUTTON whatever the coordinates are.
     */
    public int findButtonOn(float x, float y) {
        return INVALID_BUTTON;
    }

    public void turnOffDpad() {

    }

    /**
     * The id must name a Button in the inflated layout: another view type makes the cast throw,
     * and an unknown id gives null, which makes setPressed throw.
     */
    public void turnOnDPadButton(int buttonId) {
        
        Button b = (Button) findViewById(buttonId);
        b.setPressed(true);

    }

    public void turnOffDPadButton(int buttonId) {
        Button b = (Button) findViewById(buttonId);
        b.setPressed(false);

    }

    /**
     * Called from the PanelView constructor before this class's field initialisers run, so it must
     * not rely on fields such as hitTestRect.
     */
    @Override
    protected void inflateLayout(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_control_panel_dpad, this);

    }

    private void setupButtons() {
        dControl = (SeekBar) findViewById(R.id.sbDControl);

        Button change = (Button) findViewById(R.id.btn_change_control);
        Button flip = (Button) findViewById(R.id.btn_flip);

        change.setBackgroundResource(R.drawable.control_change_button);
        flip.setBackgroundResource(R.drawable.control_flip_button);

        dControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

                // Captured at release and handed to the task as its starting value.
                prog = seekBar.getProgress();

                // Animate the bar back to the centre position step by step
                new AsyncTask<Integer, Integer, Integer>() {

                    @Override
                    protected Integer doInBackground(Integer... params) {
                        // Steps one unit toward 16 every 10 ms. The post-increment publishes the
                        // value before the step, so releasing at 20 shows 20, 19, 18 and 17, and
                        // onPostExecute then sets 16. A release at exactly 16 skips the loop.
                        while (params[0] != 16) {
                            if (params[0] < 16) {
                                publishProgress(params[0]++);

                            } else if (params[0] > 16) {
                                publishProgress(params[0]--); 

                            }
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        return params[0]; // Return result returns to onPostExecute
                    }
                    @Override
                    // Put the intermediate value on the seek bar
                    protected void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);
                        // Runs on the UI thread, where the seek bar has to be changed, not in
                        // doInBackground.
                        seekBar.setProgress(values[0]);

                    }
                    @Override
                    // Leave the seek bar at the centre position
                    protected void onPostExecute(Integer result) {
                        seekBar.setProgress(16);

                    }
                }.execute(prog);
            }

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
        });

    }
}
