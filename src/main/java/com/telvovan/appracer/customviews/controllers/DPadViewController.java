/*
 * Turns touches on the d-pad control into a steering value for the racer and shows the racer's
 * steering on that control during playback. It extends the shared panel controller, adding a d-pad
 * reset to the middle steering value and locking the change-control button while playing.
 */
package com.telvovan.appracer.customviews.controllers;

import com.telvovan.appracer.R;
import com.telvovan.appracer.backends.listeners.CustomTouchListener;
import com.telvovan.appracer.control.Controller;
import com.telvovan.appracer.control.Frameset;
import com.telvovan.appracer.customviews.DPadView;

public class DPadViewController extends PanelViewController implements CustomTouchListener {

    private DPadView dPadView;

    public DPadViewController(DPadView dPadView, Controller racer) {
        super(dPadView, racer);
        this.dPadView = dPadView;
    }

    @Override
    public void handleTouch(int action, float x, float y) {
        int[] location = new int[2];
        int[] dimension = new int[2];

        dPadView.dControl.getLocationInWindow(location);
        dimension[0] = dPadView.dControl.getWidth();
        dimension[1] = dPadView.dControl.getHeight();

        // Compares the touch with the control's location in the window, so x and y must use the
        // same window coordinates; the strict comparisons ignore touches that land exactly on an
        // edge.
        if(location[0] < x && x < (location[0] + dimension[0])
                && location[1] < y && y < (location[1] + dimension[1])) {
            // Touch is within the d_pad
            float zeroedX = x - location[0];

            // Maps the horizontal offset onto 32 steps; for example, a width of 320 and an offset
            // of 160 give 32*160/320 = 16. Because the offset stays below the width, the largest
            // result is 31.
            int progress = (int)(32 * zeroedX / dPadView.dControl.getWidth());
            dPadView.dControl.setProgress(progress);
            // The racer gets the same value the control shows, so the view and the steering stay
            // in step.
            getDevice().setSteer(progress);
        }
    }

    @Override
    public void reset() {
        super.reset();

        dPadView.dControl.setProgress(Frameset.MID_STEER);
        // The button is clickable again after reset, which undoes the lock set in setIsPlaying.
        dPadView.findViewById(R.id.btn_change_control).setClickable(true);
    }

    @Override
    public void setIsPlaying() {
        super.setIsPlaying();

        dPadView.findViewById(R.id.btn_change_control).setClickable(false);
    }

    public void updateViews() {
        // Used during playback to show the steering that was just replayed into the racer.
        dPadView.dControl.setProgress(getDevice().steer);
    }
}
