/*
 * Turns accelerometer readings into tilt angles for one listener. getInstance returns a lazily
 * created shared object, and register subscribes it to the default accelerometer at the fastest
 * rate. Each accelerometer event becomes two angles in degrees, offset by the stored calibration
 * and passed to onTilt. calibrate takes the latest raw angles as the new zero, so it only means
 * something once events have arrived; before that both angles are 0.
 */
package com.telvovan.appracer.backends.motion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.telvovan.appracer.backends.listeners.OnMotionUpdatedListener;

public class DeviceMotionManager implements SensorEventListener {

    private static final int ANGLES = 2;

    private static DeviceMotionManager instance;

    private SensorManager sensorManager;
    private Sensor accelerometer;

    private float[] calibrationAngle = new float[ANGLES];
    private float[] rawAngle = new float[ANGLES];

    private float pitch = 0;
    private float roll = 0;

    private OnMotionUpdatedListener listener;

    private DeviceMotionManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Not synchronized. The context from the first call supplies the sensor service, and later
     * contexts are ignored.
     */
    public static DeviceMotionManager getInstance(Context context) {
        if (instance == null)
            instance = new DeviceMotionManager(context);

        return instance;
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops the callbacks.
     */
    public void setOnMotionUpdatedListener(OnMotionUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Angles and callbacks are updated only for accelerometer events.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            processEventValues(event);

            if (listener != null) {
                listener.onTilt(pitch, roll);
            }

        }

    }

    public void calibrate() {
        calibrationAngle[0] = rawAngle[0];
        calibrationAngle[1] = rawAngle[1];
    }

    public void register() {

        // Exceptions are swallowed, so the caller gets no sign that the lookup or registration
        // failed.
        try {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        } catch (Exception ex) {
        }

    }

    /**
     * Removes this listener from every sensor it was registered with.
     */
    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    private void processEventValues(SensorEvent event) {
        rawAngle[0] = (float) computePitch(event.values[0], event.values[1], event.values[2]);
        rawAngle[1] = (float) computeRoll(event.values[0], event.values[1], event.values[2]);

        // rawAngle[0] comes from computePitch but feeds roll, and rawAngle[1] feeds pitch. Roll
        // subtracts the raw value from calibration, while pitch subtracts calibration from the raw
        // value.
        roll = calibrationAngle[0] - rawAngle[0];
        // Example: calibrating at rawAngle[1] = 10 and then reading 25 gives pitch 15. Calibrating
        // at rawAngle[0] = 5 and then reading -20 gives roll 25.
        pitch = rawAngle[1] - calibrationAngle[1];
    }

    /**
     * Returns -atan(x/√(y²+z²)) in degrees, which lies between -90 and 90. For example, x=9.81,
     * y=0, z=9.81 gives -45. When y and z are both 0, the result is 90 or 270 instead.
     */
    private double computeRoll(double x, double y, double z) {
        double roll = 0.0;
        double a = Math.sqrt(Math.pow(y, 2) + Math.pow(z, 2));
        if (a == 0) {
            if (x < 0)
                // Case Y=0, Z=0, X<0: roll = +90
                roll = +90;
            else
                // Case Y=0, Z=0, X>=0: roll = 270
                roll = 270;
        } else {
            roll = -Math.atan(x / a) * 180 / Math.PI;
        }

        return roll;
    }

    /**
     * Returns -atan(y/√(x²+z²)) in degrees. For example, x=0, y=-9.81, z=9.81 gives +45. When x
     * and z are both 0, the result is +90 or -90 depending on the sign of y.
     */
    private double computePitch(double x, double y, double z) {
        double pitch = 0.0;
        double a = Math.sqrt(Math.pow(x, 2) + Math.pow(z, 2));
        if (a == 0) {
            if (y < 0)
                // Case X=0, Z=0, Y<0: pitch = +90
                pitch = 90;
            else
                // Case X=0, Z=0, Y>=0: pitch = -90
                pitch = -90;
        } else {
            pitch = -Math.atan(y / a) * 180 / Math.PI;
        }

        return pitch;
    }


}
