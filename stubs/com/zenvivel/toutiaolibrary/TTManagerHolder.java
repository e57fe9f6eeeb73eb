// Stand-in for the TT ad SDK's init holder (not served): init is recorded and starts the SDK's
// download manager, the part of the SDK that this app carries.
package com.zenvivel.toutiaolibrary;

import android.content.Context;

import com.ss.android.downloadlib.addownload.AdDownloadManager;

public class TTManagerHolder {
    private static boolean initSuccess = false;

    public static void doInit(Context context, String appId, boolean a, boolean b, boolean c, boolean d, boolean e, boolean f) {
        AdDownloadManager.init(context.getApplicationContext());
        initSuccess = true;
    }

    public static boolean getInitSuccess() {
        return initSuccess;
    }
}
