/*
 * Callbacks around a scroll step; Adapter gives empty onPreScroll and onFail, so its subclasses
 * must still supply onSuccess.
 */
package com.dorvalia.screen.capture.util.screenshot.callback;

public interface ScrollListener {
    void onPreScroll();
    void onSuccess();
    void onFail();

    abstract class Adapter implements  ScrollListener{

        @Override
        public void onPreScroll() {

        }

        @Override
        public void onFail() {

        }
    }

}
