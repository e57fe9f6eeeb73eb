/*
 * Receives the SoundService binder on connect and hands it to an optional IConnection callback.
 * The binder given to the constructor is replaced by the one from onServiceConnected.
 */
package com.dorvalia.screen.capture.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class SoundServiceConnection implements ServiceConnection {

    private SoundService.SoundBinder soundBinder;

    private IConnection iConnection;

    public SoundServiceConnection(SoundService.SoundBinder soundBinder) {
        this.soundBinder = soundBinder;
    }

    public void setIConnection(IConnection iConnection) {
        this.iConnection = iConnection;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast depends on SoundService.onBind returning its SoundBinder object directly.
        soundBinder = (SoundService.SoundBinder) service;
        // A listener registered after this point is not called for the current connection.
        if(iConnection!=null){
            iConnection.onConnect(soundBinder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public interface IConnection{
        void onConnect(SoundService.SoundBinder soundBinder);
    }
}
