/*
 * Detects the ROM and its version from a system property read through a child process. It then
 * opens permission, developer, autostart and market screens, and checks app-op modes by calling an
 * AppOpsManager method found by reflection. Every literal comes from decodeString over
 * decodeTable, including the class-init ROM_MIUI_* fields. The version checks cache their answers
 * in the Boolean fields, and openMiuiPermissionsActivity uses them to choose which screen to
 * target. Screen launches first confirm through BasicSystemUtil.isIntentAvailable that something
 * handles the intent, and otherwise do nothing.
 */
package com.dorvalia.common.util.devices;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import com.dorvalia.common.util.sys.BasicSystemUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class DevicesUtils_MIUI extends DevicesUtils {

    /**
     * A null flag means the version has not been checked yet. After the first isVn call it holds
     * true or false and is reused, so the property is not read again for that flag.
     */
    private static Boolean isV5;
    private static Boolean isV6;
    private static Boolean isV7;
    private static Boolean isV8;
    private static Boolean isV9;
    private static Boolean isV10;
    private static Boolean isV11;
    private static Boolean isV12;

    // must be initialized before the ROM_MIUI_* fields below
    private static short[] decodeTable = {
            -14762, -14777, -14777, -14760, -14777, -14780, -15942,
            -15951, -15940, -15942, -15950, -15978, -15959, -15977, -15946,
            -15987, -15951, -15957, -15946, -15954, -12255, -12240, -12240,
            -12241, -12240, -12237, -8901, -8912, -8899, -8901, -8909,
            -8937, -8920, -5483, -5500, -5500, -5477, -5500, -5497, -7940,
            -7945, -7942, -7940, -7948, -7984, -7953, -7983, -7952, -7989,
            -7945, -7955, -7952, -7960, 30661, 30680, 30617, 30682, 30686,
            30658, 30686, 30617, 30658, 30686, 30617, 30657, 30674, 30661,
            30660, 30686, 30680, 30681, 30617, 30681, 30678, 30682, 30674,
            -3551, -3549, -3534, -3530, -3532, -3543, -3530, -3482, -30649,
            -30602, -30594, -30608, -30606, -30602, 12813, 12906, 12907,
            8317, 8218, 8218, 15028, 15059, 15056, 21543, 21572, 32725,
            32693, 26731, 26634, 24692, 24602, 32698, 32725, 253, 242, 248,
            238, 243, 245, 248, 178, 245, 242, 232, 249, 242, 232, 178, 253,
            255, 232, 245, 243, 242, 178, 202, 213, 217, 203, 16181, 16185,
            16170, 16179, 16189, 16172, 16226, 16247, 16247, 16188, 16189,
            16172, 16185, 16177, 16180, 16171, 16231, 16177, 16188, 16229,
            30667, 30663, 30661, 30598, 30661, 30657, 30685, 30657, 30598,
            30683, 30669, 30667, 30685, 30682, 30657, 30684, 30673, 30667,
            30669, 30662, 30684, 30669, 30682, 30075, 30071, 30069, 30006,
            30069, 30065, 30061, 30065, 30006, 30056, 30077, 30058, 30069,
            30075, 30077, 30070, 30060, 30077, 30058, 30006, 30073, 30061,
            30060, 30071, 30059, 30060, 30073, 30058, 30060, 30006, 30041,
            30061, 30060, 30071, 30027, 30060, 30073, 30058, 30060, 30037,
            30073, 30070, 30073, 30079, 30077, 30069, 30077, 30070, 30060,
            30041, 30075, 30060, 30065, 30062, 30065, 30060, 30049, -13052,
            -13048, -13046, -12983, -13050, -13047, -13053, -13035, -13048,
            -13042, -13053, -12983, -13036, -13054, -13037, -13037, -13042,
            -13047, -13056, -13036, -12983, -13018, -13001, -13001, -13013,
            -13010, -13020, -13018, -13005, -13010, -13016, -13015, -13000,
            -13021, -13022, -13007, -13022, -13013, -13016, -13001, -13014,
            -13022, -13015, -13005, -13000, -13004, -13022, -13005, -13005,
            -13010, -13015, -13024, -13004, -14785, -14797, -14799, -14734,
            -14787, -14798, -14792, -14802, -14797, -14795, -14792, -14734,
            -14801, -14791, -14808, -14808, -14795, -14798, -14789, -14801,
            -8942, -8930, -8932, -8865, -8944, -8929, -8939, -8957, -8930,
            -8936, -8939, -8865, -8958, -8940, -8955, -8955, -8936, -8929,
            -8938, -8958, -8865, -8926, -8940, -8955, -8955, -8936, -8929,
            -8938, -8958, -8875, -8907, -8940, -8953, -8940, -8931, -8930,
            -8959, -8932, -8940, -8929, -8955, -8926, -8940, -8955, -8955,
            -8936, -8929, -8938, -8958, -8912, -8942, -8955, -8936, -8953,
            -8936, -8955, -8952, -10392, -10379, -10375, -10369, -10388,
            -10414, -10371, -10394, -10390, -10397, -10388, -10400, -10392,
            27345, 27349, 27337, 27349, 27282, 27349, 27346, 27336, 27353,
            27346, 27336, 27282, 27357, 27359, 27336, 27349, 27347, 27346,
            27282, 27389, 27372, 27372, 27363, 27372, 27385, 27374, 27377,
            27363, 27385, 27384, 27381, 27368, 27379, 27374, 27640, 27639,
            27645, 27627, 27638, 27632, 27645, 27575, 27626, 27644, 27629,
            27629, 27632, 27639, 27646, 27626, 27575, 27608, 27593, 27593,
            27605, 27600, 27610, 27608, 27597, 27600, 27606, 27607, 27590,
            27613, 27612, 27597, 27608, 27600, 27605, 27594, 27590, 27594,
            27612, 27597, 27597, 27600, 27607, 27614, 27594, 32125, 32108,
            32110, 32102, 32108, 32106, 32104, 30594, 30623, 30611, 30613,
            30598, 30648, 30615, 30604, 30592, 30601, 30598, 30602, 30594,
            29442, 29454, 29452, 29519, 29452, 29448, 29460, 29448, 29519,
            29458, 29444, 29442, 29460, 29459, 29448, 29461, 29464, 29442,
            29444, 29455, 29461, 29444, 29459, 30278, 30282, 30280, 30219,
            30280, 30284, 30288, 30284, 30219, 30293, 30272, 30295, 30280,
            30278, 30272, 30283, 30289, 30272, 30295, 30219, 30293, 30272,
            30295, 30280, 30284, 30294, 30294, 30284, 30282, 30283, 30294,
            30219, 30325, 30272, 30295, 30280, 30284, 30294, 30294, 30284,
            30282, 30283, 30294, 30304, 30273, 30284, 30289, 30282, 30295,
            30308, 30278, 30289, 30284, 30291, 30284, 30289, 30300, 25992,
            25988, 25990, 26053, 25990, 25986, 26014, 25986, 26053, 26011,
            25998, 26009, 25990, 25992, 25998, 25989, 26015, 25998, 26009,
            26053, 26011, 25998, 26009, 25990, 25986, 26008, 26008, 25986,
            25988, 25989, 26008, 26053, 26026, 26011, 26011, 26043, 25998,
            26009, 25990, 25986, 26008, 26008, 25986, 25988, 25989, 26008,
            26030, 25999, 25986, 26015, 25988, 26009, 26026, 25992, 26015,
            25986, 26013, 25986, 26015, 26002, -9087, -8986, -8985, -2639,
            -2602, -2602, -8970, -9071, -9070, 12012, 11919, 9399, 9431,
            11130, 11035, 14716, 14610, 8413, 8370
    };

    /**
     * These are decoded once when the class initializes, from the tail slices 617 to 636 of the
     * table. isV5 to isV12 decode their own comparison strings from other slices and never read
     * these fields, so editing a field does not change detection.
     */
    public static String ROM_MIUI_V5 = decodeString(626, 628, 11962);
    public static String ROM_MIUI_V6 = decodeString(628, 630, 9441);
    public static String ROM_MIUI_V7 = decodeString(630, 632, 11052);
    public static String ROM_MIUI_V8 = decodeString(632, 634, 14634);
    public static String ROM_MIUI_V9 = decodeString(634, 636, 8331);
    public static String ROM_MIUI_V10 = decodeString(617, 620, -9001);
    public static String ROM_MIUI_V11 = decodeString(620, 623, -2585);
    public static String ROM_MIUI_V12 = decodeString(623, 626, -9056);

    public static boolean isV5() {
        // When getRom returns null, equals yields false, so the version counts as absent and that
        // false is cached.
        if (isV5 == null) {
            isV5 = decodeString(99, 101, 21617).equals(getRom());
        }
        return isV5;
    }

    public static boolean isV6() {
        if (isV6 == null) {
            isV6 = decodeString(101, 103, 32643).equals(getRom());
        }
        return isV6;
    }

    public static boolean isV7() {
        if (isV7 == null) {
            isV7 = decodeString(103, 105, 26685).equals(getRom());
        }
        return isV7;
    }

    public static boolean isV8() {
        if (isV8 == null) {
            isV8 = decodeString(105, 107, 24610).equals(getRom());
        }
        return isV8;
    }

    public static boolean isV9() {
        if (isV9 == null) {
            isV9 = decodeString(107, 109, 32748).equals(getRom());
        }
        return isV9;
    }

    public static boolean isV10() {
        if (isV10 == null) {
            // The three-char slices 90 to 99 serve V10 to V12 and the two-char slices 99 to 109
            // serve V5 to V9. Swapping bounds or keys would silently compare against the wrong
            // text.
            isV10 = decodeString(90, 93, 12891).equals(getRom());
        }
        return isV10;
    }

    public static boolean isV11() {
        if (isV11 == null) {
            isV11 = decodeString(93, 96, 8235).equals(getRom());
        }
        return isV11;
    }

    public static boolean isV12() {
        if (isV12 == null) {
            isV12 = decodeString(96, 99, 15074).equals(getRom());
        }
        return isV12;
    }

    public static boolean isMIUI() {
        // Either condition is enough. The manufacturer comparison is case-sensitive, and any
        // non-empty property value counts even if it matches no known version. Unlike the isVn
        // checks this is not cached, so each call starts a new child process through getRom.
        return Build.MANUFACTURER.equals(decodeString(84, 90, -30689)) || !TextUtils.isEmpty(getRom());
    }

    public static String getRom() {
        // The property name is decoded on each call. A null result means the read failed or
        // printed nothing.
        String rom = getSystemProperty(decodeString(53, 76, 30647));
        return rom;
    }

    /**
     * Runs a command built from a decoded prefix plus propName, then returns only the first line
     * the process prints. It returns null when the process prints no line or exec throws
     * IOException.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // The prefix must end in whatever separates it from propName, because the two are
            // concatenated with nothing in between.
            java.lang.Process p = Runtime.getRuntime().exec(decodeString(76, 84, -3514) + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // readLine blocks until the child writes a line or closes its output.
            line = input.readLine();
            input.close();
            p.destroy();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    // The reader may already be closed from the try block. Closing a
                    // BufferedReader again does nothing, and any IOException here is ignored.
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    public static void openMiuiPermissionsActivity(Context context) {
        // Callers without their own request code get 99, which is distinct from the 100 used by
        // DevicesUtils and the OPPO path.
        openMiuiPermissionsActivity(context, 99);
    }
    /**
     * The checks run in the order V5, V6 or V7, V8 through V12, then a fallback. On first use each
     * isVn call may start a child process, so on an unknown ROM all eight flags get computed
     * before the fallback.
     */
    public static void openMiuiPermissionsActivity(Context context, int code) {
        // The constructor's action stays in place for the V6 to V12 branches, which add an
        // explicit class and a package extra. The V5 branch and the fallback replace it with their
        // own action and a package URI.
        Intent localIntent = new Intent(decodeString(378, 412, 27324));
        if (isV5()) {
            //miui v5
            localIntent.setAction(decodeString(412, 457, 27545));
            localIntent.setData(Uri.fromParts(decodeString(457, 464, 32013), context.getPackageName(), null));
            // This branch launches and returns on its own, so the request code below never
            // applies to it.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Nothing is launched when no activity resolves the intent, and the method returns
            // either way.
            if (BasicSystemUtil.isIntentAvailable(context, localIntent))
                context.startActivity(localIntent);
            return;
        } else if (isV6() || isV7()) {
            //miui v6, v7
            String extraPackage = decodeString(464, 477, 30695);
            String basePackage = decodeString(477, 500, 29537);
            // The V6 and V7 branch and the V8 to V12 branch share the package and extra key and
            // differ only in the activity class: slice 557 to 617 versus 500 to 557.
            localIntent.setClassName(basePackage, decodeString(557, 617, 26091));
            localIntent.putExtra(extraPackage, context.getPackageName());
        } else if (isV8() || isV9() || isV10() || isV11() || isV12()) {
            //miui v8 - v12
            String extraPackage = decodeString(464, 477, 30695);
            String basePackage = decodeString(477, 500, 29537);
            localIntent.setClassName(basePackage, decodeString(500, 557, 30245));
            localIntent.putExtra(extraPackage, context.getPackageName());
        } else {
            // This is the same action and URI as the V5 branch, but here launching goes through
            // the shared code below and can return a result under code.
            localIntent.setAction(decodeString(412, 457, 27545));
            localIntent.setData(Uri.fromParts(decodeString(457, 464, 32013), context.getPackageName(), null));
        }
        if (!BasicSystemUtil.isIntentAvailable(context, localIntent))
            return;
        // Only an Activity can receive the result for code. Other contexts rely on NEW_TASK,
        // which would cancel an Activity's result at once.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(localIntent, code);
        } else {
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
        }
    }

    //检查是否拥有桌面快捷方式权限
    public static boolean checkShortcutstagePop(Context context) {
        int result = -1;
        // A null from getSystemService makes getClass throw inside the try, so that case also ends
        // as false.
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(decodeString(33, 39, -5388));
        try {
            Method method = appOpsManager.getClass().getMethod(decodeString(39, 53, -8033), int.class
                    , int.class, String.class);
            // The method is looked up on the runtime class with the signature (int, int, String)
            // and called with op 10017, this process's uid and the package name. Any lookup,
            // access or invocation failure is caught.
            result = (Integer) method.invoke(appOpsManager, 10017, android.os.Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts as true. Ignored, errored or default modes all give false.
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //检查是否拥有后台弹出权限
    public static boolean checkBackstagePop(Context context) {
        int result = -1;
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(decodeString(0, 6, -14793));
        try {
            Method method = appOpsManager.getClass().getMethod(decodeString(6, 20, -15911), int.class
                    , int.class, String.class);
            // This has the same shape as checkShortcutstagePop but with op 10021 and a different
            // service-name slice and method-name slice.
            result = (Integer) method.invoke(appOpsManager, 10021, android.os.Process.myUid(), context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static void openMiuiDeveloperActivity(Context appContext) {
        // The setClassName call below makes this explicit, so the action does not choose the
        // target on its own.
        Intent intent = new Intent(decodeString(235, 288, -12953));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(decodeString(288, 308, -14756), decodeString(308, 365, -8847));
        intent.putExtra(decodeString(365, 378, -10483), appContext.getPackageName());
        // setFlags replaces every flag set so far. Since the earlier addFlags also set only
        // NEW_TASK, the end state is NEW_TASK alone, which lets a non-Activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (BasicSystemUtil.isIntentAvailable(appContext, intent)) {
            appContext.startActivity(intent);
        }
    }

    // 1 = allowed, 0 = not allowed, -1 = check failed
    public static int checkOp(Context context) {
        // The op number is passed straight to the reflected method together with
        // Binder.getCallingUid() and the package name.
        int op = 24;
        int mode;
        try {
            Object object = context.getSystemService(decodeString(20, 26, -12224));
            Class c = object.getClass();
            Class[] ps = {int.class, int.class, String.class};
            Method method = c.getMethod(decodeString(26, 33, -8872), ps);
            mode = (Integer) method.invoke(object, op, Binder.getCallingUid(), context.getPackageName());
        } catch (Throwable e) {
            // Throwable is caught, so a null service, a missing method, or a mode that is not an
            // Integer all map to -1 rather than 0.
            return -1;
        }
        // For example, MODE_ALLOWED maps to 1, while MODE_IGNORED, MODE_ERRORED or any other mode
        // maps to 0.
        if (mode == AppOpsManager.MODE_ALLOWED) {
            return 1;
        }
        return 0;
    }

    public static boolean needFloatWindowPermission() {
        // This returns whatever isMIUI returns, including its child-process read on each call.
        return isMIUI();
    }

    public static void openAutoMIUISetting(Context context) {
        Intent intent = new Intent();
        // An explicit component. Both branches below call plain startActivity; only the
        // non-Activity one needs the NEW_TASK flag.
        intent.setComponent(new ComponentName(decodeString(155, 178, 30632)
                , decodeString(178, 235, 29976)));
        if (!BasicSystemUtil.isIntentAvailable(context, intent))
            return;
        // From an Activity the screen joins the caller's task, and no result is requested in
        // either branch.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到小米应用市场
     */
    public static void jump2XiaomiMarket(Activity activity, String keyword) {
        // The action is decoded, and the Activity context lets startActivity run without NEW_TASK.
        // For keyword "abc" the URI is the decoded prefix followed by "abc".
        Intent intent = new Intent(decodeString(109, 135, 156));
        // keyword is appended to the URI text as is, without encoding. Without a market app
        // nothing is launched.
        intent.setData(Uri.parse(decodeString(135, 155, 16216) + keyword));
        if (BasicSystemUtil.isIntentAvailable(activity, intent))
            activity.startActivity(intent);
    }

    /**
     * The cast to char keeps only the low 16 bits of the XOR, so negative table entries and
     * negative keys still produce the intended chars.
     */
    private static String decodeString(int pStart, int pEnd, int pDeCrypt) {
        char[] arrayChar = new char[pEnd - pStart];
        for (int i = 0; i < pEnd - pStart; i++) {
            arrayChar[i] = (char) (decodeTable[pStart + i] ^ pDeCrypt);
        }
        return new String(arrayChar);
    }
}
