/*
 * Builds and posts a custom progress notification for one download, on top of a base notification
 * item that supplies the id, status, byte counts, title, ongoing state and the notify call.
 * updateNotificationItem refreshes the cached fields from a DownloadInfo, and updateNotification
 * then rebuilds the whole Notification with buildNotification and posts it. buildNotification maps
 * the status to a status type, sets builder flags, icon and PendingIntents, and fills a
 * RemoteViews layout. The layout's texts and visibilities depend on that type and on per-download
 * DownloadSetting integers. Every setting key, group name, intent action, extra key and resource
 * name comes at run time from decodeString over the shared encodedChars array.
 */
package com.ss.android.socialbase.appdownloader.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ss.android.socialbase.appdownloader.ApkInstallHelper;
import com.ss.android.socialbase.appdownloader.AppResourceHelper;
import com.ss.android.socialbase.appdownloader.DownloadCoreHolder;
import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.appdownloader.NotificationResIds;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.DownloadProcessDispatcher;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.AbsNotificationItem;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

/**
 * Notification的一个item
 */

public class DownloadNotification extends AbsNotificationItem {

    /**
     * Backing store for every text constant in this class. Each constant is a contiguous slice
     * XOR-ed with its own key in decodeString, so the start and end offsets in every call must
     * match slice boundaries exactly. Inserting or removing elements shifts all later offsets and
     * breaks every call that follows.
     */
    private static short[] encodedChars = {3960, 3955, 3964, 3967, 3953, 3960, 3906, 3955, 3954, 3945, 3956, 3963, 3956, 3966,
            3964, 3945, 3956, 3954, 3955, 3906, 3944, 3956, 5536, 5537, 5562, 5543, 5544, 5543, 5549, 5551, 5562, 5543,
            5537, 5536, 5521, 5537, 5566, 5562, 5521, 5628, 1478, 1488, 1473, 1514, 1499, 1498, 1473, 1500, 1491, 1500,
            1494, 1492, 1473, 1500, 1498, 1499, 1514, 1490, 1479, 1498, 1472, 1477, 9821, 9809, 9811, 9744, 9805, 9805,
            9744, 9823, 9808, 9818, 9804, 9809, 9815, 9818, 9744, 9805, 9809, 9821, 9815, 9823, 9810, 9820, 9823, 9805,
            9819, 9744, 9855, 9838, 9838, 9825, 9850, 9841, 9833, 9840, 9842, 9841, 9855, 9850, 9851, 9836, 9835, 9828,
            9838, 9848, 9829, 9827, 9838, 9764, 9849, 9849, 9764, 9827, 9828, 9854, 9839, 9828, 9854, 9764, 9835, 9833,
            9854, 9827, 9829, 9828, 9764, 9806, 9797, 9821, 9796, 9798, 9797, 9803, 9806, 9813, 9801, 9798, 9795, 9801,
            9793, 9813, 9801, 9797, 9796, 9822, 9807, 9796, 9822, 2062, 2049, 2059, 2077, 2048, 2054, 2059, 2113, 2076,
            2076, 2113, 2054, 2049, 2075, 2058, 2049, 2075, 2113, 2062, 2060, 2075, 2054, 2048, 2049, 2113, 2091, 2080,
            2104, 2081, 2083, 2080, 2094, 2091, 2096, 2080, 2111, 2090, 2081, 1450, 1451, 1456, 1453, 1442, 1453, 1447,
            1445, 1456, 1453, 1451, 1450, 1435, 1447, 1448, 1453, 1447, 1455, 1435, 1453, 1450, 1463, 1456, 1445, 1448,
            1448, 1435, 1445, 1457, 1456, 1451, 1435, 1447, 1445, 1450, 1447, 1441, 1448, 6029, 6018, 6024, 6046, 6019,
            6021, 6024, 6082, 6047, 6047, 6082, 6021, 6018, 6040, 6025, 6018, 6040, 6082, 6029, 6031, 6040, 6021, 6019,
            6018, 6082, 6056, 6051, 6075, 6050, 6048, 6051, 6061, 6056, 6067, 6052, 6053, 6056, 6057, 8261, 8261, 8302,
            8272, 8257, 8257, 8277, 8286, 8262, 8287, 8285, 8286, 8272, 8277, 8276, 8259, 8302, 8277, 8286, 8262, 8287,
            8285, 8286, 8272, 8277, 8302, 8260, 8287, 8282, 8287, 8286, 8262, 8287, 8302, 8261, 8280, 8261, 8285, 8276,
            3667, 3666, 3657, 3668, 3675, 3668, 3678, 3676, 3657, 3668, 3666, 3667, 3682, 3666, 3661, 3657, 3682, 3599,
            429, 418, 424, 446, 419, 421, 424, 482, 447, 447, 482, 421, 418, 440, 425, 418, 440, 482, 429, 431, 440,
            421, 419, 418, 482, 392, 387, 411, 386, 384, 387, 397, 392, 403, 399, 384, 389, 399, 391, 403, 398, 408,
            386, 9907, 9912, 9911, 9908, 9914, 9907, 9865, 9912, 9913, 9890, 9919, 9904, 9919, 9909, 9911, 9890, 9919,
            9913, 9912, 9865, 9891, 9919, 7904, 7926, 7911, 7889, 7922, 7920, 7928, 7924, 7905, 7932, 7910, 7933, 7927,
            7873, 7926, 7904, 7932, 7910, 7905, 7920, 7926, 9017, 9007, 9022, 8968, 9003, 9001, 8993, 9005, 9016, 8997,
            9023, 8996, 9006, 8969, 8997, 8998, 8997, 9016, 939, 3077, 3077, 3118, 3088, 3073, 3073, 3093, 3102, 3078,
            3103, 3101, 3102, 3088, 3093, 3092, 3075, 3118, 3103, 3102, 3077, 3096, 3095, 3096, 3090, 3088, 3077, 3096,
            3102, 3103, 3118, 3093, 3102, 3078, 3103, 3101, 3102, 3088, 3093, 3118, 3075, 3092, 3074, 3076, 3100, 3092,
            4410, 4410, 4369, 4399, 4414, 4414, 4394, 4385, 4409, 4384, 4386, 4385, 4399, 4394, 4395, 4412, 4369, 4384,
            4385, 4410, 4391, 4392, 4391, 4397, 4399, 4410, 4391, 4385, 4384, 4369, 4414, 4399, 4411, 4413, 4391, 4384,
            4393, 8535, 8534, 8525, 8528, 8550, 8521, 8523, 8534, 8542, 8523, 8540, 8522, 8522, 8550, 8522, 8529, 8534,
            8526, 8550, 8525, 8529, 2512, 2512, 2555, 2501, 2516, 2516, 2496, 2507, 2515, 2506, 2504, 2507, 2501, 2496,
            2497, 2518, 2555, 2506, 2507, 2512, 2509, 2498, 2509, 2503, 2501, 2512, 2509, 2507, 2506, 2555, 2496, 2507,
            2515, 2506, 2504, 2507, 2501, 2496, 2555, 2503, 2507, 2506, 2512, 2509, 2506, 2513, 2497, 2862, 2879, 2879,
            2851, 2854, 2860, 2862, 2875, 2854, 2848, 2849, 2912, 2873, 2849, 2859, 2913, 2862, 2849, 2859, 2877, 2848,
            2854, 2859, 2913, 2879, 2862, 2860, 2852, 2862, 2856, 2858, 2914, 2862, 2877, 2860, 2855, 2854, 2873, 2858,
            271, 256, 273, 310, 284, 256, 310, 285, 257, 283, 268, 264, 269, 310, 281, 264, 283, 282, 268, 283, 310,
            264, 281, 258, 310, 271, 256, 261, 268, 4597, 4597, 4574, 4576, 4593, 4593, 4581, 4590, 4598, 4591, 4589,
            4590, 4576, 4581, 4580, 4595, 4574, 4591, 4590, 4597, 4584, 4583, 4584, 4578, 4576, 4597, 4584, 4590, 4591,
            4574, 4584, 4591, 4594, 4597, 4576, 4589, 4589, 4574, 4583, 4584, 4591, 4584, 4594, 4585, 4580, 4581, 4574,
            4590, 4593, 4580, 4591, 2327, 2327, 2364, 2306, 2323, 2323, 2311, 2316, 2324, 2317, 2319, 2316, 2306, 2311,
            2310, 2321, 2364, 2317, 2316, 2327, 2314, 2309, 2314, 2304, 2306, 2327, 2314, 2316, 2317, 2364, 2311, 2316,
            2324, 2317, 2319, 2316, 2306, 2311, 2364, 2316, 2323, 2310, 2317, 7438, 7438, 7461, 7451, 7434, 7434, 7454,
            7445, 7437, 7444, 7446, 7445, 7451, 7454, 7455, 7432, 7461, 7444, 7445, 7438, 7443, 7452, 7443, 7449, 7451,
            7438, 7443, 7445, 7444, 7461, 7454, 7445, 7437, 7444, 7446, 7445, 7451, 7454, 7461, 7449, 7445, 7447, 7434,
            7446, 7455, 7438, 7455, 7461, 7437, 7443, 7438, 7442, 7461, 7443, 7444, 7433, 7438, 7451, 7446, 7446, 9612,
            9612, 9639, 9625, 9608, 9608, 9628, 9623, 9615, 9622, 9620, 9623, 9625, 9628, 9629, 9610, 9639, 9622, 9623,
            9612, 9617, 9630, 9617, 9627, 9625, 9612, 9617, 9623, 9622, 9639, 9628, 9623, 9615, 9622, 9620, 9623, 9625,
            9628, 9639, 9617, 9622, 9611, 9612, 9625, 9620, 9620, 638, 638, 597, 619, 634, 634, 622, 613, 637, 612, 614,
            613, 619, 622, 623, 632, 597, 612, 613, 638, 611, 620, 611, 617, 619, 638, 611, 613, 612, 597, 622, 613,
            637, 612, 614, 613, 619, 622, 597, 617, 613, 615, 634, 614, 623, 638, 623, 597, 637, 611, 638, 610, 613,
            639, 638, 597, 611, 612, 633, 638, 619, 614, 614, 379, 379, 336, 366, 383, 383, 363, 352, 376, 353, 355,
            352, 366, 363, 362, 381, 336, 353, 352, 379, 358, 361, 358, 364, 366, 379, 358, 352, 353, 336, 363, 352,
            376, 353, 355, 352, 366, 363, 336, 364, 352, 354, 383, 355, 362, 379, 362, 336, 352, 383, 362, 353, 2378,
            2378, 2401, 2399, 2382, 2382, 2394, 2385, 2377, 2384, 2386, 2385, 2399, 2394, 2395, 2380, 2401, 2384, 2385,
            2378, 2391, 2392, 2391, 2397, 2399, 2378, 2391, 2385, 2384, 2401, 2394, 2385, 2377, 2384, 2386, 2385, 2399,
            2394, 2401, 2381, 2382, 2399, 2397, 2395, 2401, 2392, 2399, 2391, 2386, 2395, 2394, 9473, 9473, 9514, 9492,
            9477, 9477, 9489, 9498, 9474, 9499, 9497, 9498, 9492, 9489, 9488, 9479, 9514, 9499, 9498, 9473, 9500, 9491,
            9500, 9494, 9492, 9473, 9500, 9498, 9499, 9514, 9489, 9498, 9474, 9499, 9497, 9498, 9492, 9489, 9514, 9474,
            9492, 9500, 9473, 9500, 9499, 9490, 9514, 9474, 9500, 9491, 9500, 4333, 4333, 4294, 4344, 4329, 4329, 4349,
            4342, 4334, 4343, 4341, 4342, 4344, 4349, 4348, 4331, 4294, 4343, 4342, 4333, 4336, 4351, 4336, 4346, 4344,
            4333, 4336, 4342, 4343, 4294, 4349, 4342, 4334, 4343, 4341, 4342, 4344, 4349, 4294, 4334, 4344, 4336, 4333,
            4336, 4343, 4350, 4294, 4343, 4348, 4333, 133, 133, 174, 144, 129, 129, 149, 158, 134, 159, 157, 158, 144,
            149, 148, 131, 174, 159, 158, 133, 152, 151, 152, 146, 144, 133, 152, 158, 159, 174, 149, 158, 134, 159,
            157, 158, 144, 149, 174, 151, 144, 152, 157, 148, 149, 4947, 4947, 4984, 4934, 4951, 4951, 4931, 4936, 4944,
            4937, 4939, 4936, 4934, 4931, 4930, 4949, 4984, 4937, 4936, 4947, 4942, 4929, 4942, 4932, 4934, 4947, 4942,
            4936, 4937, 4984, 4931, 4936, 4944, 4937, 4939, 4936, 4934, 4931, 4984, 4949, 4930, 4948, 4947, 4934, 4949,
            4947, 9443, 9443, 9416, 9462, 9447, 9447, 9459, 9464, 9440, 9465, 9467, 9464, 9462, 9459, 9458, 9445, 9416,
            9465, 9464, 9443, 9470, 9457, 9470, 9460, 9462, 9443, 9470, 9464, 9465, 9416, 9465, 9464, 9416, 9440, 9470,
            9457, 9470, 9416, 9462, 9465, 9459, 9416, 9470, 9465, 9416, 9465, 9458, 9443, 6684, 6684, 6711, 6665, 6680,
            6680, 6668, 6663, 6687, 6662, 6660, 6663, 6665, 6668, 6669, 6682, 6711, 6662, 6663, 6684, 6657, 6670, 6657,
            6667, 6665, 6684, 6657, 6663, 6662, 6711, 6662, 6663, 6711, 6657, 6662, 6684, 6669, 6682, 6662, 6669, 6684,
            6711, 6669, 6682, 6682, 6663, 6682, 4401, 4401, 4378, 4388, 4405, 4405, 4385, 4394, 4402, 4395, 4393, 4394,
            4388, 4385, 4384, 4407, 4378, 4395, 4394, 4401, 4396, 4387, 4396, 4390, 4388, 4401, 4396, 4394, 4395, 4378,
            4396, 4395, 4406, 4400, 4387, 4387, 4396, 4390, 4396, 4384, 4395, 4401, 4378, 4406, 4405, 4388, 4390, 4384,
            4378, 4384, 4407, 4407, 4394, 4407, 874, 874, 833, 895, 878, 878, 890, 881, 873, 880, 882, 881, 895, 890,
            891, 876, 833, 880, 881, 874, 887, 888, 887, 893, 895, 874, 887, 881, 880, 833, 873, 895, 887, 874, 887,
            880, 889, 833, 890, 881, 873, 880, 882, 881, 895, 890, 833, 893, 881, 883, 878, 882, 891, 874, 891, 833,
            886, 895, 880, 890, 882, 891, 876, 5491, 5491, 5464, 5478, 5495, 5495, 5475, 5480, 5488, 5481, 5483, 5480,
            5478, 5475, 5474, 5493, 5464, 5481, 5480, 5491, 5486, 5473, 5486, 5476, 5478, 5491, 5486, 5480, 5481, 5464,
            5475, 5480, 5488, 5481, 5483, 5480, 5478, 5475, 5486, 5481, 5472, 6465, 6465, 6506, 6484, 6469, 6469, 6481,
            6490, 6466, 6491, 6489, 6490, 6484, 6481, 6480, 6471, 6506, 6491, 6490, 6465, 6492, 6483, 6492, 6486, 6484,
            6465, 6492, 6490, 6491, 6506, 6469, 6471, 6480, 6469, 6484, 6471, 6480, 3819, 3819, 3776, 3838, 3823, 3823,
            3835, 3824, 3816, 3825, 3827, 3824, 3838, 3835, 3834, 3821, 3776, 3825, 3824, 3819, 3830, 3833, 3830, 3836,
            3838, 3819, 3830, 3824, 3825, 3776, 3835, 3824, 3816, 3825, 3827, 3824, 3838, 3835, 3776, 3823, 3838, 3818,
            3820, 3834, 4053, 4052, 4047, 4050, 4061, 4050, 4056, 4058, 4047, 4050, 4052, 4053, 4068, 4052, 4053, 4060,
            4052, 4050, 4053, 4060, 2208, 2237, 2225, 2231, 2212, 2202, 2214, 2217, 2220, 2214, 2222, 2202, 2209, 2218,
            2226, 2219, 2217, 2218, 2212, 2209, 2202, 2220, 2209, 2230, 4723, 4718, 4706, 4708, 4727, 4681, 4725, 4730,
            4735, 4725, 4733, 4681, 4722, 4729, 4705, 4728, 4730, 4729, 4727, 4722, 4681, 4706, 4719, 4710, 4723, 312,
            293, 297, 303, 316, 258, 315, 303, 306, 304, 258, 307, 306, 297, 308, 315, 308, 318, 316, 297, 308, 306,
            307, 2132, 2114, 2131, 2149, 2118, 2116, 2124, 2112, 2133, 2120, 2130, 2121, 2115, 2148, 2120, 2123, 2120,
            2133, 7655, 7670, 7670, 7658, 7663, 7653, 7655, 7666, 7663, 7657, 7656, 7593, 7664, 7656, 7650, 7592, 7655,
            7656, 7650, 7668, 7657, 7663, 7650, 7592, 7670, 7655, 7653, 7661, 7655, 7649, 7651, 7595, 7655, 7668, 7653,
            7662, 7663, 7664, 7651, 8469, 8468, 8463, 8466, 8477, 8466, 8472, 8474, 8463, 8466, 8468, 8469, 8484, 8463,
            8478, 8451, 8463, 8484, 8468, 8459, 8463};
    private String savePath;
    private String fileName;
    /**
     * Of the three cached fields, only extra is read in this class:
     * ApkInstallHelper.isActionHidden uses it to decide whether the action button is shown.
     */
    private String extra;
    /**
     * Holds the application context, taken in the constructor, so the item does not keep a
     * shorter-lived Context alive. resources is cached from that same context.
     */
    private final Context context;
    private final Resources resources;

    /**
     * The id and channel go to the base class. The passed context must be non-null, because
     * getApplicationContext is called on it directly.
     */
    public DownloadNotification(Context context, int downloadId, String channelId, String savePath, String fileName, String extra) {
        super(downloadId, channelId);
        this.savePath = savePath;
        this.fileName = fileName;
        this.extra = extra;
        this.context = context.getApplicationContext();
        this.resources = this.context.getResources();
    }

    /**
     * Calls super first so the base item takes its own values from downloadInfo. Then it
     * overwrites the three cached fields, so downloadInfo must not be null.
     */
    @Override
    public void updateNotificationItem(DownloadInfo downloadInfo) {
        super.updateNotificationItem(downloadInfo);
        this.savePath = downloadInfo.getSavePath();
        this.fileName = downloadInfo.getName();
        this.extra = downloadInfo.getExtra();
    }

    @Override
    public void updateNotification(BaseException baseException, boolean indeterminate) {
        // Skips the rebuild when no context was obtained, since building the views and resolving
        // string resources both need it.
        if (this.context == null) {
            return;
        }
        // Any exception from building or posting is printed and swallowed, so a failed update
        // leaves the previously posted notification as it was. buildNotification can also return
        // null, and that null is stored and handed to notify.
        try {
            this.notification = buildNotification(baseException, indeterminate);
            notify(this.notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for status type 0; otherwise returns a notification whose contentView is the
     * custom layout. The builder is set up first, then the RemoteViews, and finally the mode
     * setting can override the auto-cancel and ongoing flags chosen earlier.
     */
    private Notification buildNotification(BaseException baseException, boolean indeterminate) {
        int status = getStatus();
        // A type of 0 ends the build before a builder or views are created.
        int statusType = ApkInstallHelper.getNotificationType(status);
        if (statusType == 0) {
            return null;
        }
        NotificationCompat.Builder builder = createBuilder();
        // Uses the base item's first-show time rather than the current time, so the timestamp does
        // not change across repeated rebuilds of the same item.
        builder.setWhen(getFirstShowTime());
        int notificationId = getId();

        // Settings are looked up per notification id. Several later steps call
        // DownloadSetting.obtain again with the same id and read the same keys.
        DownloadSetting downloadSetting = DownloadSetting.obtain(notificationId);
        // Grouping needs API 24 or later and a setting equal to 1; the default is 0, which leaves
        // the notification ungrouped. The notification joins the group as a member, never as the
        // summary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && downloadSetting.optInt(decodeString(40, 62, 1461), 0) == 1) {
            builder.setGroup(decodeString(62, 102, 9790));
            builder.setGroupSummary(false);
        }
        // A return of 0 means no icon resource, so setSmallIcon is skipped here and the icon view
        // is left alone further down.
        int statusIcon = getStatusIcon(statusType, notificationId);
        if (statusIcon != 0) {
            builder.setSmallIcon(statusIcon);
        }
        // This default action is used for status types 1, 2 and 4, and for type 3 when the status
        // is -1 or -4.
        String action = decodeString(102, 149, 9738);
        // Types 1, 2 and 4 take the else branch. Type 3 takes the inner branch. Any other non-zero
        // type gets no content or delete intent and keeps the builder's default flags.
        if (statusType != 1 && statusType != 4 && statusType != 2) {
            if (statusType == 3) {
                builder.setOngoing(false);
                builder.setAutoCancel(true);

                // For type 3 with a status other than -1 or -4, the action changes. For status -3,
                // when the setting is 0 (its default is 1), the notification stops auto-cancelling
                // and stays ongoing until getClickInstallTimes is above 0.
                if (status != -1 && status != -4) {
                    action = decodeString(149, 187, 2159);
                    if (status == -3 && downloadSetting.optInt(decodeString(187, 225, 1476), 1) == 0) {
                        builder.setAutoCancel(false);
                        if (getClickInstallTimes() > 0) {
                            builder.setOngoing(false);
                        } else {
                            builder.setOngoing(true);
                        }
                    }
                }
                builder.setContentIntent(createPendingIntent(action, statusType, notificationId));
                // The delete intent carries its own action, so the service can tell a swipe-away
                // apart from a tap.
                builder.setDeleteIntent(createPendingIntent(decodeString(225, 263, 6124), statusType, notificationId));
            }
        } else {
            builder.setContentIntent(createPendingIntent(action, statusType, notificationId));
            // Only types 1 and 4 are ongoing; type 2 can be swiped away. None of the three
            // auto-cancels on tap.
            builder.setOngoing(statusType == 1 || statusType == 4);
            builder.setAutoCancel(false);
        }

        long curBytes = getCurBytes();
        long totalBytes = getTotalBytes();
        // The percent is computed in long arithmetic, so 100 * curBytes cannot overflow int.
        // Example: 3,500,000 of 10,000,000 bytes gives 350,000,000 / 10,000,000 = 35. A total of
        // zero or less leaves progress at 0, which avoids dividing by zero.
        int progress = 0;
        if (totalBytes > 0) {
            progress = (int) ((100 * curBytes) / totalBytes);
        }
        String notificationTitle = getTitle();
        if (TextUtils.isEmpty(notificationTitle)) {
            // When the base item has no title, a string resource resolved by name through
            // AppResourceHelper is used instead.
            notificationTitle = resources.getString(AppResourceHelper.getStringId(decodeString(263, 302, 8241)));
        }
        // A new RemoteViews is built on every update, so no view state carries over from the
        // previous notification.
        RemoteViews remoteViews = createRemoteViews();
        int actionViewId = NotificationResIds.getActionId();
        String modeKey = decodeString(302, 320, 3645);
        // The action button gets a click intent for any mode value other than 1. In mode 1 the
        // button has no intent of its own.
        if (DownloadSetting.obtain(notificationId).optInt(modeKey) != 1) {
            remoteViews.setOnClickPendingIntent(actionViewId, createPendingIntent(decodeString(320, 363, 460), statusType, notificationId));
        }
        String levelKey = decodeString(363, 385, 9942);
        // The level is also re-read later through optInt(levelKey) instead of reusing this local.
        int level = DownloadSetting.obtain(notificationId).optInt(levelKey);
        // name of the RemoteViews method that receives the background resource
        String resourceMethod = decodeString(385, 406, 7827);
        // Level 1 and up gives the action button a background drawable and white text.
        if (level >= 1) {
            remoteViews.setInt(actionViewId, resourceMethod, NotificationResIds.getBackgroundRes());
            remoteViews.setTextColor(actionViewId, Color.WHITE);
        }
        remoteViews.setTextViewText(NotificationResIds.getTitleId(), notificationTitle);
        // The bar id depends on a separate setting, so every later visibility change calls
        // getProgressBarViewId again to target the same view. The bar starts visible here, and
        // later branches may hide it.
        int progressBarId = getProgressBarViewId(notificationId);
        remoteViews.setViewVisibility(progressBarId, View.VISIBLE);
        // A maximum of 100 matches the percent computed above. The indeterminate flag is passed
        // through from the caller.
        remoteViews.setProgressBar(progressBarId, 100, progress, indeterminate);
        int iconLayoutId = NotificationResIds.getIconId();
        if (statusIcon != 0) {
            remoteViews.setImageViewResource(iconLayoutId, statusIcon);
        }
        // At level 1 or above, the cached bitmap for this id replaces the icon image after a
        // setInt call with value 0 on the icon view. Without a cached bitmap, the icon view gets
        // the same background resource as the action button.
        if (DownloadSetting.obtain(notificationId).optInt(levelKey) >= 1) {
            Bitmap icon = IconCache.getInstance().getIcon(notificationId);
            if (icon != null) {
                remoteViews.setInt(iconLayoutId, decodeString(406, 424, 9034), 0);
                remoteViews.setImageViewBitmap(iconLayoutId, icon);
            } else {
                remoteViews.setInt(iconLayoutId, resourceMethod, NotificationResIds.getBackgroundRes());
            }
        }

        // A one-character separator placed between the current and total size strings.
        String delimiter = decodeString(424, 425, 900);
        String sizeText;
        String notificationText;
        String buttonText;
        // Types 1 and 4 use the final else branch. Type 2 and type 3 each have their own branch,
        // and every other type ends with all three texts empty.
        if (statusType != 1 && statusType != 4) {
            // Resolved once because the failure branch further down reuses the same resource name
            // for its button text.
            String pausedButtonName = decodeString(425, 470, 3185);
            if (statusType == 2) {
                // Example: 20 MB of 50 MB becomes formatSize(current), then the separator, then
                // formatSize(total).
                sizeText = ApkInstallHelper.formatSize(getCurBytes()) + delimiter + ApkInstallHelper.formatSize(getTotalBytes());
                notificationText = context.getResources().getString(AppResourceHelper.getStringId(decodeString(470, 507, 4430)));
                buttonText = context.getResources().getString(AppResourceHelper.getStringId(pausedButtonName));
                // In mode 1 the group shown depends on progress against a threshold setting that
                // defaults to 70. At 70 or above, the progress group is shown. Below it, for
                // example at 65, the status group is shown with its size view hidden and a
                // different text.
                if (downloadSetting.optInt(modeKey) == 1) {
                    if (progress >= downloadSetting.optInt(decodeString(507, 528, 8505), 70)) {
                        remoteViews.setViewVisibility(getProgressBarViewId(notificationId), View.VISIBLE);
                        remoteViews.setViewVisibility(NotificationResIds.getProgressGroupId(), View.VISIBLE);
                        remoteViews.setViewVisibility(NotificationResIds.getStatusGroupId(), View.GONE);
                    } else {
                        remoteViews.setViewVisibility(getProgressBarViewId(notificationId), View.GONE);
                        remoteViews.setViewVisibility(NotificationResIds.getProgressGroupId(), View.GONE);
                        remoteViews.setViewVisibility(NotificationResIds.getStatusGroupId(), View.VISIBLE);
                        remoteViews.setViewVisibility(NotificationResIds.getStatusSizeId(), View.GONE);
                        notificationText = this.resources.getString(AppResourceHelper.getStringId(decodeString(528, 575, 2468)));
                    }
                } else {
                    // Outside mode 1, the progress group is always shown, but the bar inside it is
                    // visible only at level 2 or above.
                    remoteViews.setViewVisibility(NotificationResIds.getProgressGroupId(), View.VISIBLE);
                    int progressViewId = getProgressBarViewId(notificationId);
                    if (downloadSetting.optInt(levelKey) >= 2) {
                        remoteViews.setViewVisibility(progressViewId, View.VISIBLE);
                    } else {
                        remoteViews.setViewVisibility(progressViewId, View.GONE);
                    }
                    remoteViews.setViewVisibility(NotificationResIds.getStatusGroupId(), View.GONE);
                }
                int buttonViewId = NotificationResIds.getActionId();
                // When extra does not hide the button, level 2 or above reformats the size string
                // with formatSize's false flag.
                if (ApkInstallHelper.isActionHidden(extra)) {
                    remoteViews.setViewVisibility(buttonViewId, View.GONE);
                } else {
                    remoteViews.setViewVisibility(buttonViewId, View.VISIBLE);
                    if (downloadSetting.optInt(levelKey) >= 2) {
                        sizeText = ApkInstallHelper.formatSize(getCurBytes(), false) + delimiter + ApkInstallHelper.formatSize(getTotalBytes(), false);
                    }
                }
            } else {
                // Type 3 and unknown types start with an empty button text. Left empty, it makes
                // the final step hide the action view.
                buttonText = "";
                if (statusType == 3) {
                    // The DownloadInfo may be null, and each use below checks for that first.
                    DownloadInfo downloadInfo = Downloader.getInstance(DownloadComponentManager.getAppContext()).getDownloadInfo(notificationId);
                    // Reads getStatus() again rather than the local status. Both come from the
                    // same base item.
                    if (getStatus() != -1 && getStatus() != -4) {
                        // Status -3 shows only the total size. The text and button come from a
                        // mime type match and, when it matches, an installed check.
                        if (getStatus() == -3) {
                            sizeText = ApkInstallHelper.formatSize(getTotalBytes());
                            int successNotificationTextResId;
                            int buttonTextResId;
                            if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getMimeType())
                                    && downloadInfo.getMimeType().equals(decodeString(575, 614, 2895))) {
                                // The installed check is told to skip a check exactly when
                                // optBugFix returns false; optBugFix defaults to true.
                                boolean skipCheck = !downloadSetting.optBugFix(decodeString(614, 643, 361), true);
                                if (ApkInstallHelper.isInstalled(this.context, downloadInfo, skipCheck)) {
                                    successNotificationTextResId = AppResourceHelper.getStringId(decodeString(643, 694, 4481));
                                    buttonTextResId = AppResourceHelper.getStringId(decodeString(694, 737, 2403));
                                } else {
                                    successNotificationTextResId = AppResourceHelper.getStringId(decodeString(737, 797, 7546));
                                    buttonTextResId = AppResourceHelper.getStringId(decodeString(797, 843, 9720));
                                }
                            } else {
                                // A mime type that does not match gets a text with no button. The
                                // text is replaced when a click callback is registered for this
                                // id. A buttonTextResId of 0 keeps buttonText empty.
                                successNotificationTextResId = AppResourceHelper.getStringId(decodeString(843, 906, 522));
                                if (DownloadProcessDispatcher.getInstance().getNotificationClickCallback(notificationId) != null) {
                                    successNotificationTextResId = AppResourceHelper.getStringId(decodeString(906, 958, 271));
                                }
                                buttonTextResId = 0;
                            }
                            notificationText = this.resources.getString(successNotificationTextResId);
                            builder.setContentText(notificationText);
                            if (buttonTextResId != 0) {
                                buttonText = this.resources.getString(buttonTextResId);
                            }
                            // In mode 1 the button shows the text and the size view is hidden;
                            // otherwise the button is hidden. The final step only sets text or
                            // hides the view and never makes it visible again, so this GONE
                            // persists.
                            if (downloadSetting.optInt(modeKey) == 1) {
                                remoteViews.setTextViewText(NotificationResIds.getActionId(), buttonText);
                                remoteViews.setViewVisibility(NotificationResIds.getStatusSizeId(), View.GONE);
                            } else {
                                remoteViews.setViewVisibility(NotificationResIds.getActionId(), View.GONE);
                            }
                        } else {
                            // Any other status under type 3 clears all three texts.
                            buttonText = "";
                            notificationText = "";
                            sizeText = "";
                        }
                    } else {
                        // This covers statuses -1 and -4. At level 2 or above, with status -1 and
                        // a network or space error, buttonText briefly holds the size string. It
                        // is moved into sizeText below before buttonText is replaced. In every
                        // other case buttonText is still empty, so sizeText ends up empty.
                        if (downloadSetting.optInt(levelKey) >= 2 && getStatus() == -1
                                && (DownloadUtils.isNetworkError(baseException) || DownloadUtils.isInsufficientSpaceError(baseException))) {
                            buttonText = ApkInstallHelper.formatSize(getCurBytes()) + delimiter + ApkInstallHelper.formatSize(getTotalBytes());
                        }
                        remoteViews.setViewVisibility(NotificationResIds.getStatusSizeId(), View.GONE);
                        // The text is chosen in this order: error code 1006 first, then the wifi
                        // retry test, then a generic text. baseException may be null, and both
                        // shouldRetryOnWifi and the 1006 check allow for that.
                        if (baseException != null && baseException.getErrorCode() == 1006) {
                            notificationText = context.getResources().getString(AppResourceHelper.getStringId(decodeString(958, 1009, 2366)));
                        } else if (shouldRetryOnWifi(baseException, downloadSetting, downloadInfo)) {
                            int retryMsgId;
                            if (downloadInfo != null && downloadInfo.isOnlyWifi()) {
                                retryMsgId = AppResourceHelper.getStringId(decodeString(1009, 1060, 9589));
                            } else {
                                retryMsgId = AppResourceHelper.getStringId(decodeString(1060, 1110, 4249));
                            }
                            notificationText = context.getResources().getString(retryMsgId);
                        } else {
                            notificationText = context.getResources().getString(AppResourceHelper.getStringId(decodeString(1110, 1155, 241)));
                        }
                        // The action view is hidden here. The block below can replace both the
                        // text and the button label, but the view is shown again only in the
                        // wait-wifi case further down.
                        String failedButtonText = context.getResources().getString(AppResourceHelper.getStringId(decodeString(1155, 1201, 4903)));
                        remoteViews.setViewVisibility(NotificationResIds.getActionId(), View.GONE);
                        if (downloadSetting.optInt(levelKey) >= 2 && getStatus() == -1) {
                            if (DownloadUtils.isNetworkError(baseException)) {
                                if (DownloadUtils.isWaitWifiAndInNet(baseException, downloadInfo)) {
                                    notificationText = context.getResources().getString(AppResourceHelper.getStringId(decodeString(1201, 1249, 9367)));
                                    failedButtonText = context.getResources().getString(AppResourceHelper.getStringId(pausedButtonName));
                                } else {
                                    notificationText = context.getResources().getString(AppResourceHelper.getStringId(decodeString(1249, 1296, 6760)));
                                }
                                sizeText = buttonText;
                            } else if (DownloadUtils.isInsufficientSpaceError(baseException)) {
                                // The resource is a format string, filled with the bytes still
                                // needed. Example: 50 MB total minus 20 MB current passes 30 MB to
                                // formatShortSize.
                                notificationText = context.getResources().getString(AppResourceHelper.getStringId(decodeString(1296, 1350, 4421)), ApkInstallHelper.formatShortSize(getTotalBytes() - getCurBytes()));
                                sizeText = buttonText;
                            } else {
                                sizeText = buttonText;
                            }
                        } else {
                            sizeText = buttonText;
                        }
                        // This completes the swap: the size string taken from buttonText now lives
                        // in sizeText, and the button gets the failure label.
                        buttonText = failedButtonText;
                    }
                    // Type 3 defaults to the status group with the bar and progress group hidden.
                    // The case of level 2 or above, status -1, and a network or space error
                    // reverses that and shows the progress group. The button comes back only when
                    // isWaitWifiAndInNet holds, with the sizes reformatted in that case.
                    remoteViews.setViewVisibility(getProgressBarViewId(notificationId), View.GONE);
                    remoteViews.setViewVisibility(NotificationResIds.getStatusGroupId(), View.VISIBLE);
                    remoteViews.setViewVisibility(NotificationResIds.getProgressGroupId(), View.GONE);
                    if (downloadSetting.optInt(levelKey) >= 2 && getStatus() == -1
                            && (DownloadUtils.isNetworkError(baseException) || DownloadUtils.isInsufficientSpaceError(baseException))) {
                        remoteViews.setViewVisibility(getProgressBarViewId(notificationId), View.VISIBLE);
                        remoteViews.setViewVisibility(NotificationResIds.getStatusGroupId(), View.GONE);
                        remoteViews.setViewVisibility(NotificationResIds.getProgressGroupId(), View.VISIBLE);
                        int textViewId = NotificationResIds.getActionId();
                        if (DownloadUtils.isWaitWifiAndInNet(baseException, downloadInfo)) {
                            remoteViews.setViewVisibility(textViewId, View.VISIBLE);
                            sizeText = ApkInstallHelper.formatSize(getCurBytes(), false) + delimiter + ApkInstallHelper.formatSize(getTotalBytes(), false);
                        } else {
                            remoteViews.setViewVisibility(textViewId, View.GONE);
                        }
                    }
                } else {
                    // Status types not handled above produce empty texts. The empty button text
                    // then makes the final step hide the action view.
                    sizeText = "";
                    notificationText = "";
                    buttonText = "";
                }
            }
        } else {
            // Types 1 and 4 show current over total. Type 1 picks its text by whether the status
            // is 11; type 4 uses its own text.
            sizeText = ApkInstallHelper.formatSize(getCurBytes()) + delimiter + ApkInstallHelper.formatSize(getTotalBytes());
            int contentTextResId;
            if (statusType == 1) {
                if (getStatus() == 11) {
                    contentTextResId = AppResourceHelper.getStringId(decodeString(1350, 1413, 798));
                } else {
                    contentTextResId = AppResourceHelper.getStringId(decodeString(1413, 1454, 5383));
                }
            } else {
                contentTextResId = AppResourceHelper.getStringId(decodeString(1454, 1491, 6453));
            }
            notificationText = context.getResources().getString(contentTextResId);
            // The button is shown unless extra hides it. At level 2 or above it is hidden
            // regardless, while its text is still set.
            buttonText = context.getResources().getString(AppResourceHelper.getStringId(decodeString(1491, 1535, 3743)));
            remoteViews.setViewVisibility(getProgressBarViewId(notificationId), View.VISIBLE);
            remoteViews.setViewVisibility(NotificationResIds.getStatusGroupId(), View.GONE);
            remoteViews.setViewVisibility(NotificationResIds.getProgressGroupId(), View.VISIBLE);
            int buttonViewId = NotificationResIds.getActionId();
            if (ApkInstallHelper.isActionHidden(extra)) {
                remoteViews.setViewVisibility(buttonViewId, View.GONE);
            } else {
                remoteViews.setViewVisibility(buttonViewId, View.VISIBLE);
            }
            if (downloadSetting.optInt(levelKey) >= 2) {
                remoteViews.setViewVisibility(buttonViewId, View.GONE);
            }
        }
        // Both size views and both description views receive the same strings, so whichever group
        // is visible shows them.
        remoteViews.setTextViewText(NotificationResIds.getProgressSizeId(), sizeText);
        remoteViews.setTextViewText(NotificationResIds.getProgressDescId(), notificationText);
        remoteViews.setTextViewText(NotificationResIds.getStatusSizeId(), sizeText);
        remoteViews.setTextViewText(NotificationResIds.getStatusDescId(), notificationText);
        actionViewId = NotificationResIds.getActionId();
        // An empty label hides the button. A non-empty label only sets the text and leaves the
        // visibility chosen above unchanged.
        if (TextUtils.isEmpty(buttonText)) {
            remoteViews.setViewVisibility(actionViewId, View.GONE);
        } else {
            remoteViews.setTextViewText(actionViewId, buttonText);
        }
        boolean ongoing = false;
        // Mode 1 overrides the flags set earlier: the notification always auto-cancels, and it is
        // ongoing only when a setting equals 1 (default 0).
        if (downloadSetting.optInt(modeKey) == 1) {
            builder.setAutoCancel(true);
            boolean keepOngoing = downloadSetting.optInt(decodeString(1535, 1555, 4027), 0) == 1;
            builder.setOngoing(keepOngoing);
            ongoing = keepOngoing;
        }
        Notification builtNotification = builder.build();
        // The ongoing flag is also written straight into the built notification's flags and
        // recorded in the base item. Outside mode 1 the base item is told false, even for types 1
        // and 4, whose builder was set ongoing.
        if (ongoing) {
            builtNotification.flags = builtNotification.flags | Notification.FLAG_ONGOING_EVENT;
            setOngoing(true);
        } else {
            setOngoing(false);
        }
        // Assigns the custom layout directly as the content view, replacing whatever the builder
        // produced.
        builtNotification.contentView = remoteViews;
        return builtNotification;

    }

    /**
     * True only when all of these hold: an exception with code 1013 or 1049, a non-null info whose
     * mime type is contained in the decoded text, and a setting equal to 1 (default 0). contains
     * is a substring test, so the mime type only has to appear somewhere in that text.
     */
    private boolean shouldRetryOnWifi(BaseException e, DownloadSetting setting, DownloadInfo info) {
        return e != null &&
                (e.getErrorCode() == 1013 ||
                        e.getErrorCode() == 1049) && info != null &&
                decodeString(1645, 1684, 7558).contains(info.getMimeType())
                && setting.optInt(decodeString(1684, 1705, 8571), 0) == 1;
    }

    /**
     * Inflates the layout from NotificationResIds. When ApkInstallHelper says so, it tints the
     * root view by calling a decoded RemoteViews method with a color resource. Any Throwable
     * during tinting is ignored, and the untinted view is returned.
     */
    private RemoteViews createRemoteViews() {
        int remoteResId = NotificationResIds.getLayoutId();
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), remoteResId);
        try {
            if (ApkInstallHelper.shouldTintBackground(this.context)) {
                int rootViewId = NotificationResIds.getRootId();
                int colorId = NotificationResIds.getBackgroundColorId();
                remoteViews.setInt(rootViewId, decodeString(1627, 1645, 2087), this.context.getResources().getColor(colorId));
            }
        } catch (Throwable th) {
        }
        return remoteViews;
    }

    /**
     * A setting equal to 1 forces the finished icon for every type. Otherwise types 1 and 4 share
     * an icon, 2 and 3 each have their own, and any other type gets 0.
     */
    private int getStatusIcon(int statusType, int notificationId) {
        if (DownloadSetting.obtain(notificationId).optInt(decodeString(22, 40, 5582)) == 1) {
            return NotificationResIds.getFinishedIcon();
        }
        switch (statusType) {
            case 1:
            case 4:
                return NotificationResIds.getDownloadingIcon();
            case 2:
                return NotificationResIds.getPausedIcon();
            case 3:
                return NotificationResIds.getFinishedIcon();
            default:
                return 0;
        }
    }

    /**
     * Every intent targets DownloadHandlerService with the id, the status type and a fixed true
     * flag as extras. The request code is the notification id, so intents for one download differ
     * only by action. Intent matching compares actions, so each action gets its own PendingIntent,
     * and FLAG_UPDATE_CURRENT refreshes its extras on each rebuild.
     */
    private PendingIntent createPendingIntent(String action, int statusType, int notificationId) {
        Intent intent = new Intent(this.context, DownloadHandlerService.class);
        intent.setAction(action);
        intent.putExtra(decodeString(1555, 1579, 2245), notificationId);
        intent.putExtra(decodeString(1579, 1604, 4630), statusType);
        intent.putExtra(decodeString(1604, 1627, 349), true);
        return PendingIntent.getService(this.context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Below API 26 the builder takes no channel. From API 26 the channel comes from
     * DownloadCoreHolder, falling back to ApkInstallHelper's default when empty. A registered
     * factory takes precedence over the plain constructor. A NoSuchMethodError from either path
     * falls back to the channel-less constructor.
     */
    private NotificationCompat.Builder createBuilder() {
        NotificationCompat.Builder builder;
        String channelId = DownloadCoreHolder.getInstance().getChannelId();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this.context);
        } else {
            if (TextUtils.isEmpty(channelId)) {
                channelId = ApkInstallHelper.getDefaultChannelId(this.context);
            }
            try {
                if (DownloadCoreHolder.getInstance().getNotificationBuilderFactory() != null) {
                    builder = DownloadCoreHolder.getInstance().getNotificationBuilderFactory().createBuilder(this.context, channelId);
                } else {
                    builder = new NotificationCompat.Builder(this.context, channelId);
                }
            } catch (NoSuchMethodError e) {
                builder = new NotificationCompat.Builder(this.context);
            }
        }
        return builder;
    }

    /**
     * A setting of 1 or more selects the alternate progress bar view. Any other value, including
     * 0, selects the standard one.
     */
    private int getProgressBarViewId(int notificationId) {
        return DownloadSetting.obtain(notificationId).optInt(decodeString(0, 22, 3869)) >= 1 ? NotificationResIds.getAltProgressBarId() : NotificationResIds.getProgressBarId();
    }

    /**
     * Rebuilds the text for the half-open range from start to end of encodedChars by XOR-ing each
     * element with key. start equal to end yields an empty string, and an end past the array
     * throws ArrayIndexOutOfBoundsException. Example: the range 424 to 425 yields one character,
     * element 424 XOR 900.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The short is widened to int, XOR-ed with the key, and cast back to char, which keeps
            // only the low 16 bits of the result.
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
