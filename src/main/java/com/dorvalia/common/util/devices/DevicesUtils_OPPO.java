/*
 * Opens a permission screen through an explicit component, and reads a per-package status by
 * scanning rows of a content provider. openOPPOPermissionsActivity launches only after the
 * component resolves, and sends the result to an Activity under code.
 * getOppoBgShortcutPermissionStatus maps the first matching row to 1 or 0 and every other outcome
 * to 2. All strings come from decodeString over decodeTable.
 */
package com.dorvalia.common.util.devices;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.sys.BasicSystemUtil;

public class DevicesUtils_OPPO {
    public static void openOPPOPermissionsActivity(Context context, int code) {
        Intent intent = new Intent();
        intent.putExtra(decodeString(73, 84, 13120), context.getPackageName());
        intent.setComponent(new ComponentName(decodeString(84, 101, 8270),decodeString(101, 152, 14540)));
        // A null here means no activity matches the explicit component under MATCH_DEFAULT_ONLY,
        // so nothing is launched and the caller is not told. isIntentAvailable is then checked as
        // well before launching.
        ResolveInfo res = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (res != null) {
            try {
                if (!BasicSystemUtil.isIntentAvailable(context, intent))
                    return;
                // Only an Activity gets the result for code. Other contexts need the NEW_TASK
                // flag, which would cancel an Activity's result at once.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, code);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                // Any exception from the launch is only logged under a decoded tag, so callers get
                // no signal that the screen did not open.
                LogUtil.e(decodeString(152, 179, 10181), e.toString());
            }
        }
    }

    //0（后台运行无权限），1（后台运行有权限） 2 (未知状态)
    public static int getOppoBgShortcutPermissionStatus(Context context, String pkgName) {
        // When 2 is returned here, no query has been made and nothing needs closing.
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            // 防止空指针问题
            return 2;
        }
        // The query asks for all columns with no selection, so every row is scanned in provider
        // order.
        Uri parse = Uri.parse(decodeString(0, 62, 879));
        Cursor query = null;
        try {
            query = contentResolver.query(parse, null, null, null, null);
            if (query == null) {
                // 防止空指针问题 代表未知状态
                return 2;
            }
            // The first row containing either pattern decides the answer, and rows with a null or
            // empty value are skipped. When no row matches, the loop ends and the method returns
            // 2. For pkgName "a.b" the row is tested for "a.b" plus the first suffix before "a.b"
            // plus the second.
            while (query.moveToNext()) {
                // If that column is missing, getColumnIndex gives -1 and getString throws. The
                // catch below turns that into 2.
                String string = query.getString(query.getColumnIndex(decodeString(62, 67, 7662)));
                if (!TextUtils.isEmpty(string)) {
                    if (string.contains(pkgName + decodeString(67, 70, 12007))) {
                        // 有权限
                        return 1;
                    } else if (string.contains(pkgName + decodeString(70, 73, 11268))) {
                        // 无权限
                        return 0;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Throwable is caught, so provider or permission failures also mean unknown. The
            // finally block still closes the cursor before 2 is returned.
            return 2;
        } finally {
            if (query != null) {
                try {
                    query.close();
                } catch (Exception e2) {
                }
            }
        }
        // 代表未知状态
        return 2;
    }

    private static short[] decodeTable = {
            780,768,769,795,778,769,795,853,832,796,778,795,795,774,769,776,796,832,796,778,780,794,797,778,832,771,782,794,769,780,775,778,797,816,796,775,768,797,795,780,794,795,816,799,778,797,770,774,796,796,774,768,769,816,796,778,795,795,774,769,776,796,7576,7567,7554,7579,7563,11979,11975,
            11990,11304,11300,11316,13104,13089,13091,13099,13089,13095,13093,13070,13089,13101,13093,8237,8225,8227,8288,8225,8254,8254,8225,8288,8226,8239,8251,8224,8237,8230,8235,8252,14511,14499,14497,14562,14499,14524,14524,14499,14562,14496,14509,14521,14498,14511,14500,14505,14526,14562,14527,14500,14499,14526,14520,
            14511,14521,14520,14495,14505,14520,14520,14501,14498,14507,14527,14477,14511,14520,14501,14522,14501,14520,14517,10154,10165,10144,10155,10122,10133,10133,10122,10133,10144,10167,10152,10156,10166,10166,10156,10154,10155,10166,10116,10150,10161,10156,10163,10156,10161,10172
    };

    /**
     * pEnd is exclusive. For example, (62, 67) yields five chars, each being table entry XOR key
     * cut to 16 bits.
     */
    private static String decodeString(int pStart, int pEnd, int pDeCrypt) {
        char[] arrayChar = new char[pEnd - pStart];
        for (int i = 0; i < pEnd - pStart; i++) {
            arrayChar[i] = (char) (decodeTable[pStart + i] ^ pDeCrypt);
        }
        return new String(arrayChar);
    }
}
