/*
 * Fills caller-supplied JSONObjects with download and ad statistics, keying every field by a
 * string that decodeString rebuilds at call time from the shared encodedStrings table.
 * putAdDownloadInfo and putDownloadProgressInfo both start with putDownloadBaseInfo, which writes
 * DownloadInfo fields, record fields found by id, and runtime and network flags. The first then
 * adds record validity and putAdModelInfo output, and the second adds elapsed times, a progress
 * ratio and phase timings, and also refreshes and saves the record. Other helpers add
 * setting-driven entries, an event identifier, target-package values and device checks. Boolean
 * flags are written as 1 for true and 2 for false, except in putAdModelInfo.
 */
package com.ss.android.downloadlib.settings;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.model.AdClickContext;
import com.ss.android.downloadad.api.model.AdEventModel;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.record.DownloadRecordManager;
import com.ss.android.downloadlib.addownload.record.RecordSaver;
import com.ss.android.socialbase.appdownloader.AppStateChecker;
import com.ss.android.socialbase.appdownloader.environment.DeviceStateChecker;
import com.ss.android.socialbase.appdownloader.environment.EntryInfoLoader;
import com.ss.android.socialbase.appdownloader.environment.PackageConfig;
import com.ss.android.socialbase.appdownloader.model.EntryInfo;
import com.ss.android.socialbase.appdownloader.util.RuntimeFlags;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 针对性的埋点，记录下载相关信息
 */
public class DownloadStatsReporter {

    /**
     * 记录广告下载的信息
     */
    public static void putAdDownloadInfo(DownloadInfo downloadInfo, JSONObject jsonObject) {
        // The single try covers the base info as well, so any Throwable from a lookup or put is
        // printed and the object keeps whatever was written before it.
        try {
            // Base info is written before the record check, so a download with no ad record still
            // gets its byte counts and network flags.
            putDownloadBaseInfo(downloadInfo, jsonObject);

            // This looks the record up by the DownloadInfo itself, while putDownloadBaseInfo looks
            // it up again by the info's id.
            AdDownloadRecord adDownloadRecord = DownloadRecordManager.getInstance().getRecord(downloadInfo);
            if (adDownloadRecord == null) {
                return;
            }
            // Validity uses 1 for valid and 2 otherwise, whereas putAdModelInfo below encodes its
            // flag as 1 or 0.
            jsonObject.put(decodeString(64, 82, 4437), adDownloadRecord.isValid() ? 1 : 2);
            putAdModelInfo(adDownloadRecord, jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录下载进度与耗时信息
     */
    public static void putDownloadProgressInfo(DownloadInfo downloadInfo, JSONObject jsonObject) {
        // Unlike putAdDownloadInfo, a missing record returns before anything is written, so this
        // method adds no base info for downloads without a record.
        if (jsonObject == null) {
            return;
        }
        AdDownloadRecord adDownloadRecord = DownloadRecordManager.getInstance().getRecord(downloadInfo);
        if (adDownloadRecord == null) {
            return;
        }
        try {

            putDownloadBaseInfo(downloadInfo, jsonObject);
            // Milliseconds since the record was created, taken from its own clock reading,
            // separate from curTime below.
            jsonObject.putOpt(decodeString(296, 312, 5800), System.currentTimeMillis() - adDownloadRecord.getCreateTime());
            jsonObject.putOpt(decodeString(312, 331, 5165), adDownloadRecord.getStateValue());
            jsonObject.putOpt(decodeString(331, 346, 6723), downloadInfo.getCurBytes());
            jsonObject.putOpt(decodeString(346, 363, 6574), downloadInfo.getTotalBytes());
            // Reporting progress has a side effect: the record is refreshed and persisted. The
            // previous status is read only after this, so any change refresh makes is in both the
            // saved record and the report.
            adDownloadRecord.refresh();
            RecordSaver.getInstance().save(adDownloadRecord);
            jsonObject.put(decodeString(363, 380, 378), adDownloadRecord.getPreviousStatus());

            long totalBytes = downloadInfo.getTotalBytes();
            long curBytes = downloadInfo.getCurBytes();
            double ratio;
            // A negative byte count or a total of zero or less gives 0 instead of a division by
            // zero. For example, 25 of 100 bytes gives 0.25, and a total of 0 gives 0 rather than
            // Infinity or NaN. The ratio is not clamped, so more current than total bytes gives a
            // value above 1.
            if (curBytes < 0 || totalBytes <= 0) {
                ratio = 0D;
            } else {
                ratio = (double) curBytes / totalBytes;
            }
            jsonObject.put(decodeString(380, 396, 3296), ratio);
            jsonObject.put(decodeString(396, 411, 4402), downloadInfo.getRealStatus());
            // One timestamp is shared by both durations below so that they are measured against
            // the same instant.
            long curTime = System.currentTimeMillis();
            long beginTime = adDownloadRecord.getBeginTime();
            // A begin or mark time of 0 or less counts as unset, and its key is left out rather
            // than reporting curTime minus zero.
            if (beginTime > 0) {
                jsonObject.put(decodeString(411, 435, 4479), curTime - beginTime);
            }
            long markTime = adDownloadRecord.getMarkTime();
            if (markTime > 0) {
                jsonObject.put(decodeString(435, 460, 9196), curTime - markTime);
            }
            // putOpt does nothing when the value is null, so missing launch info or counts leave
            // their keys absent.
            jsonObject.putOpt(decodeString(460, 471, 416), adDownloadRecord.getLaunchInfo());
            jsonObject.putOpt(decodeString(471, 479, 7366), adDownloadRecord.getCountValue());
            jsonObject.put(decodeString(479, 500, 7148), adDownloadRecord.getAttemptCount());
            jsonObject.put(decodeString(500, 521, 9468), RuntimeFlags.isEnabled() ? 1 : 2);

            jsonObject.put(decodeString(521, 537, 5478), downloadInfo.getFirstSpeedTime());
            jsonObject.put(decodeString(537, 553, 2171), downloadInfo.getAllConnectTime());
            jsonObject.put(decodeString(553, 574, 3673), downloadInfo.getDownloadPrepareTime());
            // The total is real download time plus connect plus prepare time. For example, 800 +
            // 150 + 50 gives 1000.
            jsonObject.put(decodeString(574, 587, 4540), (downloadInfo.getRealDownloadTime() + downloadInfo.getAllConnectTime() + downloadInfo.getDownloadPrepareTime()));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录downloadInfo中的关键信息
     */
    public static void putDownloadBaseInfo(DownloadInfo downloadInfo, JSONObject jsonObject) {
        // With a null downloadInfo only the three runtime and network flags at the end are
        // written.
        try {
            if (downloadInfo != null) {
                // putOpt skips null values, so a null title, save path or name simply leaves that
                // key out.
                jsonObject.putOpt(decodeString(587, 598, 5980), downloadInfo.getTotalBytes());
                jsonObject.putOpt(decodeString(598, 607, 3054), downloadInfo.getCurBytes());
                jsonObject.putOpt(decodeString(607, 618, 6102), downloadInfo.getChunkCount());
                jsonObject.putOpt(decodeString(618, 626, 11996), downloadInfo.getTitle());
                jsonObject.putOpt(decodeString(626, 641, 1343), downloadInfo.getNetworkQuality());
                jsonObject.putOpt(decodeString(641, 650, 1955), downloadInfo.getSavePath());
                jsonObject.putOpt(decodeString(650, 659, 2874), downloadInfo.getName());
                jsonObject.putOpt(decodeString(659, 674, 1915), downloadInfo.getRealStatus());

                // This is looked up by id, so the record fields appear whenever a record is stored
                // under this download's id.
                AdDownloadRecord adDownloadRecord = DownloadRecordManager.getInstance().getRecordById(downloadInfo.getId());

                if (adDownloadRecord != null) {
                    jsonObject.putOpt(decodeString(674, 693, 4947), adDownloadRecord.getCreateTime());
                    jsonObject.putOpt(decodeString(693, 712, 6280), adDownloadRecord.getStateValue());
                }

            }
            // These three flags are written whether or not downloadInfo is null, each as 1 for
            // true and 2 for false.
            jsonObject.putOpt(decodeString(712, 735, 1121), RuntimeFlags.isEnabled() ? 1 : 2);
            jsonObject.putOpt(decodeString(735, 752, 6972), DownloadUtils.isNetworkConnected(AdDownloadManager.getContext()) ? 1 : 2);
            jsonObject.putOpt(decodeString(752, 767, 6169), DownloadUtils.isWifi(AdDownloadManager.getContext()) ? 1 : 2);

        } catch (Exception e) {
            // Only Exception is caught here, unlike the Throwable catches elsewhere, so an Error
            // thrown while filling base info reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     * 记录广告下载记录的信息
     */
    public static void putAdModelInfo(AdDownloadRecord adDownloadRecord, JSONObject jsonObject) {
        // A null object or record writes nothing and raises nothing.
        if (jsonObject == null) {
            return;
        }
        if (adDownloadRecord == null) {
            return;
        }
        try {
            // This flag is 1 or 0, not the 1 or 2 used elsewhere, so a reader must not treat 0 as
            // unset.
            jsonObject.put(decodeString(26, 48, 6611), adDownloadRecord.isOptionEnabled() ? 1 : 0);
            // With org.json's put, a null payload removes any existing entry under this key
            // instead of storing a null.
            jsonObject.put(decodeString(48, 64, 2808), adDownloadRecord.getPayload());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a string array from the download setting for the given app version, loads each entry
     * with EntryInfoLoader, and stores its two parts joined by a one-character separator under a
     * key made from the entry text. It then adds an app availability flag as 1 or 2.
     */
    public static void putSettingPackageInfo(JSONObject jsonObject, int appVersionCode) {
        // The separator is one character long, from the slice 225 to 226. It is decoded before the
        // null check, so it is built even when the method returns at once.
        String separator = decodeString(225, 226, 2314);
        if (jsonObject == null) {
            return;
        }
        DownloadSetting downloadSetting = DownloadSetting.obtain(appVersionCode);
        // optJSONArray returns null when the key is missing or not an array. The loop is then
        // skipped but the availability flag is still written.
        JSONArray jsonArray = downloadSetting.optJSONArray(decodeString(226, 242, 5178));
        if (jsonArray != null) {
            try {
                // One try surrounds the whole loop, so a failure at entry i drops all later
                // entries while earlier ones stay in the object.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String entry = jsonArray.getString(i);
                    EntryInfo entryInfo = EntryInfoLoader.load(entry);
                    // Entries that EntryInfoLoader cannot load are skipped and get no key.
                    if (entryInfo != null) {
                        // replaceAll treats the decoded two-character pattern as a regular
                        // expression, and every match in the entry text becomes the separator.
                        jsonObject.put(entry.replaceAll(decodeString(242, 244, 6940), separator), entryInfo.getFirstPart() + separator + entryInfo.getSecondPart());
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        try {
            // A failure in the availability check is swallowed without printing, unlike the other
            // catch blocks.
            boolean available = AppStateChecker.isAvailable(DownloadComponentManager.getAppContext());
            jsonObject.put(decodeString(244, 269, 9254), available ? 1 : 2);
        } catch (Throwable e) {
        }
    }

    /**
     * Joins the model's identifier with a fixed decoded suffix and stores it with
     * JsonUtils.putSafely, returning the same object for chaining. adEventModel must be non-null,
     * because getIdentifier is called outside any try.
     */
    public static JSONObject putEventModelInfo(JSONObject jsonObject, AdEventModel adEventModel) {

        String joinedValue = JsonUtils.joinStrings(new String[]{adEventModel.getIdentifier(), decodeString(0, 18, 5354)});

        JsonUtils.putSafely(jsonObject, decodeString(18, 26, 9687), joinedValue);

        return jsonObject;
    }

    /**
     * Delegates to putEventModelInfo, which works here because AdClickContext is passed where an
     * AdEventModel is expected.
     */
    public static JSONObject putClickInfo(JSONObject jsonObject, AdClickContext clickContext) {
        return putEventModelInfo(jsonObject, clickContext);
    }

    /**
     * Delegates to putEventModelInfo, passing the download record as its AdEventModel.
     */
    public static JSONObject putRecordInfo(JSONObject jsonObject, AdDownloadRecord adDownloadRecord) {
        return putEventModelInfo(jsonObject, adDownloadRecord);
    }

    /**
     * Builds two keys from the target package name, with one regex replacement and two different
     * suffixes. It stores an int value and a plain value that JsonUtils reads for that package,
     * then returns the same object.
     */
    public static JSONObject putTargetPackageInfo(JSONObject jsonObject, AdEventModel adEventModel) {

        // getTargetPackage is called again for each key and each lookup, so the keys and values
        // stay consistent only if it returns the same name each time.
        String intValueKey = PackageConfig.getTargetPackage().replaceAll(decodeString(269, 271, 6608), decodeString(271, 272, 8145)) + decodeString(272, 284, 3541);
        JsonUtils.putSafely(jsonObject, intValueKey, JsonUtils.getPackageIntValue(AdDownloadManager.getContext(), PackageConfig.getTargetPackage()));

        String valueKey = PackageConfig.getTargetPackage().replaceAll(decodeString(269, 271, 6608), decodeString(271, 272, 8145)) + decodeString(284, 296, 9217);
        JsonUtils.putSafely(jsonObject, valueKey, JsonUtils.getPackageValue(AdDownloadManager.getContext(), PackageConfig.getTargetPackage()));

        return jsonObject;
    }

    /**
     * Adds cached system, platform and vendor properties, a property dump, and four device checks
     * written as 1 for true or 2 for false. Null cached values are skipped by putOpt. An Exception
     * stops the remaining fields and is printed.
     */
    public static void putDeviceInfo(JSONObject jsonObject) {
        try {
            jsonObject.putOpt(decodeString(82, 101, 5426), DeviceStateChecker.getCachedSystemProp());
            jsonObject.putOpt(decodeString(101, 121, 6019), DeviceStateChecker.getCachedPlatformProp());
            jsonObject.putOpt(decodeString(121, 142, 587), DeviceStateChecker.getCachedVendorProp());
            jsonObject.putOpt(decodeString(142, 151, 7250), DeviceStateChecker.isDeviceSafe(AdDownloadManager.getContext()) ? 1 : 2);
            jsonObject.putOpt(decodeString(151, 167, 3404), DeviceStateChecker.hasSuspiciousBuildProps() ? 1 : 2);
            jsonObject.putOpt(decodeString(167, 182, 315), DeviceStateChecker.getCachedPropDump());
            jsonObject.putOpt(decodeString(182, 200, 2672), DeviceStateChecker.isRuntimeSafe(AdDownloadManager.getContext()) ? 1 : 2);
            jsonObject.putOpt(decodeString(200, 225, 1091), DeviceStateChecker.isSystemTampered() ? 1 : 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 用给定的key异或解码encodedStrings中[start, end)的一段字符
    private static String decodeString(int start, int end, int key) {
        // The result has end minus start characters, so callers need start at most end and end
        // within encodedStrings. Each character is the table value XORed with key, and the cast
        // keeps the low 16 bits. Each call uses its own key for its own slice.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Callers slice this table into ranges that run back to back from 0 up to 767, each decoded
     * with its own key. Inserting or removing a value shifts every later slice and breaks those
     * keys, so any edit must update all the ranges after it.
     */
    private static short[] encodedStrings = {5253, 5274, 5263, 5252, 5301, 5279, 5272, 5254, 5301, 5252, 5253, 5278, 5301, 5263,
            5266, 5251, 5273, 5278, 9656, 9639, 9650, 9657, 9608, 9634, 9637, 9659, 6586, 6560, 6540, 6563, 6578, 6567,
            6576, 6587, 6540, 6578, 6563, 6563, 6591, 6570, 6540, 6587, 6578, 6589, 6583, 6591, 6582, 6583, 2711, 2698,
            2705, 2719, 2705, 2710, 2727, 2709, 2705, 2709, 2717, 2727, 2700, 2689, 2696, 2717, 4412, 4390, 4362, 4384,
            4389, 4401, 4404, 4385, 4400, 4362, 4401, 4410, 4386, 4411, 4409, 4410, 4404, 4401, 5466, 5459, 5440, 5471,
            5469, 5468, 5451, 5485, 5459, 5442, 5467, 5485, 5444, 5463, 5440, 5441, 5467, 5469, 5468, 6123, 6114, 6129,
            6126, 6124, 6125, 6138, 6108, 6129, 6118, 6127, 6118, 6114, 6128, 6118, 6108, 6135, 6138, 6131, 6118, 547,
            554, 569, 550, 548, 549, 562, 532, 553, 574, 546, 551, 559, 532, 573, 558, 569, 568, 546, 548, 549, 7202,
            7207, 7200, 7223, 7181, 7231, 7229, 7222, 7223, 3388, 3385, 3390, 3369, 3347, 3361, 3363, 3368, 3369, 3347,
            3369, 3362, 3373, 3374, 3360, 3369, 339, 346, 329, 342, 340, 341, 322, 356, 333, 350, 329, 328, 338, 340,
            341, 2560, 2565, 2562, 2581, 2607, 2581, 2590, 2584, 2577, 2590, 2579, 2581, 2580, 2607, 2589, 2591, 2580,
            2581, 1075, 1078, 1073, 1062, 1052, 1062, 1069, 1067, 1058, 1069, 1056, 1062, 1063, 1052, 1070, 1068, 1063,
            1062, 1052, 1062, 1069, 1058, 1057, 1071, 1062, 2389, 5211, 5202, 5221, 5192, 5215, 5194, 5205, 5192, 5198,
            5221, 5209, 5205, 5204, 5212, 5203, 5213, 6976, 6962, 9295, 9301, 9337, 9299, 9288, 9293, 9288, 9289, 9297,
            9288, 9337, 9301, 9289, 9299, 9300, 9285, 9283, 9337, 9283, 9288, 9287, 9284, 9290, 9283, 9282, 6540, 6654,
            8078, 3573, 3491, 3504, 3495, 3494, 3516, 3514, 3515, 3478, 3514, 3505, 3504, 9249, 9335, 9316, 9331, 9330,
            9320, 9326, 9327, 9295, 9312, 9324, 9316, 5852, 5825, 5829, 5837, 5879, 5833, 5838, 5852, 5837, 5850, 5879,
            5835, 5828, 5825, 5835, 5827, 5198, 5185, 5188, 5198, 5190, 5234, 5193, 5186, 5210, 5187, 5185, 5186, 5196,
            5193, 5234, 5214, 5188, 5207, 5192, 6695, 6700, 6708, 6701, 6703, 6700, 6690, 6695, 6684, 6703, 6694, 6701,
            6692, 6711, 6699, 6602, 6593, 6617, 6592, 6594, 6593, 6607, 6602, 6641, 6607, 6622, 6597, 6641, 6621, 6599,
            6612, 6603, 281, 278, 275, 281, 273, 293, 266, 283, 271, 265, 287, 293, 270, 275, 279, 287, 265, 3204, 3215,
            3223, 3214, 3212, 3215, 3201, 3204, 3263, 3216, 3205, 3218, 3203, 3205, 3214, 3220, 4438, 4445, 4421, 4444,
            4446, 4445, 4435, 4438, 4461, 4417, 4422, 4435, 4422, 4423, 4417, 4363, 4374, 4370, 4378, 4384, 4377, 4365,
            4368, 4370, 4384, 4364, 4363, 4382, 4365, 4363, 4384, 4379, 4368, 4360, 4369, 4371, 4368, 4382, 4379, 9112,
            9093, 9089, 9097, 9139, 9098, 9118, 9091, 9089, 9139, 9096, 9091, 9115, 9090, 9088, 9091, 9101, 9096, 9139,
            9118, 9097, 9119, 9113, 9089, 9097, 454, 449, 457, 460, 511, 467, 468, 449, 468, 469, 467, 7328, 7335, 7343,
            7338, 7321, 7339, 7349, 7329, 7048, 7043, 7067, 7042, 7040, 7043, 7053, 7048, 7091, 7050, 7053, 7045, 7040,
            7049, 7048, 7091, 7064, 7045, 7041, 7049, 7071, 9375, 9373, 9362, 9379, 9359, 9364, 9363, 9355, 9379, 9362,
            9363, 9352, 9365, 9370, 9365, 9375, 9373, 9352, 9365, 9363, 9362, 5376, 5391, 5396, 5397, 5394, 5433, 5397,
            5398, 5379, 5379, 5378, 5433, 5394, 5391, 5387, 5379, 2074, 2071, 2071, 2084, 2072, 2068, 2069, 2069, 2078,
            2072, 2063, 2084, 2063, 2066, 2070, 2078, 3645, 3638, 3630, 3639, 3637, 3638, 3640, 3645, 3590, 3625, 3627,
            3644, 3625, 3640, 3627, 3644, 3590, 3629, 3632, 3636, 3644, 4568, 4563, 4555, 4562, 4560, 4563, 4573, 4568,
            4579, 4552, 4565, 4561, 4569, 5928, 5939, 5928, 5949, 5936, 5891, 5950, 5925, 5928, 5945, 5935, 2957, 2971,
            2972, 2993, 2956, 2967, 2970, 2955, 2973, 6069, 6078, 6051, 6072, 6077, 6025, 6069, 6073, 6051, 6072, 6050,
            11965, 11948, 11948, 11907, 11954, 11965, 11953, 11961, 1361, 1370, 1355, 1352, 1360, 1357, 1364, 1376,
            1358, 1354, 1374, 1363, 1366, 1355, 1350, 2000, 1986, 2005, 1990, 2044, 2003, 1986, 2007, 1995, 2908, 2899,
            2902, 2911, 2917, 2900, 2907, 2903, 2911, 1823, 1812, 1804, 1813, 1815, 1812, 1818, 1823, 1828, 1800, 1807,
            1818, 1807, 1806, 1800, 4912, 4927, 4922, 4912, 4920, 4876, 4919, 4924, 4900, 4925, 4927, 4924, 4914, 4919,
            4876, 4903, 4922, 4926, 4918, 6379, 6372, 6369, 6379, 6371, 6359, 6380, 6375, 6399, 6374, 6372, 6375, 6377,
            6380, 6359, 6395, 6369, 6386, 6381, 1041, 1028, 1043, 1036, 1032, 1042, 1042, 1032, 1038, 1039, 1086, 1039,
            1038, 1045, 1032, 1031, 1032, 1026, 1024, 1045, 1032, 1038, 1039, 6994, 7001, 6984, 6987, 6995, 6990, 6999,
            7011, 7005, 6986, 7005, 6997, 6992, 7005, 7006, 6992, 7001, 6263, 6268, 6253, 6254, 6262, 6251, 6258, 6214,
            6256, 6250, 6214, 6254, 6256, 6271, 6256};

}
