/*
 * Builds an intent for the calling app's own package. A decoded prefix joined with
 * context.getPackageName() forms the URI, and a decoded action string is paired with it. The
 * constructor passes a null setting and package name to the base, so createIntent relies only on
 * the context.
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketIntent extends BaseIntentBuilder {
    public MarketIntent(Context context) {
        super(context, null, null);
    }

    @Override
    public Intent createIntent() {
        // The URI uses the running app's package name, not the packageName field, which is null
        // for this class.
        Uri uri = Uri.parse(decode(0,8, 1511) + context.getPackageName());
        Intent intent = new Intent(decode(8,51, 7668), uri);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the opened screen out of the back stack and the
        // recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Slice 0-8 is the URI prefix and slice 8-51 is the action.
     */
    private static short[] encoded = {
      1431, 1414, 1412, 1420, 1414, 1408, 1410, 1501, 
      7573, 7578, 7568, 7558, 7579, 7581, 7568, 7642, 
      7559, 7569, 7552, 7552, 7581, 7578, 7571, 7559, 
      7642, 7609, 7605, 7610, 7605, 7603, 7601, 7595, 
      7585, 7610, 7615, 7610, 7611, 7587, 7610,
      7595, 7605, 7588, 7588, 7595, 7591, 7611, 7585, 7590, 7607, 7601, 7591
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
