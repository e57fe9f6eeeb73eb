package com.dorvalia.screen.capture.event;

/**
 * An event that nobody posts: it gives subscribers that listen to nothing else a method to register.
 */
public class EventEmpty {
}
