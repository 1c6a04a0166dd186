/*
 * Streams a repeating coded pulse train through a stereo 16-bit AudioTrack. startAudio picks the
 * gap between pulses from the channel setting, then either creates, primes and plays the track or
 * resumes it. From then on the track's periodic notification calls writeSamples for one period at
 * a time. fillBuffer alternates between a memo built by createRawMemo from the listener's latest
 * Frameset and the off value for the gap. The memo position and the remaining gap are kept in
 * fields, so one memo or gap can span several writes, and stopAudio only pauses, keeping the track
 * for the next startAudio.
 */
package com.telvovan.appracer.backends.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.telvovan.appracer.backends.Settings;
import com.telvovan.appracer.control.Frameset;

import java.util.List;

public class AudioController implements AudioTrack.OnPlaybackPositionUpdateListener{
    private static final String TAG = "SoundController";


    /**
     * Time each memo entry occupies in the output; createRawMemo stretches every entry over this
     * many microseconds of samples.
     */
    private static final int AUDIO_CHUNK_TIME_US = 100; //microseconds

    /**
     * Bounds of the random gap, which applies only while fixedInterval is 0: from 80 ms up to just
     * under 200 ms.
     */
    private static final int SLEEP_TIME_MIN = 80;
    private static final int SLEEP_TIME_ADD = 120;

    /**
     * The track buffer is split into this many notification periods, and one period is refilled on
     * each notification while the other is still playing.
     */
    private static final int PERIODS_IN_BUFFER = 2;


    private static final int MICRO_SECONDS_PER_SECOND = 1000000;

    private boolean m_Stereo = true;

    private AudioTrack m_AudioTrack;

    private int m_Period;
    private int m_BufSize;
    private int m_FrameSize;

    private short[] m_SampleData;

    /**
     * Set by a successful init so that start writes a full buffer once before the first
     * notification.
     */
    private boolean m_NeedsPrime = false;
    private int m_Interval = 0;
    /**
     * Static, so the gap chosen by startAudio is shared by every instance; 0 selects the random
     * gap.
     */
    private static int fixedInterval = 0;

    private int mSampleRate = 0;

    private short OFF_VALUE = Short.MIN_VALUE;

    /**
     * The memo being played and the next index into it; null means fillBuffer is in a gap.
     */
    short[] m_CurrentMemo = null;
    int m_CurrentMemoPointer = 0;

    public boolean doPause = false;

    private boolean initialised;

    private Context mContext;

    private FramesetListener listener;

    public AudioController(Context context, FramesetListener listener){
        mContext = context;
        this.listener = listener;
        initialised = false;
    }

    private void fillBuffer(short[] buffer, int frames){

        // Refreshed on every call, so a new off value takes effect with the next buffer.
        OFF_VALUE = Frameset.getOffbit();

        // Walks interleaved stereo pairs and writes only the even (left) indices. The odd indices
        // keep the zeros from allocation, since nothing here writes them.
        for (int i=0; i<frames*2; i++){

            if (i%2 == 0 ){ // one in every two samples

                if (m_CurrentMemo != null){
                    buffer[i] = m_CurrentMemo[m_CurrentMemoPointer];
                    m_CurrentMemoPointer++;
                    if(m_CurrentMemoPointer >= m_CurrentMemo.length){
                        m_CurrentMemo = null;
                    }
                } else {
                    if (m_Interval>0){
                        buffer[i] = OFF_VALUE;
                        m_Interval--;
                    } else {

                        buffer[i] = OFF_VALUE;
                        // The frame that fetches a memo is itself off, so between two memos the
                        // output stays off for m_Interval + 1 frames.
                        m_CurrentMemo = createRawMemo();
                        m_CurrentMemoPointer = 0;
                        if (fixedInterval != 0) {
                            // The gap is counted in samples at mSampleRate. For example, 120 ms
                            // at 44100 Hz gives 120*44100/1000 = 5292 samples.
                            m_Interval = (fixedInterval * mSampleRate / 1000);
                        } else {
                            // The cast truncates the milliseconds before scaling, so 150.7 ms
                            // becomes 150 and then 150*44100/1000 = 6615 at 44100 Hz.
                            m_Interval = (int) ((SLEEP_TIME_ADD * Math.random()) + SLEEP_TIME_MIN) * mSampleRate / 1000;
                        }
                    }
                }
            }
        }
    }

    /**
     * Each memo entry becomes samplesPerMemo samples. At 44100 Hz that is 4.41, so 10 entries give
     * 44 samples, and samples 0 to 4 take entry 0, sample 5 takes entry 1 and sample 43 takes
     * entry 9. Because i is below size*samplesPerMemo, the index always stays below memo.size().
     */
    private short[] createRawMemo(){
        Frameset frame = listener.getLatestFrameset();
        List<Short> memo = frame.generateMemo();
        double samplesPerMemo = (AUDIO_CHUNK_TIME_US * mSampleRate / (double) MICRO_SECONDS_PER_SECOND);
        int bufferSize = (int)(memo.size() * samplesPerMemo);
        short[] buffer = new short[bufferSize];
        for (int i=0; i<buffer.length; i++){
            int memoPosition = (int) (i / samplesPerMemo);
            buffer[i] = memo.get(memoPosition);
        }

        return buffer;
    }

    public void startAudio() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Raises the music stream to its maximum volume with flags 0, so no volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        String channelName = Settings.getCurrentChannel(mContext);
        if (channelName.equals("B")){
            fixedInterval = 154;
        } else if (channelName.equals("C")) {
            fixedInterval = 93;
        } else {
            fixedInterval = 120;
        }
        // The first call builds and primes the track through start; later calls only resume a
        // paused track.
        if (!initialised) {
            start();
            initialised = true;
        } else {
            resume();
        }
    }


    public void stopAudio(){
        pause();
    }

    /**
     * Tries to initialise the AudioTrack
     *
     * @param stereo     true to enable stereo, false for mono
     * @param samplerate desired samplerate, or 0 to use the native output sample rate
     * @return the used sample rate, or 0 if initialisation failed
     */
    int init(boolean stereo, int samplerate) {
        // start passes mSampleRate, which is still 0 on the first call, so the device's native
        // output rate is used.
        if (samplerate != 0) {
            mSampleRate = samplerate;
        } else
            mSampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);

        m_Stereo = stereo;

        int chan_format = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audio_format = AudioFormat.ENCODING_PCM_16BIT;
        int stream_type = AudioManager.STREAM_MUSIC;
        int mode = AudioTrack.MODE_STREAM;

        if (m_Stereo)
            chan_format = AudioFormat.CHANNEL_CONFIGURATION_STEREO;

        // Bytes per frame: two bytes for each 16-bit sample, doubled for two channels.
        m_FrameSize = 2;
        if (m_Stereo)
            m_FrameSize *= 2;

        m_BufSize = AudioTrack.getMinBufferSize(mSampleRate, chan_format,
                audio_format);

        // Example: a minimum buffer of 3528 bytes gives 882 frames and a 441-frame period, so each
        // notification comes after 441 played frames and refills 441.
        int framesInBuffer = m_BufSize / m_FrameSize;

        m_Period = framesInBuffer / PERIODS_IN_BUFFER;

        Log.i(TAG, "sound stereo          = " + m_Stereo);
        Log.i(TAG, "sound samplerate      = " + mSampleRate);
        Log.i(TAG, "sound bufsize (bytes) = " + m_BufSize);
        Log.i(TAG, "sound bufsize (mills) = " + ((1000 * (m_BufSize / PERIODS_IN_BUFFER)) / mSampleRate));
        Log.i(TAG, "sound framesize       = " + m_FrameSize);
        Log.i(TAG, "sound period          = " + m_Period);

        try {
            m_AudioTrack = new AudioTrack(stream_type, mSampleRate,
                    chan_format, audio_format, m_BufSize, mode);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "error creating AudioTrack " + e.toString());
            return 0;
        }

        if (m_AudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.e(TAG,
                    "AudioTrack not initialized");
            return 0;
        }

        // Holds as many shorts as the buffer has bytes. The largest write, priming m_Period*2
        // frames, uses about m_BufSize/2 of them.
        m_SampleData = new short[m_BufSize];

        // Calls onPeriodicNotification every m_Period played frames, and those calls are what keep
        // the stream fed.
        m_AudioTrack.setPlaybackPositionUpdateListener(this);
        m_AudioTrack.setPositionNotificationPeriod(m_Period);

        Log.i(TAG, "sound chanconfig      = " + m_AudioTrack.getChannelConfiguration());
        Log.i(TAG, "sound samplerate      = " + m_AudioTrack.getPlaybackRate());

        m_NeedsPrime = true;

        return mSampleRate;
    }

    void start() {
        // A missing track is built here on the first start; if init returns 0, nothing plays.
        if (m_AudioTrack == null && init(m_Stereo, mSampleRate) == 0)
            return;

        Log.i(TAG, "starting sound");

        m_AudioTrack.play();

        if (m_NeedsPrime) {
            m_NeedsPrime = false;

            // Fills both periods once so playback has data before the first notification arrives.
            writeSamples(m_Period * PERIODS_IN_BUFFER);
        }
    }


    /**
     * This class sets no marker position; the callback only logs.
     */
    @Override
    public void onMarkerReached(AudioTrack track) {
        Log.i(TAG, "onMarkerReached");
    }

    private void writeSamples(int numFrames) {
        fillBuffer(m_SampleData, numFrames);

        // In stereo the write count is two shorts per frame, matching the pairs fillBuffer
        // produced.
        int numShorts = numFrames;
        if (m_Stereo)
            numShorts *= 2;

        m_AudioTrack.write(m_SampleData, 0, numShorts);

    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
        // Tops up the track by exactly the number of frames it has just played.
        writeSamples(m_Period);
    }

    void stop() {
        if (m_AudioTrack != null) {
            Log.i(TAG, "stopping sound");
            // The listener is detached first so no notification writes to the track while it stops
            // and is released. Nulling the field makes the next start build and prime a new track.
            m_AudioTrack.setPlaybackPositionUpdateListener(null);
            m_AudioTrack.stop();
            m_AudioTrack.flush();
            m_AudioTrack.release();
            m_AudioTrack = null;
            Log.i(TAG, "done stopping sound");
        }
    }

    void pause() {
        if (m_AudioTrack != null) {
            Log.i(TAG, "pause : " + m_AudioTrack.getPlayState());
            // Only a playing track is paused; any other state is left as it is.
            if (m_AudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                Log.i(TAG, "pausing sound");
                m_AudioTrack.pause();
            }
        }
    }

    void resume() {
        if (m_AudioTrack != null) {
            Log.i(TAG, "resume : " + m_AudioTrack.getPlayState());
            if (m_AudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                Log.i(TAG, "resuming sound");
                // start calls play again. m_NeedsPrime is false here, so nothing is primed, and
                // the next line writes one period of m_Period*2/2 frames.
                start();
                writeSamples(m_Period * PERIODS_IN_BUFFER / 2);
            }
        }
    }

    /**
     * Supplies the Frameset to encode. createRawMemo asks for it once per memo, so a new value
     * takes effect at the next pulse.
     */
    public interface FramesetListener {
        Frameset getLatestFrameset();
    }
}
