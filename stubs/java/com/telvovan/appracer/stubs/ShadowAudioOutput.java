package com.telvovan.appracer.stubs;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stand-in for the phone's audio output: Robolectric has no device, so its native output sample
 * rate is 0. This shadow gives the rate a phone's headphone socket has, 44100 Hz.
 */
@Implements(AudioTrack.class)
public class ShadowAudioOutput extends ShadowAudioTrack {

    @Implementation
    protected static int native_get_output_sample_rate(int streamType) {
        return 44100;
    }
}
