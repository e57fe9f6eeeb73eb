package com.dorvalia.screen.capture.event;

/**
 * A photo's height crop: 2 when it starts, 1 when it ends.
 */
public class EventViewPhotoSizeChange {

    private final int status;

    public EventViewPhotoSizeChange(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
