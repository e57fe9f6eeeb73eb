package com.dorvalia.screen.capture.event;

/**
 * The answer of the capture consent for the web long screenshot: 1 granted, 0 refused.
 */
public class EventWebScroll {

    private final int result;

    public EventWebScroll(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
