/*
 * Reads manifest meta-data values for the running app, tells channels apart by comparing one of
 * those values with fixed strings, and builds or starts intents that open another app's page or a
 * rating page. Every key, action, URI prefix and toast text is rebuilt at call time by
 * decodeString from the shared encodedChars table, and each call site names its own slice and key.
 * The meta-data readers feed is360 and isGooglePlay. The launch methods append a caller-given
 * package name or id to a decoded prefix. They differ in failure handling: one returns false, one
 * returns null, some show a toast, and the jump2 methods let exceptions through.
 */
package com.zenvivel.dtcommon.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class ChannelMgr {

    /**
     * Looks up one meta-data entry of this app's own ApplicationInfo under a decoded key. An
     * Integer is turned into decimal text, so a stored 42 comes back as "42". A String comes back
     * unchanged. Any other type, a missing key, or an exception (including a null metaData bundle
     * when the manifest declares none) gives the empty string, so the result is never null.
     */
    @SuppressWarnings("unused")
    public static String getBranchLibID(Context context) {
        final String KEY = decodeString(148, 157, -24645);
        String result = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(KEY);
            if (value instanceof Integer) {
                return "" + appInfo.metaData.getInt(KEY);
            } else if (value instanceof String) {
                return appInfo.metaData.getString(KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Same lookup as getBranchLibID under a 13-character key (slice 177..190). The non-null result
     * is what is360 and isGooglePlay compare against.
     */
    public static String getUmengChannel(Context context) {
        final String KEY = decodeString(177, 190, -26583);
        String result = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(KEY);
            if (value instanceof Integer) {
                return "" + appInfo.metaData.getInt(KEY);
            } else if (value instanceof String) {
                return appInfo.metaData.getString(KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Same lookup again with a 12-character key (slice 190..202), with the same empty-string
     * fallback.
     */
    @SuppressWarnings("unused")
    public static String getUmengKey(Context context) {
        final String KEY = decodeString(190, 202, -31512);
        String result = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(KEY);
            if (value instanceof Integer) {
                return "" + appInfo.metaData.getInt(KEY);
            } else if (value instanceof String) {
                return appInfo.metaData.getString(KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * True only when the channel equals the decoded 3-character constant (205 - 202 = 3) exactly
     * and with the same case. An empty channel from a failed lookup gives false.
     */
    @SuppressWarnings("unused")
    public static boolean is360(Context context) {
        try {
            String channel = ChannelMgr.getUmengChannel(context);
            // Calling equals on the constant keeps the comparison free of a null receiver whatever
            // getUmengChannel returns.
            if (decodeString(202, 205, -23589).equals(channel)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Works like is360, but against a 10-character constant (215 - 205 = 10).
     */
    public static boolean isGooglePlay(Context context) {
        try {
            String channel = ChannelMgr.getUmengChannel(context);
            if (decodeString(205, 215, -25786).equals(channel)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true as soon as startActivity returns without throwing. That does not show that the
     * target handled the data URI.
     */
    public static boolean jumpMarket(String marketPackage, String marketActivity, String packageName,
                                     Context context) {
        // Slice 466..486 gives a 20-character prefix. packageName is appended raw, with no
        // encoding.
        String uriPrefix = decodeString(466, 486, 3321);
        try {
            // getLaunchIntentForPackage() returns null when marketPackage has no launcher activity.
            // The resulting NullPointerException, or an ActivityNotFoundException, makes this
            // return false.
            Intent intent = context
                    .getPackageManager()
                    .getLaunchIntentForPackage(marketPackage);
            // Replaces the launcher component, so marketActivity must be an exported activity inside
            // marketPackage.
            ComponentName cn = new ComponentName(marketPackage, marketActivity);
            intent.setComponent(cn);
            // Setting data after setComponent keeps the explicit component, so only that activity
            // receives the URI.
            intent.setData(Uri.parse(uriPrefix + packageName));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds the same kind of intent as jumpMarket but does not start it, so the caller chooses
     * when to launch. Null stands for any failure, including the missing launch intent described
     * in jumpMarket.
     */
    public static Intent getMarket(String marketPackage, String marketActivity, String packageName,
                                   Context context) {
        // Uses slice 157..177 rather than jumpMarket's 466..486, so the two methods can produce
        // different URIs from the same arguments.
        String uriPrefix = decodeString(157, 177, -21185);
        try {
            Intent intent = context
                    .getPackageManager()
                    .getLaunchIntentForPackage(marketPackage);
            ComponentName cn = new ComponentName(marketPackage, marketActivity);
            intent.setComponent(cn);
            intent.setData(Uri.parse(uriPrefix + packageName));
            return intent;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * packageName and galaxyAppId are appended to the prefix without URI encoding, so they must
     * already be URI-safe.
     */
    public static void appRate(Context context, String galaxyAppId) {
        // The URI is the 20-character decoded prefix followed directly by galaxyAppId.
        String url = decodeString(74, 94, 26243);
        Uri uri = Uri.parse(url + galaxyAppId);
        final String KEYS_ACTION_VIEW = decodeString(94, 120, 21124);
        Intent intent = new Intent(KEYS_ACTION_VIEW, uri);
        // Only the launch is guarded. Building the Uri and the Intent happens outside the try.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Any launch failure, such as no activity resolving the URI, ends in a short toast
            // built from a 28-character decoded text. It is never rethrown, so callers cannot tell
            // success from failure.
            Toast.makeText(context,
                    decodeString(120, 148, 19572),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as the other appRate, but it appends this app's own package name. It has its own
     * prefix (0..20), action (20..46) and toast (46..74) slices.
     */
    public static void appRate(Context context) {
        String preUrlString = decodeString(0, 20, 19636);
        Uri uri = Uri.parse(preUrlString + context.getPackageName());
        final String KEYS_ACTION_VIEW = decodeString(20, 46, 25542);
        Intent intent = new Intent(KEYS_ACTION_VIEW, uri);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context,
                    decodeString(46, 74, 17904),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets an action and a data URI but no component, so the system chooses the handler. With no
     * try, exceptions such as a missing handler reach the caller, unlike appRate.
     */
    public static void jump2OppoMarket(Context context, String pkgname) {
        final String KEYS_ACTION_VIEW = decodeString(320, 346, 28896);
        Intent intent = new Intent(KEYS_ACTION_VIEW);
        // The 24-character prefix from slice 346..370 is joined to pkgname with no encoding.
        intent.setData(Uri.parse(decodeString(346, 370, 31840)
                + pkgname));
        context.startActivity(intent);
    }

    /**
     * Follows the jump2OppoMarket pattern, with a 20-character prefix slice (446..466) and
     * exceptions left to the caller.
     */
    public static void jump2XiaomiMarket(Context context, String pkgname) {
        final String KEYS_ACTION_VIEW = decodeString(420, 446, 2976);
        Intent intent = new Intent(KEYS_ACTION_VIEW);
        intent.setData(Uri.parse(decodeString(446, 466, 3768)
                + pkgname));
        context.startActivity(intent);
    }

    /**
     * Same pattern with a 23-character prefix (241..264). It is not the same as the
     * Activity-taking method of the same name in the other class, which decodes from a different
     * table.
     */
    public static void jump2HuaweiMarket(Context context, String pkgname) {
        final String KEYS_ACTION_VIEW = decodeString(215, 241, 6670);
        Intent intent = new Intent(KEYS_ACTION_VIEW);
        intent.setData(Uri.parse(decodeString(241, 264, 13849)
                + pkgname));
        context.startActivity(intent);
    }

    /**
     * Same pattern. Both its action and prefix slices use negative keys, which work because
     * decodeString keeps only the low 16 bits after the XOR.
     */
    public static void jump2VivoMarket(Context context, String pkgname) {
        final String KEYS_ACTION_VIEW = decodeString(370, 396, -27257);
        Intent intent = new Intent(KEYS_ACTION_VIEW);
        intent.setData(Uri.parse(decodeString(396, 420, -19877)
                + pkgname));
        context.startActivity(intent);
    }

    /**
     * Same pattern. Its prefix slice 290..320 is 30 characters, the longest of the jump2 prefixes.
     */
    public static void jump2MeizuMarket(Context context, String pkgname) {
        final String KEYS_ACTION_VIEW = decodeString(264, 290, 17194);
        Intent intent = new Intent(KEYS_ACTION_VIEW);
        intent.setData(Uri.parse(decodeString(290, 320, 18739)
                + pkgname));
        context.startActivity(intent);
    }

    /**
     * Read only by decodeString. The slices callers pass adjoin one another from index 0 to 486
     * with no overlap, so changing one entry alters exactly one decoded string.
     */
    private static short[] encodedChars = new short[] { 19673, 19669, 19654, 19679, 19665, 19648, 19598,
            19611, 19611, 19664, 19665, 19648, 19669, 19677, 19672, 19655, 19595, 19677, 19664,
            19593, 25511, 25512, 25506, 25524, 25513, 25519, 25506, 25576, 25519, 25512, 25522,
            25507, 25512, 25522, 25576, 25511, 25509, 25522, 25519, 25513, 25512, 25576, 25488,
            25487, 25475, 25489, 17843, 17823, 17797, 17820, 17812, 17822, 17879, 17796,
            17872, 17820, 17809, 17797, 17822, 17811, 17816, 17872, 17796, 17816, 17813, 17872,
            17821, 17809, 17794, 17819, 17813, 17796, 17872, 17873, 26350, 26338, 26353, 26344,
            26342, 26359, 26297, 26284, 26284, 26343, 26342, 26359, 26338, 26346, 26351,
            26352, 26300, 26346, 26343, 26302, 21221, 21226, 21216, 21238, 21227, 21229,
            21216, 21162, 21229, 21226, 21232, 21217, 21226, 21232, 21162, 21221, 21223,
            21232, 21229, 21227, 21226, 21162, 21202, 21197, 21185, 21203, 19511, 19483,
            19457, 19480, 19472, 19482, 19539, 19456, 19540, 19480, 19477, 19457, 19482,
            19479, 19484, 19540, 19456, 19484, 19473, 19540, 19481, 19477, 19462, 19487,
            19473, 19456, 19540, 19541, -24622, -24609, -24620, -24604, -24585, -24590,
            -24583, -24590, -24577, -21166, -21154, -21171, -21164, -21158, -21173, -21243,
            -21232, -21232, -21157, -21158, -21173, -21154, -21162, -21165, -21172, -21248,
            -21162, -21157, -21246, -26500, -26524, -26516, -26521, -26514, -26506, -26518,
            -26527, -26520, -26521, -26521, -26516, -26523, -31555, -31579, -31571, -31578,
            -31569, -31561, -31575, -31560, -31560, -31581, -31571, -31567, -23576, -23571,
            -23573, -25823, -25815, -25815, -25823, -25814, -25821, -25802, -25814, -25817,
            -25793, 6767, 6752, 6762, 6780, 6753, 6759, 6762, 6688, 6759, 6752,
            6778, 6763, 6752, 6778, 6688, 6767, 6765, 6778, 6759, 6753, 6752,
            6688, 6744, 6727, 6731, 6745, 13944, 13929, 13929, 13940, 13944, 13931,
            13938, 13948, 13933, 13859, 13878, 13878, 13949, 13948, 13933, 13944, 13936,
            13941, 13930, 13862, 13936, 13949, 13860, 17227, 17220, 17230, 17240, 17221,
            17219, 17230, 17156, 17219, 17220, 17246, 17231, 17220, 17246, 17156, 17227,
            17225, 17246, 17219, 17221, 17220, 17156, 17276, 17251, 17263, 17277, 18782,
            18752, 18759, 18780, 18753, 18774, 18697, 18716, 18716, 18775, 18774, 18759,
            18770, 18778, 18783, 18752, 18700, 18755, 18770, 18768, 18776, 18770, 18772,
            18774, 18796, 18781, 18770, 18782, 18774, 18702, 28801, 28814, 28804, 28818,
            28815, 28809, 28804, 28878, 28809, 28814, 28820, 28805, 28814, 28820, 28878,
            28801, 28803, 28820, 28809, 28815, 28814, 28878, 28854, 28841, 28837, 28855,
            31759, 31760, 31760, 31759, 31757, 31745, 31762, 31755, 31749, 31764, 31834,
            31823, 31823, 31748, 31749, 31764, 31745, 31753, 31756, 31763, 31839, 31753,
            31748, 31837, -27162, -27159, -27165, -27147, -27160, -27154, -27165, -27223, -27154,
            -27159, -27149, -27166, -27159, -27149, -27223, -27162, -27164, -27149, -27154,
            -27160, -27159, -27223, -27183, -27186, -27198, -27184, -19923, -19918, -19923,
            -19916, -19914, -19910, -19927, -19920, -19906, -19921, -19871, -19852, -19852,
            -19905, -19906, -19921, -19910, -19918, -19913, -19928, -19868, -19918, -19905,
            -19866, 3009, 3022, 3012, 3026, 3023, 3017, 3012, 2958, 3017, 3022,
            3028, 3013, 3022, 3028, 2958, 3009, 3011, 3028, 3017, 3023, 3022,
            2958, 3062, 3049, 3045, 3063, 3797, 3801, 3786, 3795, 3805, 3788,
            3714, 3735, 3735, 3804, 3805, 3788, 3801, 3793, 3796, 3787, 3719,
            3793, 3804, 3717, 3220, 3224, 3211, 3218, 3228, 3213, 3267, 3286,
            3286, 3229, 3228, 3213, 3224, 3216, 3221, 3210, 3270, 3216, 3229,
            3268 };

    /**
     * Returns j - i characters taken from encodedChars[i] to encodedChars[j - 1]. It needs 0 <= i
     * <= j <= encodedChars.length. If j < i, new char[] throws NegativeArraySizeException. An
     * index past the end throws ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int i, int j, int k) {
        char[] c = new char[j - i];
        for (int x = 0; x < j - i; ++x) {
            // Each short is XORed with k, and the cast to char keeps the low 16 bits. For example,
            // decodeString(202, 205, -23589) XORs entries 202, 203 and 204 with the same key to
            // make a 3-character string.
            c[x] = (char) (encodedChars[i + x] ^ k);
        }
        return new String(c);
    }
}
