// Stand-in for the ad SDK's server-setting decoding (SDK not available): settings are taken as
// given.
package com.ss.android.socialbase.appdownloader.util;

public class SettingDecoder {
    public static String decode(String value, String key) {
        return value;
    }
}
