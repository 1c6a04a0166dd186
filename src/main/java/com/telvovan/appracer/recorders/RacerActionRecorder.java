/*
 * Records the racer's throttle and steering every 50 ms into a list and replays them into the
 * racer, refreshing the throttle, d-pad and tilt views on each frame. The start and stop overrides
 * put the panel controllers into recording or playback mode and lock throttle input during
 * playback. The toggle methods start or stop depending on the current state.
 */
package com.telvovan.appracer.recorders;

import android.util.Log;

import com.telvovan.appracer.control.Controller;
import com.telvovan.appracer.customviews.controllers.DPadViewController;
import com.telvovan.appracer.customviews.controllers.ThrottleViewController;
import com.telvovan.appracer.customviews.controllers.TiltViewController;

import java.util.ArrayList;

public class RacerActionRecorder extends ActionRecorder {

    private DPadViewController dPadViewController;
    private TiltViewController tiltViewController;
    private ThrottleViewController throttleViewController;
    private ArrayList<RacerAction> racerActions;

    /**
     * Index of the next frame to replay; onPlayStop sets it back to 0.
     */
    private int currentFrame = 0;

    private Controller racer;

    public RacerActionRecorder(DPadViewController dPadViewController, TiltViewController tiltViewController,
                               ThrottleViewController throttleViewController, Controller racer) {

        this.dPadViewController = dPadViewController;
        this.tiltViewController = tiltViewController;
        this.throttleViewController = throttleViewController;

        racerActions = new ArrayList<RacerAction>();
        this.racer = racer;

        // 50 ms gives 20 frames a second, so a 3-second recording holds 60 frames.
        setRecordInterval(50);
    }

    @Override
    public void startRecording() {
        // A new recording replaces the earlier frames instead of adding to them.
        racerActions.clear();

        dPadViewController.setIsRecording();
        tiltViewController.setIsRecording();
        super.startRecording();
    }

    @Override
    public void stopRecording() {
        // The base call cancels the ticks before the panels are reset.
        super.stopRecording();
        dPadViewController.reset();
        tiltViewController.reset();
    }

    @Override
    public void startPlaying() {
        dPadViewController.setIsPlaying();
        tiltViewController.setIsPlaying();
        // Throttle touches are blocked during playback so they cannot change the racer.
        throttleViewController.setActive(false);
        super.startPlaying();
    }

    @Override
    public void stopPlaying() {
        // The base call runs onPlayStop, which resets the racer, the frame index and the throttle,
        // before the panels are reset. The base run also calls this override when playback ends.
        super.stopPlaying();
        dPadViewController.reset();
        tiltViewController.reset();
        throttleViewController.setActive(true);
    }

    public void togglePlay() {
        if(!isPlaying()) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    public void toggleRecord() {
        if(!isRecording()) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    @Override
    protected void onRecord(long interval) {
        // Stores a snapshot of the two values; later changes to the racer do not alter stored
        // frames.
        racerActions.add(new RacerAction(racer.throttle, racer.steer));
        Log.d("---", "------------");
        Log.d("thro", String.valueOf(racer.throttle));
        Log.d("steer", String.valueOf(racer.steer));
        Log.d("---", "------------");
    }

    @Override
    protected void onPlay(long interval) {
        // Ticks after the last stored frame leave the racer unchanged instead of indexing past the
        // list.
        if(currentFrame >= racerActions.size()) {
            return;
        }
        RacerAction racerAction = racerActions.get(currentFrame);
        racer.steer = racerAction.steer;
        racer.throttle = racerAction.throttle;
        currentFrame++;
        // The views refresh after the racer values are set, so they show the frame just replayed.
        throttleViewController.updateViews();
        dPadViewController.updateViews();
        tiltViewController.updateViews();
    }

    @Override
    protected void onPlayStop() {
        racer.reset();
        currentFrame = 0;
        throttleViewController.reset();
    }

    /**
     * One recorded frame: throttle and steering as ints.
     */
    private class RacerAction {
        public int throttle, steer;

        public RacerAction(int throttle, int steer) {
            this.throttle = throttle;
            this.steer = steer;
        }
    }
}
