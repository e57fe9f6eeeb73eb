/*
 * Builds an intent whose action is DownloadConstants.LOWER_OPPO followed by a decoded suffix. It
 * carries the package name plus three fixed extras under decoded names. The setting is handed to
 * the base class but not read here, so the package name is the only per-call input. The action
 * suffix and every extra name come from consecutive slices of the local encoded table.
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

public class OppoPriorityIntent extends BaseIntentBuilder {

    public OppoPriorityIntent(Context context, DownloadSetting setting, String packageName) {
        super(context, setting, packageName);
    }

    @Override
    public Intent createIntent() {
        // The action is the constant prefix plus the 31 characters of slice 0-31, so changing
        // either part changes which component the system resolves.
        Intent intent = new Intent(DownloadConstants.LOWER_OPPO + decode(0,31,
                                                                         4061));
        // Extra names come from slices 31-41, 41-55, 55-66 and 66-81, which run in order to the
        // end of the table.
        intent.putExtra(decode(31,41, 1422), packageName);
        // The two int extras are fixed at 1 and the boolean extra at true; none of them depends on
        // the setting or the package.
        intent.putExtra(decode(41,55,4197), 1);
        intent.putExtra(decode(55,66,586), 1);
        intent.putExtra(decode(66,81,7214), true);
        // CLEAR_TASK only takes effect together with NEW_TASK and clears the target's existing
        // task first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // NO_HISTORY removes the opened screen from the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    private static short[] encoded = {
        4083, 4020, 4019, 4009, 4024, 4019, 4009, 4083,
        4028, 4030, 4009, 4020, 4018, 4019, 4083, 3986,
        3981, 3992, 3987, 3970, 3995, 3988, 3985, 3992,
        3984, 3996, 3987, 3996, 3994, 3992, 3983, 1485,
        1531, 1532, 1532, 1515, 1504, 1530, 1482, 1511,
        1532, 4099, 4108, 4119, 4118, 4113, 4154, 4117,
        4106, 4118, 4108, 4113, 4108, 4106, 4107, 521, 575,
        568, 568, 559, 548, 574, 519, 549, 558, 559, 7245,
        7233, 7235, 7168, 7239, 7263, 7233, 7233, 7168, 7261,
        7243, 7245, 7259, 7260, 7243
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
