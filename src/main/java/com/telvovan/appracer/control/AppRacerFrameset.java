/*
 * Packs one control state (channel, throttle, steer, trim, horn, lights) into a 24-bit word with a
 * fixed header and two parity bits. It then turns that word into audio samples, where the length
 * of each pulse carries a bit. generateMemo is the output path: it calls getFrameset, which builds
 * the word field by field, adds parity, then reverses the bit order through encodeFrameset so that
 * the header goes out first. getBinary renders the same word as text for the log. Pulse levels
 * come from the static BIT_PLUS and BIT_MINUS in Frameset, so they follow whatever setInversion
 * last chose, for every instance at once.
 */
package com.telvovan.appracer.control;

import android.util.Log;

import com.telvovan.appracer.utils.Lg;

import java.util.LinkedList;
import java.util.List;

public class AppRacerFrameset extends Frameset {

    private static final int HORN_BITS          = 1;
    private static final int LIGHTS_BITS        = 1;
    private static final int EVEN_PARITY_BITS   = 1;
    private static final int ODD_PARITY_BITS    = 1;
    private static final int TRIM_BITS          = 5;
    private static final int STEER_BITS         = 5;
    private static final int THROTTLE_BITS      = 5;
    private static final int CHANNEL_BITS       = 2;
    /**
     * One more than the 24 bits getFrameset builds; bit 24 of the reversed word is always clear,
     * so generateMemo and getBinary end every frame with a 0 symbol.
     */
    private static final int TOTAL_BITS         = 25;

    /**
     * Header 100 in binary; its top bit ends up as bit 23 of the finished word, so the reversal
     * loop in encodeFrameset always runs exactly 24 times.
     */
    private static final long FRAMESET_INIT_VALUE =  4L;
    private static final int  HORN_STARTAT       = 20;
    private static final int  LIGHTS_STARTAT     = 21;
    private static final int  EVEN_STARTAT       = 22;
    private static final int  TRIM_STARTAT       = 15;
    private static final int  STEER_STARTAT      = 10;
    private static final int  THROTTLE_STARTAT   = 5;
    private static final int  CHANNEL_STARTAT    = 3;

    private byte channel;
    private byte throttle;
    private byte steer;
    private byte trim;
    private boolean lights;
    private boolean horn;

    public AppRacerFrameset(byte channel,byte throttle, byte steer, byte trim, boolean horn, boolean lights) {
        super();
        // BIT_OFF is static, so each construction resets the off level shared by every Frameset,
        // not just this one.
        BIT_OFF = 0;
        this.throttle = throttle;
        this.steer = steer;
        this.trim = trim;
        this.channel = channel;
        this.lights = lights;
        this.horn = horn;
    }

    /**
     * Maps a gear character to a 5-bit throttle code: 1 to 5 give 4, 5, 7, 9 and 11, R gives 26, T
     * gives 15, and N or any other character gives MID_THROTTLE (16).
     */
    public static byte getThrottle(char gear){
        int throttle = MID_THROTTLE;
        switch(gear)
        {
          case '5' :
             throttle = 11;
             break;
          case '4' :
             throttle = 9;
             break;
          case '3' :
             throttle = 7;
             break;
          case '2' :
             throttle = 5;
             break;
          case '1' :
             throttle = 4;
             break;
          case 'N' :  
             throttle = MID_THROTTLE;
             break;
          case 'R' :
             throttle = 26;
             break;
          case 'T' :
             throttle = 15;
             break;
          default :  
             throttle = MID_THROTTLE;
        }
        return (byte)throttle;
    }

    /**
     * Logs the raw field values, then the encoded frame through getBinary, which rebuilds the word
     * from the fields.
     */
    private void printFrameset(long frameset){
        Lg.log("frameset-Channel:"+channel
                +" Throttle:"+throttle
                +" Steer:"+steer
                +" Trim:"+trim
                +" Lights:"+lights
                +" Horn:"+horn+" ");
               
        Log.d("FRAM",getBinary());

    }

    private void printMemo(List<Boolean> memo){
        String printString ="";
        for(Boolean b : memo){
            printString += b ? "1":"0";
        }
        Log.d("MEMO",printString);
    }
    /**
     * Produces the sample list: 16 high samples, 16 zero samples, then for each bit a high run of
     * 6 samples for a 1 or 3 for a 0, each followed by 3 low samples. Bits are read from bit 0
     * upward, so the reversed word's header leads. Example: a 1 adds 9 samples and a 0 adds 6, so
     * a frame with k set bits is 32 + 25*6 + 3k samples long.
     */
    @Override
    public List<Short> generateMemo(){
        long frameset = getFrameset();
        List<Short> memo = new LinkedList<Short>();

//        Reserve the first 16 samples as headers
        for(int i=0; i<16; i++)
        {
          memo.add(BIT_PLUS);
        }

//      Reserve the next 16 samples to help separate header and data
        for(int i=0; i<16; i++)
        {
            // Literal 0 rather than BIT_PLUS or BIT_MINUS, so this gap stays at zero amplitude
            // whether or not inversion is on.
            memo.add((short)0);
        }
        for(int b = 0;b<TOTAL_BITS;b++){
            if((frameset &(1<<b)) != 0){
                memo.add(BIT_PLUS);
                memo.add(BIT_PLUS);
                memo.add(BIT_PLUS);
                memo.add(BIT_PLUS);
                memo.add(BIT_PLUS);
                memo.add(BIT_PLUS);

            } else {
                memo.add(BIT_PLUS);
                memo.add(BIT_PLUS); 
                memo.add(BIT_PLUS);
                
            }
            memo.add(BIT_MINUS);
            memo.add(BIT_MINUS);
            memo.add(BIT_MINUS);
            
        }
        printFrameset(frameset);
        return memo;
    }

    /**
     * Builds the word from the most significant field down: each step shifts left by the next
     * field's width and ORs the field in. For this to work, channel must be 0 to 3 and throttle,
     * steer and trim 0 to 31; otherwise their extra bits land in the fields above.
     */
    private long getFrameset(){
        long frameset = FRAMESET_INIT_VALUE;                      // 3    bit header
        
        frameset <<= CHANNEL_BITS;
        frameset |= channel;                                      // 2    bit channel

       	frameset <<= THROTTLE_BITS;
        frameset |= throttle;                                     // 5    bit throttle

        frameset <<= STEER_BITS;
        frameset |= steer;                                        // 5    bit steer

        frameset <<= TRIM_BITS;
        frameset |= trim;                                         // 5    bit trim

        frameset <<= HORN_BITS;
        frameset += horn ? 1:0; 				      // 1 horn

        frameset <<= LIGHTS_BITS;
        frameset += lights ? 1:0;                    // 1 lights

        // Counts set bits over all 22 header and data positions: odd counts those at even
        // positions (0, 2, ...) and even counts those at odd positions. With throttle, steer and
        // trim at 16 and everything else 0, the set bits are 6, 11, 16 and 21, so both counts are
        // 2 and both parity bits come out 0.
        int even = 0;
        int odd = 0;
        for(int i=0;i<22;i++){
            long checkbit = 1<<i;
            if((frameset &  checkbit) !=0){
                if(i%2==0) odd++; 
                else even++;
            }
        }

        frameset <<= 1;
        frameset += ((even %2) !=0)? 1:0;      					// 1 bit even parity

        frameset <<= 1;
        frameset += ((odd %2) !=0)? 1:0;      					// 1 bit odd parity

        return encodeFrameset(frameset);                       // reverse the bit order
    }

    /**
     * Reverses the bit order by moving the lowest bit of frameset into returnset on each pass
     * until frameset is 0. The result's length is set by the highest set bit, which the header
     * keeps at 23. Example: binary 110 becomes 011.
     */
    private long encodeFrameset(long frameset){
        long returnset = 0;
        while(frameset != 0){
            returnset <<= 1;
            returnset |= 1 & frameset;
            frameset >>= 1;
        }
        return returnset;
    }

    /**
     * Writes bits 0 to 24 of the reversed word, lowest first. This lists the fields in build
     * order, starting with the header 100 and ending with the always-clear bit 24.
     */
    @Override
    public String getBinary(){
        long frameset = getFrameset();
        String printString ="";
        for(int b = 0;b<TOTAL_BITS; b++){
            printString += (frameset &(1<<b)) !=0 ? "1" : "0";
        }
        return printString;	
    }
	
}
