/*
 * Carries one yes-or-no result to its subscribers; the value is fixed when the event is built and
 * can only be read.
 */
package com.dorvalia.screen.capture.event;

/**
 * The answer of the draw-over-other-apps request.
 */
public class EventFloatBallPermission {

    private final boolean hasPermission;

    public EventFloatBallPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }
}
