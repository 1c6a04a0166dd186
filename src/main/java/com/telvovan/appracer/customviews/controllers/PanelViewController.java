/*
 * Base class for the panel controllers. It holds the panel view and the racer, passes reset,
 * recording and playing state on to the panel, and wires the trim buttons. Those buttons move a
 * needle seek bar and send the needle's value to the racer as trim. Listeners are attached in the
 * constructor, so the panel must already contain both trim buttons and the needle when a
 * controller is built.
 */
package com.telvovan.appracer.customviews.controllers;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.telvovan.appracer.R;
import com.telvovan.appracer.control.Controller;
import com.telvovan.appracer.customviews.PanelView;

public abstract class PanelViewController {

    private Controller racer;
    private PanelView panelView;

    public PanelViewController(PanelView panelView, Controller racer) {
        this.panelView = panelView;
        this.racer = racer;
        // Runs before any subclass constructor body, so it uses only this class's own fields.
        setListeners();
    }

    public Controller getDevice() {
        return racer;
    }

    public View getView() {
        return panelView;
    }

    /**
     * Does nothing in this class, and the two subclasses shown inherit it as it is.
     */
    public void setFlightTime(int flightTime) {

    }

    public void reset() {
        panelView.reset();
    }

    public void setIsRecording() {
        panelView.setIsRecording();
    }

    public void setIsPlaying() {
        panelView.setIsPlaying();
    }

    private void setListeners() {
        Button trimLeft = (Button)panelView.findViewById(R.id.btn_trim_left);
        Button trimRight = (Button)panelView.findViewById(R.id.btn_trim_right);
        // Declared final so that both anonymous click listeners can read the needle.
        final SeekBar needle = (SeekBar)panelView.findViewById(R.id.needle);

        trimLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int progress = needle.getProgress();
                // Keeps the needle at least 4 steps above zero.
                if(progress > 4) {
                    needle.incrementProgressBy(-1);
                    // The trim is read back after the decrement, so the racer gets the new
                    // position. From 5 a press moves to 4; after that, 4 > 4 fails, so 4 is the
                    // lowest value the button can reach.
                    getDevice().setTrim(needle.getProgress());
                }
            }
        });

        trimRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int progress = needle.getProgress();
                // Keep the needle at least 4 steps away from its maximum
                if(progress < needle.getMax() - 4) {
                    // With a maximum of 20, presses stop at 16, because 16 < 16 fails.
                    needle.incrementProgressBy(1);
                    getDevice().setTrim(needle.getProgress());
                }
            }
        });
    }

}
