/*
 * Drives each screen reached from the main menu under Robolectric through its own buttons. Started
 * intents are read from the activity's shadow, one per click, and results are checked in stored
 * settings, dialogs, toasts, visible include layouts and a few private fields read by reflection.
 * Covered are menu navigation, the headset warning and volume raise, settings persistence, sharing
 * with and without a mail app, the checklist font, the engine test's inverted-then-normal
 * attempts, its failure mail and the promo video.
 */
package com.telvovan.appracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.telvovan.appracer.activities.ControlActivity;
import com.telvovan.appracer.activities.EngineTestActivity;
import com.telvovan.appracer.activities.InstructionsActivity;
import com.telvovan.appracer.activities.MainMenuActivity;
import com.telvovan.appracer.activities.MoreAppsActivity;
import com.telvovan.appracer.activities.PreFlightCheckActivity;
import com.telvovan.appracer.activities.SettingsActivity;
import com.telvovan.appracer.activities.ShareActivity;
import com.telvovan.appracer.activities.VideoActivity;
import com.telvovan.appracer.backends.Settings;
import com.telvovan.appracer.control.Controller;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens reached from the main menu, each driven through its own buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the screen started
     * by the latest click only once.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class of owner, not at its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void mainMenuButtonsOpenTheirScreens() {
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Parallel arrays: the button at index i must open the screen at index i. The connect
        // button opens the share screen.
        int[] buttons = { R.id.btn_settings, R.id.btn_instructions, R.id.btn_connect, R.id.btn_engine_test, R.id.btn_telvovan_video };
        Class<?>[] screens = { SettingsActivity.class, InstructionsActivity.class, ShareActivity.class, PreFlightCheckActivity.class, VideoActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(menu));
        }

        menu.findViewById(R.id.btn_motion).performClick();
        Intent tilt = shadowOf(menu).getNextStartedActivity();
        assertEquals(ControlActivity.class.getName(), tilt.getComponent().getClassName());
        // The -1 default makes a missing mode extra fail rather than match.
        assertEquals(ControlActivity.CONTROL_MODE_TILT, tilt.getIntExtra(ControlActivity.CONTROL_MODE, -1));
        menu.findViewById(R.id.btn_dpad).performClick();
        assertEquals(ControlActivity.CONTROL_MODE_DPAD, shadowOf(menu).getNextStartedActivity().getIntExtra(ControlActivity.CONTROL_MODE, -1));

        menu.findViewById(R.id.btn_more_apps).performClick();
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the scheme is checked for the more-apps page.
        assertEquals("http", page.getData().getScheme());
    }

    @Test
    public void mainMenuWarnsWithoutHeadsetAndRaisesVolumeWithOne() {
        // By default no wired headset is reported, so the menu warns on open.
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals(app.getString(R.string.peripheral_message), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());

        // Clears the recorded dialog, so the next check sees only one that the second menu shows.
        ShadowAlertDialog.reset();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 1, so raising it to the maximum is visible.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        audio.setWiredHeadsetOn(true);
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        // With a headset on, no warning is shown and the music stream is raised to its maximum.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void instructionsAndMoreAppsCloseByTheirButtons() {
        Activity instructions = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        instructions.findViewById(R.id.btn_done).performClick();
        assertTrue(instructions.isFinishing());

        Activity moreApps = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        ViewGroup root = moreApps.findViewById(R.id.more_apps);
        // The last child of the more-apps root is the button that closes the screen.
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertTrue(moreApps.isFinishing());
    }

    @Test
    public void settingsAreStoredAndShownAgain() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Sound starts on and inversion off, so these clicks turn sound off and inversion on.
        settings.findViewById(R.id.cb_sound).performClick();
        settings.findViewById(R.id.cb_invert).performClick();
        settings.findViewById(R.id.rb_b).performClick();
        SeekBar forward = settings.findViewById(R.id.forward_reverse_sensitivity);
        SeekBar leftRight = settings.findViewById(R.id.left_right_sensivitiy);
        forward.setProgress(3);
        // setProgress does not call onStopTrackingTouch, so the test calls it to handle the new
        // value as the end of a drag.
        settings.onStopTrackingTouch(forward);
        leftRight.setProgress(9);
        settings.onStopTrackingTouch(leftRight);
        ((ViewGroup) settings.findViewById(R.id.top_menu)).getChildAt(0).performClick();
        assertTrue(settings.isFinishing());

        assertFalse(Settings.isSoundOn(app));
        assertTrue(Settings.isInverted(app));
        assertEquals("B", Settings.getCurrentChannel(app));
        assertEquals(3, Settings.getForwardReverseSensitivity(app));
        assertEquals(9, Settings.getLeftRightSensitivity(app));

        // A second instance reads the stored values back into its widgets. The forward value shows
        // as the text "3".
        Activity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.cb_sound)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_invert)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.rb_b)).isChecked());
        assertEquals("3", ((TextView) again.findViewById(R.id.forward_reverse_value)).getText().toString());
        assertEquals(9, ((SeekBar) again.findViewById(R.id.left_right_sensivitiy)).getProgress());
    }

    @Test
    public void shareOpensSharePagesAndMail() {
        Activity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(R.id.btn_facebook).performClick();
        Intent facebook = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("www.facebook.com", facebook.getData().getHost());
        // getQueryParameter decodes the value, so the plain product address is expected.
        assertEquals("http://www.gadgetworks.example/touch/#products/AppRacer", facebook.getData().getQueryParameter("u"));

        share.findViewById(R.id.btn_twitter).performClick();
        Intent twitter = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals(app.getString(R.string.control_toys_using_phone), twitter.getData().getQueryParameter("text"));

        share.findViewById(R.id.btn_email).performClick();
        Intent mail = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(app.getString(R.string.control_toys_using_phone), mail.getStringExtra(Intent.EXTRA_TEXT));

        // With checkActivities on, startActivity throws when no activity resolves the intent. The
        // second mail tap then finds no mail app and shows the no-email toast.
        shadowOf(app).checkActivities(true);
        share.findViewById(R.id.btn_email).performClick();
        assertEquals(app.getString(R.string.no_email_apps), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checklistShowsTheAppFontAndNextOpensTheEngineTest() {
        Activity checklist = Robolectric.buildActivity(PreFlightCheckActivity.class).setup().get();
        ViewGroup content = checklist.findViewById(android.R.id.content);
        // The first child of the content's first child is the first checklist step.
        TextView step = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(app.getString(R.string.preflight_step_1), step.getText().toString());
        ShadowLegacyTypeface font = Shadow.extract(step.getTypeface());
        // The typeface's family name is the asset path it was created from.
        assertEquals("fonts/appcopter.ttf", font.getFontDescription().getFamilyName());

        checklist.findViewById(R.id.bPFCNext).performClick();
        assertEquals(EngineTestActivity.class.getName(), started(checklist));
        // Next opens the engine test and closes the checklist.
        assertTrue(checklist.isFinishing());
    }

    private static void assertShown(Activity activity, int step) {
        int[] steps = { R.id.engine_test_start_inc, R.id.engine_test_check_inc, R.id.engine_test_success_inc, R.id.engine_test_fail_inc };
        for (int each : steps) {
            // Exactly the given step is visible; each of the other three must be hidden.
            assertEquals(each == step, activity.findViewById(each).getVisibility() == View.VISIBLE);
        }
    }

    /** Ticks the engine box and checks the signal that starts: throttle 10 at the given polarity. */
    private void tickEngine(Activity test, boolean inverted) throws Exception {
        test.findViewById(R.id.cbEngine1).performClick();
        // Ticking the engine box stores the polarity being tried, so the flag shows which attempt
        // is running.
        assertEquals(inverted, Settings.isInverted(app));
        assertShown(test, R.id.engine_test_check_inc);
        Controller control = (Controller) field(test, "control");
        assertEquals(10, control.throttle);
        // generateMemo's first sample shows the polarity: Short.MIN_VALUE when inverted,
        // Short.MAX_VALUE otherwise.
        short high = control.getLatestFrameset().generateMemo().get(0);
        assertEquals(inverted ? Short.MIN_VALUE : Short.MAX_VALUE, high);
    }

    @Test
    public void engineTestTriesBothModesThenFails() throws Exception {
        Activity test = Robolectric.buildActivity(EngineTestActivity.class).setup().get();
        assertShown(test, R.id.engine_test_start_inc);
        // The first attempt is inverted. After No the start step returns for a non-inverted
        // attempt, and a second No shows the failure step.
        tickEngine(test, true);
        test.findViewById(R.id.button_no).performClick();
        assertShown(test, R.id.engine_test_start_inc);
        tickEngine(test, false);
        test.findViewById(R.id.button_no).performClick();
        assertShown(test, R.id.engine_test_fail_inc);

        test.findViewById(R.id.start_again_button).performClick();
        // Starting again resets the attempts, so the next tick is inverted again.
        assertShown(test, R.id.engine_test_start_inc);
        tickEngine(test, true);
        test.findViewById(R.id.button_yes).performClick();
        assertShown(test, R.id.engine_test_success_inc);
        // Success turns the checklist off, and finishing opens the main menu.
        assertFalse(Settings.showPreFlightCheck(app));
        test.findViewById(R.id.finish_button_success).performClick();
        assertEquals(MainMenuActivity.class.getName(), started(test));
    }

    @Test
    public void engineTestFailSendsMailWithThePhonesDetails() throws Exception {
        Activity test = Robolectric.buildActivity(EngineTestActivity.class).setup().get();
        tickEngine(test, true);
        test.findViewById(R.id.button_no).performClick();
        tickEngine(test, false);
        test.findViewById(R.id.button_no).performClick();

        test.findViewById(R.id.send_email_button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The mail is started only after the dialog's positive button. Idling runs the work that
        // button posts.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(test).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The body carries the phone's details, including Build.MODEL after "Model Name :".
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Model Name :" + Build.MODEL));
        assertTrue(test.isFinishing());
    }

    @Test
    public void videoPlaysThePromoWithMediaControls() throws Exception {
        Activity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        VideoView view = video.findViewById(R.id.video_view);
        // The promo plays from the app's raw resource, addressed by package and resource id.
        assertEquals("android.resource://com.telvovan.appracer/" + R.raw.apptoyzpromo, shadowOf(view).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        Field controls = VideoView.class.getDeclaredField("mMediaController");
        controls.setAccessible(true);
        // A non-null mMediaController shows that the view was given a media controller.
        assertNotNull(controls.get(view));
    }
}
