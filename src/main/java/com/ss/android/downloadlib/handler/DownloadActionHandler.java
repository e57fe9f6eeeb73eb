/*
 * Dispatches ad clicks and download-record actions to either an app-open path or an install or
 * open-download path. Each entry point logs an event and asks ActionResolver to resolve the open
 * URL. When that first result has type 2, it resolves again by package name, then routes on the
 * final result type. handleInstallStatus and handleOpenDownloadStatus log the step, then either
 * register an OpenResultCallback or call the download controller's handleOpen directly, depending
 * on one bit of an extra-JSON setting. sendOpenEventFor, sendOpenEvent and handleDeepLinkEvent
 * form a second chain that opens by package name, saves an AdDownloadRecord and can retry through
 * a URI built from the package name. Every event name and JSON key is produced by decode from the
 * shared ENCODED table.
 */
package com.ss.android.downloadlib.handler;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadad.api.model.AdEventModel;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.AdDownloadHelper;
import com.ss.android.downloadlib.addownload.model.AdClickContext;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.downloadlib.addownload.model.ActionResult;
import com.ss.android.downloadlib.logger.AdLogger;
import com.ss.android.downloadlib.event.EventLogger;
import com.ss.android.downloadlib.event.LogConfig;
import com.ss.android.downloadlib.settings.ActionResolver;
import com.ss.android.downloadlib.settings.DownloadStatsReporter;
import com.ss.android.downloadlib.settings.JsonUtils;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;

/**
 * 处理下载事件的分发
 */
public class DownloadActionHandler {
    /**
     * Shared character table for decode: each string used in this class is a contiguous slice
     * named by a start index, an end index and a key. The slices sit back to back, so changing the
     * length of one value shifts the offsets of every later decode call.
     */
    private static short[] ENCODED = {1716, 1701, 1701, 1721, 1724, 1723, 1726, 1674, 1702, 1722, 1696, 1703, 1718, 1712,
            6010, 6011, 5984, 6013, 6002, 5997, 5963, 6007, 6008, 6013, 6007, 6015, 5963, 6006, 5997, 5963, 5991, 6000,
            6015, 6877, 6860, 6860, 6864, 6869, 6866, 6871, 6883, 6879, 6864, 6869, 6879, 6871, 5022, 5023, 4996, 5017,
            5014, 5001, 5039, 5010, 5001, 5039, 4997, 4994, 5020, 4739, 4738, 4761, 4740, 4747, 4756, 4786, 4751, 4756,
            4786, 4765, 4748, 4750, 4742, 4748, 4746, 4744, 333, 380, 380, 320, 357, 354, 359, 335, 352, 357, 367, 359,
            322, 355, 376, 357, 362, 357, 367, 365, 376, 357, 355, 354, 300, 360, 361, 362, 365, 377, 352, 376, 5411,
            5436, 5417, 5410, 5395, 5409, 5421, 5438, 5415, 5417, 5432, 768, 768, 784, 795, 771, 794, 792, 795, 789,
            784, 785, 774, 811, 768, 781, 772, 785, 5759, 5756, 5758, 5750, 5736, 5741, 3236, 3251, 3251, 3246, 3251,
            3230, 3234, 3246, 3237, 3236, 7507, 7512, 7488, 7513, 7515, 7512, 7510, 7507, 7528, 7492, 7508, 7506, 7513,
            7506, 4050, 4062, 4045, 4052, 4058, 4043, 4064, 4048, 4047, 4058, 4049, 4064, 4057, 4062, 4054, 4051, 4058,
            4059, 9863, 9878, 9878, 9866, 9871, 9864, 9869, 9913, 9877, 9865, 9875, 9876, 9861, 9859, 9517, 9530, 9530,
            9511, 9530, 9495, 9515, 9511, 9516, 9517, 8573, 8566, 8558, 8567, 8565, 8566, 8568, 8573, 8518, 8554, 8570,
            8572, 8567, 8572, 9633, 9632, 9632, 9653, 9641, 9644, 9643, 9646, 9626, 9636, 9653, 9653, 9626, 9642, 9653,
            9632, 9643, 9626, 9635, 9636, 9644, 9641, 1693, 1676, 1676, 1680, 1685, 1682, 1687, 1699, 1679, 1683, 1673,
            1678, 1695, 1689, 2966, 2973, 2949, 2972, 2974, 2973, 2963, 2966, 2989, 2945, 2961, 2967, 2972, 2967, 3168,
            3169, 3169, 3188, 3176, 3181, 3178, 3183, 3163, 3173, 3188, 3188, 3163, 3179, 3188, 3169, 3178, 1296, 1309,
            1301, 1304, 1307, 1299, 1323, 1302, 1293, 1323, 1284, 1301, 1303, 1311, 1301, 1299, 1297, 1082, 1057, 1031,
            1064, 1081, 1083, 1075, 1081, 1087, 1085, 1030, 1042, 1043, 1032, 1080, 1029, 1054, 1080, 1047, 1030, 1028,
            1036, 1030, 1024, 1026, 739, 738, 761, 740, 747, 756, 722, 751, 756, 722, 765, 748, 750, 742, 748, 746, 744,
            116, 127, 114, 116, 124, 72, 118, 103, 103, 123, 126, 121, 124, 72, 122, 120, 115, 114, 4626, 4633, 4628,
            4626, 4634, 4654, 4624, 4609, 4609, 4637, 4632, 4639, 4634, 4654, 4611, 4628, 4610, 4612, 4637, 4613, 4654,
            4627, 4616, 4654, 4610, 4629, 4634, 5831, 5846, 5846, 5834, 5839, 5832, 5837, 5881, 5845, 5833, 5843, 5844,
            5829, 5827, 1648, 1659, 1635, 1658, 1656, 1659, 1653, 1648, 1611, 1639, 1655, 1649, 1658, 1649, 7817, 7813,
            7830, 7823, 7809, 7824, 7867, 7819, 7828, 7809, 7818, 7867, 7831, 7825, 7815, 7815, 7809, 7831, 7831, 1318,
            1325, 1312, 1318, 1326, 1306, 1316, 1333, 1333, 1321, 1324, 1323, 1326, 1306, 1320, 1322, 1313, 1312, 7033,
            7032, 7003, 7031, 7012, 7037, 7027, 7010, 6981, 7011, 7029, 7029, 7027, 7013, 7013, 685, 700, 700, 672, 677,
            674, 679, 659, 703, 675, 697, 702, 687, 681, 9351, 9352, 9357, 9351, 9359, 9403, 9350, 9373, 9403, 9367,
            9344, 9359, 2398, 2383, 2383, 2387, 2390, 2385, 2388, 2400, 2396, 2387, 2390, 2396, 2388, 9509, 9534, 9496,
            9522, 9525, 9515, 8931, 8934, 8929, 8932, 8912, 8942, 8939, 8912, 8940, 8931, 8934, 8940, 8932, 8912, 8938,
            8953, 8938, 8929, 8955, 5222, 5245, 5211, 5236, 5221, 5223, 5231, 5221, 5219, 5217, 3471, 3518, 3518, 3458,
            3495, 3488, 3493, 3469, 3490, 3495, 3501, 3493, 3566, 3498, 3499, 3496, 3503, 3515, 3490, 3514, 509, 502,
            494, 503, 501, 502, 504, 509, 454, 490, 506, 508, 503, 508, 3085, 3073, 3090, 3083, 3077, 3092, 3135, 3075,
            3084, 3081, 3075, 3083, 3135, 3087, 3088, 3077, 3086, 9501, 9474, 9495, 9500, 9517, 9503, 9491, 9472, 9497,
            9495, 9478, 619, 636, 636, 609, 636, 593, 621, 609, 618, 619, 6751, 6739, 6720, 6745, 6743, 6726, 6765,
            6749, 6722, 6743, 6748, 6765, 6740, 6739, 6747, 6750, 6743, 6742, 4414, 4399, 4399, 4403, 4406, 4401, 4404,
            4352, 4396, 4400, 4394, 4397, 4412, 4410, 5548, 5560, 5561, 5538, 5522, 5550, 5537, 5540, 5550, 5542, 4127,
            4110, 4110, 4114, 4119, 4112, 4117, 4129, 4125, 4114, 4119, 4125, 4117, 9315, 9335, 9334, 9325, 9309, 9312,
            9339, 9309, 9335, 9328, 9326, 5303, 5283, 5282, 5305, 5257, 5300, 5295, 5257, 5286, 5303, 5301, 5309, 5303,
            5297, 5299, 4848, 4833, 4833, 4814, 4861, 4856, 4863, 4858, 4814, 4862, 4833, 4837, 1439, 1422, 1422, 1426,
            1431, 1424, 1429, 1441, 1421, 1425, 1419, 1420, 1437, 1435, 5126, 5131, 5123, 5134, 5133, 5125, 5181, 5121,
            5134, 5131, 5121, 5129, 5181, 5120, 5147, 5181, 5137, 5126, 5129, 136, 153, 153, 133, 128, 135, 130, 182,
            138, 133, 128, 138, 130, 2582, 2587, 2579, 2590, 2589, 2581, 2605, 2576, 2571, 2605, 2567, 2560, 2590, 5074,
            5087, 5079, 5082, 5081, 5073, 5097, 5076, 5071, 5097, 5062, 5079, 5077, 5085, 5079, 5073, 5075, 1593, 1544,
            1544, 1588, 1553, 1558, 1555, 1595, 1556, 1553, 1563, 1555, 1596, 1553, 1561, 1556, 1559, 1567, 1624, 1564,
            1565, 1566, 1561, 1549, 1556, 1548, 3702, 3687, 3687, 3707, 3710, 3705, 3708, 3656, 3684, 3704, 3682, 3685,
            3700, 3698, 5255, 5264, 5264, 5261, 5264, 5309, 5249, 5261, 5254, 5255, 6472, 6467, 6491, 6466, 6464, 6467,
            6477, 6472, 6515, 6495, 6479, 6473, 6466, 6473, 5000, 5001, 5001, 5020, 4992, 4997, 4994, 4999, 5043, 5017,
            5022, 4992, 5043, 4995, 5020, 5001, 4994, 5043, 5002, 5005, 4997, 4992, 8770, 8787, 8787, 8783, 8778, 8781,
            8776, 8828, 8784, 8780, 8790, 8785, 8768, 8774, 4877, 4870, 4894, 4871, 4869, 4870, 4872, 4877, 4918, 4890,
            4874, 4876, 4871, 4876, 3073, 3072, 3072, 3093, 3081, 3084, 3083, 3086, 3130, 3088, 3095, 3081, 3130, 3082,
            3093, 3072, 3083, 6455, 6458, 6450, 6463, 6460, 6452, 6412, 6449, 6442, 6412, 6438, 6433, 6463, 2892, 2893,
            2902, 2891, 2884, 2907, 2941, 2880, 2907, 2941, 2903, 2896, 2894, 3251, 3240, 3214, 3236, 3235, 3261, 2171,
            2159, 2158, 2165, 2117, 2168, 2147, 2117, 2159, 2152, 2166, 4708, 4719, 4706, 4708, 4716, 4696, 4710, 4727,
            4727, 4715, 4718, 4713, 4716, 4696, 4714, 4712, 4707, 4706, 2433, 2442, 2439, 2433, 2441, 2493, 2435, 2450,
            2450, 2446, 2443, 2444, 2441, 2493, 2448, 2439, 2449, 2455, 2446, 2454, 2493, 2432, 2459, 2493, 2449, 2438,
            2441};

    /**
     * 处理广告点击事件, 先尝试唤起 open url, 失败后按包名处理
     *
     * @param clickContext 点击上下文
     * @return 是否已唤起或进入安装处理
     */
    public static boolean handleAdClick(AdClickContext clickContext) {

        // openUrl stays null when the model carries no DeepLink, and in that case the first
        // resolve call below receives null.
        String openUrl = null;
        DeepLink deepLink = clickContext.model.getDeepLink();
        if (deepLink != null) {
            openUrl = deepLink.getOpenUrl();
        }

        // This one JSONObject is filled here and then handed to every logging and status method
        // below, so keys written now travel into all the later events of this click.
        JSONObject eventParams = DownloadStatsReporter.putClickInfo(new JSONObject(), clickContext);
        // decode(473, 487, 716) yields a 14-character string, built from ENCODED[473] through
        // ENCODED[486] with each entry XORed with 716.
        JsonUtils.put(eventParams, decode(473, 487, 716), decode(487, 499, 9444));
        EventLogger.getInstance().logEvent(decode(499, 512, 2367), eventParams, clickContext);

        //尝试唤起openUrl
        ActionResult result = ActionResolver.resolve(openUrl, clickContext);
        // The name is decoded once and reused both for the install-path label and for the log
        // written when the URL attempt gives way to the package-name fallback.
        String openEventName = decode(512, 518, 9543);
        // A type 2 result from the URL attempt triggers a second resolution by package name, which
        // replaces result. The URL result is logged only when a URL actually existed, so a click
        // without a deep link writes no such event.
        if (result.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                logInstallEvent(openEventName, result, eventParams, clickContext);
            }
            result = ActionResolver.resolve(AdDownloadManager.getContext(), clickContext.model.getPackageName(), clickContext);
        }

        //缺任务处理
        boolean lostTask = isTaskMissing(clickContext.downloadId);
        boolean isMissReportStatus = false;
        // The setting must equal exactly 1. optInt yields 0 for an absent key, so missing
        // configuration leaves this branch off. Only AdDownloadModel instances get funnel type 4,
        // but other model types are still flagged as missing below.
        if (lostTask && AdDownloadManager.getExtraJson().optInt(decode(518, 537, 8847)) == 1) {
            if (clickContext.model instanceof AdDownloadModel) {
                ((AdDownloadModel) clickContext.model).setFunnelType(4);
            }
            // The flag suppresses the final funnel report, so a click with a missing task logs
            // funnel 0 here and never funnel 2.
            isMissReportStatus = true;
            EventLogger.getInstance().logFunnel(clickContext.downloadId, 0);
        }

        boolean isOpenOrInstall = false;

        // Only types 1 and 3 count as opened or installed. Type 4 only logs with the same name
        // that type 3 uses. Every other type, including a second type 2 from the package-name
        // attempt, only writes an AdLogger line.
        switch (result.getType()) {
            case 1:
                isOpenOrInstall = true;
                handleInstallStatus(openEventName, eventParams, clickContext);
                break;
            case 3:
                isOpenOrInstall = true;
                handleOpenDownloadStatus(decode(537, 547, 5124), eventParams, clickContext);
                break;
            case 4:
                logOpenEvent(decode(537, 547, 5124), result, eventParams, clickContext);
                break;
            default:
                AdLogger.getInstance().log(decode(547, 567, 3534));
                break;
        }

        // Because && binds tighter than ||, this reads as isOpenOrInstall && !isMissReportStatus
        // && ((enabled && !enabledForThisAd) || trackingEnabled). Example: enabled true, enabled
        // for this ad true and tracking false gives false, so funnel 2 is not logged.
        if (isOpenOrInstall && !isMissReportStatus && (LogConfig.getInstance().isEnabled() &&
                !LogConfig.getInstance().isEnabled(clickContext.downloadId, clickContext.model.getLogExtra())
                || LogConfig.getInstance().isTrackingEnabled())) {
            EventLogger.getInstance().logFunnel(clickContext.downloadId, 2);
        }
        return isOpenOrInstall;
    }


    /**
     * Follows the same resolve-then-route flow as handleAdClick, with the record's stored open
     * URL, no missing-task handling and no return value. oldRecord is dereferenced at once, so it
     * must not be null.
     */
    public static void handleDownloadAction(AdDownloadRecord oldRecord) {
        String openUrl = oldRecord.getOpenUrl();
        JSONObject eventParams = DownloadStatsReporter.putRecordInfo(new JSONObject(), oldRecord);
        // These slices use their own offsets and keys, so the events differ from those written by
        // handleAdClick and handleDownloadOpen.
        JsonUtils.put(eventParams, decode(0, 14, 1749), decode(14, 33, 5908));
        EventLogger.getInstance().logEvent(decode(33, 46, 6844), eventParams, oldRecord);
        //尝试唤起openUrl
        ActionResult result = ActionResolver.resolve(openUrl, oldRecord);
        String openEventName = decode(46, 59, 5104);
        if (result.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                logInstallEvent(openEventName, result, eventParams, oldRecord);
            }
            result = ActionResolver.resolve(AdDownloadManager.getContext(), oldRecord.getPackageName(), oldRecord);
        }
        // Types 1 and 3 start the install or open-download handling, type 4 only logs, and
        // anything else goes to AdLogger.
        switch (result.getType()) {
            case 1:
                handleInstallStatus(openEventName, eventParams, oldRecord);
                break;
            case 3:
                handleOpenDownloadStatus(decode(59, 76, 4845), eventParams, oldRecord);
                break;
            case 4:
                logOpenEvent(decode(59, 76, 4845), result, eventParams, oldRecord);
                break;
            default:
                AdLogger.getInstance().log(decode(76, 108, 268));
                break;
        }
    }


    /**
     * Unlike handleDownloadAction, a null record returns quietly with no event logged.
     */
    public static void handleDownloadOpen(AdDownloadRecord oldRecord) {
        if (oldRecord == null) {
            return;
        }
        String openUrl = null;
        // The stored open URL is tried only when the global DownloadSetting value equals 1.
        // Otherwise the first resolve call gets null, and only the package-name fallback can use
        // the record.
        if (DownloadSetting.obtainGlobal().optInt(decode(700, 712, 4753)) == 1) {
            openUrl = oldRecord.getOpenUrl();
        }
        JSONObject eventParams = DownloadStatsReporter.putRecordInfo(new JSONObject(), oldRecord);
        JsonUtils.put(eventParams, decode(712, 726, 1534), decode(726, 745, 5218));
        EventLogger.getInstance().logEvent(decode(745, 758, 233), eventParams, oldRecord);
        //尝试唤起openUrl
        ActionResult result = ActionResolver.resolve(openUrl, oldRecord);
        // Reused for the fallback log and for the type 1 install handling, as in the other entry
        // points.
        String openEventName = decode(758, 771, 2674);
        if (result.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                logInstallEvent(openEventName, result, eventParams, oldRecord);
            }
            result = ActionResolver.resolve(AdDownloadManager.getContext(), oldRecord.getPackageName(), oldRecord);
        }
        switch (result.getType()) {
            case 1:
                handleInstallStatus(openEventName, eventParams, oldRecord);
                break;
            case 3:
                // The same decoded name serves both the type 3 handling and the type 4 log.
                handleOpenDownloadStatus(decode(771, 788, 5046), eventParams, oldRecord);
                break;
            case 4:
                logOpenEvent(decode(771, 788, 5046), result, eventParams, oldRecord);
                break;
            default:
                AdLogger.getInstance().log(decode(788, 814, 1656));
                break;
        }
    }

    /**
     * 处理下载完成后的拉起逻辑
     *
     * @param path      为空且记录中也没有 open url 时不处理
     * @param oldRecord 下载记录
     * @return 是否已唤起或进入安装处理
     */
    public static boolean handleDownloadFinished(String path, AdDownloadRecord oldRecord) {
        // Only records whose status AdDownloadHelper treats as running are handled. Any other
        // status returns false with no event and no notification change.
        if (!AdDownloadHelper.isRunningStatus(oldRecord.getDownloadStatus())) {
            return false;
        }
        // At least one of the stored open URL or path must be non-empty. Past this check, path is
        // not read again.
        if (TextUtils.isEmpty(oldRecord.getOpenUrl()) && TextUtils.isEmpty(path)) {
            return false;
        }
        // The notification is cancelled before resolution, so it disappears even when the result
        // later returns false.
        DownloadNotificationManager.getInstance().cancelNotification(oldRecord.getDownloadId());
        JSONObject eventParams = new JSONObject();
        DownloadStatsReporter.putRecordInfo(eventParams, oldRecord);
        // eventParams is filled here and then passed to whichever status or log method the result
        // type selects.
        JsonUtils.put(eventParams, decode(637, 651, 4447), decode(651, 661, 5581));
        EventLogger.getInstance().logEvent(decode(661, 674, 4222), oldRecord);

        // A single resolve call gets the record, its URL and its package name together, so there
        // is no separate type 2 fallback step as in the other entry points.
        ActionResult result = ActionResolver.resolve(oldRecord, oldRecord.getOpenUrl(), oldRecord.getPackageName());
        // Types 1 and 3 return true after their handling, types 2 and 4 only log and return false,
        // and any other type returns false silently.
        switch (result.getType()) {
            case 1: {
                handleInstallStatus(decode(674, 685, 9218), eventParams, oldRecord);
                return true;
            }
            case 2: {
                logInstallEvent(decode(674, 685, 9218), result, eventParams, oldRecord);
                return false;
            }
            case 3: {
                handleOpenDownloadStatus(decode(685, 700, 5334), eventParams, oldRecord);
                return true;
            }
            case 4: {
                logOpenEvent(decode(685, 700, 5334), result, eventParams, oldRecord);
                return false;
            }
            default:
                return false;
        }
    }

    /**
     * 记录处理事件, 并按配置通过回调或直接交给下载控制器处理
     *
     * @param openEventName 事件名
     * @param extraParams   事件参数
     * @param model         事件模型
     */
    public static void handleOpenDownloadStatus(final String openEventName, final JSONObject extraParams, final AdEventModel model) {
        // Writes the event name and model status into the caller's extraParams, so the caller's
        // object keeps these keys. Names outside the four checked below stop after this log.
        JsonUtils.put(extraParams, decode(244, 258, 1788), openEventName);
        JsonUtils.put(extraParams, decode(258, 272, 3058), model.getStatus());
        EventLogger.getInstance().logEvent(decode(272, 289, 3076), extraParams, model);
        if (openEventName.equals(decode(331, 348, 653)) || openEventName.equals(decode(316, 331, 1127))
                || openEventName.equals(decode(306, 316, 1112)) || openEventName.equals(decode(289, 306, 1396))) {
            // Tests bit 0 of the setting. For example, a value of 5 (binary 101) takes the
            // callback path, while 4 goes straight to handleOpen. An absent key reads as 0 and
            // also goes to handleOpen.
            if ((AdDownloadManager.getExtraJson().optInt(decode(348, 366, 23)) & 1) != 0) {
                // The marker is written before the callback is registered, so the event logged in
                // onResult carries it too.
                JsonUtils.put(extraParams, decode(366, 393, 4721), Integer.valueOf(1));
                // The callback captures the final extraParams and model. It logs a success or a
                // failure event and, only on success, passes the ad to the button-click handler
                // with a trailing 0.
                ActionCallbackManager.getInstance().addCallback(new OpenResultCallback() {
                    // Private table for the callback's own decode: entries 0 to 15 form the
                    // success event name and entries 16 to 30 the failure name.
                    private final short[] encoded = {594, 595, 595, 582, 602, 607, 600, 605, 617, 581, 579, 597, 597,
                            595, 581, 581, 7884, 7885, 7885, 7896, 7876, 7873, 7878, 7875, 7927, 7886, 7881, 7873,
                            7876, 7885, 7884};

                    // Runs when ActionCallbackManager reports the outcome, which can be after this
                    // method has already returned.
                    @Override
                    public void onResult(boolean success) {
                        EventLogger.getInstance().logEvent(success ? decode(0, 16, 566) : decode(16, 31, 7848), extraParams, model);
                        if (success) {
                            AdDownloadManager.getDownloadButtonClickHandler().handleButtonClick(AdDownloadManager.getContext(), model.getAdId(), model.getExtraData(), model.getDownloadUrl(), model.getPackageName(), 0);
                        }
                    }

                    // This decode shadows the outer static one inside the anonymous class, so the
                    // calls in onResult read the local encoded table, not ENCODED.
                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encoded[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
                // Returning here means exactly one of the two paths runs: either the callback or
                // the direct handleOpen call, never both.
                return;
            }
            // Direct path, used when bit 0 is clear. The controller receives the event name itself
            // as the last argument.
            AdDownloadManager.getAdDownloadController().handleOpen(AdDownloadManager.getContext(), model.getAdId(), model.getExtraData(),
                    model.getDownloadUrl(), model.getPackageName(), openEventName);
        }
    }


    /**
     * 记录处理事件, 并按配置通过回调或直接交给下载控制器处理
     *
     * @param openEventName 事件名
     * @param extraParams   事件参数
     * @param model         事件模型
     */
    public static void handleInstallStatus(final String openEventName, final JSONObject extraParams, final AdEventModel model) {
        // Same structure as handleOpenDownloadStatus but with its own slices for keys, the four
        // accepted names and the setting. Names outside those four stop after the log.
        JsonUtils.put(extraParams, decode(874, 888, 8739), openEventName);
        JsonUtils.put(extraParams, decode(888, 902, 4969), model.getStatus());
        EventLogger.getInstance().logEvent(decode(902, 919, 3173), extraParams, model);
        if (openEventName.equals(decode(951, 962, 2074)) || openEventName.equals(decode(945, 951, 3281))
                || openEventName.equals(decode(932, 945, 2850)) || openEventName.equals(decode(919, 932, 6483))) {
            // Again only bit 0 of this setting value chooses the callback path over the direct
            // handleOpen call.
            if ((AdDownloadManager.getExtraJson().optInt(decode(962, 980, 4615)) & 1) != 0) {
                // Written before registration, so the callback's later success or failure event
                // includes this marker.
                JsonUtils.put(extraParams, decode(980, 1007, 2530), Integer.valueOf(1));
                ActionCallbackManager.getInstance().addCallback(new OpenResultCallback() {
                    // Callback-local table: entries 0 to 15 form the success name and 16 to 30 the
                    // failure name, each with its own key.
                    private final short[] encoded = {6028, 6029, 6029, 6040, 6020, 6017, 6022, 6019, 6071, 6043, 6045,
                            6027, 6027, 6029, 6043, 6043, 2312, 2313, 2313, 2332, 2304, 2309, 2306, 2311, 2355,
                            2314, 2317, 2309, 2304, 2313, 2312};

                    @Override
                    public void onResult(boolean success) {
                        // On success, the button-click handler is called with the same trailing 0
                        // as in handleOpenDownloadStatus.
                        EventLogger.getInstance().logEvent(success ? decode(0, 16, 6120) : decode(16, 31, 2412), extraParams, model);
                        if (success) {
                            AdDownloadManager.getDownloadButtonClickHandler().handleButtonClick(AdDownloadManager.getContext(), model.getAdId(), model.getExtraData(), model.getDownloadUrl(), model.getPackageName(), 0);
                        }
                    }

                    // Shadows the outer decode, so onResult reads this callback's table.
                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encoded[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
                // Skips the direct controller call whenever the callback was registered.
                return;
            }
            AdDownloadManager.getAdDownloadController().handleOpen(AdDownloadManager.getContext(), model.getAdId(), model.getExtraData(),
                    model.getDownloadUrl(), model.getPackageName(), openEventName);
        }
    }

    /**
     * 记录跳转结果事件
     *
     * @param openEventName 事件名
     * @param result        跳转结果
     * @param eventParams   事件参数
     * @param model         事件模型
     */
    public static void logOpenEvent(String openEventName, ActionResult result, JSONObject eventParams, AdEventModel model) {
        // Adds the name, the resolver's result code and the model status to the caller's map
        // before logging. The same map then reaches later calls with these keys already set.
        JsonUtils.put(eventParams, decode(184, 198, 9958), openEventName);
        JsonUtils.put(eventParams, decode(198, 208, 9544), result.getCode());
        JsonUtils.put(eventParams, decode(208, 222, 8473), model.getStatus());
        EventLogger.getInstance().logEvent(decode(222, 244, 9669), eventParams, model);
    }

    /**
     * 记录跳转结果事件
     *
     * @param openEventName 事件名
     * @param result        跳转结果
     * @param eventParams   事件参数
     * @param model         事件模型
     */
    public static void logInstallEvent(String openEventName, ActionResult result, JSONObject eventParams, AdEventModel model) {
        // Mirrors logOpenEvent with its own key slices. The entry points call it when the URL
        // attempt returns type 2, and handleDownloadFinished calls it for its type 2 case.
        JsonUtils.put(eventParams, decode(814, 828, 3607), openEventName);
        JsonUtils.put(eventParams, decode(828, 838, 5346), result.getCode());
        JsonUtils.put(eventParams, decode(838, 852, 6444), model.getStatus());
        EventLogger.getInstance().logEvent(decode(852, 874, 5100), eventParams, model);
    }

    /**
     * 按包名唤起应用并记录结果
     *
     * @param clickContext 点击上下文
     * @param funnelType   成功时上报的漏斗类型
     * @return 是否唤起成功
     */
    public static boolean sendOpenEventFor(final AdClickContext clickContext, int funnelType) {
        // A fresh map per call, so nothing leaks in from a caller's earlier events.
        JSONObject eventParams = new JSONObject();

        int status = clickContext.getStatus();
        // The key is decoded once and used twice: the status is stored before resolution and again
        // in case 6, with getStatus read a second time.
        String statusKey = decode(567, 581, 409);
        JsonUtils.put(eventParams, statusKey, status);
        EventLogger.getInstance().logEvent(decode(581, 598, 3168), eventParams, clickContext);

        // Resolves by the model's package name only. No URL is tried in this path.
        ActionResult result = ActionResolver.resolve(AdDownloadManager.getContext(), clickContext, clickContext.model.getPackageName());
        // The label combines the resolver's URL with a decoded suffix and is used only when the
        // result type is 5.
        String openEventName = JsonUtils.join(new String[]{result.getUrl(), decode(598, 609, 9586)});
        switch (result.getType()) {
            // Type 6 records the result code and status, logs one event and reports false without
            // touching the funnel.
            case 6: {
                JsonUtils.put(eventParams, decode(609, 619, 526), result.getCode());
                JsonUtils.put(eventParams, statusKey, Integer.valueOf(clickContext.getStatus()));
                EventLogger.getInstance().logEvent(decode(619, 637, 6706), eventParams, clickContext);
                return false;
            }
            // Type 5 sends the open event with record set to true and then falls into case 7. Both
            // types therefore log funnelType and return true, while type 7 skips sendOpenEvent.
            case 5:
                sendOpenEvent(openEventName, eventParams, clickContext, true);
                // fall through
            case 7:
                EventLogger.getInstance().logFunnel(clickContext.downloadId, funnelType);
                return true;
            default:
                return false;
        }
    }

    /**
     * 发送唤起事件, 并保存唤起记录
     *
     * @param label        事件标签
     * @param extraParams  事件参数, 为空时新建
     * @param clickContext 点击上下文
     * @param record       是否记录点击事件
     */

    public static void sendOpenEvent(final String label, final JSONObject extraParams, final AdClickContext clickContext, final boolean record) {
        // The whole body is guarded so that any exception is passed to AdLogger instead of
        // reaching the caller. That includes a failure while saving the record.
        try {
            JSONObject jsonObject = extraParams;
            // A null extraParams is replaced by a new map. Otherwise the caller's map is written
            // to directly.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            JsonUtils.put(jsonObject, decode(393, 407, 5798), label);
            JsonUtils.put(jsonObject, decode(407, 421, 1556), Integer.valueOf(clickContext.getStatus()));
            // With record set to false, as in the retry from the callback below, the label and
            // status are still set but this event is not logged.
            if (record) {
                EventLogger.getInstance().logEvent(decode(421, 440, 7908), jsonObject, clickContext);
            }

            // Tests bit 2 (mask 4). For example, a value of 5 gives 5 & 4 = 4, so the callback
            // path runs, while 3 gives 0 and calls handleOpen directly.
            if ((AdDownloadManager.getExtraJson().optInt(decode(440, 458, 1349)) & 4) != 0) {
                // jsonObject may be reassigned above, so it is not effectively final. This copy
                // lets the anonymous class capture it.
                final JSONObject logParams = jsonObject;
                // Uses addCallbackOnce, whereas the status handlers use addCallback.
                ActionCallbackManager.getInstance().addCallbackOnce(new OpenResultCallback() {
                    private final short[] encoded = {1531, 1508, 1521, 1530, 1483, 1529, 1525, 1510, 1535, 1521, 1504, 4995,
                            5007, 5020, 4997, 5003, 5018, 5076, 5057, 5057, 5002, 5003, 5018, 5007, 4999, 4994, 5021,
                            5073, 4999, 5002, 5075, 6184, 6180, 6199, 6190, 6176, 6193, 6170, 6177, 6176, 6185, 6180,
                            6204, 6170, 6198, 6192, 6182, 6182, 6176, 6198, 6198, 4819, 4831, 4812, 4821, 4827, 4810,
                            4833, 4826, 4827, 4818, 4831, 4807, 4833, 4824, 4831, 4823, 4818, 4827, 4826};

                    @Override
                    public void onResult(boolean success) {
                        // On failure, unless the label equals one particular decoded value, the
                        // open is retried through a URI made from a decoded prefix and the package
                        // name, with record set to false. That retry can reach sendOpenEvent again
                        // and register another callback.
                        if (!success && !decode(0, 11, 1428).equals(label)) {
                            handleDeepLinkEvent(ActionResolver.resolve(AdDownloadManager.getContext(),
                                    Uri.parse(new StringBuilder(decode(11, 31, 5102)).append(clickContext.getPackageName()).toString())), clickContext, false);
                        }
                        // Uses sendEvent rather than logEvent, with the params captured when the
                        // callback was created.
                        EventLogger.getInstance().sendEvent(success ? decode(31, 51, 6213) : decode(51, 70, 4798), logParams, clickContext);
                        if (success) {
                            // On success, the click handler gets the full model, extra and event
                            // model with a trailing 2, unlike the 0 used in the status handlers.
                            AdDownloadManager.getDownloadButtonClickHandler().handleButtonClick(AdDownloadManager.getContext(), clickContext.model, clickContext.extra, clickContext.eventModel, clickContext.model.getPackageName(), 2);
                        }
                    }

                    // Shadows the static decode, so onResult reads only this callback's table.
                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encoded[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
            } else {
                // Direct path when bit 2 is clear. The label is passed as the last argument.
                AdDownloadManager.getAdDownloadController().handleOpen(AdDownloadManager.getContext(), clickContext.model, clickContext.extra, clickContext.eventModel, clickContext.model.getPackageName(), label);
            }
            // The open record is built and saved after either branch, so it is stored whether or
            // not the callback ever fires. Its status 2, type 4 and source 2 are fixed values.
            AdDownloadRecord openRecord = new AdDownloadRecord(clickContext.model, clickContext.eventModel, clickContext.extra);
            openRecord.setStatus(2);
            openRecord.setTimestamp(System.currentTimeMillis());
            openRecord.setType(4);
            openRecord.setSource(2);
            DownloadRecordManager.getInstance().saveRecord(openRecord);
        } catch (Exception e) {
            // The tag passed with the exception is itself a decoded slice.
            AdLogger.getInstance().logException(e, decode(458, 473, 6934));
        }
    }

    /**
     * 处理唤起结果
     *
     * @param result       唤起结果
     * @param clickContext 点击上下文
     * @param record       是否记录点击事件
     */
    public static void handleDeepLinkEvent(ActionResult result, AdClickContext clickContext, final boolean record) {

        // The label joins the resolver's URL with a decoded suffix and is used only in case 5.
        String label = JsonUtils.join(new String[]{result.getUrl(), decode(108, 119, 5452)});
        JSONObject eventParams = new JSONObject();
        // Each call starts a new map carrying one fixed decoded key and value, so the caller's
        // params are not reused.
        JsonUtils.put(eventParams, decode(119, 136, 884), decode(136, 142, 5661));
        // Only types 6 and 5 are handled. There is no default, so every other type does nothing.
        switch (result.getType()) {
            case 6: {
                // Type 6 stores the result code and the current click status, then logs one event.
                // No open is attempted.
                JsonUtils.put(eventParams, decode(142, 152, 3265), result.getCode());
                JsonUtils.put(eventParams, decode(152, 166, 7479), clickContext.getStatus());
                EventLogger.getInstance().logEvent(decode(166, 184, 4031), eventParams, clickContext);
                break;
            }
            case 5:
                // The record flag passes straight through, so the retry from sendOpenEvent's
                // callback sends false and skips the click log.
                sendOpenEvent(label, eventParams, clickContext, record);
                break;
        }

    }

    /**
     * Whether the current download task is missing
     * @param downloadId 下载 id
     * @return 没有对应记录时为 true
     */
    public static boolean isTaskMissing(long downloadId) {
        // handleAdClick treats a missing record as a lost task. Any record found, whatever its
        // status, counts as present.
        return DownloadRecordManager.getInstance().getRecord(downloadId) == null;
    }

    // 按异或还原字符串
    private static String decode(int start, int end, int key) {
        // The result has end - start characters, each equal to ENCODED[start + i] XOR key. For
        // example, decode(512, 518, 9543) builds 6 characters from entries 512 through 517. An end
        // beyond the table length throws ArrayIndexOutOfBoundsException, and start greater than
        // end throws NegativeArraySizeException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
