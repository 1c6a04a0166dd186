/*
 * Drives ControlActivity under Robolectric in both control modes and checks the Controller it
 * holds: steer, throttle and the bit frame it builds. Before each test DeviceMotionManager's
 * singleton is cleared. The activity is then started with a mode extra, and touches in window
 * coordinates, accelerometer events or button clicks are sent while idle advances the main looper,
 * so posted work and animations run. The controller is read from a private field by reflection.
 * Further tests check that the tilt panel stops scheduling work once the activity is destroyed,
 * and that calibration hands off to tilt driving.
 */
package com.telvovan.appracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telvovan.appracer.activities.CalibrationActivity;
import com.telvovan.appracer.activities.ControlActivity;
import com.telvovan.appracer.backends.Settings;
import com.telvovan.appracer.backends.motion.DeviceMotionManager;
import com.telvovan.appracer.control.Controller;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Driving: touches, tilt and the panel buttons, checked in the frame the audio side takes next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class DrivingTest {

    /**
     * Robolectric gives each test a fresh application, so stored settings start from their
     * defaults.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetMotionManager() throws Exception {
        // DeviceMotionManager keeps the sensor service of the first context that asked for it.
        Field instance = DeviceMotionManager.class.getDeclaredField("instance");
        // setAccessible lets the test write the field from outside DeviceMotionManager.
        instance.setAccessible(true);
        // A null static field makes the next request build a new manager on this test's
        // application, so sensors added by a test are the ones it sees.
        instance.set(null, null);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due on
        // the way. With 0 it runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ControlActivity drive(int mode) {
        Intent intent = new Intent(app, ControlActivity.class).putExtra(ControlActivity.CONTROL_MODE, mode);
        ControlActivity activity = Robolectric.buildActivity(ControlActivity.class, intent).setup().get();
        // Runs whatever setup posted to the main looper, so the panels are ready before the first
        // touch.
        idle(0);
        return activity;
    }

    private static Controller control(ControlActivity activity) throws Exception {
        // getDeclaredField searches ControlActivity itself, not its superclasses.
        Field control = ControlActivity.class.getDeclaredField("control");
        control.setAccessible(true);
        return (Controller) control.get(activity);
    }

    private static void touch(Activity activity, float x, float y) {
        // A single ACTION_DOWN with no matching up, at window coordinates. The activity routes it
        // to the view under that point, which is enough to set the steer or the gear.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Touches a view halfway down, at a fraction of its width from its left edge. */
    private static void touchAcross(Activity activity, int viewId, float fraction) {
        View view = activity.findViewById(viewId);
        int[] at = new int[2];
        // getLocationInWindow gives the view's top left corner in the same window coordinates that
        // dispatchTouchEvent uses.
        view.getLocationInWindow(at);
        // For example, a slider whose left edge is at x=100 and which is 400 px wide, touched at
        // 0.77, gets x = 100 + 308 = 408, at half its height.
        touch(activity, at[0] + view.getWidth() * fraction, at[1] + view.getHeight() / 2f);
    }

    private static void touchSlider(Activity activity, float fraction) {
        touchAcross(activity, R.id.sbDControl, fraction);
    }

    /** Touches the centre of a gear's picture on the throttle bar. */
    private static void touchGear(Activity activity, int picture) {
        touchAcross(activity, picture, 0.5f);
    }

    private static String bits(int value, int width) {
        String binary = Integer.toBinaryString(value);
        while (binary.length() < width) binary = "0" + binary;
        return binary;
    }

    /** The frame's trim field: after the 3-bit header, 2-bit channel, 5-bit throttle and steer. */
    private static String trimBits(Controller control) {
        // The header, channel, throttle and steer take 3 + 2 + 5 + 5 = 15 characters, so the 5-bit
        // trim field spans indices 15 to 19.
        return control.getLatestFrameset().getBinary().substring(15, 20);
    }

    @Test
    public void sliderModeSteersAndSetsTheGearInTheFrameOnTheStoredChannel() throws Exception {
        // commit writes synchronously, so channel B is stored before the activity reads it during
        // setup.
        Settings.getSharedPreferences(app).edit().putString(Settings.CHANNEL, "B").commit();
        ControlActivity activity = drive(ControlActivity.CONTROL_MODE_DPAD);
        Controller control = control(activity);
        touchSlider(activity, 0.77f);
        // Touched at 77 percent of the slider's width, the steer reads 24. The tilt test below
        // rests at 16.
        assertEquals(24, control.getSteer());

        // Each gear's picture, top to bottom, with its lit image and throttle code.
        int[][] gears = {
            { R.id.ivPowerT, R.drawable.power_turbo, 15 }, { R.id.ivPower5, R.drawable.power_5, 11 },
            { R.id.ivPower4, R.drawable.power_4, 9 }, { R.id.ivPower3, R.drawable.power_3, 7 },
            { R.id.ivPower2, R.drawable.power_2, 5 }, { R.id.ivPower1, R.drawable.power_1, 4 },
            { R.id.ivPowerN, R.drawable.power_neutral, 16 }, { R.id.ivPowerR, R.drawable.power_rev, 26 } };
        // Each pass touches one gear picture, then checks that the picture shows its lit image,
        // that the throttle holds the gear's code and that the frame carries both.
        for (int[] gear : gears) {
            touchGear(activity, gear[0]);
            ImageView picture = activity.findViewById(gear[0]);
            assertEquals(gear[1], shadowOf(picture.getDrawable()).getCreatedFromResId());
            assertEquals(gear[2], control.throttle);
            // The expected prefix is "100", the channel bits "01" for the stored channel B, the
            // gear code, then steer 24. For gear 3 that is 100 01 00111 11000.
            assertTrue(control.getLatestFrameset().getBinary().startsWith("100" + "01" + bits(gear[2], 5) + bits(24, 5)));
        }
        // Above the turbo picture the bar is past 96 percent, still turbo.
        touch(activity, app.getResources().getDisplayMetrics().widthPixels - 1, 1);
        assertEquals(15, control.throttle);

        touchGear(activity, R.id.ivPower3);
        // The tilt panel shows the gear and a green car for a forward gear.
        assertEquals("3", ((TextView) activity.findViewById(R.id.tvgear_display)).getText().toString());
        ImageView body = activity.findViewById(R.id.ivCarBody);
        assertEquals(R.drawable.greencar_body, shadowOf(body.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tiltModeSteersFromTheAccelerometer() throws Exception {
        // The accelerometer is added before the activity starts, so it exists when the activity
        // registers for sensor events.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        ControlActivity activity = drive(ControlActivity.CONTROL_MODE_TILT);

        // Tilted 2 degrees: 16 + (int)(16 * 7 * 2 / 5 * 0.3) = 29 with the default sensitivity 7.
        float tilt = (float) (9.8 * Math.tan(Math.toRadians(2)));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] { 0, tilt, 9.8f }).setTimestamp(1).build());
        // The steer is checked right after the event, with no looper idle, so the sensor callback
        // itself sets it.
        assertEquals(29, control(activity).getSteer());
        // The 20 ms lets the tilt panel redraw. A non-identity matrix on the left wheel means the
        // wheel picture has been transformed to match the tilt.
        idle(20);
        assertFalse(((ImageView) activity.findViewById(R.id.ivWheelLeft)).getImageMatrix().isIdentity());
    }

    @Test
    public void trimFlipSwitchAndHome() throws Exception {
        ControlActivity activity = drive(ControlActivity.CONTROL_MODE_DPAD);
        Controller control = control(activity);
        View panel = activity.findViewById(R.id.panel_dpad);
        SeekBar needle = panel.findViewById(R.id.needle);

        // The frame's trim follows the needle at each press.
        panel.findViewById(R.id.btn_trim_right).performClick();
        assertEquals(17, needle.getProgress());
        assertEquals(bits(31 - 17, 5), trimBits(control));
        panel.findViewById(R.id.btn_trim_left).performClick();
        assertEquals(16, needle.getProgress());
        assertEquals(bits(31 - 16, 5), trimBits(control));

        panel.findViewById(R.id.btn_flip).performClick();
        // 1300 ms lets the flip animation run out before the layout order is checked.
        idle(1300);
        ViewGroup root = activity.findViewById(R.id.control);
        // After the flip the throttle bar is the root's first child.
        assertEquals(R.id.throttle, root.getChildAt(0).getId());
        touchGear(activity, R.id.ivPower3);
        // The gears still answer after the flip: gear 3 gives 7, and the untouched steer is still
        // 16.
        assertEquals(7, control.throttle);
        assertEquals(16, control.getSteer());

        ViewSwitcher switcher = activity.findViewById(R.id.panel_switcher);
        panel.findViewById(R.id.btn_change_control).performClick();
        // Waits for the switch animation before reading which panel is shown.
        idle(1300);
        assertEquals(R.id.panel_tilt, switcher.getCurrentView().getId());

        switcher.getCurrentView().findViewById(R.id.btn_home).performClick();
        // The home button on the tilt panel closes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playReplaysTheRecordingThenResets() throws Exception {
        ControlActivity activity = drive(ControlActivity.CONTROL_MODE_DPAD);
        Controller control = control(activity);
        View panel = activity.findViewById(R.id.panel_dpad);
        View record = panel.findViewById(R.id.btn_record);

        // With nothing recorded, play stops by itself.
        panel.findViewById(R.id.btn_play).performClick();
        // With nothing recorded, play must stop on its own within 200 ms. The record button being
        // clickable again shows this.
        idle(200);
        assertTrue(record.isClickable());

        record.performClick();
        touchSlider(activity, 0.77f);
        touchGear(activity, R.id.ivPower3);
        // Holds the steer 24, gear 3 state for about 200 ms of recording before record is pressed
        // again to stop.
        idle(200);
        record.performClick();

        // New live values, steer low and reverse, so the replay can be told apart from them.
        touchSlider(activity, 0.1f);
        touchGear(activity, R.id.ivPowerR);
        assertEquals(26, control.throttle);

        panel.findViewById(R.id.btn_play).performClick();
        idle(50);
        // At 50 ms into play the recorded steer 24 and throttle 7 have replaced the live values,
        // and record is disabled during playback.
        assertEquals(24, control.getSteer());
        assertEquals(7, control.throttle);
        assertFalse(record.isClickable());

        // 250 ms in total passes the roughly 200 ms recording. The replay has ended, steer and
        // throttle are back at 16 (neutral's code is 16) and record works again.
        idle(200);
        assertEquals(16, control.getSteer());
        assertEquals(16, control.throttle);
        assertTrue(record.isClickable());
        // After a replay the mode can still be switched from either panel.
        assertTrue(activity.findViewById(R.id.panel_tilt).findViewById(R.id.btn_change_control).isClickable());
    }

    @Test
    public void tiltPanelStopsRedrawingOnceTheScreenIsGone() {
        Intent intent = new Intent(app, ControlActivity.class).putExtra(ControlActivity.CONTROL_MODE, ControlActivity.CONTROL_MODE_TILT);
        // Runs the activity through pause, stop and destroy, so any redraw loop the tilt panel
        // keeps has to end.
        Robolectric.buildActivity(ControlActivity.class, intent).setup().pause().stop().destroy();
        idle(100);
        // An empty main queue after 100 ms shows that nothing reschedules itself once the activity
        // is gone.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void calibrationOpensTiltDriving() {
        Activity calibration = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        // Calibration starts the driving screen during its own setup, with no click.
        Intent drive = shadowOf(calibration).getNextStartedActivity();
        // The -1 default makes a missing mode extra fail the check.
        assertEquals(ControlActivity.CONTROL_MODE_TILT, drive.getIntExtra(ControlActivity.CONTROL_MODE, -1));

        // Starting ControlActivity from that same intent opens it on the tilt panel.
        Activity driving = Robolectric.buildActivity(ControlActivity.class, drive).setup().get();
        assertEquals(R.id.panel_tilt, ((ViewSwitcher) driving.findViewById(R.id.panel_switcher)).getCurrentView().getId());
    }
}
