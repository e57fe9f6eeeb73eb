// Stand-in for the download engine's component holder (engine not available): the app context,
// a background executor and a plain URL connection.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadComponentManager {
    private static volatile Context appContext;
    private static final ExecutorService CPU_EXECUTOR = Executors.newSingleThreadExecutor();

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Executor getCPUThreadExecutor() {
        return CPU_EXECUTOR;
    }

    public static IDownloadHttpConnection downloadWithConnection(boolean main, int maxBytes, String url, List<?> headers) throws IOException {
        final URL target = new URL(url);
        return () -> target.openStream();
    }
}
