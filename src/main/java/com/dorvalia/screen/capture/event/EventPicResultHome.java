package com.dorvalia.screen.capture.event;

/**
 * Home was pressed on the result screen: the screens under it close.
 */
public class EventPicResultHome {
}
