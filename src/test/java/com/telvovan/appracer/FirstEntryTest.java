/*
 * Exercises FirstEntryActivity under Robolectric by faking the phone's device name, release,
 * manufacturer and network state through shadows, then tapping "got it". Each test checks the
 * screen started next, the stored inversion and checklist flags, and the toast or dialog shown.
 * The online case starts a stub settings server from the stubs directory. A stalled socket on port
 * 80 bounds how long the tap may take. A last test checks the site button's link.
 */
package com.telvovan.appracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.telvovan.appracer.activities.FirstEntryActivity;
import com.telvovan.appracer.activities.MainMenuActivity;
import com.telvovan.appracer.activities.PreFlightCheckActivity;
import com.telvovan.appracer.backends.Settings;
import com.telvovan.appracer.stubs.SettingsServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * First entry: "got it" takes the phone's settings from the bundled file, the online file or,
 * failing both, sends the user to the pre-flight checklist.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstEntryTest {

    /**
     * The application is fresh in each test, so first entry starts true.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void phone(String device, String release) {
        // Build.DEVICE and Build.VERSION.RELEASE are what the tests vary to pick which source
        // holds the phone's settings.
        ShadowBuild.setDevice(device);
        ShadowBuild.setVersionRelease(release);
    }

    private void offline() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Opens first entry and taps "got it". */
    private Activity tapGotIt() {
        Activity firstEntry = Robolectric.buildActivity(FirstEntryActivity.class).setup().get();
        // button2 is the "got it" button.
        firstEntry.findViewById(R.id.button2).performClick();
        // The first-entry flag is cleared on the tap whatever the lookup finds, including when the
        // dialog is shown.
        assertFalse(Settings.isFirstEntry(app));
        return firstEntry;
    }

    /** Taps "got it" and returns the screen that opens next. */
    private String gotIt() {
        // getNextStartedActivity pops the intent that the tap started.
        return shadowOf(tapGotIt()).getNextStartedActivity().getComponent().getClassName();
    }

    /** A model marked inverted was found: inversion stored, checklist off, main menu opened. */
    private void assertConfiguredInverted(String next) {
        assertEquals(MainMenuActivity.class.getName(), next);
        // A full model match both stores inversion and turns the pre-flight checklist off. A
        // manufacturer-only match, tested below, does neither of the latter.
        assertTrue(Settings.isInverted(app));
        assertFalse(Settings.showPreFlightCheck(app));
        assertEquals(app.getString(R.string.device_configured), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bundledModelIsConfiguredAndGoesToTheMainMenu() {
        phone("nova", "14");
        // Fresh settings report first entry before the tap.
        assertTrue(Settings.isFirstEntry(app));
        assertConfiguredInverted(gotIt());
    }

    @Test
    public void incompatibleModelShowsTheDialog() {
        phone("pebble", "12");
        // Offline, so the verdict can only come from the bundled file.
        offline();
        Activity firstEntry = tapGotIt();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.incompatible_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The screen stays under the dialog until its button closes it.
        assertNull(shadowOf(firstEntry).getNextStartedActivity());
        assertFalse(firstEntry.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling runs the dismissal posted by the button, after which the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(firstEntry.isFinishing());
    }

    @Test
    public void modelFoundOnlyOnlineIsConfiguredFromTheServer() throws Exception {
        phone("zephyr", "15");
        // Serves the files under the stubs directory. The device zephyr with release 15 is found
        // only there.
        SettingsServer server = new SettingsServer(Paths.get("stubs"));
        try {
            assertConfiguredInverted(gotIt());
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void stalledServerFallsBackToTheChecklistInTime() throws Exception {
        phone("unknown", "15");
        Activity firstEntry = Robolectric.buildActivity(FirstEntryActivity.class).setup().get();
        // Takes each connection and holds it for 10 s without an answer.
        try (ServerSocket stalled = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                // Closing the socket makes accept throw, and isClosed then ends the loop.
                while (!stalled.isClosed()) {
                    try (Socket held = stalled.accept()) {
                        // Each accepted connection is held open, unanswered, for 10 s.
                        Thread.sleep(10000);
                    } catch (Exception e) {
                    }
                }
            }).start();
            long start = System.nanoTime();
            firstEntry.findViewById(R.id.button2).performClick();
            // nanoTime is monotonic. The tap, including any network attempt made during it, must
            // return in under 8 s, well before the 10 s hold ends.
            assertTrue(System.nanoTime() - start < 8_000_000_000L);
        }
        // After giving up, the app sends the user to the checklist and shows the cannot-persist
        // toast.
        assertEquals(PreFlightCheckActivity.class.getName(), shadowOf(firstEntry).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.cannot_persist_settings), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownPhoneOfflineFallsBackToTheChecklist() {
        phone("unknown", "15");
        offline();
        // An unknown phone with no network lands on the checklist.
        assertEquals(PreFlightCheckActivity.class.getName(), gotIt());
        assertEquals(app.getString(R.string.cannot_persist_settings), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manufacturerMatchStoresInversionAndKeepsTheChecklist() {
        phone("unknown", "15");
        // The manufacturer alone matches here, so inversion is stored but the checklist stays on.
        ShadowBuild.setManufacturer("acme");
        offline();
        assertEquals(PreFlightCheckActivity.class.getName(), gotIt());
        assertTrue(Settings.isInverted(app));
        assertTrue(Settings.showPreFlightCheck(app));
    }

    @Test
    public void gotoSiteOpensTheProductPage() {
        Activity firstEntry = Robolectric.buildActivity(FirstEntryActivity.class).setup().get();
        // button1 is the site button; it opens the same product address that the Facebook share
        // uses.
        firstEntry.findViewById(R.id.button1).performClick();
        Intent page = shadowOf(firstEntry).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.gadgetworks.example/touch/#products/AppRacer", page.getDataString());
    }
}
