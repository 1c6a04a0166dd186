/*
 * Converts the vertical position of a touch into a throttle percentage on the throttle view, then
 * sets the racer's throttle from the gear the view picks. When the throttle leaves zero or returns
 * to it, it tells the host activity to start or stop timing the flight. During playback it maps
 * the racer's throttle back to a bar percentage. The view's context must be a ControlActivity,
 * because flightStart casts it.
 */
package com.telvovan.appracer.customviews.controllers;

import android.util.DisplayMetrics;

import com.telvovan.appracer.activities.ControlActivity;
import com.telvovan.appracer.backends.listeners.CustomTouchListener;
import com.telvovan.appracer.control.AppRacerFrameset;
import com.telvovan.appracer.control.Controller;
import com.telvovan.appracer.customviews.ThrottleView;

public class ThrottleViewController implements CustomTouchListener {

    /**
     * The bar height in the 320-unit reference height that calculateHeightRatio scales from.
     */
    public static final int FULL_BAR_HEIGHT = 288;

    private static final int MIN_RESULT_PERCENTAGE = 5;

    private ThrottleView throttleView;
    private Controller racer;

    public ThrottleViewController(ThrottleView throttleView, Controller racer) {
        this.throttleView = throttleView;
        this.racer = racer;

    }

    @Override
    public void handleTouch(int action, float x, float y) {
        setThrottle(y, true);
    }

    public void setActive(boolean isActive) {
        throttleView.setClickable(isActive);
    }

    /**
     * Besides setting the bar to 24, the same percentage used for MID_THROTTLE, reset also reports
     * the flight as stopped.
     */
    public void reset() {
        throttleView.setPercentage(24);
        flightStart(false);
    }

    public void updateViews() {
        // Maps fixed racer throttle values to bar percentages; any value not listed leaves the bar
        // as it is.
        switch(racer.throttle) {
            case 26:
                throttleView.setPercentage(12);
                break;
            case AppRacerFrameset.MID_THROTTLE:
                throttleView.setPercentage(24);
                break;
            case 11:
                throttleView.setPercentage(84);
                break;
            case 9:
                throttleView.setPercentage(72);
                break;
            case 7:
                throttleView.setPercentage(60);
                break;
            case 5:
                throttleView.setPercentage(48);
                break;
            case 4:
                throttleView.setPercentage(36);
                break;
            case 15:
                throttleView.setPercentage(96);
                break;
        }
    }

    /**
     * Scale factor from a 320-unit reference height; a screen 1280 pixels high gives 4.0.
     */
    private float calculateHeightRatio() {
        DisplayMetrics displayMetrics = throttleView.getContext().getResources().getDisplayMetrics();

        return displayMetrics.heightPixels / 320f;
    }

    private void setThrottle(float yInPixels, boolean updateRacer) {
        float heightRatio = calculateHeightRatio();
        float y = yInPixels / heightRatio;

        // The touch is turned into reference units, measured up from 305, and scaled back to
        // pixels. With a ratio of 4 and y = 600: 150 units, (305-150)*4 = 620, and 620*100/(288*4)
        // gives 53.
        int newThrottleHeight = (int)((305 - y) * heightRatio);
        int resultPercentage = (int)(newThrottleHeight * 100 / (FULL_BAR_HEIGHT * heightRatio));
        // Anything below 5 percent counts as zero, so a touch near the bottom stops the throttle.
        if(resultPercentage < MIN_RESULT_PERCENTAGE) {
            resultPercentage = 0;
        }

        // The activity is told only on a change: from zero to above zero it starts, and from above
        // zero to zero it stops.
        if(racer.throttle == 0 && resultPercentage > 0 && updateRacer) {
            flightStart(true);
        } else if(racer.throttle > 0 && resultPercentage == 0 && updateRacer) {
            flightStart(false);
        }

        throttleView.setPercentage(resultPercentage);
        if(updateRacer) {
            // The racer's throttle comes from the gear the view chose for the percentage, not from
            // the percentage itself.
            racer.throttle = AppRacerFrameset.getThrottle(throttleView.getGear());
        }
    }

    /**
     * Casts the view's context to ControlActivity to reach recordFlightTime.
     */
    private void flightStart(boolean isStarting) {
        ((ControlActivity)throttleView.getContext()).recordFlightTime(isStarting);
    }
}
