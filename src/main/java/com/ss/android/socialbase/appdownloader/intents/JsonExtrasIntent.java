/*
 * Turns a caller-supplied JSON description into an intent. createIntent reads the action,
 * category, flags, the key for the package-name extra, a data format, and two parallel objects:
 * one of extra values and one of type names. putJsonExtras then walks the value keys and hands
 * each to putTypedExtra, which stores the value with the type its twin entry names. The
 * constructor's package name is substituted into the data format and stored under the named extra
 * key. All JSON key names and type names come from the local encoded table.
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.util.Iterator;

import org.json.JSONObject;

public class JsonExtrasIntent extends BaseIntentBuilder {

    /**
     * Read only in createIntent; a null object makes the first optString call there throw.
     */
    private final JSONObject params;

    public JsonExtrasIntent(Context context, DownloadSetting setting, String packageName, JSONObject params) {
        super(context, setting, packageName);
        this.params = params;
    }

    @Override
    public Intent createIntent() {
        String action = params.optString(decode(26,32, 5310));
        String category = params.optString(decode(32,40, 7796));
        // When the flags key is absent, it defaults to NEW_TASK, CLEAR_TASK and NO_HISTORY.
        int flags = params.optInt(decode(40,45, 6788), Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        String packageNameField = params.optString(decode(45,59, 5568));
        String dataFormat = params.optString(decode(59, 72, 3923));
        JSONObject extras = params.optJSONObject(decode(72, 77, 984));
        JSONObject types = params.optJSONObject(decode(77,87, 7671));

        // Without an action no intent is built and the caller receives null.
        if (TextUtils.isEmpty(action)) return null;
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(category)) intent.addCategory(category);
        if (!TextUtils.isEmpty(dataFormat)) {
            try {
                // The package name is the format's single argument, so a format ending in "id=%s"
                // with package "a.b" gives "id=a.b". Any format or parse error is swallowed, and
                // the intent is then built without data.
                intent.setData(Uri.parse(String.format(dataFormat, packageName)));
            } catch (Throwable ignored) {
            }
        }
        // setFlags replaces rather than adds, so the JSON flags, or the default, become the
        // intent's whole flag set here.
        intent.setFlags(flags);
        if (!TextUtils.isEmpty(packageNameField)) intent.putExtra(packageNameField, packageName);
        putJsonExtras(intent, extras, types);
        return intent;
    }

    private static void putJsonExtras(Intent intent, JSONObject extras, JSONObject types) {
        // Extras are added only when both objects exist and have the same number of keys. A
        // mismatch skips every extra rather than adding some of them.
        if (extras == null || types == null || extras.length() != types.length() || intent == null)
            return;
        Iterator<String> iterator = extras.keys();
        if (iterator == null) return;
        while (iterator.hasNext()) {
            String k = iterator.next();
            String typeName = types.optString(k);
            // For a missing key, optString returns an empty string, not null. Such a key still
            // reaches putTypedExtra, matches none of the type names, and adds nothing.
            if (typeName == null) continue;
            putTypedExtra(extras, k, typeName, intent);
        }
    }

    // Puts the value under key with the extra type named by typeName.
    private static void putTypedExtra(JSONObject object, String key, String typeName,
                                      Intent intent) {
        // The type name must equal one of five decoded names exactly; any other name adds nothing.
        // Each branch reads with the matching opt getter, so a missing or unconvertible value
        // becomes false, 0, 0, an empty string or NaN.
        if (typeName.equals(decode(0,7,6393))) {
            intent.putExtra(key, object.optBoolean(key));
        } else if (typeName.equals(decode(7,11, 9447))) {
            intent.putExtra(key, object.optLong(key));
        } else if (typeName.equals(decode(11,14, 9265))) {
            intent.putExtra(key, object.optInt(key));
        } else if (typeName.equals(decode(14,20, 2822))) {
            intent.putExtra(key, object.optString(key));
        } else if (typeName.equals(decode(20,26, 3759))) {
            intent.putExtra(key, object.optDouble(key));
        }
    }

    /**
     * Slices 0-26 hold the five type names, and slices 26-87 hold the seven JSON key names read in
     * createIntent.
     */
    private static short[] encoded = {
      6299, 6294, 6294, 6293, 6300, 6296, 6295, 9355, 
      9352, 9353, 9344, 9304, 9311, 9285, 2933, 2930, 
      2932, 2927, 2920, 2913, 3787, 3776, 3802, 3789, 
      3779, 3786, 5343, 5341, 5322, 5335, 5329, 5328, 
      7703, 7701, 7680, 7697, 7699, 7707, 7686, 7693, 
      6882, 6888, 6885, 6883, 6903, 5552, 5537, 5556, 
      5544, 5535, 5541, 5560, 5556, 5554, 5537, 5535, 
      5547, 5541, 5561, 3875, 3890, 3879, 3899, 3852, 
      3895, 3890, 3879, 3890, 3852, 3896, 3894, 3882, 
      957, 928, 940, 938, 953, 7570, 7567, 7555, 7557, 
      7574, 7592, 7555, 7566, 7559, 7570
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
