package com.dorvalia.common.util.devices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvalia.common.util.sys.BasicSystemUtil;

/**
 * Helpers that open a permission or settings screen for this package. Each launch is checked with
 * BasicSystemUtil.isIntentAvailable first, and nothing happens when no activity resolves the
 * intent.
 */
public class DevicesUtils {
    // ===== all devices open settings ===== //

    public static void openAppDetailSetting(Context context) {
        // This starts the intent itself and returns nothing. When no activity
        // resolves it, the call does nothing.
        Intent localIntent = new Intent();
        localIntent.setAction(decodeString(0, 45, 11811));
        String scheme = decodeString(45, 52, 7214);
        String packageName = BasicSystemUtil.getPackageName(context);
        Uri uri = Uri.fromParts(scheme, packageName, null);
        localIntent.setData(uri);
        // if the target intent not exist
        if (!BasicSystemUtil.isIntentAvailable(context, localIntent))
            return;
        // Only an Activity can receive a result, and code 100 comes back to its onActivityResult.
        // Other contexts need the NEW_TASK flag, which would cancel an Activity's result at once.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(localIntent, 100);
        } else {
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
        }
    }

    // ===== OPPO / MIUI === //
    public static void openDevicesPermissionBoard(Context context) {
        // Every device where RomUtils.isOppoRom() is false takes the DevicesUtils_MIUI path, which
        // uses request code 99 instead of 100.
        if (RomUtils.isOppoRom()) {
            DevicesUtils_OPPO.openOPPOPermissionsActivity(context, 100);
        } else {
            DevicesUtils_MIUI.openMiuiPermissionsActivity(context);
        }
    }

    private static short[] decodeTable = {
            11842, 11853, 11847, 11857, 11852, 11850, 11847, 11789, 11856,
            11846, 11863, 11863, 11850, 11853, 11844, 11856, 11789, 11874,
            11891, 11891, 11887, 11882, 11872, 11874, 11895, 11882, 11884,
            11885, 11900, 11879, 11878, 11895, 11874, 11882, 11887, 11888,
            11900, 11888, 11878, 11895, 11895, 11882, 11885, 11876, 11888,
            7262, 7247, 7245, 7237, 7247, 7241, 7243
    };

    /**
     * Builds a string from decodeTable[pStart, pEnd) by XORing each entry with pDeCrypt and
     * keeping the low 16 bits. Requires 0 <= pStart <= pEnd <= decodeTable.length. For example,
     * (0, 45) gives 45 chars and (45, 52) gives 7.
     */
    private static String decodeString(int pStart, int pEnd, int pDeCrypt) {
        char[] arrayChar = new char[pEnd - pStart];
        for (int i = 0; i < pEnd - pStart; i++) {
            arrayChar[i] = (char) (decodeTable[pStart + i] ^ pDeCrypt);
        }
        return new String(arrayChar);
    }

}
