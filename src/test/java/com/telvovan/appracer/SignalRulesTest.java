/*
 * Pins down the car's signal: the 25-bit string an AppRacerFrameset builds, the samples
 * generateMemo makes from it with and without the static inversion flag, the gear-to-throttle
 * table, and how Controller bounds steer, trim and tilt in its latest frame. Only the inversion
 * flag is shared between tests, so it is reset after each one.
 */
package com.telvovan.appracer;

import static org.junit.Assert.assertEquals;

import com.telvovan.appracer.control.AppRacerFrameset;
import com.telvovan.appracer.control.Controller;
import com.telvovan.appracer.control.Frameset;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the car's signal rests on: the frame's bits, the memo's samples, the gear codes and
 * the controller's bounds.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalRulesTest {

    /**
     * Inversion is set through a static call, so a test that turns it on would otherwise leak into
     * every later test.
     */
    @After
    public void plainLevels() {
        Frameset.setInversion(false);
    }

    private static String frame(int channel, int throttle, int steer, int trim, boolean horn, boolean lights) {
        return new AppRacerFrameset((byte) channel, (byte) throttle, (byte) steer, (byte) trim, horn, lights).getBinary();
    }

    private static String trim(Controller control) {
        // The trim field starts at bit 15: header 3 + channel 2 + throttle 5 + steer 5.
        return control.getLatestFrameset().getBinary().substring(15, 20);
    }

    @Test
    public void frameHoldsHeaderFieldsAndBothParityBits() {
        // header, channel, throttle, steer, trim, horn, lights, even and odd parity, unused last bit
        assertEquals("100" + "10" + "00111" + "11000" + "01111" + "1" + "0" + "0" + "0" + "0", frame(2, 7, 24, 15, true, false));
        // Fields are written most significant bit first, so 16 is 10000 and 7 is 00111.
        assertEquals("100" + "01" + "10000" + "10000" + "10000" + "0" + "0" + "1" + "0" + "0", frame(1, 16, 16, 16, false, false));
        assertEquals("100" + "00" + "11010" + "00100" + "11111" + "0" + "1" + "0" + "1" + "0", frame(0, 26, 4, 31, false, true));
    }

    @Test
    public void memoHasHeaderGapThenLongOnesAndShortZeros() {
        Frameset.setInversion(false);
        String bits = frame(1, 16, 16, 16, false, false);
        List<Short> memo = new AppRacerFrameset((byte) 1, (byte) 16, (byte) 16, (byte) 16, false, false).generateMemo();
        int ones = bits.replace("0", "").length();
        // This frame has 6 ones, so the memo is 32 + 9·6 + 6·19 = 200 samples.
        assertEquals(16 + 16 + 9 * ones + 6 * (25 - ones), memo.size());
        // Samples 0–15 are high and 16–31 are low, forming the gap before the first bit's samples
        // start at 32.
        assertEquals(Short.MAX_VALUE, (short) memo.get(15));
        assertEquals(0, (short) memo.get(16));
        // The first bit is the header's 1: six high samples, then three low.
        assertEquals(Short.MAX_VALUE, (short) memo.get(32 + 5));
        assertEquals(0, (short) memo.get(32 + 6));
    }

    @Test
    public void inversionSwapsTheHighLevel() {
        Frameset.setInversion(true);
        List<Short> memo = new AppRacerFrameset((byte) 0, (byte) 16, (byte) 16, (byte) 16, false, false).generateMemo();
        // With inversion the high level is Short.MIN_VALUE, while the low level stays 0.
        assertEquals(Short.MIN_VALUE, (short) memo.get(0));
        assertEquals(0, (short) memo.get(32 + 6));
        assertEquals(0, Frameset.getOffbit());
    }

    @Test
    public void gearsMapToThrottleCodes() {
        char[] gears = { 'R', 'N', '1', '2', '3', '4', '5', 'T', '\0' };
        // '\0' maps to 16, the same code as neutral.
        int[] codes = { 26, 16, 4, 5, 7, 9, 11, 15, 16 };
        for (int i = 0; i < gears.length; i++) {
            assertEquals(codes[i], AppRacerFrameset.getThrottle(gears[i]));
        }
    }

    @Test
    public void controllerBoundsSteerAndTrimAndMirrorsLowSteer() {
        Controller control = new Controller(RuntimeEnvironment.getApplication());
        // Steer is clamped to 1..31, so 0 reads back as 1 and 40 as 31.
        control.setSteer(0);
        assertEquals(1, control.getSteer());
        control.setSteer(40);
        assertEquals(31, control.getSteer());
        control.setSteer(12);
        // Steer 12 is written as 4 (00100), whereas frame() writes 24 unchanged as 11000.
        assertEquals("00100", control.getLatestFrameset().getBinary().substring(10, 15));

        control.setTrim(-3);
        // All three cases fit 31 minus the trim after clamping it to 0..31: -3 gives 31, 40 gives
        // 0 and 16 gives 15.
        assertEquals("11111", trim(control));
        control.setTrim(40);
        assertEquals("00000", trim(control));
        control.setTrim(16);
        assertEquals("01111", trim(control));

        control.setAccelValues(0, 1);
        // The second tilt value moves steer 4 either side of 16: 1 gives 20 and -1 gives 12.
        assertEquals(20, control.getSteer());
        control.setAccelValues(0, -1);
        assertEquals(12, control.getSteer());
    }
}
