/*
 * Static helpers for an Android app that sign requests, query package, process, screen, Bluetooth,
 * telephony and hardware state, open other apps, and size device storage and memory. Most text
 * they need, such as service names, digest algorithm names, package and intent names, file paths
 * and toast and log messages, is held as numbers in decodeTable and rebuilt by decodeString at
 * each use or during class initialisation. The anonymous CPU_FILTER and the nested
 * SystemProperties class each carry their own table and decoder. getSign chains getSHA and md5;
 * getStorageSize relies on reflection, getTotalSize and getUnit. Several checks show a toast
 * through ToastUtil and read the app-wide context from BasicApplication.
 */
package com.dorvalia.common.util.sys;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.usage.StorageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

public class BasicSystemUtil {
    /**
     * Sentinel returned by getNumberOfCPUCores when the core directory cannot be listed.
     */
    private static int DEVICEINFO_UNKNOWN = -1;
    /**
     * Read only by getSign, where the prefix is placed at both ends of the hashed text and the
     * suffix is appended after the first hash.
     */
    private static String signKeyPrefix = "YOUR_SIGN_KEY_PREFIX";
    private static String signKeySuffix = "YOUR_SIGN_KEY_SUFFIX";
    public static String S3 = "YOUR_SECRET_KEY";

    /**
     * Static fields initialise in textual order, and KEY_MIUI_* and units decode from this table
     * during class initialisation, so it must stay declared above them; otherwise decodeString
     * would read a null table and class loading would fail.
     */
    private static short[] decodeTable = { 7787 ,7790 ,7115 ,7133 ,1010 ,2673 ,2680 ,11180 ,11171 ,13610 ,13608 ,13618 ,13609 ,13619 ,13602 ,13603 ,18832 ,32107 ,23818 ,12009 ,12030 ,32219 ,-22251 ,-22246 ,-22241 ,-22266 ,-22252 ,-22247 ,-22249 ,-22268 ,-22254 ,-28095 ,-28052 ,-28049 ,-28056 ,-28063 ,31730 ,31722 ,31714 ,31721 ,31712 ,31736 ,31716 ,31727 ,31718 ,31721 ,31721 ,31714 ,31723 ,-20112 ,-20110 ,-20123 ,-20104 ,-20121 ,-20104 ,-20123 ,-20120 ,23612 ,23588 ,23587 ,23586 ,23593 ,8498 ,8558 ,8548 ,8558 ,8498 ,8569 ,8568 ,8555 ,8564 ,8574 ,8568 ,8558 ,8498 ,8558 ,8548 ,8558 ,8553 ,8568 ,8560 ,8498 ,8574 ,8557 ,8552 ,8498 ,19904 ,19931 ,19922 ,19902 ,19874 ,14106 ,14103 ,14106 ,17379 ,12898 ,12902 ,12918 ,12897 ,12906 ,12868 ,12922 ,12903 ,12923 ,12864 ,12903 ,12924 ,12897 ,12914 ,12916 ,12918 ,12894 ,12914 ,12925 ,12914 ,12916 ,12918 ,12897 ,8526 ,8521 ,8530 ,8527 ,8540 ,8538 ,8536 ,14064 ,14066 ,14051 ,14017 ,14072 ,14075 ,14050 ,14074 ,14066 ,14052 ,9083 ,9078 ,9087 ,9066 ,11266 ,11279 ,11270 ,11283 ,11340 ,11350 ,1291 ,1289 ,1304 ,1340 ,1293 ,1304 ,1284 ,12523 ,12529 ,12495 ,12525 ,12535 ,12524 ,12534 ,12519 ,12518 ,12496 ,12519 ,12515 ,12518 ,12515 ,12512 ,12526 ,12519 ,15077 ,15079 ,15094 ,15044 ,15089 ,15063 ,15095 ,15083 ,15078 ,14428 ,14430 ,14415 ,14443 ,14409 ,14418 ,14422 ,14426 ,14409 ,14402 ,14440 ,14415 ,14420 ,14409 ,14426 ,14428 ,14430 ,14440 ,14418 ,14401 ,14430 ,-30639 ,23272 ,21098 ,22711 ,23240 ,24544 ,-779 ,14402 ,17587 ,18071 ,24943 ,25671 ,-14510 ,1631 ,1604 ,1631 ,1610 ,1607 ,1656 ,1602 ,1617 ,1614 ,1547 ,1558 ,1547 ,725 ,729 ,640 ,646 ,656 ,657 ,733 ,642 ,668 ,641 ,669 ,725 ,646 ,652 ,646 ,641 ,656 ,664 ,732 ,725 ,712 ,725 ,10955 ,10951 ,10893 ,10905 ,10894 ,10894 ,10955 ,10966 ,10955 ,18763 ,30965 ,29224 ,10576 ,10500 ,10527 ,10500 ,10513 ,10524 ,10576 ,10573 ,10576 ,10640 ,29800 ,23730 ,10682 ,10735 ,10729 ,10751 ,10750 ,10674 ,10733 ,10739 ,10734 ,10738 ,10682 ,10729 ,10723 ,10729 ,10734 ,10751 ,10743 ,10675 ,10682 ,10663 ,10682 ,15463 ,28546 ,18757 ,15437 ,15372 ,15387 ,15372 ,15364 ,15361 ,15372 ,15375 ,15361 ,15368 ,15437 ,15440 ,15437 ,19311 ,26692 ,21270 ,-24059 ,-13489 ,13349 ,13360 ,13351 ,13368 ,13372 ,13350 ,13350 ,13372 ,13370 ,13371 ,13435 ,13317 ,13332 ,13334 ,13342 ,13332 ,13330 ,13328 ,13322 ,13312 ,13318 ,13332 ,13330 ,13328 ,13322 ,13318 ,13313 ,13332 ,13313 ,13318 ,-32657 ,-16527 ,-16594 ,-16596 ,-16591 ,-16579 ,-16527 ,-16589 ,-16581 ,-16589 ,-16585 ,-16592 ,-16584 ,-16591 ,-17298 ,-17343 ,-17383 ,-19012 ,-19015 ,18081 ,18084 ,18095 ,18097 ,18151 ,18081 ,18084 ,18162 ,-18954 ,-18951 ,-18957 ,-18971 ,-18952 ,-18946 ,-18957 ,-19015 ,-18945 ,-18954 ,-18971 ,-18957 ,-18976 ,-18954 ,-18971 ,-18958 ,-19015 ,-18956 ,-18954 ,-18950 ,-18958 ,-18971 ,-18954 ,-20066 ,-20079 ,-20069 ,-20083 ,-20080 ,-20074 ,-20069 ,-20015 ,-20073 ,-20066 ,-20083 ,-20069 ,-20088 ,-20066 ,-20083 ,-20070 ,-20015 ,-20068 ,-20066 ,-20078 ,-20070 ,-20083 ,-20066 ,-20015 ,-20071 ,-20083 ,-20080 ,-20079 ,-20085 ,-10661 ,-2704 ,-8295 ,-12709 ,22125 ,-13183 ,-14924 ,-13396 ,-10234 ,-30790 ,-30803 ,-30799 ,-30796 ,-30788 ,-30730 ,-30808 ,-30806 ,-30793 ,-30808 ,-24587 ,-24600 ,-24663 ,-24598 ,-24594 ,-24590 ,-24594 ,-24663 ,-24590 ,-24594 ,-24663 ,-24591 ,-24606 ,-24587 ,-24588 ,-24594 ,-24600 ,-24599 ,-24663 ,-24604 ,-24600 ,-24605 ,-24606 ,-23512 ,-23499 ,-23436 ,-23497 ,-23501 ,-23505 ,-23501 ,-23436 ,-23505 ,-23501 ,-23436 ,-23508 ,-23489 ,-23512 ,-23511 ,-23501 ,-23499 ,-23500 ,-23436 ,-23500 ,-23493 ,-23497 ,-23489 ,-26611 ,-26608 ,-26543 ,-26606 ,-26602 ,-26614 ,-26602 ,-26543 ,-26602 ,-26607 ,-26613 ,-26598 ,-26611 ,-26607 ,-26594 ,-26605 ,-26543 ,-26612 ,-26613 ,-26608 ,-26611 ,-26594 ,-26600 ,-26598 ,-14389 ,-14391 ,-14370 ,-14397 ,-14372 ,-14397 ,-14370 ,-14381 ,-16331 ,-16329 ,-16352 ,-16323 ,-16350 ,-16323 ,-16352 ,-16339 ,311 ,296 ,304 ,290 ,309 ,-5435 ,-5429 ,-5417 ,-5431 ,-5413 ,-5425 ,-5412 ,-5430 ,-31437 ,-31430 ,-31413 ,-23506 ,-27099 ,-27095 ,-27093 ,-27032 ,-27083 ,-27089 ,-27096 ,-27097 ,-27032 ,-27087 ,-27101 ,-27089 ,-27100 ,-27095 ,-2057 ,95 ,7902 ,-13098 ,8090 ,-14095 ,-15355 ,-13059 ,-2712 ,-4688 ,-21763 ,-21774 ,-21768 ,-21778 ,-21773 ,-21771 ,-21768 ,-21838 ,-21771 ,-21774 ,-21784 ,-21767 ,-21774 ,-21784 ,-21838 ,-21763 ,-21761 ,-21784 ,-21771 ,-21773 ,-21774 ,-21838 ,-21814 ,-21803 ,-21799 ,-21813 ,-31294 ,-31283 ,-31289 ,-31279 ,-31284 ,-31286 ,-31289 ,-31347 ,-31286 ,-31283 ,-31273 ,-31290 ,-31283 ,-31273 ,-31347 ,-31296 ,-31294 ,-31273 ,-31290 ,-31292 ,-31284 ,-31279 ,-31270 ,-31347 ,-31257 ,-31258 ,-31259 ,-31262 ,-31242 ,-31249 ,-31241 ,-26329 ,-26307 ,-26310 ,-26315 ,-26333 ,-26319 ,-26307 ,-26314 ,-26309 ,-26258 ,-26245 ,-26245 ,-26329 ,-26319 ,-26310 ,-26320 ,-26333 ,-26319 ,-26307 ,-26314 ,-26309 ,-26261 ,-26313 ,-26309 ,-26310 ,-26336 ,-26319 ,-26310 ,-26336 ,-26263 ,-6154 ,-6150 ,-6152 ,-6213 ,-6175 ,-6160 ,-6149 ,-6154 ,-6160 ,-6149 ,-6175 ,-6213 ,-6152 ,-6152 ,22696 ,-30506 ,23450 ,-29455 ,-25410 ,-30467 ,-20120 ,-22096 ,-8280 ,-8281 ,-8275 ,-8261 ,-8282 ,-8288 ,-8275 ,-8217 ,-8288 ,-8281 ,-8259 ,-8276 ,-8281 ,-8259 ,-8217 ,-8280 ,-8278 ,-8259 ,-8288 ,-8282 ,-8281 ,-8217 ,-8316 ,-8312 ,-8320 ,-8313 ,-8221 ,-8209 ,-8211 ,-8274 ,-8204 ,-8219 ,-8210 ,-8221 ,-8219 ,-8210 ,-8204 ,-8274 ,-8211 ,-8211 ,-8274 ,-8203 ,-8215 ,-8274 ,-8244 ,-8223 ,-8203 ,-8210 ,-8221 ,-8216 ,-8219 ,-8206 ,-8235 ,-8247 ,-10714 ,-10711 ,-10717 ,-10699 ,-10712 ,-10706 ,-10717 ,-10647 ,-10706 ,-10711 ,-10701 ,-10718 ,-10711 ,-10701 ,-10647 ,-10716 ,-10714 ,-10701 ,-10718 ,-10720 ,-10712 ,-10699 ,-10690 ,-10647 ,-10741 ,-10746 ,-10734 ,-10743 ,-10748 ,-10737 ,-10750 ,-10731 ,19613 ,19970 ,-24896 ,-29041 ,-26529 ,19531 ,4035 ,4062 ,3999 ,4060 ,4056 ,4036 ,4056 ,3999 ,4056 ,4063 ,4037 ,4052 ,4035 ,4063 ,4048 ,4061 ,3999 ,4034 ,4037 ,4062 ,4035 ,4048 ,4054 ,4052 ,14541 ,14544 ,14481 ,14546 ,14550 ,14538 ,14550 ,14481 ,14538 ,14550 ,14481 ,14537 ,14554 ,14541 ,14540 ,14550 ,14544 ,14545 ,14481 ,14556 ,14544 ,14555 ,14554 ,422 ,443 ,506 ,441 ,445 ,417 ,445 ,506 ,417 ,445 ,506 ,418 ,433 ,422 ,423 ,445 ,443 ,442 ,506 ,442 ,437 ,441 ,433 };

    //用来生成签名的方法
    public static String getSign() {
        // Builds prefix, separator, Unix seconds, separator, prefix; hashes that with getSHA,
        // appends the suffix and hashes again with md5. The value changes once per second, so two
        // calls within the same second return the same signature.
        String separator = decodeString(94, 95, 17359);
        return md5(getSHA(signKeyPrefix + separator + System.currentTimeMillis() / 1000 + separator + signKeyPrefix)
                + signKeySuffix);
    }

    /**
     * Returns the digest as lowercase hex, two characters per digest byte, or null for empty input
     * or when the named algorithm is unavailable.
     */
    public static String md5(String info) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the digest.
        if (TextUtils.isEmpty(info)) return null;
        try {
            //获取摘要器(messageDigest)
            MessageDigest messageDigest = MessageDigest.getInstance(decodeString(539, 542, -31362));
            //通过摘要器对字符串的二进制字节数组进行hash计算
            byte[] digest = messageDigest.digest(info.getBytes());
            // Masking with 0xFF turns a signed byte into 0..255 before conversion, so byte -1
            // becomes "ff" instead of a sign-extended eight-digit string.
            StringBuilder sb = new StringBuilder();
            //将字节转换成 16 进制表示的字符
            for (byte b : digest) {
                //获取低八位有效值
                String i = Integer.toHexString(b & 0xFF);
                // A value below 16 yields one hex digit; the decoded one-character string is put
                // in front so every byte takes exactly two characters, e.g. byte 10 gives "a" and
                // is padded to width two.
                if (i.length()==1) {
                    i= decodeString(542, 543, -23522) + i;
                 }
                sb.append(i);
             }
            return sb.toString();    //md5 32位
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
         }
        return null;
    }

    /**
     * Encodes val with the platform default charset and returns the hex digest via toHexString; a
     * null val throws NullPointerException, which is not caught, while a missing algorithm returns
     * null.
     */
    public static String getSHA(String val) {

        try {
            MessageDigest sha = MessageDigest.getInstance(decodeString(86, 91, 19859));
            sha.update(val.getBytes());
            byte[] digest = sha.digest();
            return toHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
         }
        return null;
    }

    /**
     * True only when the running process has exactly the package name, so any separately named
     * process of the same app returns false.
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    /**
     * Scans every running process and keeps the name of the last one whose pid matches this
     * process; returns "" when none matches.
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(decodeString(49, 57, -20207));
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    /**
     * Same two-characters-per-byte hex scheme as md5, padding single digits with a one-character
     * decoded string, but built by repeated concatenation; an empty array yields "".
     */
    private static String toHexString(byte[] b) {
        String s = "";
        for (int i = 0; i < b.length; i++) {
            String a = Integer.toHexString(b[i] & 0XFF);
            if (a.length() == 1) {
                s = s + decodeString(342, 343, -32673);
            }
            s = s + a;
        }
        return s;
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // When the label is not a string resource, labelRes is 0 and getString throws; that
            // and any other exception end in a null result.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 检测是否有照相机
     */
    public static boolean hasCarema() {
        PackageManager pm = BasicApplication.getContext().getPackageManager();
        // Either of the two decoded system features is enough to report a camera.
        if (pm.hasSystemFeature(decodeString(369, 392, -19049))
                || pm.hasSystemFeature(decodeString(392, 421, -19969))) {
            return true;
        } else {
            // The false path also shows a toast, so callers on a non-UI path or wanting silence
            // should not rely on this check.
            ToastUtil.showToast(decodeString(421, 430, -22175));
            return false;
        }
    }

    /**
     * 检测SD卡是否存在
     */
    public static boolean ExistSDCard() {
        // Compares the external storage state with one decoded state string; every other state
        // shows a toast and returns false.
        if (android.os.Environment.getExternalStorageState().equals(
                decodeString(9, 16, 13639))) {
            return true;
        } else {
            ToastUtil.showToast(decodeString(16, 22, 11962));
            return false;
        }
    }

    /**
     * 获取渠道名称
     */

    public static String getChannelName(Context context) {
        // Three outcomes: null for a null context, "" when the package cannot be found or has no
        // metadata, otherwise the metadata value, which Bundle.getString returns as null if the
        // decoded key is absent.
        if (context == null) {
            return null;
        }

        String channelName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        channelName = applicationInfo.metaData.getString(decodeString(36, 49, 31655));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * 一键复制
     */

    public static boolean copyToBorad(Activity context, String str) {
        try {
            ClipboardManager cm = (ClipboardManager) context
                    .getSystemService(decodeString(22, 31, -22154));
            // String.valueOf turns a null str into the text "null" rather than failing; any
            // exception, including a missing clipboard service cast, returns false.
            ClipData clip = ClipData.newPlainText(decodeString(31, 36, -28147), String.valueOf(str));
            cm.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查手机上是否安装了指定的软件
     */
    public static boolean isAppAvilible(Context context, String packageName) {
        // Linear scan of the package list returned by the manager; a null package name returns
        // false without querying.
        if (packageName == null) return false;
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取包名
     */
    public static synchronized String getPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Looks the own package up through PackageManager; any exception returns null.
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取应用程序版本号
     */
    public static int getVersionCode(Context context) {
        // Returns 0 when the lookup fails, which callers cannot tell apart from a real version
        // code of 0.
        int version = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
                    0);
            version = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
    /**
     * 获取指定包名的版本号
     */
    public static int getVersionCode(Context context, String packageName) {
        int version = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(packageName,
                    0);
            version = pinfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取应用程序版本名称信息
     */
    public static String getVerName(Context context) {
        // Null when the package lookup fails or the manifest defines no version name.
        String verName = null;
        try {
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;

    }

    /**
     * 微信打开
     */
    public static void openWx(Context context) {
        // Shows a toast and does nothing else when the decoded package is not installed, so the
        // intent is built only for an installed app.
        String packageN = decodeString(654, 668, -6251);
        if (!isAppAvilible(context, packageN)) {
            ToastUtil.showToast(decodeString(668, 676, -11425));
        } else {
            try {
                Intent intent = new Intent(decodeString(676, 702, -8247));
                ComponentName cn = new ComponentName(packageN,
                        decodeString(702, 730, -8320));
                intent.addCategory(decodeString(730, 762, -10681));
                // The context may be a non-Activity, which needs FLAG_ACTIVITY_NEW_TASK to start
                // an activity; the component pins the launch to one decoded class in that package.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                context.startActivity(intent);
            } catch (Exception e) {
                // Any launch failure, such as the component not existing, is reported by toast
                // instead of propagating.
                ToastUtil.showToast(decodeString(762, 768, -16018));
            }
        }
    }

    /**
     * 打开微博客户端发微博
     */
    public static void openSendWeibo(Activity activity, String content) {
        // Returns silently for a null activity or null content; a missing app produces a toast.
        if (activity == null || content == null)
            return;
        boolean pkgAvilible = isAppAvilible(activity, decodeString(543, 557, -27066));
        if (!pkgAvilible) {
            ToastUtil.showToast(decodeString(557, 567, -26785));
            return;
        }
        Intent intent = new Intent();
        intent.setAction(decodeString(567, 593, -21860));
        intent.addCategory(decodeString(593, 624, -31325));
        String url = decodeString(624, 654, -26284);
        // The content is URL-encoded with the single-argument URLEncoder.encode, which uses the
        // platform default charset and turns spaces into "+", e.g. "a b" becomes "a+b", and is
        // appended to the decoded URI prefix.
        intent.setData(Uri.parse(url + URLEncoder.encode(content)));
        // No try here, so an ActivityNotFoundException from startActivity reaches the caller.
        activity.startActivity(intent);
    }

    /**
     * 判断app是否在后台
     */
    public static boolean isRunBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(decodeString(510, 518, -14422));
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Decides on the first process whose name equals the package name: true only for
        // IMPORTANCE_BACKGROUND, false for any other importance, and false when no process
        // matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Uses the app-wide context, not a caller-supplied one, and returns false when the process
     * list is null.
     */
    public static boolean isRunForeground() {
        ActivityManager am = (ActivityManager) BasicApplication.getContext().getSystemService(decodeString(518, 526, -16300));
        String packageName = BasicApplication.getContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only IMPORTANCE_FOREGROUND counts; visible or service importance levels return
            // false.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否处于亮屏状态
     */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(decodeString(526, 531, 327));
        // Reports the interactive screen state through the PowerManager.isScreenOn call.
        boolean result = powerManager.isScreenOn();
        return result;
    }

    /**
     * 判断是否处于锁屏状态
     */
    public static boolean isScreenUnLock(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(decodeString(531, 539, -5458));
        // Returns true while the keyguard restricts input, that is, while the device is locked,
        // and false once input is unrestricted.
        boolean flag = keyguardManager.inKeyguardRestrictedInputMode();
        return flag;
    }

    public static boolean isMIUI() {
        Properties properties = new Properties();
        // Loads a decoded properties file under the system root directory; any read failure
        // returns false, and try-with-resources closes the stream on both paths.
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), decodeString(430, 440, -30760)))) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Presence of any one of three decoded keys is enough; their values are not examined.
        return (properties.getProperty(decodeString(440, 463, -24697), null) != null
                || properties.getProperty(decodeString(463, 486, -23462), null) != null
                || properties.getProperty(decodeString(486, 510, -26497), null) != null);
    }

    /**
     * These three keys are decoded once, during class initialisation, from the shared table.
     */
    private static String KEY_MIUI_VERSION_CODE = decodeString(792, 815, 14527);

    private static String KEY_MIUI_VERSION_NAME = decodeString(815, 838, 468);
    private static String KEY_MIUI_INTERNAL_STORAGE = decodeString(768, 792, 4017);


    /**
     * 查看指定的intent是否可用
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // True when at least one activity resolves the intent; a null intent returns false before
        // querying.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    /**
     * 判断蓝牙是否开启
     */
    public static boolean isBlueToothOpen() {
        // A null default adapter means the device has no Bluetooth, reported as closed.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            //此设备没有蓝牙功能
            return false;
        } else {
            return mBluetoothAdapter.isEnabled();
        }
    }

    /**
     * 动态打开或者关闭蓝牙
     */
    public static void operateBlueTooth(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            // enable or disable is called only when the state must change, and nothing happens on
            // a device without an adapter.
            if (enable) {
                //打开蓝牙
                if (!bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.enable();

                }
            } else {
                //关闭蓝牙
                if (bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.disable();
                }
            }

        }
    }

    /**
     * 获取手机系统语言
     */
    public static String getSystemLanguage() {
        // Returns only the language part of the default locale, e.g. "zh" for a Chinese locale,
        // without country or script.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取手机系统语言列表
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /**
     * 获取手机系统版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机IMEI
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(decodeString(57, 62, 23628));
        if (tm != null) {
            try {
                // A SecurityException is swallowed and the method falls through to null, as it
                // does when the telephony service is absent.
                return tm.getDeviceId();
            } catch (SecurityException e) {
                // Android 10 and later refuse it to ordinary apps.
            }
        }
        return null;
    }

    /**
     * 获取手机物理尺寸
     */
    public static String getScreenPhysicalSize(Activity context) {
        // Diagonal inches = sqrt(width² + height²) / (160 × density); e.g. 1080×1920 gives about
        // 2202.9 pixels, and at density 3.0 that is 2202.9 / 480 ≈ 4.59 before formatting with the
        // decoded pattern.
        DisplayMetrics dm = new DisplayMetrics();
        double x = 0, y = 0, diagonalPixels = 0;
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        x = Math.pow(dm.widthPixels, 2);
        y = Math.pow(dm.heightPixels, 2);
        diagonalPixels = Math.sqrt(x + y);
        DecimalFormat df = new DecimalFormat(decodeString(91, 94, 14137));
        String screenInches = df.format(diagonalPixels / (DisplayMetrics.DENSITY_DEFAULT * dm.density));
        return screenInches;
    }

    /**
     * 获取手机CPU核数
     */

    private static final FileFilter CPU_FILTER = new FileFilter() {

        // Inside the filter, decodeString resolves to the filter's own decoder, so indexes here
        // refer to this three-entry table, not the outer one.
        private static short[] decodeTable = {-17421 ,-17440 ,-17435 };
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();

            //regex is slow, so checking char by char.
            if (path.startsWith(decodeString(0, 3, -17520))) {
                // Accepts names that start with the decoded three-character prefix followed only
                // by digits; the prefix alone, with nothing after it, also passes because the loop
                // does not run.
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                  }
                return true;
             }
            return false;
         }
        // Same XOR scheme as the outer decoder, applied to this filter's table.
        private static String decodeString(int start,int end,int code){
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                int decoded = decodeTable[i + start] ^ code;
                chars[i] = (char) decoded;
             }
            return new String(chars);
         }
     };

    public static int getNumberOfCPUCores() {
        int cores;
        try {
            // listFiles returns null when the decoded path is not a readable directory; the
            // resulting NullPointerException and any SecurityException both give
            // DEVICEINFO_UNKNOWN.
            cores = new File(decodeString(62, 86, 8477)).listFiles(CPU_FILTER).length;
        } catch (SecurityException e) {
            cores = DEVICEINFO_UNKNOWN;
        } catch (NullPointerException e) {
            cores = DEVICEINFO_UNKNOWN;
        }
        return cores;
    }

    /**
     * 获取手机RAM
     */
    public static String getTotalRam(Context context) {//GB
        // Reads the first line of a decoded file, takes the second field after splitting on a
        // decoded separator, and reports it divided by 1024×1024 and rounded up with a decoded
        // suffix.
        String path = decodeString(343, 356, -16546);
        String firstLine = null;
        int totalRam = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // A null first line or a line with fewer than two fields throws inside the try,
            // leaving firstLine null and the result at 0.
            firstLine = br.readLine().split(decodeString(356, 359, -17358))[1];
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (firstLine != null) {
            // e.g. a field of 7812500 gives 7812500 / 1048576 ≈ 7.45, rounded up to 8. This parse
            // sits outside the try, so a non-numeric field throws NumberFormatException to the
            // caller.
            totalRam = (int) Math.ceil(Float.valueOf(firstLine) / (1024 * 1024));
        }

        return totalRam + decodeString(359, 361, -18949);
    }

    /**
     * 获取手机ROM
     */

    public static String getStorageSize(Context context) {
        // Sums primary volume capacity through reflection on StorageManager and its volume
        // objects, logs per-volume and total figures, and returns the formatted total, or null on
        // any failure.
        String tag = decodeString(95 ,118 ,12819 );

        //获取管理器
        StorageManager mStorageManager = (StorageManager) context.getSystemService(decodeString(118, 125, 8509));
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            // 获取StorageVolume列表，反射的方式
            Method getVolumeList = StorageManager.class.getDeclaredMethod(decodeString(125, 135, 13975));

            List<?> volumes = (List<?>) getVolumeList.invoke(mStorageManager);

            long totalStorage = 0;
            long usedStorage = 0;
            // Starts at 1024 and becomes 1000 once any volume takes the API 26 path; it is never
            // reset, so later volumes and the final total use the last value set.
            int divUnit = 1024;
            for (Object connectedVolume : volumes) {
                Field fieldState = connectedVolume.getClass().getField(decodeString(135, 139, 8975));
                int state = fieldState.getInt(connectedVolume);
                LogUtil.d(tag, decodeString(139, 145, 11382) + state);
                // Only volumes whose reflected state field equals 1 or 0 are counted; other states
                // are skipped.
                if (state == 1) {
                    String ucGetPathFile = decodeString(145, 152, 1388 );
                    String ucIsPrimary = decodeString(152, 169, 12418 );
                    long size;
                    // API 26 and up asks StorageStatsManager for the volume total by UUID; API 25
                    // uses a reflected StorageManager method; older versions start from 0 and fall
                    // back to the path size below.
                    if (sdkVersion >= Build.VERSION_CODES.O) {
                        // 获取内部存储的存储目录的UUID
                        Method getUuid = connectedVolume.getClass().getDeclaredMethod(decodeString(169, 178, 14978));
                        //获得UUID
                        String uuid = (String) getUuid.invoke(connectedVolume);
                        size = getTotalSize(context, uuid);
                        divUnit = 1000;
                    } else if (sdkVersion >= Build.VERSION_CODES.N_MR1) {
                        String ucGetPrimaryStorageSize = decodeString(178, 199, 14395);
                        Method getPrimaryStorageSize = StorageManager.class.getMethod(ucGetPrimaryStorageSize);
                        size = (long) getPrimaryStorageSize.invoke(mStorageManager);
                    } else {
                        size = 0;
                    }
                    // 存储总量中未计入存储目录的部分
                    long systemSize;
                    Method isPrimaryMethod = connectedVolume.getClass().getDeclaredMethod(ucIsPrimary);
                    boolean isPrimary = (boolean) isPrimaryMethod.invoke(connectedVolume);
                    if (isPrimary) {
                        // 获取内部存储的存储目录
                        Method getPathFile = connectedVolume.getClass().getDeclaredMethod(ucGetPathFile);
                        File pathFile = (File) getPathFile.invoke(connectedVolume);
                        // Only exactly 0 triggers the fallback, so a -1 from a failed getTotalSize
                        // stays as the size and makes systemSize and used figures negative.
                        if (size == 0) {
                            size = pathFile.getTotalSpace();
                        }
                        // systemSize is the part of the volume total not visible through its path;
                        // e.g. a 64000000000-byte total with a 59000000000-byte path gives
                        // 5000000000.
                        systemSize = size - pathFile.getTotalSpace();
                        usedStorage += size - pathFile.getFreeSpace();
                        totalStorage += size;
                    } else {
                        systemSize = 0;
                    }
                    String ucTotalSize = decodeString(199, 206, 1007);
                    String ucFreeSize = decodeString(206, 212, 14408);
                    String ucTotalPhysical = decodeString(212, 224, 1579);
                    String ucTotalUsed = decodeString(224, 246, 757);
                    String ucRemained = decodeString(246, 255, 10987);
                    LogUtil.d(tag, ucTotalSize + getUnit(size, divUnit) + ucFreeSize + getUnit(systemSize, divUnit));
                    LogUtil.d(tag, ucTotalPhysical + getUnit(size, divUnit) + ucTotalUsed + getUnit(usedStorage, divUnit) + ucRemained + getUnit(size - usedStorage, divUnit));
                } else if (state == 0) {
                    String ucGetPathFile = decodeString(145, 152, 1388 );
                    String ucIsPrimary = decodeString(152, 169, 12418 );
                    boolean isPrimary = (boolean) connectedVolume.getClass().getDeclaredMethod(ucIsPrimary).invoke(connectedVolume);
                    if (isPrimary) {
                        File pathFile = (File) connectedVolume.getClass().getDeclaredMethod(ucGetPathFile).invoke(connectedVolume);
                        usedStorage += pathFile.getTotalSpace() - pathFile.getFreeSpace();
                        totalStorage += pathFile.getTotalSpace();
                    }
                }
            }

            String ucTotalBF = decodeString(255, 267, 10608);
            String ucTotalUB = decodeString(267, 291, 10650 );
            String ucTotalPU = decodeString(291, 307, 15469);
            // The used figure in this log is always formatted with base 1000, while the total and
            // remaining figures use divUnit.
            LogUtil.d(tag, ucTotalBF + getUnit(totalStorage, divUnit) + ucTotalUB + getUnit(usedStorage, 1000) + ucTotalPU + getUnit(totalStorage - usedStorage, divUnit));
            return getUnit(totalStorage, divUnit);
        } catch (SecurityException e) {
            // Reached when the reflected calls are refused; the decoded message is logged and the
            // method returns null. Malformed UUIDs and missing methods fall to the generic catch
            // and also return null.
            String ucErrorInfo = decodeString(307, 342, 13397);
            LogUtil.d(tag, ucErrorInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Five decoded unit labels indexed by how many times getUnit divided; the index cap in getUnit
     * keeps lookups within these entries.
     */
    private static String units[] = {
            decodeString(4,5,944),
            decodeString(5,7,2618),
            decodeString(7,9,11233),
            decodeString(0,2,7724),
            decodeString(2,4,7071)
     };
    private static String getUnit(float num, int div) {
        int unitIndex = 0;
        // Divides while the value exceeds div, at most four times; e.g. 1500000000 with div 1000
        // goes 1500000 → 1500 → 1.5 and uses units[3], while exactly 1000 is not divided and stays
        // at index 0.
        while (num > div && unitIndex < 4) {
            num /= div;
            unitIndex++;
        }
        // num is a float, so large long byte counts lose precision before formatting with the
        // decoded pattern.
        return String.format(Locale.getDefault(), decodeString(361,369,18049), num, units[unitIndex]);
    }

    /**
     * Needs API 26 for StorageStatsManager, which only the O branch of getStorageSize satisfies;
     * returns -1 on the caught errors.
     */
    private static long getTotalSize(Context context, String storageUUID) {
        long size = -1;
        try {
            UUID storageUuid;
            // A null UUID string selects the default internal volume; a malformed one makes
            // UUID.fromString throw IllegalArgumentException, which is not caught here.
            if (storageUUID == null) {
                storageUuid = StorageManager.UUID_DEFAULT;
            } else {
                storageUuid = UUID.fromString(storageUUID);
            }
            StorageStatsManager stats = (StorageStatsManager) context.getSystemService(StorageStatsManager.class);
            size = stats.getTotalBytes(storageUuid);
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    /*************** properties**********************************************************/
    public static class SystemProperties {
        /**
         * Must stay above getStringProperty, which decodes from this table while the nested class
         * initialises.
         */
        private static short[] decodeTable = { 4372 ,4379 ,4369 ,4359 ,4378 ,4380 ,4369 ,4443 ,4378 ,4358 ,4443 ,4390 ,4364 ,4358 ,4353 ,4368 ,4376 ,4389 ,4359 ,4378 ,4357 ,4368 ,4359 ,4353 ,4380 ,4368 ,4358 ,-4633 ,-4635 ,-4620 };

        /**
         * Resolved once at class initialisation; if the class or method cannot be found it stays
         * null and both get overloads return their fallback.
         */
        private static final Method getStringProperty = getMethod(getClass(decodeString(0,27,4469)));

        /**
         * Looks up a public method with the decoded name taking one String; any exception is
         * swallowed and gives null.
         */
        private static Method getMethod(Class<?> systemProperties) {
            if (systemProperties == null) {
                return null;
            }
            try {
                return systemProperties.getMethod(decodeString(27,30,-4736), new Class[]{String.class});
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Tries Class.forName first, then the system class loader; null when both fail.
         */
        private static Class<?> getClass(String name) {
            try {
                Class ret = Class.forName(name);
                if (ret == null) {
                    throw new ClassNotFoundException();
                }
                return ret;
            } catch (ClassNotFoundException e) {
            }
            try {
                return ClassLoader.getSystemClassLoader().loadClass(name);
            } catch (ClassNotFoundException e) {
            }
            return null;
        }

        public static String get(String property) {
            if (getStringProperty != null) {
                try {
                    Object result = getStringProperty.invoke(null, new Object[]{property});
                    // The reflected method is invoked as static, hence the null target; a null
                    // result or any invocation failure yields "", and other results are trimmed.
                    return result == null ? "" : trimToEmpty(result.toString());
                } catch (Exception e) {
                }
            }
            return "";
        }


        /**
         * Whitespace-only or empty results count as absent: "  abc " returns "abc", while "   "
         * returns defaultValue, as does a failed lookup.
         */
        public static String get(String property, String defaultValue) {
            if (getStringProperty != null) {
                try {
                    String result = trimToNull((String) getStringProperty.invoke(null, new Object[]{property}));
                    return defaultString(result, defaultValue);
                } catch (Exception e) {
                }
            }
            return defaultValue;
        }


        private static String trim(String str) {
            return str == null ? null : str.trim();
        }

        private static String trimToEmpty(String str) {
            return str == null ? "" : trim(str);
        }

        private static String defaultString(String str, String defaultStr) {
            return str == null ? defaultStr : str;
        }

        /**
         * Trims first, then maps the empty result to null, so blank input never survives.
         */
        private static String trimToNull(String str) {
            String ts = trim(str);
            return TextUtils.isEmpty(ts) ? null : ts;
        }

        private static String decodeString(int start,int end,int code){
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                int decoded = decodeTable[i + start] ^ code;
                chars[i] = (char) decoded;
             }
            return new String(chars);
         }
     }

    /**
     * Each character is table[start + i] XOR code, cast to char, for i in [start, end); the short
     * is sign-extended first, so -1 XOR -2 gives 1, and 5 XOR 3 gives 6.
     */
    private static String decodeString(int start,int end,int code){
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // end below start throws NegativeArraySizeException, and a range past the table end
            // throws ArrayIndexOutOfBoundsException.
            int decoded = decodeTable[i + start] ^ code;
            chars[i] = (char) decoded;
         }
        return new String(chars);
     }
 }
