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
        // This setting value is the key for decoding every other setting below.
        String memType = setting.optString(decode(2,3, 8831));
        String memberData_1 = SettingDecoder.decode(setting.optString(decode(3,5, 2917)), memType);
        // Any missing or malformed setting makes this return null, so callers must handle a null
        // intent.
        if (TextUtils.isEmpty(memberData_1)) {
            return null;
        }
        // Each member setting must split into exactly a key and a value. String.split takes a
        // regex and drops trailing empty strings, so a value ending in the separator gives length
        // 1 and is rejected.
        if (memberData_1.split(decode(5,6, 7831)).length != 2) {
            return null;
        }
        String memberData_2 = SettingDecoder.decode(setting.optString(decode(6,8, 8262)), memType);
        if (TextUtils.isEmpty(
                memberData_2) || memberData_2.split(decode(5,6, 7831)).length != 2) {
            return null;
        }
        String[] membersInfo_1 = memberData_1.split(decode(5,6,7831));
        String[] membersInfo_2 = memberData_2.split(decode(5,6,7831));
        String userId = SettingDecoder.decode(setting.optString(decode(8,10, 9411)), memType);
        String packageCompact = SettingDecoder.decode(setting.optString(decode(10,12, 3497)), memType);
        String actionPara = SettingDecoder.decode(setting.optString(decode(12,14, 8501)), memType);
        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put(membersInfo_1[0], membersInfo_1[1]);
        urlParams.put(membersInfo_2[0], membersInfo_2[1]);
        // This is put last, so if the decoded userId equals a member key, packageName replaces
        // that member's value.
        urlParams.put(userId, packageName);
        Intent intent = new Intent();
        intent.setAction(actionPara);
        // The data URI is the decoded prefix followed directly by the query, with nothing added
        // between them.
        intent.setData(Uri.parse(packageCompact + buildQuery(urlParams)));
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Each entry becomes key, a separator and the URL-encoded value, followed by a second
     * separator that is trimmed from the end. For two entries the result holds three separators.
     * HashMap order is unspecified, keys are not encoded, and a null value makes URLEncoder throw
     * NullPointerException.
     */
    public static String buildQuery(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        StringBuffer strBuf = new StringBuffer();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            strBuf.append(entry.getKey()).append(decode(1,2, 2077)).append(
                    URLEncoder.encode(entry.getValue()));
            strBuf.append(decode(0,1, 1664));
        }
        String strBufStr = strBuf.toString();
        if (strBufStr.endsWith(decode(0,1, 1664))) {
            strBufStr = strBufStr.substring(0, strBufStr.length() - 1);
        }
        return strBufStr;
    }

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
