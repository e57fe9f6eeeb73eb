// Stand-in for the TT ad SDK's init holder (not served): init is only recorded.
package com.zenvivel.toutiaolibrary;

import android.content.Context;

public class TTManagerHolder {
    private static boolean initSuccess = false;

    public static void doInit(Context context, String appId, boolean a, boolean b, boolean c, boolean d, boolean e, boolean f) {
        initSuccess = true;
    }

    public static boolean getInitSuccess() {
        return initSuccess;
    }
}
