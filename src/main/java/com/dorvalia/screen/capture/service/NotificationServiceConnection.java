/*
 * Receives the bound service's binder, casts it to NotificationBinder and passes it to an optional
 * IConnection callback. The constructor's binder is overwritten on connect.
 */
package com.dorvalia.screen.capture.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class NotificationServiceConnection implements ServiceConnection {

    private NotificationService.NotificationBinder binder;

    private IConnection iConnection;

    public void setIConnection(IConnection iConnection) {
        this.iConnection = iConnection;
    }

    public NotificationServiceConnection(NotificationService.NotificationBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A binder of any other type throws ClassCastException here.
        binder = (NotificationService.NotificationBinder) service;
        // Nothing is forwarded when no listener has been set yet, and setting one later does not
        // replay this call.
        if(iConnection!=null){
            iConnection.onConnect(binder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public interface IConnection{
        void onConnect(NotificationService.NotificationBinder binder);
    }
}
