package com.telvovan.appracer.backends.listeners;

/**
 * Receives the masked action of a touch event and one pointer's window coordinates.
 */
public interface CustomTouchListener {

    public void handleTouch(int action, float x, float y);

}
