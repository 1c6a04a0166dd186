/*
 * Runs a repeating tick on an Android Handler. While recording, each tick calls onRecord and adds
 * the interval to the recorded length. While playing, each tick calls onPlay until the time played
 * reaches that length. Subclasses supply onRecord and may override the other hooks. The Handler
 * binds to the looper of the thread that builds the recorder.
 */
package com.telvovan.appracer.recorders;

import android.os.Handler;

public abstract class ActionRecorder implements Runnable {

    /**
     * Interval in milliseconds between ticks.
     */
    private static final long DEFAULT_RECORD_INTERVAL = 1000;

    private boolean isRecording, isPlaying;
    private long recordInterval, recordLength, currentlyPlayed;

    private Handler recorder;

    public ActionRecorder() {
        recordInterval = DEFAULT_RECORD_INTERVAL;
        recordLength = 0;
        currentlyPlayed = 0;
        recorder = new Handler();
    }

    @Override
    public final void run() {
        // If both flags are set, or neither, no hook runs, but the tick is still scheduled again
        // below.
        if(isRecording && !isPlaying) {
            onRecord(recordInterval);
            // The length counts in milliseconds; 40 ticks of 50 ms give 2000.
            recordLength+=recordInterval;
        } else if(isPlaying && !isRecording) {
            onPlay(recordInterval);

            currentlyPlayed+=recordInterval;
            // Stops once the recorded length is played, also when nothing was recorded.
            if(currentlyPlayed >= recordLength) {
                stopPlaying();
                // Playback finished; do not schedule another run
                return;
            }
        }

        // Each tick schedules the next one, so the loop keeps going until removeCallbacks or the
        // playback end stops it.
        recorder.postDelayed(this, recordInterval);
    }

    public void startRecording() {
        isRecording = true;
        // Each recording starts from zero length; the first onRecord comes one interval after this
        // call.
        recordLength = 0;
        recorder.postDelayed(this, recordInterval);
    }

    public void stopRecording() {
        isRecording = false;
        // Cancels the pending tick, so no further onRecord runs after onRecordStop.
        recorder.removeCallbacks(this);
        onRecordStop();
    }

    public void startPlaying() {
        isPlaying = true;
        // Playback always restarts from the beginning of the recorded length.
        currentlyPlayed = 0;
        recorder.postDelayed(this, recordInterval);
    }

    public void stopPlaying() {
        isPlaying = false;
        recorder.removeCallbacks(this);
        onPlayStop();
    }

    public boolean isRecording() {
        return isRecording;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public long getRecordInterval() {
        return recordInterval;
    }

    /**
     * The new interval is used by the next tick, both for the delay and for the time added to the
     * counters.
     */
    public void setRecordInterval(long interval) {
        recordInterval = interval;
    }

    public long getRecordLength() {
        return recordLength;
    }

    protected void onRecordStop() {

    }

    protected void onPlay(long interval) {

    }

    protected void onPlayStop() {

    }

    protected abstract void onRecord(long interval);
}
