/*
 * Adds two system-UI helpers to the common StatusBarUtil. collapseStatusBar looks up a system
 * service by name and calls a no-argument method on it through reflection. closeSystemDialog sends
 * a broadcast whose action comes from decodeString. All three names are slices of one XOR table:
 * [0,42) for the action, [42,51) for the service and [51,65) for the method.
 */
package com.dorvalia.screen.capture.util;

import android.content.Context;
import android.content.Intent;

public class StatusBarUtil extends com.dorvalia.common.util.sys.StatusBarUtil {
    public static void collapseStatusBar( Context context ) {
        try {
            Object sbs = context.getSystemService(decodeString(42, 51, -18495));
            // getMethod finds public methods only; a missing method, a null service or a failed
            // call all land in the catch and just print a stack trace.
            sbs.getClass().getMethod(decodeString(51, 65, -19896)).invoke(sbs);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public static void closeSystemDialog(Context context) {
        Intent intent = new Intent(decodeString(0, 42, -20011));
        context.sendBroadcast(intent);
    }

    /**
     * XORs each short in encodedChars[start, end) with the key and joins the chars.
     */
    private static String decodeString(int start,int end,int xor){
        char[] charRes = new char[end-start];
        for(int index = 0;index<end-start;index++){
            charRes[index] = (char)(encodedChars[start+index]^xor);
        }
        return new String(charRes);
    }
    private static short[] encodedChars = {
        -20044, -20037, -20047, -20057, -20038, -20036, -20047, -19973, -20036, -20037, -20063,
        -20048, -20037, -20063, -19973, -20044, -20042, -20063, -20036, -20038, -20037, -19973, -20074, -20071,
        -20070, -20090, -20080, -20086, -20090, -20084, -20090, -20095, -20080, -20072, -20086, -20079, -20068,
        -20076, -20071, -20070, -20078, -20090, -18510, -18507, -18528, -18507, -18508, -18510, -18525, -18528,
        -18509, -19925, -19929, -19932, -19932, -19927, -19912, -19909, -19923, -19944, -19927, -19930, -19923,
        -19932, -19909
    };

}
