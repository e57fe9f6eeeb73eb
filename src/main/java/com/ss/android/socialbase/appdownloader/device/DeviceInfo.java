/*
 * Builds one descriptive string from the platform build properties when the class is first loaded,
 * and keeps it in buildInfo. The string is assembled from fixed text fragments, which decode pulls
 * from a short table, plus the Android release version and build ID when they are non-empty. The
 * device model is added only when the version codename equals one such fragment and the model is
 * non-empty. The table must be initialized before the static block runs, because the block calls
 * decode.
 */
package com.ss.android.socialbase.appdownloader.device;

import android.os.Build;
import android.text.TextUtils;

public class DeviceInfo {
    // Must be declared before the static block that decodes from it.
    private static short[] encodedStrings = {7957, 7972, 7972, 7952, 7995, 7971, 7994, 7992, 7995, 7989, 7984, 7985, 7974, 7310, 7321, 7312, 3404, 3024, 3032, 3004, 2969, 2974, 2949, 2952, 3019, 3024, 2981, 3019, 3024, 2993, 2974, 2964, 2946, 2975, 2969, 2964, 968, 7637, 3613, 3711, 3656, 3668, 3665, 3673, 3602, 7362};

    /**
     * Computed exactly once during class initialization; later changes to Build fields are never
     * reflected.
     */
    public static final String buildInfo;

    static {
        StringBuilder sb = new StringBuilder(decode(0, 13, 8020));
        boolean hasAndroidVersion = !TextUtils.isEmpty(Build.VERSION.RELEASE);
        boolean hasBuildId = !TextUtils.isEmpty(Build.ID);
        // The model is gated on the codename check as well as its own emptiness, so a non-empty
        // model can still be left out.
        boolean hasModel = decode(13, 16, 7388).equals(Build.VERSION.CODENAME) && !TextUtils.isEmpty(Build.MODEL);
        if (hasAndroidVersion) {
            sb.append(decode(16, 17, 3427));
            sb.append(Build.VERSION.RELEASE);
        }
        // This fragment is appended unconditionally, so even with every property empty the result
        // still holds the first fragment, this one and the closing one.
        sb.append(decode(17, 36, 3056));
        String separator = decode(36, 37, 1000);
        if (hasAndroidVersion)
            sb.append(separator).append(Build.VERSION.RELEASE);
        // The bracketed block opens only if at least one of model or build ID will be written;
        // when both are absent nothing is added between this fragment and the closing one.
        if (hasModel || hasBuildId) {
            sb.append(decode(37, 38, 7662));
            if (hasModel)
                sb.append(separator).append(Build.MODEL);
            if (hasBuildId)
                sb.append(decode(38, 45, 3645)).append(Build.ID);
        }
        sb.append(decode(45, 46, 7403));

        buildInfo = sb.toString();
    }

    // XOR-decodes a slice of the string table.
    private static String decode(int from, int to, int key) {
        // Slice is from inclusive and to exclusive, so (13, 16) yields 3 chars; each short is
        // XORed with the key and cut to 16 bits by the char cast.
        char[] buf = new char[to - from];
        for (int i = 0; i < to - from; ++i) {
            buf[i] = (char) (encodedStrings[from + i] ^ key);
        }
        return new String(buf);
    }
}
