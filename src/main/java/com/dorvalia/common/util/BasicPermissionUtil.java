/*
 * Requests runtime permissions through AndPermission and opens a permission settings screen chosen
 * by MIUI version. Permission names, intent actions, class names and keys are XOR-encoded slices
 * of short tables, decoded on demand by a decodeString method that takes a start, an end and a
 * key. getPermission builds the final permission list, starts the request and maps the listener's
 * outcome onto the IPermission callbacks, recording in BasicConfig after each result that a
 * request took place. openMiuiPermissionsActivity tests the DevicesUtils_MIUI version predicates
 * in order and uses the first branch that matches.
 */
package com.dorvalia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.BasicConfig;
import com.dorvalia.common.R;
import com.dorvalia.common.util.devices.DevicesUtils_MIUI;
import com.dorvalia.common.util.sys.BasicSystemUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class BasicPermissionUtil {

    /**
     * Each decoded string is one contiguous range [start, end) of this table XORed with a single
     * key, addressed only by the start/end pairs at the call sites, so inserting or removing
     * entries shifts every later slice. Some slices are shared, such as 129–170, which three of
     * the arrays below use.
     */
    private static short[] ENCODED = {6920, 6916, 6918, 6981, 6922, 6917, 6927, 6937, 6916, 6914, 6927, 6981, 6919, 6922,
            6942, 6917, 6920, 6915, 6926, 6937, 6981, 6939, 6926, 6937, 6918, 6914, 6936, 6936, 6914, 6916, 6917, 6981,
            6946, 6949, 6968, 6975, 6954, 6951, 6951, 6964, 6968, 6947, 6948, 6969, 6975, 6952, 6974, 6975, 4262, 4266,
            4264, 4331, 4260, 4267, 4257, 4279, 4266, 4268, 4257, 4331, 4265, 4260, 4272, 4267, 4262, 4269, 4256, 4279,
            4331, 4277, 4256, 4279, 4264, 4268, 4278, 4278, 4268, 4266, 4267, 4331, 4240, 4235, 4236, 4235, 4246, 4241,
            4228, 4233, 4233, 4250, 4246, 4237, 4234, 4247, 4241, 4230, 4240, 4241, 4706, 4717, 4711, 4721, 4716, 4714,
            4711, 4653, 4723, 4710, 4721, 4718, 4714, 4720, 4720, 4714, 4716, 4717, 4653, 4689, 4678, 4672, 4684, 4689,
            4679, 4700, 4674, 4694, 4679, 4682, 4684, 12251, 12244, 12254, 12232, 12245, 12243, 12254, 12180, 12234,
            12255, 12232, 12247, 12243, 12233, 12233, 12243, 12245, 12244, 12180, 12269, 12264, 12275, 12270, 12287,
            12261, 12287, 12258, 12270, 12287, 12264, 12276, 12283, 12278, 12261, 12265, 12270, 12277, 12264, 12283,
            12285, 12287, 12149, 12154, 12144, 12134, 12155, 12157, 12144, 12090, 12132, 12145, 12134, 12153, 12157,
            12135, 12135, 12157, 12155, 12154, 12090, 12119, 12117, 12121, 12113, 12102, 12117, 12269, 12258, 12264,
            12286, 12259, 12261, 12264, 12194, 12284, 12265, 12286, 12257, 12261, 12287, 12287, 12261, 12259, 12258,
            12194, 12254, 12233, 12237, 12232, 12243, 12233, 12244, 12248, 12233, 12254, 12226, 12237, 12224, 12243,
            12255, 12248, 12227, 12254, 12237, 12235, 12233, 11645, 11634, 11640, 11630, 11635, 11637, 11640, 11570,
            11628, 11641, 11630, 11633, 11637, 11631, 11631, 11637, 11635, 11634, 11570, 11614, 11600, 11593, 11609,
            11592, 11603, 11603, 11592, 11604, 2327, 2328, 2322, 2308, 2329, 2335, 2322, 2392, 2310, 2323, 2308, 2331,
            2335, 2309, 2309, 2335, 2329, 2328, 2392, 2356, 2362, 2339, 2355, 2338, 2361, 2361, 2338, 2366, 2345, 2359,
            2354, 2363, 2367, 2360, 4980, 4987, 4977, 4967, 4986, 4988, 4977, 4923, 4965, 4976, 4967, 4984, 4988, 4966,
            4966, 4988, 4986, 4987, 4923, 4948, 4950, 4950, 4944, 4934, 4934, 4938, 4947, 4956, 4955, 4944, 4938, 4953,
            4954, 4950, 4948, 4929, 4956, 4954, 4955, 4796, 4787, 4793, 4783, 4786, 4788, 4793, 4851, 4781, 4792, 4783,
            4784, 4788, 4782, 4782, 4788, 4786, 4787, 4851, 4764, 4766, 4766, 4760, 4750, 4750, 4738, 4766, 4754, 4764,
            4751, 4750, 4760, 4738, 4753, 4754, 4766, 4764, 4745, 4756, 4754, 4755, 27384, 27383, 27389, 27371, 27382,
            27376, 27389, 27319, 27369, 27388, 27371, 27380, 27376, 27370, 27370, 27376, 27382, 27383, 27319, 27352,
            27354, 27354, 27356, 27338, 27338, 27334, 27354, 27350, 27352, 27339, 27338, 27356, 27334, 27349, 27350,
            27354, 27352, 27341, 27344, 27350, 27351, 28134, 28137, 28131, 28149, 28136, 28142, 28131, 28073, 28151,
            28130, 28149, 28138, 28142, 28148, 28148, 28142, 28136, 28137, 28073, 28102, 28100, 28100, 28098, 28116,
            28116, 28120, 28097, 28110, 28105, 28098, 28120, 28107, 28104, 28100, 28102, 28115, 28110, 28104, 28105,
            27529, 27533, 27537, 27533, 27594, 27533, 27530, 27536, 27521, 27530, 27536, 27594, 27525, 27527, 27536,
            27533, 27531, 27530, 27594, 27557, 27572, 27572, 27579, 27572, 27553, 27574, 27561, 27579, 27553, 27552,
            27565, 27568, 27563, 27574, 32448, 32463, 32453, 32467, 32462, 32456, 32453, 32399, 32466, 32452, 32469,
            32469, 32456, 32463, 32454, 32466, 32399, 32480, 32497, 32497, 32493, 32488, 32482, 32480, 32501, 32488,
            32494, 32495, 32510, 32485, 32484, 32501, 32480, 32488, 32493, 32498, 32510, 32498, 32484, 32501, 32501,
            32488, 32495, 32486, 32498, 25096, 25113, 25115, 25107, 25113, 25119, 25117, 30713, 30692, 30696, 30702,
            30717, 30659, 30700, 30711, 30715, 30706, 30717, 30705, 30713, 32220, 32208, 32210, 32145, 32210, 32214,
            32202, 32214, 32145, 32204, 32218, 32220, 32202, 32205, 32214, 32203, 32198, 32220, 32218, 32209, 32203,
            32218, 32205, 27714, 27726, 27724, 27663, 27724, 27720, 27732, 27720, 27663, 27729, 27716, 27731, 27724,
            27714, 27716, 27727, 27733, 27716, 27731, 27663, 27729, 27716, 27731, 27724, 27720, 27730, 27730, 27720,
            27726, 27727, 27730, 27663, 27761, 27716, 27731, 27724, 27720, 27730, 27730, 27720, 27726, 27727, 27730,
            27748, 27717, 27720, 27733, 27726, 27731, 27744, 27714, 27733, 27720, 27735, 27720, 27733, 27736, 28259,
            28271, 28269, 28206, 28269, 28265, 28277, 28265, 28206, 28272, 28261, 28274, 28269, 28259, 28261, 28270,
            28276, 28261, 28274, 28206, 28272, 28261, 28274, 28269, 28265, 28275, 28275, 28265, 28271, 28270, 28275,
            28206, 28225, 28272, 28272, 28240, 28261, 28274, 28269, 28265, 28275, 28275, 28265, 28271, 28270, 28275,
            28229, 28260, 28265, 28276, 28271, 28274, 28225, 28259, 28276, 28265, 28278, 28265, 28276, 28281};

    /**
     * These arrays are decoded during static initialization, which runs in declaration order, so
     * they must stay below ENCODED; declared above it, decodeString would read a null table.
     */
    public static String[] shortcutPermission = new String[]{decodeString(0, 48, 7019), decodeString(48, 98, 4293)};

    public static String[] recordPermission = new String[]{decodeString(98, 129, 4611), decodeString(129, 170, 12218)};

    /**
     * Reuses slice 129–170 from recordPermission and slice 195–235 from cardPermission, so
     * changing either slice changes all three arrays.
     */
    public static String[] cameraPermission = new String[]{decodeString(170, 195, 12052), decodeString(129, 170, 12218), decodeString(195, 235, 12172)};

    public static String[] cardPermission = new String[]{decodeString(195, 235, 12172), decodeString(129, 170, 12218)};

    public static String[] blueToothPermission = new String[]{decodeString(235, 263, 11548), decodeString(263, 297, 2422)};

    public static String[] locationPermission = new String[]{decodeString(297, 336, 4885), decodeString(336, 377, 4829)};

    /**
     * onSuccess is also called when the only denials are the two strings checked in onFailed.
     * onFail receives null when setting up the request throws. onFailAlways is used when
     * AndPermission reports a permanent denial.
     */
    public interface IPermission {
        void onSuccess();

        void onFail(List<String> permissionList);

        void onFailAlways(List<String> permissionList);
    }

    //获取权限
    public static void getPermission(final String[] permissionArray, final IPermission iPermission) {
        try {
            // The application context serves both the request and the toasts, and is final so the
            // anonymous listener can capture it.
            final Context context = BasicApplication.getContext();


            String[] permission = permissionArray;

            //如果没有请求过Location,且没有通过定位权限
            if (!BasicConfig.hasRequestLocation() && !checkPermission(locationPermission)) {
                // Builds a copy two slots longer and leaves the caller's array untouched. For
                // example, an input of length 2 gives length 4: indices 0–1 are copied, and 2 and
                // 3 receive the decoded extras.
                permission = new String[permissionArray.length + 2];
                for (int i = 0; i < permissionArray.length; i++) {
                    permission[i] = permissionArray[i];
                }

                permission[permissionArray.length] = decodeString(377, 418, 27289);
                permission[permissionArray.length + 1] = decodeString(418, 457, 28039);
            }

            // The request code is fixed at 100, and neither callback reads it.
            AndPermission.with(context)
                    .requestCode(100)
                    .permission(permission)
                    .callback(new PermissionListener() {
                        // The listener's own table: its inner decodeString shadows the outer one
                        // and reads this array, so slices 0–41 and 41–80 refer here, not to
                        // ENCODED.
                        private final short[] encoded = {19045, 19050, 19040, 19062, 19051, 19053, 19040, 18986, 19060, 19041, 19062,
                                19049, 19053, 19063, 19063, 19053, 19051, 19050, 18986, 19013, 19015, 19015, 19009, 19031,
                                19031, 19035, 19015, 19019, 19013, 19030, 19031, 19009, 19035, 19016, 19019, 19015, 19013,
                                19024, 19021, 19019, 19018, 27494, 27497, 27491, 27509, 27496, 27502, 27491, 27433, 27511,
                                27490, 27509, 27498, 27502, 27508, 27508, 27502, 27496, 27497, 27433, 27462, 27460, 27460,
                                27458, 27476, 27476, 27480, 27457, 27470, 27465, 27458, 27480, 27467, 27464, 27460, 27462,
                                27475, 27470, 27464, 27465};

                        @Override
                        public void onSucceed(int requestCode, List<String> grantPermissions) {
                            if (iPermission != null) {
                                iPermission.onSuccess();
                            }
                            BasicConfig.setRequestLocation(true);
                        }

                        @Override
                        public void onFailed(int requestCode, List<String> deniedPermissions) {
                            // Exactly two denials, both matching the strings decoded here, still
                            // count as success. For example, if camera entries are granted but
                            // these two are denied, onSuccess runs; if a third permission is also
                            // denied, the size is 3 and the always-denied or plain failure path
                            // runs instead.
                            if (deniedPermissions.size() == 2 && deniedPermissions.contains(decodeString(0, 41, 18948)) && deniedPermissions.contains(decodeString(41, 80, 27399))) {
                                if (iPermission != null) {
                                    iPermission.onSuccess();
                                }
                            } else if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                                if (iPermission != null) {
                                    iPermission.onFailAlways(deniedPermissions);
                                }

                                ToastUtil.showToast(context, context.getResources().getString(R.string.picture_toast3));
                            } else {
                                if (iPermission != null) {
                                    iPermission.onFail(deniedPermissions);
                                }
                                ToastUtil.showToast(context, context.getResources().getString(R.string.picture_toast4));
                            }
                            // The flag is set on failure as well as success, so a denied request
                            // still counts as having been made.
                            BasicConfig.setRequestLocation(true);
                        }

                        // XOR-decodes a slice of this listener's encoded table
                        private String decodeString(int start, int end, int key) {
                            // The result length is end − start, and each char is the table entry
                            // XOR the key, truncated to 16 bits. If end < start, array creation
                            // throws; an end past the table throws on access.
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (encoded[start + index] ^ key);
                            }
                            return new String(chars);
                        }
                    }).start();
        } catch (Exception ex) {
            // Any exception while building or starting the request ends here with a null list, so
            // implementations of onFail must accept null.
            if (iPermission != null) {
                iPermission.onFail(null);
            }
        }
    }

    //检查应用是否已经获取指定权限
    public static boolean checkPermission(String[] permission) {
        // Always checks against the application context, whatever context the caller holds.
        return AndPermission.hasPermission(BasicApplication.getContext(), permission);
    }

    public static void openMiuiPermissionsActivity(Context context) {
        // 99 is the default request code for callers that do not supply one.
        openMiuiPermissionsActivity(context, 99);
    }

    public static void openMiuiPermissionsActivity(Context context, int requestCode) {
        // The base intent's action may be kept with a class name added, replaced in the fallback
        // branch, or ignored by the V5 path.
        Intent intent = new Intent(decodeString(457, 491, 27620));
        if (DevicesUtils_MIUI.isV5()) {
            // The V5 path starts its own intent and returns at once, so requestCode never applies
            // to it. Without a screen that handles it nothing is launched.
            Intent detailIntent = new Intent(decodeString(491, 536, 32417));
            // Builds a package Uri: the slice 536–543 is the scheme, the app's package name is the
            // scheme-specific part, and there is no fragment.
            detailIntent.setData(Uri.fromParts(decodeString(536, 543, 25208), context.getPackageName(), null));
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (BasicSystemUtil.isIntentAvailable(context, detailIntent))
                context.startActivity(detailIntent);
            return;
        } else if (DevicesUtils_MIUI.isV6()) { //MIUI 6
            // The MIUI 6 and MIUI 7 branches are identical; MIUI 8–12 differ only in the class
            // name slice, 579–636 instead of 636–696.
            intent.setClassName(decodeString(556, 579, 32191), decodeString(636, 696, 28160));
            // The extra keyed by slice 543–556 carries this app's package name to the target
            // screen.
            intent.putExtra(decodeString(543, 556, 30620), context.getPackageName());
        } else if (DevicesUtils_MIUI.isV7()) { //MIUI 7
            intent.setClassName(decodeString(556, 579, 32191), decodeString(636, 696, 28160));
            intent.putExtra(decodeString(543, 556, 30620), context.getPackageName());
        } else if (DevicesUtils_MIUI.isV8() || DevicesUtils_MIUI.isV9() || DevicesUtils_MIUI.isV10() || DevicesUtils_MIUI.isV11() || DevicesUtils_MIUI.isV12()) { //MIUI 8 - 12
            intent.setClassName(decodeString(556, 579, 32191), decodeString(579, 636, 27681));
            intent.putExtra(decodeString(543, 556, 30620), context.getPackageName());
        } else { //系统后退
            // The fallback uses the same action and data as the V5 path, but goes through the
            // result-aware launch below.
            intent.setAction(decodeString(491, 536, 32417));
            intent.setData(Uri.fromParts(decodeString(536, 543, 25208), context.getPackageName(), null));
        }

        // If no activity resolves the intent, nothing is launched and the caller gets no signal.
        if (BasicSystemUtil.isIntentAvailable(context, intent)) {
            // Only an Activity can receive the result under requestCode. NEW_TASK is required when
            // a non-Activity context starts an activity, and would cancel an Activity's result.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    // XOR-decodes a slice of ENCODED
    private static String decodeString(int start, int end, int key) {
        // Same decoding as the listener's method, but over ENCODED.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
