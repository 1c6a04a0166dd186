/*
 * Holds the current driving state and hands it to the audio output as a frame on request. The
 * constructor reads the channel letter and inversion flag from Settings and sets the shared
 * inversion before the AudioController exists. It then resets the state and creates the
 * AudioController with itself as FramesetListener, so getLatestFrameset is the path by which the
 * state leaves this class. UI code changes the state through the setters or by writing throttle
 * and steer directly; start and stop switch the audio on and off.
 */
package com.telvovan.appracer.control;

import android.content.Context;
import android.util.Log;

import com.telvovan.appracer.backends.Settings;
import com.telvovan.appracer.backends.audio.AudioController;

public class Controller implements AudioController.FramesetListener {

    /**
     * throttle and steer are public and can be written directly, which skips the clamping in the
     * setters; the byte casts in getLatestFrameset expect 0 to 31.
     */
    public int throttle = Frameset.MID_THROTTLE;
    public int steer = Frameset.MID_STEER;
    private int trim = Frameset.MID_TRIM;
    private int channel = 0;
    private boolean lights = false;
    private boolean horn = false;
    private AudioController soundController;
    private final static float STEER_REDUCE = .3f;
    
    public Controller(Context context){
        String channelName = Settings.getCurrentChannel(context);
        // B maps to channel 1, C to 2, and any other name to 0.
        if (channelName.equals("B"))
        {
            channel=1;	
        }
        else if (channelName.equals("C"))
        {
            channel=2;	
                
        }
        else
        {
            channel=0;	
        }
		
        Log.e("Inversion",""+Settings.isInverted(context));
        Frameset.setInversion(Settings.isInverted(context));

        reset();
        soundController = new AudioController(context,this);
    }
    
    public void reset(){
        throttle = Frameset.MID_THROTTLE;
        steer = Frameset.MID_STEER;
        trim = Frameset.MID_TRIM;
        horn = false;
        lights = false;
    }

    public void setThrottle(int throttle){
       this.throttle = throttle;
    }

    public int getSteer(){
    	return steer;
    }
    public void setSteer(int steer){
        if(steer<1){
            steer = 1;
        }
    	
        this.steer = steer> 31 ? 31 : steer;
    }

    /**
     * Clamps to 0..31 and stores the mirror image, so 0 is sent as 31, 31 as 0 and 16 as 15.
     */
    public void setTrim(int trim){
        if(trim<0){
            trim = 0;
        } else if(trim>31){
            trim = 31;
        }
        this.trim = 31-trim;
    }
    
    public void setHorn(boolean horn){
        this.horn = horn;
    }

    public void setLights(boolean lights){
        this.lights = lights;
    }

    /**
     * Steer works out to 16 + (int)(4.8 * roll), truncated toward zero: roll 1 gives 20 and roll
     * -1 gives 12. Large rolls are held to 1..31 by setSteer.
     */
    public void setAccelValues(float pitch,float roll){
        int gyroSteer = 16- (int)(16*roll*STEER_REDUCE);
        System.out.println("NRudder: "+gyroSteer);
        setSteer(32-gyroSteer);
    }

    public void start(){
        soundController.startAudio();
    }
    
    public void stop(){
        soundController.stopAudio();
    }

    @Override
    public Frameset getLatestFrameset() {
        // Steer below MID_STEER is sent as its distance from 16, so 12 becomes 4 and 1 becomes 15;
        // values of 16 and above go out unchanged. Each call builds a new frame from the current
        // fields.
        int steer = this.steer < Frameset.MID_STEER ? Frameset.MID_STEER-this.steer:this.steer;                
        return new AppRacerFrameset((byte)channel,(byte)throttle,(byte)steer,(byte)trim,horn,lights);
    }
    
}
