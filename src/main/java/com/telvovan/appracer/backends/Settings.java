/*
 * Names preference keys with their default values and reads them from the app's default
 * SharedPreferences. Each getter fetches the preferences object afresh and returns the value
 * stored under its key, or the paired default when nothing is stored under it. Nothing in this
 * class writes a value, so the defaults hold until other code stores one.
 */
package com.telvovan.appracer.backends;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {

    public static String SOUND_ON_OFF = "sound";
    public static boolean SOUND_ON_OFF_DEFAULT = true;

    public static String CHANNEL = "channel";
    /**
     * AudioController maps channel "B" to a 154 ms gap and "C" to a 93 ms gap; "A" and any other
     * value fall through to 120 ms.
     */
    public static String CHANNEL_DEFAULT = "A";

    public static String FORWARD_REVERSE_SENSITIVITY = "forward_reverse_sensitivity";
    public static int FORWARD_REVERSE_SENSITIVITY_DEFAULT = 7;

    public static String LEFT_RIGHT_SENSITIVITY = "left_right_sensitivity";
    public static int LEFT_RIGHT_SENSITIVITY_DEFAULT = 7;

    public static String IS_FIRST_ENTRY = "is_first_entry";
    /**
     * isFirstEntry returns true until the first-entry screen stores false under this key.
     */
    public static boolean IS_FIRST_ENTRY_DEFAULT = true;

    public static String SHOW_PREFLIGHT_CHECK = "show_preflight_check";
    /**
     * Paired with SHOW_PREFLIGHT_CHECK in showPreFlightCheck even though the name differs.
     */
    public static boolean PREFLIGHT_CHECK_DEFAULT = true;

    public static String IS_INVERTED = "is_inverted";
    public static boolean IS_INVERTED_DEFAULT = false;

    public static String VOLUME = "volume";
    public static int VOLUME_DEFAULT = 100;


    /**
     * Every getter below goes through here, so all of these settings live in the app's single
     * default preferences file.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * SharedPreferences throws ClassCastException when the value under a key has another type, so
     * each key must be written with the type its getter reads.
     */
    public static boolean isSoundOn(Context context) {
        return getSharedPreferences(context).getBoolean(SOUND_ON_OFF, SOUND_ON_OFF_DEFAULT);
    }

    public static boolean isFirstEntry(Context context) {
        return getSharedPreferences(context).getBoolean(IS_FIRST_ENTRY, IS_FIRST_ENTRY_DEFAULT);
    }

    public static boolean showPreFlightCheck(Context context) {
        return getSharedPreferences(context).getBoolean(SHOW_PREFLIGHT_CHECK, PREFLIGHT_CHECK_DEFAULT);
    }

    public static String getCurrentChannel(Context context) {
        return getSharedPreferences(context).getString(CHANNEL, CHANNEL_DEFAULT);
    }

    public static int getForwardReverseSensitivity(Context context) {
        return getSharedPreferences(context).getInt(FORWARD_REVERSE_SENSITIVITY, FORWARD_REVERSE_SENSITIVITY_DEFAULT);
    }

    public static int getLeftRightSensitivity(Context context) {
        return getSharedPreferences(context).getInt(LEFT_RIGHT_SENSITIVITY, LEFT_RIGHT_SENSITIVITY_DEFAULT);
    }

    public static boolean isInverted(Context context) {
        return getSharedPreferences(context).getBoolean(IS_INVERTED, IS_INVERTED_DEFAULT);
    }

    public static int getVolume(Context context) {
        return getSharedPreferences(context).getInt(VOLUME, VOLUME_DEFAULT);
    }

}
