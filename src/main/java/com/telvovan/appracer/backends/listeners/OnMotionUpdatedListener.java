/*
 * Receives pitch and roll in degrees, relative to the last calibration, from DeviceMotionManager.
 */
package com.telvovan.appracer.backends.listeners;

public interface OnMotionUpdatedListener {

    public void onTilt(float pitch, float roll);

}
