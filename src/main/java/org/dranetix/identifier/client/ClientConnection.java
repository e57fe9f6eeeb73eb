/*
 * Receives the service binder and stores it as an IIdentifierService proxy in the client. It then
 * wakes one thread waiting on the client's lock. A disconnect sets the field back to null.
 */
package org.dranetix.identifier.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.dranetix.identifier.aidl.IIdentifierService;

/**
 * Hands the bound service to the client and wakes the call waiting in getOaid.
 */
public class ClientConnection implements ServiceConnection {
    private final IdentifierClient client;

    public ClientConnection(IdentifierClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Set before the notify, so the woken thread already finds it.
        client.service = IIdentifierService.Stub.asInterface(binder);
        synchronized (client.lock) {
            client.lock.notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.service = null;
    }
}
