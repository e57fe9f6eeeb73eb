package com.dorvalia.screen.capture.event;

/**
 * The end of a screenshot request; 0 when the capture consent was refused.
 */
public class EventShot {

    private final int result;

    public EventShot(int result) {
        this.result = result;
    }
}
