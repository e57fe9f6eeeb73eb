/*
 * Keeps one floating ball view in a sticky bound service, and clients drive it through the
 * FloatBinder that onBind returns. The binder's methods share the service's ballView and context
 * fields. The context passed to the view is whichever was set last: the service itself on each
 * start command, or one given through setMainContext.
 */
package com.dorvalia.screen.capture.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dorvalia.screen.capture.weight.ViewOutBall;

public class FloatService extends Service {

    private ViewOutBall ballView;

    private FloatBinder floatBinder;
    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        floatBinder = new FloatBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return floatBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command replaces any context set through setMainContext with the service
        // itself.
        context = this;
        return START_STICKY;
    }

    public class FloatBinder extends Binder {

        public void showFloatBall(){
            // The view is built and shown only once, and later calls while a ball exists do
            // nothing.
            if(ballView == null){
                ballView = new ViewOutBall(context);
                ballView.create().show();
            }
        }

        public void setMainContext(Context mainContext){
            context = mainContext;
        }

        public void removeBall(){
            if(ballView != null){
                ballView.remove();
            }
            // The field is cleared even when no ball existed, so the next showFloatBall builds a
            // fresh view.
            ballView = null;
        }

        public void toggle(){
            if (ballView!=null) {
                ballView.toggleVisibility();
            }
        }
    }
}
