/*
 * Builds an intent only from fixed decoded strings: a 33-character action, the package name under
 * one extra, and two boolean extras set to true. The setting and context are only handed to the
 * base class and are not read here.
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.setting.DownloadSetting;

public class PlainExtrasIntent extends BaseIntentBuilder {

    public PlainExtrasIntent(Context context, DownloadSetting setting, String packageName) {
        super(context, setting, packageName);
    }

    @Override
    public Intent createIntent() {
        // The action is slice 0-33 of the encoded table.
        Intent intent = new Intent(decode(0,33, 8608));
        // Slices 33-58, 58-73 and 73-102 give the three extra names in the order they are added.
        intent.putExtra(decode(33,58, 3539), packageName);
        intent.putExtra(decode(58,73, 7493), true);
        intent.putExtra(decode(73,102, 458), true);
        // NEW_TASK lets a non-activity context start the intent, and CLEAR_TASK, which needs
        // NEW_TASK, first clears the target's existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // NO_HISTORY drops the opened screen from the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    /**
     * This table has 102 entries, all consumed by the four slices used in createIntent.
     */
    private static short[] encoded = {
      8643, 8655, 8653, 8590, 8641, 8654, 8644, 8658, 
      8655, 8649, 8644, 8590, 8646, 8649, 8652, 8645, 
      8653, 8641, 8654, 8641, 8647, 8645, 8658, 8590, 
      8678, 8681, 8684, 8677, 8703, 8687, 8688, 8677, 
      8686, 3477, 3514, 3519, 3510, 3459, 3506, 3495, 
      3515, 3463, 3516, 3473, 3510, 3484, 3491, 3510, 
      3517, 3474, 3509, 3495, 3510, 3489, 3456, 3504, 
      3506, 3517, 7462, 7466, 7464, 7531, 7468, 7476, 
      7466, 7466, 7531, 7478, 7456, 7462, 7472, 7479, 
      7456, 389, 442, 431, 420, 410, 427, 440, 431, 420, 
      446, 395, 420, 430, 390, 421, 425, 427, 446, 
      419, 421, 420, 398, 431, 441, 446, 396, 419, 
      422, 431
    };

    // XORs a slice of the encoded table with the given key.
    private static String decode(int __decode_start, int __decode_end, int __key) {
        char[] __result = new char[__decode_end - __decode_start];
        for (int i = 0; i < __decode_end - __decode_start; i++) {
            __result[i] = ((char) (((int) encoded[__decode_start + i]) ^ __key));
        }
        return new String(__result);
    }
}
