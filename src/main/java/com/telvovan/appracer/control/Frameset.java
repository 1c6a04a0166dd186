/*
 * Base for an encoded control frame, plus the sample levels that all frames share. Subclasses turn
 * their state into samples through generateMemo and into a bit string through getBinary. The
 * levels are static, so setInversion changes them for every instance.
 */
package com.telvovan.appracer.control;

import java.util.List;

public abstract class Frameset {
    public static final int MID_THROTTLE = 16;
    public static final int MID_STEER = 16;
    protected static boolean b_inverted = false;

    /**
     * values to send
     */
    protected static short BIT_OFF = 0;
    /**
     * BIT_MINUS stays at Short.MIN_VALUE until setInversion first runs; after any call it holds
     * BIT_OFF as it was at that moment. Inversion moves the high level from Short.MAX_VALUE to
     * Short.MIN_VALUE.
     */
    protected static short BIT_PLUS = Short.MAX_VALUE;
    protected static short BIT_MINUS = Short.MIN_VALUE;
    
    public static final int MID_TRIM = 16;

    public abstract List<Short> generateMemo();
    public static void setInversion(boolean b_inverted)
    {
      Frameset.b_inverted = b_inverted;
      if (b_inverted) {
        BIT_PLUS = Short.MIN_VALUE;
        BIT_MINUS = BIT_OFF;
      } else {
        BIT_PLUS = Short.MAX_VALUE;
        BIT_MINUS = BIT_OFF;
      }
    }
    public static short getOffbit()
    {
      return BIT_OFF;
    }

    public abstract String getBinary();
}
