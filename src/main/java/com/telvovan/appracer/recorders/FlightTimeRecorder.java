/*
 * Counts flight time in seconds. Each 1000 ms recording tick adds one to a counter and passes it
 * to both panel controllers. Starting a recording sets the counter back to zero first.
 */
package com.telvovan.appracer.recorders;

import com.telvovan.appracer.customviews.controllers.DPadViewController;
import com.telvovan.appracer.customviews.controllers.TiltViewController;

public class FlightTimeRecorder extends ActionRecorder {

    private DPadViewController dPadViewController;
    private TiltViewController tiltViewController;
    private int flightTime = 0;

    public FlightTimeRecorder(DPadViewController dPadViewController, TiltViewController tiltViewController) {

        this.dPadViewController = dPadViewController;
        this.tiltViewController = tiltViewController;
        // One tick per second, so the counter equals whole seconds recorded.
        setRecordInterval(1000);
    }

    @Override
    public void startRecording() {
        // Zeroed before the base class schedules the first tick, so the controllers see 0 before
        // any count arrives.
        clearTimer();
        super.startRecording();
    }

    public void clearTimer() {
        flightTime = 0;
        setFlightTime();
    }

    private void setFlightTime() {
        dPadViewController.setFlightTime(flightTime);
        tiltViewController.setFlightTime(flightTime);
    }

    @Override
    protected void onRecord(long interval) {
        flightTime++;
        setFlightTime();
    }
}
