/*
 * Receives the FloatService binder when a bind completes and passes it to an optional IConnection
 * callback. The binder given to the constructor is replaced by the one that arrives in
 * onServiceConnected.
 */
package com.dorvalia.screen.capture.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class FloatServiceConnection implements ServiceConnection {

    private FloatService.FloatBinder floatBinder;

    private IConnection iConnection;

    public FloatServiceConnection(FloatService.FloatBinder binder) {
        this.floatBinder = binder;
    }

    public void setIConnection(IConnection iConnection) {
        this.iConnection = iConnection;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast relies on FloatService.onBind returning its own FloatBinder object directly.
        floatBinder = (FloatService.FloatBinder) service;
        // A listener set after the connection has arrived is not called for that connection.
        if(iConnection!=null){
            iConnection.onConnect(floatBinder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public interface IConnection{
        void onConnect(FloatService.FloatBinder binder);
    }
}
