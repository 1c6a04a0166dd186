package com.telvovan.appracer.backends.listeners;

/**
 * Receives a touch by pointer id, with coordinates the caller names normalized.
 */
public interface CustomTouchListener {

    public void handleTouch(int pointerId, float normalizedX, float normalizedY);

}
