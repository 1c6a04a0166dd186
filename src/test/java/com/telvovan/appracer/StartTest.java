/*
 * Checks the app's start path under Robolectric: the launcher activity plays the intro video and,
 * when the video ends, finishes and opens a screen chosen by two settings flags. launch() repeats
 * the whole start each time, so the test can change preferences between launches and see the route
 * change.
 */
package com.telvovan.appracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import com.telvovan.appracer.activities.FirstEntryActivity;
import com.telvovan.appracer.activities.MainMenuActivity;
import com.telvovan.appracer.activities.PreFlightCheckActivity;
import com.telvovan.appracer.backends.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the launcher activity that the manifest names plays the intro, then routes on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Preferences are written through this application, so each later launch sees them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches the app as the launcher does, lets the intro finish and opens the next screen. */
    private Activity launch() throws Exception {
        // The splash class is read from the manifest's launcher entry rather than named here, so
        // the test follows whatever the manifest declares.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> splashClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(splashClass, launcher).setup().get();

        VideoView video = splash.findViewById(R.id.video_view);
        assertEquals("android.resource://com.telvovan.appracer/" + R.raw.intro, shadowOf(video).getVideoURIString());
        // Fires the end of playback by hand and passes null for the player, since no real playback
        // runs under Robolectric.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(splash.isFinishing());

        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(nextClass, next).setup().get();
    }

    @Test
    public void introRoutesToFirstEntryThenChecklistThenMainMenu() throws Exception {
        assertEquals(FirstEntryActivity.class, launch().getClass());

        // commit() writes synchronously, so the next launch already reads the new flag.
        Settings.getSharedPreferences(app).edit().putBoolean(Settings.IS_FIRST_ENTRY, false).commit();
        assertEquals(PreFlightCheckActivity.class, launch().getClass());

        Settings.getSharedPreferences(app).edit().putBoolean(Settings.SHOW_PREFLIGHT_CHECK, false).commit();
        assertEquals(MainMenuActivity.class, launch().getClass());
    }
}
