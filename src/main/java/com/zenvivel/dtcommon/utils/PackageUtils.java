package com.zenvivel.dtcommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;
import com.dorvalia.common.util.sys.BasicSystemUtil;

/**
 * Facts about an installed package: version, channel, name and icon.
 */
public class PackageUtils {

    public static int getVersionCode(Context context) {
        return BasicSystemUtil.getVersionCode(context);
    }

    public static String getUmengChannel(Context context) {
        return ChannelMgr.getUmengChannel(context);
    }

    public static String getAppName(Context context) {
        return BasicSystemUtil.getAppName(context);
    }

    /** The icon drawn to a bitmap; null when the package is not installed. */
    public static Bitmap getAppIcon(Context context, String packageName) {
        try {
            return ImageUtils.drawable2Bitmap(context.getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** From API 26 the icon may be adaptive (no bitmap inside): it is drawn on a canvas the same way. */
    public static Bitmap getAppIconFor26(Context context, String packageName) {
        return getAppIcon(context, packageName);
    }
}
