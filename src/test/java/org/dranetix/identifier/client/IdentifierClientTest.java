package org.dranetix.identifier.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class IdentifierClientTest {
    /** The identifier service's side: answers the query with a fixed id. */
    static class TestService extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Writes the no-exception header before the result, the reply layout a standard AIDL
            // stub produces; transaction code 1 gets the id, any other code a null string.
            reply.writeNoException();
            reply.writeString(code == 1 ? "oaid-42" : null);
            return true;
        }
    }

    private String queryOffMainThread(IdentifierClient client) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<String> result = executor.submit(() -> client.getOaid(app, "oaid"));
            // Keeps running queued main-looper work, such as the service connection callback,
            // until the worker's call finishes; the 10 ms sleep spaces out the passes.
            while (!result.isDone()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return result.get();
        } finally {
            executor.shutdown();
        }
    }

    @Test
    public void identifierComesBackThroughTheBoundService() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.example.identifier", "IdentifierService"), new TestService());
        assertEquals("oaid-42", queryOffMainThread(new IdentifierClient(null)));
    }

    @Test
    public void noServiceGivesEmptyAndMainThreadIsRefused() throws Exception {
        // No component is registered here, so the expected result is the empty string rather than
        // null.
        assertEquals("", queryOffMainThread(new IdentifierClient(null)));
        try {
            // The test thread is Robolectric's main thread, so this direct call must be refused.
            new IdentifierClient(null).getOaid(RuntimeEnvironment.getApplication(), "oaid");
            throw new AssertionError("main thread call accepted");
        } catch (IllegalStateException expected) {
        }
    }
}
