// Stand-in for the ad SDK's JSON helpers (SDK not available).
package com.ss.android.downloadlib.settings;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.blankj.utilcode.util.SizeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putSafely(JSONObject json, String key, Object value) {
        if (json != null && key != null) {
            put(json, key, value);
        }
    }

    public static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static String joinStrings(String[] parts) {
        return join(parts);
    }

    public static int getPackageIntValue(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageValue(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? "" : info.versionName;
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0L : json.optLong(key);
    }

    public static int dip2Px(Context context, float dp) {
        return SizeUtils.dp2px(dp);
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
