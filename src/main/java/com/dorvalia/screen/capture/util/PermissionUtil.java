/*
 * Checks and requests several runtime permissions on top of BasicPermissionUtil.
 * checkWriteSettings asks the platform whether the app may change system settings.
 * checkPhoneBackstagePop picks a ROM-specific check through RomUtils. checkOverlayPermission shows
 * an image notice dialog whose confirm button opens a settings screen for this package and reports
 * back through an optional IPermission callback. Dialog texts, the intent action and the URI
 * prefix all come from decodeString, which XORs a slice of a short table with a key given per
 * call.
 */
package com.dorvalia.screen.capture.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.util.BasicPermissionUtil;
import com.dorvalia.common.util.devices.DevicesUtils_MIUI;
import com.dorvalia.common.util.devices.DevicesUtils_VIVO;
import com.dorvalia.common.util.devices.RomUtils;
import com.dorvalia.common.view.dialog.ICommonDialog;
import com.dorvalia.screen.capture.R;

import java.util.ArrayList;

public class PermissionUtil extends BasicPermissionUtil {

    /**
     * 检查修改系统设置的权限
     */
    public static boolean checkWriteSettings() {
        // Uses the application context, so the answer does not depend on which screen calls it;
        // Settings.System.canWrite exists from API level 23.
        if( !Settings.System.canWrite(BasicApplication.getContext()) )
            return false;
        return true;
    }

    /**
     * 检查后台弹出页面权限
     */
    public static boolean checkPhoneBackstagePop(Context context) {
        // MIUI is tested before Vivo; a ROM that is neither is reported as allowed without any
        // check.
        if (RomUtils.isMiuiRom()) {
            // 小米检查后台弹出页面权限
            if (!DevicesUtils_MIUI.checkBackstagePop(context)) {
                return false;
            }
        }else if (RomUtils.isVivoRom()){
            if (!DevicesUtils_VIVO.getVivoBgStartActivityPermissionStatus(context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Overload with no callback; the outcome can only be seen through onActivityResult when the
     * context is an Activity.
     */
    public static void checkOverlayPermission(Context context){
        checkOverlayPermission(context,null);
    }

    public static void checkOverlayPermission(Context context, IPermission iPermission){
        // The three dialog texts are slices [0,5), [5,8) and [8,19) of the outer table, each
        // decoded with its own key.
        DialogUtil.showImageNoticeDialog(context, decodeString(0, 5, -13339), decodeString(5, 8, -14308)
        , decodeString(8, 19, -9324), R.drawable.bg_float_authorize,
                new ICommonDialog() {
                    @Override
                    public void onSurePressed() {
                        // The prefix and action come from the anonymous class's own table, slices
                        // [0,8) and [8,57); the Uri is the prefix followed by the package name.
                        String uriPrefix = decodeString(0, 8, -969);
                        String action = decodeString(8, 57, -3182);
                        // Only an Activity offers startActivityForResult, so only then does the
                        // result come back under REQUEST_FLOAT_WINDOW_OPEN; other contexts just
                        // start the screen.
                        if(context instanceof Activity) {
                            ((Activity)context).startActivityForResult(new Intent(action,
                                    Uri.parse(uriPrefix + SystemUtil.getPackageName(context))),
                                    BasicConstant.IntentKeysBase.IntentRequest.REQUEST_FLOAT_WINDOW_OPEN);
                        }else{
                            context.startActivity(new Intent(action,
                                    Uri.parse(uriPrefix + SystemUtil.getPackageName(context))));
                        }
                        // onSuccess fires as soon as the settings screen is launched, not when the
                        // user grants anything, so callers must check again afterwards.
                        if (iPermission != null) iPermission.onSuccess();
                    }

                    @Override
                    public void onCancelPressed() {
                        // Cancel and close both report failure with an empty list.
                        if (iPermission != null) iPermission.onFail(new ArrayList<>());
                    }

                    @Override
                    public void onClosePressed() {
                        if (iPermission != null) iPermission.onFail(new ArrayList<>());
                    }

                    // Builds a string of length end minus start: each short in encodedChars[start,
                    // end) is XORed with the key and cast to char, so decodeString(8, 57, k) reads
                    // 49 entries, indices 8 to 56; end must not be below start or past the table
                    // length.
                    private static String decodeString(int start,int end,int xor){
                        char[] charRes = new char[end-start];
                        for(int index = 0;index<end-start;index++){
                            charRes[index] = (char)(encodedChars[start+index]^xor);
                        }
                        return new String(charRes);
                    }
                    // Read only by this class's decodeString, covering indices 0 to 56.
                    private static short[] encodedChars = {
                        -953, -938, -940, -932, -938, -944, -942, -1011, -3085, -3076, -3082, -3104,
                        -3075, -3077, -3082, -3140, -3103, -3081, -3098, -3098, -3077, -3076, -3083, -3103, -3140, -3085,
                        -3087, -3098, -3077, -3075, -3076, -3140, -3105, -3117, -3108, -3117, -3115, -3113, -3123, -3107,
                        -3132, -3113, -3136, -3106, -3117, -3125, -3123, -3134, -3113, -3136, -3105, -3109, -3135, -3135,
                        -3109, -3107, -3108
                    };
                });
    }

    /**
     * Same XOR rule as the inner copy, but reads the outer table below.
     */
    private static String decodeString(int start,int end,int xor){
        char[] charRes = new char[end-start];
        for(int index = 0;index<end-start;index++){
            charRes[index] = (char)(encodedChars[start+index]^xor);
        }
        return new String(charRes);
    }
    /**
     * Covers the 19 entries sliced by the three dialog texts.
     */
    private static short[] encodedChars = {
        -22419, -21338, -24597, -27419, -24630, -25689, -21612, -20641, -21715, -30097, -30673,
        -18404, -17193, -31596, -28741, -27279, -27233, -17193, 19908
    };
}
