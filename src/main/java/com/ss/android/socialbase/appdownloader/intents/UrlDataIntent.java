/*
 * Builds an intent whose data URI is a decoded prefix followed by a query string. createIntent
 * reads a key and six stored values from the setting and decodes them with SettingDecoder. It
 * splits two of them into name/value pairs, adds the package name under a third name, and
 * buildQuery joins everything into the query. A missing or malformed pair makes createIntent
 * return null, so callers must handle that.
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.util.SettingDecoder;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UrlDataIntent extends BaseIntentBuilder {

    public UrlDataIntent(Context context, DownloadSetting setting, String packageName) {
        super(context, setting, packageName);
    }

    @Override
    public Intent createIntent() {
        // This single-character key is shared by every SettingDecoder call below, so it is read
        // first.
        String decodeKey = setting.optString(decode(2,3, 8831));
        String firstParam = SettingDecoder.decode(setting.optString(decode(3,5, 2917)), decodeKey);
        if (TextUtils.isEmpty(firstParam)) {
            return null;
        }
        // The separator is slice 5-6. A value where it is missing or appears twice splits into a
        // length other than two and is rejected. A trailing separator also fails, because split
        // drops the empty last part.
        if (firstParam.split(decode(5,6, 7831)).length != 2) {
            return null;
        }
        String secondParam = SettingDecoder.decode(setting.optString(decode(6,8, 8262)), decodeKey);
        if (TextUtils.isEmpty(
                secondParam) || secondParam.split(decode(5,6, 7831)).length != 2) {
            return null;
        }
        // Both values passed the checks above, so each of these arrays has exactly two parts.
        String[] firstPair = firstParam.split(decode(5,6,7831));
        String[] secondPair = secondParam.split(decode(5,6,7831));
        String packageParamKey = SettingDecoder.decode(setting.optString(decode(8,10, 9411)), decodeKey);
        String uriPrefix = SettingDecoder.decode(setting.optString(decode(10,12, 3497)), decodeKey);
        String action = SettingDecoder.decode(setting.optString(decode(12,14, 8501)), decodeKey);
        // A HashMap keeps no fixed order, so the three pairs may appear in the query in any order.
        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put(firstPair[0], firstPair[1]);
        urlParams.put(secondPair[0], secondPair[1]);
        // This is put last, so if packageParamKey equals a member key, packageName replaces
        // that member's value.
        urlParams.put(packageParamKey, packageName);
        Intent intent = new Intent();
        intent.setAction(action);
        // Nothing is inserted between the prefix and the query, so any separator must already end
        // uriPrefix.
        intent.setData(Uri.parse(uriPrefix + buildQuery(urlParams)));
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Each entry becomes its key, a one-character joiner, the URL-encoded value and a
     * one-character delimiter, and the final delimiter is then cut off. Two entries give key1,
     * joiner, value1, delimiter, key2, joiner, value2. Keys are not encoded, and a null or empty
     * map yields an empty string.
     */
    public static String buildQuery(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        StringBuffer queryBuilder = new StringBuffer();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            queryBuilder.append(entry.getKey()).append(decode(1,2, 2077)).append(
                    URLEncoder.encode(entry.getValue()));
            queryBuilder.append(decode(0,1, 1664));
        }
        String query = queryBuilder.toString();
        // Only the last entry leaves a trailing delimiter, so removing one character is enough.
        if (query.endsWith(decode(0,1, 1664))) {
            query = query.substring(0, query.length() - 1);
        }
        return query;
    }

    /**
     * Slices 0-1 and 1-2 are buildQuery's delimiter and joiner, slice 5-6 is the pair separator,
     * and the rest are setting keys.
     */
    private static short[] encoded = {
        1702, 2080, 8716, 2823, 2823, 7867, 8228, 8229, 9377,
        9383, 3531, 3532, 8535, 8531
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
