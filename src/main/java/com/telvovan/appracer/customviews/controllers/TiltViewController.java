/*
 * Sends device tilt to the racer as scaled acceleration values and shows the roll on the tilt view
 * whenever input is active and no playback runs. During playback it shows the replayed steering
 * instead. The sensitivities are read from the settings once, at construction.
 */
package com.telvovan.appracer.customviews.controllers;

import com.telvovan.appracer.R;
import com.telvovan.appracer.backends.Settings;
import com.telvovan.appracer.backends.listeners.OnMotionUpdatedListener;
import com.telvovan.appracer.control.Controller;
import com.telvovan.appracer.control.Frameset;
import com.telvovan.appracer.customviews.TiltView;

public class TiltViewController extends PanelViewController implements OnMotionUpdatedListener {

    private TiltView tiltView;

    private float roll, leftRightSensitivity, forwardReverseSensitivity;
    private boolean isActive, isPlaying;

    public TiltViewController(TiltView tiltView, Controller racer) {
        super(tiltView, racer);
        this.tiltView = tiltView;

        isActive = true;
        isPlaying = false;

        leftRightSensitivity = Settings.getLeftRightSensitivity(tiltView.getContext());
        forwardReverseSensitivity = Settings.getForwardReverseSensitivity(tiltView.getContext());
    }

    @Override
    public void onTilt(float pitch, float roll) {
        // Sensor updates are ignored while inactive or during playback, so they cannot overwrite
        // the replayed values.
        if(isActive && !isPlaying) {
            this.roll = roll;
            updateViews();
            // Each axis is scaled by its sensitivity and divided by 5; a pitch of 10 with a
            // sensitivity of 1.5 gives 3.0.
            getDevice().setAccelValues(forwardReverseSensitivity * pitch / 5, leftRightSensitivity * roll / 5);
        }
    }

    @Override
    public void reset() {
        super.reset();

        // Clearing isPlaying lets tilt input reach the racer again.
        isPlaying = false;
        tiltView.findViewById(R.id.btn_change_control).setClickable(true);
    }

    @Override
    public void setIsPlaying() {
        super.setIsPlaying();

        isPlaying = true;
        tiltView.findViewById(R.id.btn_change_control).setClickable(false);
    }

    public void updateViews() {
        if(isPlaying) {
            // Shows steering as an offset from MID_STEER, so centred steering shows a roll of 0.
            float steerDiff = getDevice().steer - Frameset.MID_STEER;
            tiltView.setRoll(steerDiff);
            tiltView.updateView();
        } else {
            tiltView.setRoll(roll);
        }
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }
}
