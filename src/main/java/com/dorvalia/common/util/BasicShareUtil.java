/*
 * Builds and launches Android share intents that send saved images or one file to fixed target
 * packages, and shows a confirm dialog that opens another app. Every package name, class name,
 * action, MIME type and extra key is rebuilt at runtime by decode, which XORs a slice of the
 * static encoded table with a key. shareWxPicList saves each bitmap through
 * BasicBitmapUtil.savePic and, on the last save callback, passes the collected file URIs to
 * doShareImgs or doShareImgsToCircle according to shareType. The static callbackCount is shared
 * state that each shareWxPicList call resets. Checks against VERSION_CODE_FOR_WEI_XIN_VER7 decide
 * how some intents are built.
 */
package com.dorvalia.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.R;
import com.dorvalia.common.util.sys.BasicSystemUtil;
import com.dorvalia.common.view.dialog.DialogCommonNotice;
import com.dorvalia.common.view.dialog.ICommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BasicShareUtil {

    /**
     * Compared with the installed version code of the target package: below it,
     * doShareImgsToCircle sends the whole list and shareWeChatFriend shows its toast; at or above
     * it, the other branch runs.
     */
    private static final int VERSION_CODE_FOR_WEI_XIN_VER7 = 1380;

    /**
     * Character table for decode. Each call reads the half-open range [start, end) and XORs every
     * entry with that call's key, so each range and key must stay paired exactly as the call sites
     * give them. Changing one value changes one character of one string.
     */
    private static short[] encoded = {5688, 5684, 5686, 5749, 5679, 5694, 5685, 5688, 5694, 5685, 5679, 5749, 5686, 5686,
            15111, 15115, 15113, 15178, 15120, 15105, 15114, 15111, 15105, 15114, 15120, 15178, 15113, 15113, 15178,
            15121, 15117, 15178, 15120, 15115, 15115, 15112, 15127, 15178, 15159, 15116, 15109, 15126, 15105, 15149,
            15113, 15107, 15153, 15149, 8161, 8174, 8164, 8178, 8175, 8169, 8164, 8110, 8169, 8174, 8180, 8165, 8174,
            8180, 8110, 8161, 8163, 8180, 8169, 8175, 8174, 8110, 8147, 8133, 8142, 8132, 8159, 8141, 8149, 8140, 8148,
            8137, 8144, 8140, 8133, 1353, 1357, 1345, 1351, 1349, 1295, 1290, 1700, 1707, 1697, 1719, 1706, 1708, 1697,
            1771, 1708, 1707, 1713, 1696, 1707, 1713, 1771, 1696, 1725, 1713, 1719, 1700, 1771, 1686, 1681, 1687, 1664,
            1668, 1672, -19958, -19962, -19964, -19897, -19939, -19956, -19961, -19958, -19956, -19961, -19939, -19897,
            -19964, -19964, -19897, -19940, -19968, -19897, -19939, -19962, -19962, -19963, -19942, -19897, -19910,
            -19967, -19960, -19941, -19956, -19907, -19962, -19907, -19968, -19964, -19956, -19931, -19968, -19961,
            -19956, -19908, -19936, -30674, -30686, -30688, -30621, -30663, -30680, -30685, -30674, -30680, -30685,
            -30663, -30621, -30688, -30688, -19327, -19314, -19324, -19310, -19313, -19319, -19324, -19250, -19319,
            -19314, -19308, -19323, -19314, -19308, -19250, -19327, -19325, -19308, -19319, -19313, -19314, -19250,
            -19277, -19291, -19282, -19292, -19265, -19283, -19275, -19284, -19276, -19287, -19280, -19284, -19291,
            -19934, -19930, -19926, -19924, -19922, -19868, -19871, -16716, -16709, -16719, -16729, -16710, -16708,
            -16719, -16645, -16708, -16709, -16735, -16720, -16709, -16735, -16645, -16720, -16723, -16735, -16729,
            -16716, -16645, -16762, -16767, -16761, -16752, -16748, -16744, -19697, -19712, -19711, -19689, -19705,
            -19690, -19699, -19692, -19696, -19699, -19701, -19702, -16986, -16983, -16989, -16971, -16984, -16978,
            -16989, -16919, -16978, -16983, -16973, -16990, -16983, -16973, -16919, -16986, -16988, -16973, -16978,
            -16984, -16983, -16919, -17004, -17022, -17015, -17021, 31823, 31811, 31809, 31746, 31839, 31813, 31810,
            31821, 31746, 31835, 31817, 31813, 31822, 31811, 340, -2308, -6019, 14965, -5831, 15954, 12966, 14942, 971,
            6931, 1184, 12241, 12074, 14975, 13839, 24839, 24919, 24902, 24915, 24911, 24839, 24858, 24839, 25639,
            25640, 25634, 25652, 25641, 25647, 25634, 25704, 25647, 25640, 25650, 25635, 25640, 25650, 25704, 25639,
            25637, 25650, 25647, 25641, 25640, 25704, 25621, 25603, 25608, 25602, 21588, 21584, 21596, 21594, 21592,
            21522, 21527, 32764, 32755, 32761, 32751, 32754, 32756, 32761, 32691, 32756, 32755, 32745, 32760, 32755,
            32745, 32691, 32760, 32741, 32745, 32751, 32764, 32691, 32713, 32728, 32709, 32713, 30964, 30917, 30931,
            30932, 30848, 30964, 30917, 30936, 30932, 30848, 30963, 30932, 30930, 30921, 30926, 30919, 30848, 30849,
            30849, 31375, 31360, 31370, 31388, 31361, 31367, 31370, 31424, 31367, 31360, 31386, 31371, 31360, 31386,
            31424, 31371, 31382, 31386, 31388, 31375, 31424, 31421, 31418, 31420, 31403, 31407, 31395, -21144, -21148,
            -21146, -21211, -21121, -21138, -21147, -21144, -21138, -21147, -21121, -21211, -21146, -21146, -11738,
            9614, 15119, -5881, 14923, -4832, -657, -5844, -12103, -14239, -18360, -18361, -18355, -18341, -18362,
            -18368, -18355, -18425, -18368, -18361, -18339, -18356, -18361, -18339, -18425, -18360, -18358, -18339,
            -18368, -18362, -18361, -18425, -18310, -18324, -18329, -18323, -17501, -17492, -17498, -17488, -17491,
            -17493, -17498, -17428, -17493, -17492, -17482, -17497, -17492, -17482, -17428, -17497, -17478, -17482,
            -17488, -17501, -17428, -17519, -17514, -17520, -17529, -17533, -17521, -16562, -16523, -16516, -16529,
            -16520};

    /**
     * Wraps one bitmap in a list so the single-image case takes the same save-then-share path;
     * shareType 0 goes to doShareImgs, any other value to doShareImgsToCircle.
     */
    public static void shareWxPicList(Context context, Bitmap cover, int shareType) {
        List<Bitmap> list = new ArrayList<>();
        list.add(cover);
        shareWxPicList(context, list, shareType);
    }

    /**
     * Counts save callbacks within one shareWxPicList run, starting at 1 so the callback whose
     * turn equals imgList.size() is the last. For example, 3 bitmaps give turns 1, 2 and 3, and
     * only the third callback shares.
     */
    private static int callbackCount = 1;
    /**
     * Saves each bitmap, and when the callback count reaches the list size, shares whatever files
     * were saved. The loading dialog shown here is dismissed only in that final callback. With an
     * empty list no callback would come, so nothing is shown, saved or shared.
     */
    public static void shareWxPicList(final Context context, final List<Bitmap> imgList, final int shareType) {
        if (imgList.isEmpty()) {
            return;
        }
        // The previous run leaves the counter at its list size plus one, so it must be reset
        // before any save starts.
        callbackCount = 1;
        final List<File> files = new ArrayList<>();
        final ArrayList<Uri> imageUris = new ArrayList<>();
        BasicDialogUtil.showLoading(context);
        for (int i = 0; i < imgList.size(); i++) {
            BasicBitmapUtil.savePic(context, imgList.get(i), false, new BasicBitmapUtil.ISavePic() {
                // The callback's own table, read only by its decode method for the failure toast
                // (range 0 to 5, key -23341).
                private final short[] encoded = {-2347, -5512, -542, 10742, 23506};

                @Override
                public void onSuccess(File file) {
                    // A null file is skipped but still counts as a callback, so the share still
                    // happens with fewer URIs.
                    if (file != null) {
                        files.add(file);
                    }

                    // Only the final callback turns the files into URIs and shares; earlier ones
                    // just collect. Only the count is checked, so it does not matter which
                    // bitmap's save finishes last.
                    if (callbackCount == imgList.size()) {
                        for (File one : files) {
                            imageUris.add(Uri.fromFile(one));
                        }
                        if (shareType == 0) {
                            doShareImgs(imageUris, context);
                        } else {
                            doShareImgsToCircle(imageUris, context);
                        }
                        BasicDialogUtil.dismissLoading();
                    }
                    // Incremented after the check, so during a callback the counter equals that
                    // callback's turn.
                    callbackCount++;
                }

                @Override
                public void onError() {
                    // A failed save adds no file but still advances the count, so a failure on the
                    // last turn shares whatever earlier saves produced. If sharing throws, a toast
                    // is shown and the loading dialog is still dismissed.
                    if (callbackCount == imgList.size()) {
                        try {
                            for (File one : files) {
                                imageUris.add(Uri.fromFile(one));

                            }
                            if (shareType == 0) {
                                doShareImgs(imageUris, context);
                            } else {
                                doShareImgsToCircle(imageUris, context);
                            }
                            BasicDialogUtil.dismissLoading();
                        } catch (Exception e) {
                            ToastUtil.showToast(decode(0, 5, -23341));
                            BasicDialogUtil.dismissLoading();
                        }

                    }
                    callbackCount++;
                }

                // 按区间与密钥还原字符串
                private String decode(int start, int end, int key) {
                    // The result has end - start characters; end must not exceed the table length,
                    // or the loop throws.
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }
            });
        }
    }

    /**
     * Sends the URI list to one fixed component built from decoded package and class names; an
     * empty list returns before anything is started.
     */
    private static void doShareImgs(ArrayList<Uri> list, Context context) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName(decode(0, 14, 5723), decode(14, 48, 15204));
        if (list.size() == 0) {
            return;
        }
        intent.setComponent(comp);
        intent.setAction(decode(48, 83, 8064));
        intent.setType(decode(83, 90, 1312));
        intent.putExtra(decode(90, 117, 1733), list);
        context.startActivity(intent);
    }

    /**
     * 分享多张图片
     *
     * @param context Context
     * @param paths   图片Uri集合
     */
    private static void doShareImgsToCircle(ArrayList<Uri> paths, Context context) {
        // Here the component is set before the empty check, but an empty list still returns
        // without starting anything.
        Intent intent = new Intent();
        String className = decode(117, 158, -19863);
        ComponentName comp = new ComponentName(decode(158, 172, -30643), className);
        intent.setComponent(comp);
        if (paths.size() == 0) {
            return;
        }
        String multipleAction = decode(172, 207, -19232);
        intent.setAction(multipleAction);
        intent.setType(decode(207, 214, -19893));
        String streamKey = decode(214, 241, -16683);
        intent.putExtra(streamKey, paths);
        // The app name is read from the application context's resources and sent under a decoded
        // extra key.
        String appName = BasicApplication.getContext().getResources().getString(R.string.app_name);
        intent.putExtra(decode(241, 253, -19612), appName);
        // 低版本分享全部图片，否则只分享第一张
        if (BasicSystemUtil.getVersionCode(context, comp.getPackageName()) < VERSION_CODE_FOR_WEI_XIN_VER7) {
            intent.setAction(multipleAction);
            intent.putParcelableArrayListExtra(streamKey, paths);
        } else {
            // The action is replaced and the same stream key is overwritten with only the first
            // URI, so one image is sent. paths cannot be empty here because of the earlier return.
            intent.setAction(decode(253, 279, -16953));
            intent.putExtra(streamKey, paths.get(0));
        }
        context.startActivity(intent);
    }

    /**
     * Shares one file to a fixed package through a chooser. If BasicSystemUtil.isAppAvilible
     * reports the package missing, the decoded notice is shown and nothing is started.
     */
    public static void shareWeChatFriend(Context context, File file) {
        final String packageName = decode(420, 434, -21237);
        boolean isAvilible = BasicSystemUtil.isAppAvilible(context, packageName);
        String toastMsg = decode(434, 444, -19826);
        if (!isAvilible) {
            ToastUtil.showToast(toastMsg);
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(packageName);
        String action = decode(444, 470, -18391);
        intent.setAction(action);
        // The MIME type comes from FileUtil.getMIMEType, which is called even when file is null.
        intent.setType(FileUtil.getMIMEType(file));
        String streamKey = decode(470, 497, -17470);
        Uri uri = null;
        // A null file, or a failure in getUriForFile, leaves uri null and adds no stream extra;
        // the chooser is still started.
        if (file != null) {
            try {
                uri = FileUtil.getUriForFile(context, file);
                intent.putExtra(streamKey, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Below the threshold the same notice as for a missing app is shown, and the chooser still
        // opens. Otherwise the action and stream extra are set again with the values they already
        // hold.
        if (BasicSystemUtil.getVersionCode(context, packageName) < VERSION_CODE_FOR_WEI_XIN_VER7) {
            ToastUtil.showToast(toastMsg);
        } else {
            intent.setAction(action);
            intent.putExtra(streamKey, uri);
        }
        // The chooser title is a decoded string; the chooser wraps the prepared intent.
        context.startActivity(Intent.createChooser(intent, decode(497, 502, -16611)));
    }

    // 去分享
    public static void redirect2SharePackage(final Activity activity, final String msg, final int type) {
        // The dialog is built and shown inside runOnUiThread, so this method can be called from
        // any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogCommonNotice dialog = new DialogCommonNotice(activity);
                dialog.setMsgTxt(msg);
                dialog.setSureTxt(activity.getResources().getString(R.string.btn_positive_str3));
                dialog.setCancelTxt(activity.getResources().getString(R.string.btn_negative_str1));
                dialog.setiCommonDialog(new ICommonDialog() {
                    @Override
                    public void onSurePressed() {
                        // On confirm, type 1 calls openWx, and type 2 calls openSendWeibo with
                        // text built from two string resources around the app name. Any other type
                        // does nothing.
                        if (type == 1){            // Weixin
                            BasicSystemUtil.openWx(activity);
                        }else if (type == 2){
                            BasicSystemUtil.openSendWeibo(activity, activity.getResources().getString(R.string.share_notice4)
                        + BasicSystemUtil.getAppName(BasicApplication.getContext()) + activity.getResources().getString(R.string.share_notice5));
                        }
                    }

                    @Override
                    public void onCancelPressed() {

                    }

                    @Override
                    public void onClosePressed() {

                    }
                });
                // The dialog is not shown if the activity is already finishing.
                if (!activity.isFinishing()){
                    dialog.show();
                }
            }
        });
    }

    /**
     * Checks in order that the package is installed and the file exists, then finds that package's
     * handler for a decoded action and type. It sends an explicit intent with a text extra and a
     * file URI. Each failed step shows a toast and returns; the missing-file toast adds the path.
     */
    public static void shareToSinaFriends(Context context, String filePath) {
        final String packageName = decode(279, 293, 31788);
        boolean isAvilible = BasicSystemUtil.isAppAvilible(context, packageName);
        if (!isAvilible) {
            ToastUtil.showToast(decode(293, 303, 25084));
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.showToast(decode(303, 316, 24871) + filePath);
            return;
        }
        Intent shareIntent = new Intent(decode(316, 342, 25670));
        shareIntent.setType(decode(342, 349, 21565));
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the results to activities that accept the default category.
        // The first result whose application package equals the target is used.
        List<ResolveInfo> infoList = pm.queryIntentActivities(shareIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        ResolveInfo shareInfo = null;
        for (ResolveInfo info : infoList) {
            if (packageName.equals(info.activityInfo.applicationInfo.packageName)) {
                shareInfo = info;
                break;
            }
        }
        // No share screen of that package resolved: the same notice as a missing app.
        if (shareInfo == null) {
            ToastUtil.showToast(decode(293, 303, 25084));
            return;
        }
        // setClassName pins the exact activity that was found, so no chooser is shown.
        shareIntent.setClassName(packageName, shareInfo.activityInfo.name);
        shareIntent.putExtra(decode(349, 374, 32669), decode(374, 393, 30880));
        // Uri.fromFile produces a file-scheme URI from the checked path.
        shareIntent.putExtra(decode(393, 420, 31470), Uri.fromFile(file));
        context.startActivity(shareIntent);
    }

    // 按区间与密钥还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
