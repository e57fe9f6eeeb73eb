/*
 * Builds an intent whose action and three extra names come from the download setting. A key read
 * from the setting lets SettingDecoder turn four stored values into those strings. The intent then
 * carries the package name, a fixed decoded string and a true flag under the decoded names. Every
 * setting lookup key and the fixed string come from slices of the local encoded table.
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.appdownloader.util.SettingDecoder;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

public class ActionIntent extends BaseIntentBuilder {

    public ActionIntent(Context context, DownloadSetting setting, String packageName) {
        super(context, setting, packageName);
    }

    @Override
    public Intent createIntent() {
        // This key is shared by all four SettingDecoder calls below, so it must be read before
        // them.
        String decodeKey = setting.optString(decode(0,1, 7737));
        String packageNameField = SettingDecoder.decode(setting.optString(decode(1,3, 9643)), decodeKey);
        String directExtraName = SettingDecoder.decode(setting.optString(decode(3,5, 2550)), decodeKey);
        String interceptExtraName = SettingDecoder.decode(setting.optString(decode(5,7, 8473)), decodeKey);
        String actionField = SettingDecoder.decode(setting.optString(decode(7,9, 3641)), decodeKey);

        Intent intent = new Intent();
        intent.putExtra(packageNameField, packageName);
        intent.putExtra(directExtraName, decode(9,12, 6790));
        intent.putExtra(interceptExtraName, true);
        intent.setAction(actionField);
        // NEW_TASK lets a non-activity context start the intent, and CLEAR_TASK, which needs
        // NEW_TASK, clears the target's existing task first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Each decode call reads a half-open slice from start to end, so slices 0-1, 1-3, 3-5, 5-7,
     * 7-9 and 9-12 together cover all twelve entries.
     */
    private static short[] encoded = {
      7754, 9674, 9676, 2455, 2462, 8568, 8560, 3672, 3667, 6828, 6825, 6828
    };

    // XORs a slice of the encoded table with the given key.
    private static String decode(int __decode_start, int __decode_end, int __key) {
        // The result has end minus start characters, so for example slice (1,3) yields a
        // two-character string.
        char[] __result = new char[__decode_end - __decode_start];
        for (int i = 0; i < __decode_end - __decode_start; i++) {
            __result[i] = ((char) (((int) encoded[__decode_start + i]) ^ __key));
        }
        return new String(__result);
    }
}
