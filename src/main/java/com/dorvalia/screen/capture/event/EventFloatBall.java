package com.dorvalia.screen.capture.event;

/**
 * The floating ball is to be shown (true) or was removed / is to be hidden (false).
 */
public class EventFloatBall {

    private final boolean show;

    public EventFloatBall(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
