/*
 * Picks the device ABI used for native libraries and copies a plugin APK's shared libraries for
 * that ABI into a target directory. The ABI is resolved once during class initialization. The
 * first source is a field read from the host's ApplicationInfo and checked against the process
 * bitness; next come the library folders in the host APK, and last the platform's list of
 * supported ABIs. checkSoEntries and hasSoEntry inspect a plugin archive. extractSoFiles copies
 * the host libraries the plugin shares, filters the archive's library entries to the resolved ABI,
 * drops duplicate file names and writes each remaining entry flat into the target directory with
 * retries. Every string constant is rebuilt at run time by decode from one shared table.
 */
package com.bytedance.pangle.abi;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.pangle.util.FieldUtils;
import com.bytedance.pangle.util.Pair;
import com.bytedance.pangle.util.StreamUtils;
import com.bytedance.pangle.util.FileUtils;
import com.bytedance.pangle.util.VersionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state and static helpers; the shared state is the ABI-to-bits map and the
 * cached ABI, both filled during class initialization.
 */
public final class AbiSoExtractor {
    /**
     * Character codes for every string constant used here; each decode call takes a fixed slice
     * and key, so inserting or removing values would shift every later slice.
     */
    private static short[] ENCODED_STRINGS = {1273, 1258, 1269, 1198, 1196, 1205, 1262, 1184, 1273, 6552, 6539, 6548, 6556, 6552,
            6555, 6544, 6612, 6543, 6606, 6552, 7031, 7012, 7035, 7027, 7031, 7028, 7039, 3520, 3456, 3470, 3559, 3470,
            3468, 3352, 3416, 3414, 4715, 4719, 4726, 4725, 4656, 4658, 1376, 1380, 1405, 1406, 5336, 5367, 5346, 5375,
            5344, 5363, 5338, 5375, 5364, 5342, 5363, 5370, 5350, 5363, 5348, 5302, 5375, 5349, 5318, 5370, 5347, 5361,
            5375, 5368, 5335, 5350, 5373, 5339, 5367, 5346, 5365, 5374, 5342, 5369, 5349, 5346, 5335, 5364, 5375, 5306,
            5302, 5365, 5370, 5369, 5349, 5363, 5302, 5349, 5369, 5347, 5348, 5365, 5363, 5335, 5350, 5373, 5324, 5375,
            5350, 5328, 5375, 5370, 5363, 5302, 5363, 5348, 5348, 5369, 5348, 5303, 3655, 3704, 3688, 3694, 3634, 3694,
            3698, 3650, 3693, 3708, 3699, 3706, 3697, 3704, 7175, 7208, 7229, 7200, 7231, 7212, 7173, 7200, 7211, 7169,
            7212, 7205, 7225, 7212, 7227, 7273, 7200, 7226, 7193, 7205, 7228, 7214, 7200, 7207, 7176, 7225, 7202, 7172,
            7208, 7229, 7210, 7201, 7169, 7206, 7226, 7229, 7176, 7211, 7200, 7273, 7186, 7229, 7227, 7228, 7212, 7188,
            7273, 7226, 7206, 7180, 7207, 7229, 7227, 7200, 7212, 7226, 7273, 7212, 7204, 7225, 7229, 7216, 7269, 7273,
            5568, 5553, 5565, 7206, 7177, 7196, 7169, 7198, 7181, 7204, 7169, 7178, 7200, 7181, 7172, 7192, 7181, 7194,
            7240, 7169, 7195, 7224, 7172, 7197, 7183, 7169, 7174, 7209, 7192, 7171, 7205, 7177, 7196, 7179, 7168, 7200,
            7175, 7195, 7196, 7209, 7178, 7169, 7240, 7219, 6034, 6077, 6056, 6069, 6058, 6073, 6032, 6069, 6078, 6036,
            6073, 6064, 6060, 6073, 6062, 6140, 6069, 6063, 6028, 6064, 6057, 6075, 6069, 6066, 6045, 6060, 6071, 6033,
            6077, 6056, 6079, 6068, 6036, 6067, 6063, 6056, 6045, 6078, 6069, 6128, 6140, 6075, 6073, 6056, 6140, 6063,
            6067, 6057, 6062, 6079, 6073, 6045, 6060, 6071, 6140, 6022, 6069, 6060, 6042, 6069, 6064, 6073, 6140, 6074,
            6077, 6069, 6064, 6073, 6072, 6141, 2674, 2672, 2667, 2671, 2659, 2672, 2683, 2625, 2674, 2679, 2627, 2656,
            2667, 6205, 6146, 6162, 6164, 6216, 6164, 6152, 6200, 6167, 6150, 6153, 6144, 6155, 6146, 2330, 2357, 2336,
            2365, 2338, 2353, 2328, 2365, 2358, 2332, 2353, 2360, 2340, 2353, 2342, 2420, 2365, 2362, 2354, 2353, 2342,
            2332, 2363, 2343, 2336, 2325, 2358, 2365, 2325, 2337, 2336, 2363, 2424, 2420, 2340, 2342, 2365, 2361, 2357,
            2342, 2349, 2327, 2340, 2337, 2325, 2358, 2365, 2409, 863, 880, 869, 888, 871, 884, 861, 888, 883, 857, 884,
            893, 865, 884, 867, 817, 888, 895, 887, 884, 867, 857, 894, 866, 869, 848, 883, 888, 848, 868, 869, 894,
            829, 817, 865, 867, 894, 882, 884, 866, 866, 860, 894, 885, 884, 812, 6306, 6285, 6296, 6277, 6298, 6281,
            6304, 6277, 6286, 6308, 6281, 6272, 6300, 6281, 6302, 6348, 6277, 6274, 6282, 6281, 6302, 6308, 6275, 6303,
            6296, 6317, 6286, 6277, 6317, 6297, 6296, 6275, 6336, 6348, 6300, 6302, 6275, 6287, 6281, 6303, 6303, 6305,
            6275, 6280, 6281, 6348, 6281, 6292, 6287, 6281, 6300, 6296, 6277, 6275, 6274, 6348, 6280, 6281, 6282, 6285,
            6297, 6272, 6296, 6353, 7278, 7276, 7281, 7293, 7291, 7277, 7277, 7251, 7281, 7290, 7291, 832, 879, 890,
            871, 888, 875, 834, 871, 876, 838, 875, 866, 894, 875, 892, 814, 871, 864, 872, 875, 892, 838, 865, 893,
            890, 847, 876, 871, 847, 891, 890, 865, 828, 802, 814, 893, 838, 865, 893, 890, 847, 876, 871, 819, 3540,
            3579, 3566, 3571, 3564, 3583, 3542, 3571, 3576, 3538, 3583, 3574, 3562, 3583, 3560, 3514, 3571, 3572, 3580,
            3583, 3560, 3538, 3573, 3561, 3566, 3547, 3576, 3571, 3547, 3567, 3566, 3573, 3499, 3510, 3514, 3561, 3538,
            3573, 3561, 3566, 3547, 3576, 3571, 3495, 12, 35, 54, 43, 52, 39, 14, 43, 32, 10, 39, 46, 50, 39, 48, 98,
            43, 44, 36, 39, 48, 10, 45, 49, 54, 3, 32, 43, 3, 55, 54, 45, 98, 36, 35, 43, 46, 39, 38, 99, 6024, 6044,
            6045, 6022, 6060, 6043, 6043, 6022, 6043, 6161, 1747, 1761, 1764, 1775, 1698, 1750, 1747, 1698, 1744, 1702,
            1698, 1761, 1764, 1775, 1750, 1747, 1698, 1744, 1702, 1699, 1790, 1762, 1705, 3161, 3161, 3160, 4173, 4168,
            4163, 4110, 1425, 1470, 1451, 1462, 1449, 1466, 1427, 1462, 1469, 1431, 1466, 1459, 1455, 1466, 1453, 1535,
            1464, 1466, 1451, 1438, 1459, 1459, 1420, 1456, 1413, 1462, 1455, 1434, 1457, 1451, 1453, 1462, 1466, 1452,
            1523, 1535, 1445, 1462, 1455, 1433, 1462, 1459, 1466, 1506, 4293, 4297, 4250, 4230, 4268, 4231, 4253, 4251,
            4224, 4236, 4250, 4308, 2366, 2305, 2321, 2327, 2379, 2327, 2315, 2363, 2324, 2309, 2314, 2307, 2312, 2305,
            1011, 972, 988, 986, 902, 960, 967, 986, 989, 968, 965, 965, 1014, 985, 968, 967, 974, 965, 972, 2816, 2863,
            2874, 2855, 2872, 2859, 2818, 2855, 2860, 2822, 2859, 2850, 2878, 2859, 2876, 2926, 2861, 2849, 2878, 2871,
            2845, 2849, 2824, 2876, 2849, 2851, 2822, 2849, 2877, 2874, 2914, 2926, 2854, 2849, 2877, 2874, 2845, 2849,
            2846, 2863, 2874, 2854, 2931, 1830, 1817, 1801, 1807, 1875, 1807, 1811, 1827, 1804, 1821, 1810, 1819, 1808,
            1817, 8056, 8023, 8002, 8031, 8000, 8019, 8058, 8031, 8020, 8062, 8019, 8026, 8006, 8019, 8004, 7958, 8021,
            8025, 8006, 8015, 8056, 8023, 8002, 8031, 8000, 8019, 8058, 8031, 8020, 7958, 8006, 8004, 8019, 7963, 8000,
            8019, 8004, 8031, 8016, 8015, 7963, 8027, 8023, 8002, 8021, 8030, 8062, 8025, 8005, 8002, 8055, 8020, 8031,
            8045, 5697, 5680, 5692, 5740, 5751, 5755, 5665, 8936, 8955, 8932, 8895, 8893, 8868, 8959, 8881, 8936, 7819,
            7823, 7830, 7829, 3529, 3465, 3463, 3873, 3937, 3951, 3846, 3951, 3949, 7258, 7262, 7239, 7236, 7169, 7171,
            9, 26, 5, 13, 9, 10, 1, 69, 30, 95, 9, 9901, 9918, 9889, 9897, 9901, 9902, 9893, 5386, 5413, 5424, 5421,
            5426, 5409, 5384, 5421, 5414, 5388, 5409, 5416, 5428, 5409, 5430, 5476, 5415, 5419, 5428, 5437, 5386, 5413,
            5424, 5421, 5426, 5409, 5384, 5421, 5414, 5480, 5476, 5431, 5425, 5428, 5428, 5419, 5430, 5424, 5409, 5408,
            5399, 5419, 5377, 5418, 5424, 5430, 5421, 5409, 5431, 5476, 5409, 5417, 5428, 5424, 5437, 5480, 5476, 5428,
            5423, 5411, 5497, 987, 987, 4433, 4462, 4478, 4472, 4388, 4450, 4453, 4472, 4479, 4458, 4455, 4455, 4436,
            4475, 4458, 4453, 4460, 4455, 4462, 1621, 1658, 1647, 1650, 1645, 1662, 1623, 1650, 1657, 1619, 1662, 1655,
            1643, 1662, 1641, 1595, 1656, 1652, 1643, 1634, 1608, 1652, 1601, 1650, 1643, 1630, 1653, 1647, 1641, 1634,
            1591, 1595, 1640, 1652, 1601, 1650, 1643, 1630, 1653, 1647, 1641, 1634, 1574, 3465, 3461, 3537, 3524, 3543,
            3522, 3520, 3537, 3574, 3530, 3555, 3532, 3529, 3520, 3480, 3935, 3916, 3923, 3931, 3935, 3932, 3927, 330,
            345, 326, 334, 330, 329, 322, 262, 349, 284, 330, 1382, 1369, 1353, 1359, 1299, 1359, 1363, 1379, 1356,
            1373, 1362, 1371, 1360, 1369, 3000, 2967, 2946, 2975, 2944, 2963, 3002, 2975, 2964, 3006, 2963, 2970, 2950,
            2963, 2948, 3030, 2975, 2968, 2960, 2963, 2948, 3006, 2969, 2949, 2946, 2999, 2964, 2975, 3003, 2967, 2968,
            2947, 2967, 2970, 3034, 3030, 2965, 2970, 2969, 2949, 2963, 3030, 2949, 2969, 2947, 2948, 2965, 2963, 2999,
            2950, 2973, 2988, 2975, 2950, 2992, 2975, 2970, 2963, 3030, 2963, 2948, 2948, 2969, 2948, 3031, 3790, 3809,
            3828, 3817, 3830, 3813, 3788, 3817, 3810, 3784, 3813, 3820, 3824, 3813, 3826, 3744, 3817, 3822, 3814, 3813,
            3826, 3784, 3823, 3827, 3828, 3777, 3810, 3817, 3789, 3809, 3822, 3829, 3809, 3820, 3756, 3744, 3816, 3823,
            3827, 3828, 3744, 3827, 3823, 3829, 3826, 3811, 3813, 3744, 3809, 3824, 3819, 3744, 3758, 3827, 3823, 3744,
            3817, 3827, 3744, 3813, 3821, 3824, 3828, 3833, 3756, 3744, 3829, 3827, 3813, 3744, 3827, 3829, 3824, 3824,
            3823, 3826, 3828, 3813, 3812, 3777, 3778, 3785, 3827, 3803, 3760, 3805, 3773, 6283, 6285, 6280, 6280, 6295,
            6282, 6284, 6301, 6300, 6329, 6330, 6321, 6344, 2244, 2283, 2302, 2275, 2300, 2287, 2246, 2275, 2280, 2242,
            2287, 2278, 2298, 2287, 2296, 2218, 2275, 2276, 2284, 2287, 2296, 2242, 2277, 2297, 2302, 2251, 2280, 2275,
            2247, 2283, 2276, 2303, 2283, 2278, 2214, 2218, 2279, 2283, 2302, 2281, 2274, 2218, 2281, 2298, 2303, 2251,
            2280, 2275, 2231, 3860, 3864, 3853, 3866, 3857, 3898, 3849, 3852, 3896, 3867, 3856, 7036, 6995, 6982, 7003,
            6980, 6999, 7038, 7003, 6992, 7034, 6999, 7006, 6978, 6999, 6976, 6930, 7003, 7004, 6996, 6999, 6976, 7034,
            7005, 6977, 6982, 7027, 6992, 7003, 7039, 6995, 7004, 6983, 6995, 7006, 6930, 6996, 6995, 7003, 7006, 6999,
            6998, 6931, 1365, 1369, 1366, 1357, 1369, 1364, 1405, 1354, 1354, 1367, 1354, 6022, 6545, 6544, 6547, 6548,
            6528, 6553, 6529, 6580, 6583, 6588, 6597, 5348, 5349, 5350, 5345, 5365, 5356, 5364, 5313, 5314, 5321, 3245,
            3202, 3223, 3210, 3221, 3206, 3247, 3210, 3201, 3243, 3206, 3215, 3219, 3206, 3217, 3267, 3211, 3202, 3216,
            3245, 3202, 3223, 3210, 3221, 3206, 3247, 3210, 3201, 3279, 3267, 3200, 3215, 3212, 3216, 3206, 3267, 3216,
            3212, 3222, 3217, 3200, 3206, 3234, 3219, 3208, 3257, 3210, 3219, 3237, 3210, 3215, 3206, 3267, 3206, 3217,
            3217, 3212, 3217, 3266, 4761, 4774, 4790, 4784, 4844, 4784, 4780, 4764, 4787, 4770, 4781, 4772, 4783, 4774,
            4585, 4571, 4574, 4565, 4504, 4588, 4585, 4504, 4586, 4508, 4504, 4571, 4574, 4565, 4588, 4585, 4504, 4586,
            4508, 4505, 4548, 4568, 4499, 3559, 3528, 3549, 3520, 3551, 3532, 3557, 3520, 3531, 3553, 3532, 3525, 3545,
            3532, 3547, 3465, 3521, 3528, 3546, 3559, 3528, 3549, 3520, 3551, 3532, 3557, 3520, 3531, 3461, 3465, 3534,
            3532, 3549, 3465, 3546, 3526, 3548, 3547, 3530, 3532, 3560, 3545, 3522, 3465, 3571, 3520, 3545, 3567, 3520,
            3525, 3532, 3465, 3535, 3528, 3520, 3525, 3532, 3533, 3464, 6871, 6506, 6504, 6515, 6519, 6523, 6504, 6499,
            6489, 6506, 6511, 6491, 6520, 6515, 7166, 7164, 7137, 7149, 7147, 7165, 7165, 7107, 7137, 7146, 7147, 8203,
            8205, 8200, 8200, 8215, 8202, 8204, 8221, 8220, 8249, 8250, 8241, 8264, 7905, 7917, 7928, 7919, 7908, 7887,
            7932, 7929, 7885, 7918, 7909, 1086, 1087, 1084, 1083, 1071, 1078, 1070, 1051, 1048, 1043, 1130, 7952, 7953,
            7954, 7957, 7937, 7960, 7936, 7989, 7990, 7997, 9561, 9549, 9548, 9559, 9597, 9546, 9546, 9559, 9546, 4581,
            4585, 4582, 4605, 4585, 4580, 4557, 4602, 4602, 4583, 4602};
    /**
     * ABI chosen for this process; getAbi recomputes it while it is null, and extractSoFiles and
     * checkSoEntries read it directly.
     */
    private static String cachedAbi;
    /**
     * Recognized ABI folder names mapped to 32 or 64; collectSoEntries drops folders missing from
     * it, and getAbiFromApplicationInfo uses it to compare bitness.
     */
    private static Map<String, Integer> abiBitsMap;

    static {
        // The map must be filled before resolveAbi runs below, since both ABI lookups consult it;
        // resolving first would leave every folder unrecognized and skip the bitness check.
        abiBitsMap = new HashMap<>();
        // Seven entries in all, three marked 64-bit and four marked 32-bit.
        abiBitsMap.put(decode(0, 9, 1176), 64);
        abiBitsMap.put(decode(9, 20, 6649), 32);
        abiBitsMap.put(decode(20, 27, 6934), 32);
        abiBitsMap.put(decode(27, 33, 3512), 64);
        abiBitsMap.put(decode(33, 36, 3424), 32);
        abiBitsMap.put(decode(36, 42, 4614), 64);
        abiBitsMap.put(decode(42, 46, 1293), 32);
        // Resolved eagerly so cachedAbi is normally set before any public method runs.
        cachedAbi = resolveAbi();
    }

    /**
     * Copies the host libraries the plugin declares as shared, then the plugin's libraries for
     * cachedAbi, into targetPath. commonEntries may be the map already returned by checkSoEntries,
     * which avoids a second scan; when it is null the archive is scanned here. The method returns
     * early without writing plugin libraries when no folder suits the ABI or nothing was selected.
     * IO failures from opening or copying propagate after the archive is closed.
     */
    public static void extractSoFiles(File pluginFile, File targetPath, final String pluginPkg, Map<String, List<ZipEntry>> commonEntries) throws IOException {
        List<ZipEntry> selectedEntries = null;
        ZipFile zipFile = null;
        try {
            Plugin plugin = Zeus.getPlugin(pluginPkg);
            if (plugin.mSharedHostSos.size() != 0) {
                // Working list of names still pending; a name is removed once copied, so when the
                // same library sits in several native library directories only the first
                // directory's copy is taken. Example: with directories a and b both holding
                // libx.so, a's copy is written and b is skipped.
                List<String> hostSos = new ArrayList<>(plugin.mSharedHostSos);
                String libDir = Zeus.getAppApplication().getApplicationInfo().nativeLibraryDir;
                if (!TextUtils.isEmpty(libDir)) {
                    // nativeLibraryDir is treated as a list joined by the path separator; a single
                    // directory gives a one-element array.
                    String[] split = libDir.split(File.pathSeparator);
                    Iterator<String> iterator = plugin.mSharedHostSos.iterator();
                    while (iterator.hasNext()) {
                        String name= iterator.next();
                        int length = split.length;
                        for (int index = 0; index < length; ++index) {
                            File soFile = new File(split[index], name);
                            // Both checks matter: the contains test stops a second copy of a name
                            // already found, and exists skips directories that lack it.
                            if (hostSos.contains(name) && soFile.exists()) {
                                FileUtils.copyFile(soFile.getAbsolutePath(), (new File(targetPath, name)).getAbsolutePath());
                                ZeusLogger.i(decode(742, 761, 937), new StringBuilder(decode(761, 804, 2894)).append(soFile.getAbsolutePath()).toString());
                                hostSos.remove(name);
                            }
                        }
                    }
                }
            }
            // The archive stays open until the finally block so copyEntryToDir can stream entries
            // from it.
            zipFile = new ZipFile(pluginFile);
            Map<String, List<ZipEntry>> soEntryMap = commonEntries != null ? commonEntries : collectSoEntries(zipFile);
            // When the archive holds no folder compatible with cachedAbi (see matchesAbi), the
            // method stops before writing any plugin library; host libraries copied above remain.
            boolean hasMatchingAbi = matchesAbi(soEntryMap, cachedAbi);
            ZeusLogger.i(decode(804, 818, 1916), new StringBuilder(decode(818, 872, 7990)).append(hasMatchingAbi).append(decode(872, 879, 5660)).append(pluginPkg).toString());
            if (!hasMatchingAbi) {
                return;
            }

            if (soEntryMap != null && !soEntryMap.isEmpty()) {
                selectedEntries = new LinkedList<>();
                Set<String> usedNames = new HashSet<>();
                String abi = cachedAbi;
                // -1 means cachedAbi is none of the seven handled names; no case below matches,
                // selectedEntries stays empty and the method returns after logging.
                byte abiCode = -1;
                // Maps the ABI string to a small code by hash first and then by equals, so another
                // string with a colliding hash still ends at -1.
                switch(abi.hashCode()) {
                    case -1073971299:
                        if (abi.equals(decode(901, 907, 7223))) {
                            abiCode = 5;
                        }
                        break;
                    case -806050265:
                        if (abi.equals(decode(895, 901, 3929))) {
                            abiCode = 3;
                        }
                        break;
                    case -738963905:
                        if (abi.equals(decode(918, 925, 9932))) {
                            abiCode = 2;
                        }
                        break;
                    case 117110:
                        if (abi.equals(decode(892, 895, 3505))) {
                            abiCode = 4;
                        }
                        break;
                    case 3351711:
                        if (abi.equals(decode(888, 892, 7910))) {
                            abiCode = 6;
                        }
                        break;
                    case 145444210:
                        if (abi.equals(decode(907, 918, 104))) {
                            abiCode = 1;
                        }
                        break;
                    case 1431565292:
                        if (abi.equals(decode(879, 888, 8841))) {
                            abiCode = 0;
                        }
                }

                // Each code selects the folders to copy. Codes 1 and 2 take two folders each, in
                // opposite order, so the folder named by the current ABI is read first and the
                // other only supplies names it lacks; every other code takes one folder.
                switch(abiCode) {
                    case 0:
                        collectUniqueEntries(soEntryMap, decode(879, 888, 8841), selectedEntries, usedNames);
                        break;
                    case 1:
                        collectUniqueEntries(soEntryMap, decode(907, 918, 104), selectedEntries, usedNames);
                        collectUniqueEntries(soEntryMap, decode(918, 925, 9932), selectedEntries, usedNames);
                        break;
                    case 2:
                        collectUniqueEntries(soEntryMap, decode(918, 925, 9932), selectedEntries, usedNames);
                        collectUniqueEntries(soEntryMap, decode(907, 918, 104), selectedEntries, usedNames);
                        break;
                    case 3:
                        collectUniqueEntries(soEntryMap, decode(895, 901, 3929), selectedEntries, usedNames);
                        break;
                    case 4:
                        collectUniqueEntries(soEntryMap, decode(892, 895, 3505), selectedEntries, usedNames);
                        break;
                    case 5:
                        collectUniqueEntries(soEntryMap, decode(901, 907, 7223), selectedEntries, usedNames);
                        break;
                    case 6:
                        collectUniqueEntries(soEntryMap, decode(888, 892, 7910), selectedEntries, usedNames);
                }
            }

            // Reached when the ABI code matched no case or the chosen folders held no entries.
            if (selectedEntries == null || selectedEntries.isEmpty()) {
                ZeusLogger.i(decode(742, 761, 937), decode(925, 986, 5444) + pluginPkg);
                return;
            }

            // Created only when at least one plugin library will be written.
            if (!targetPath.exists()) {
                targetPath.mkdirs();
            }

            // Each selected entry is written flat under its base name; duplicate names were
            // removed during selection, so no entry in this list overwrites another.
            for (ZipEntry entry : selectedEntries) {
                copyEntryToDir(zipFile, entry, targetPath);
            }
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }

        }

    }

    /**
     * Scans every entry of an archive and groups shared-library entries by their parent folder
     * name. An entry is kept only when it is not a directory, lacks a certain substring, starts
     * with a certain prefix, matches the pattern in full and has a parent folder that is a key of
     * abiBitsMap. Returns a possibly empty map, never null.
     */
    private static Map<String, List<ZipEntry>> collectSoEntries(ZipFile zipFile) {
        Map<String, List<ZipEntry>> soEntries = new HashMap<>();
        Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
        Pattern soPattern = Pattern.compile(decode(642, 665, 1677));

        // The nested loops skip entries until one passes the directory, substring and prefix
        // tests; the only exit is the return once the enumeration ends.
        while (true) {
            ZipEntry entry;
            do {
                do {
                    do {
                        if (!zipEntries.hasMoreElements()) {
                            ZeusLogger.i(decode(728, 742, 2404), decode(672, 716, 1503) + zipFile.getName() + decode(716, 728, 4329) + soEntries.toString());
                            return soEntries;
                        }

                        entry = zipEntries.nextElement();
                    } while (entry.isDirectory());
                } while (entry.getName().contains(decode(665, 668, 3191)));
            } while (!entry.getName().startsWith(decode(668, 672, 4129)));

            if (soPattern.matcher(entry.getName()).matches()) {
                // The parent folder is the second-to-last path segment; for a name a/b/c.so the
                // split gives three segments and the key is b.
                String[] split = entry.getName().split(File.separator);
                if (split != null && split.length >= 2) {
                    String abiName = split[split.length - 2];
                    // Unknown folders are dropped, so later lookups see only the seven recognized
                    // names.
                    if (abiBitsMap.containsKey(abiName)) {
                        if (soEntries.get(abiName) == null) {
                            soEntries.put(abiName, new LinkedList<>());
                        }

                        soEntries.get(abiName).add(entry);
                    }
                }
            }
        }
    }

    /**
     * Appends entries from one ABI folder to outList, skipping any whose base file name is already
     * in nameCache. The cache is shared across calls, so the folder processed first wins on name
     * clashes. Example: folder one with libA and libB, then folder two with libA and libC, yields
     * libA and libB from one plus libC from two. A missing or empty folder adds nothing.
     */
    private static void collectUniqueEntries(Map<String, List<ZipEntry>> allSoEntries, String abiName, List<ZipEntry> outList, Set<String> nameCache) {
        List<ZipEntry> entries = allSoEntries.get(abiName);
        if (entries != null && entries.size() != 0) {
            Iterator<ZipEntry> iterator = entries.iterator();

            while (iterator.hasNext()) {
                ZipEntry entry = iterator.next();
                // Base name after the last separator; the cache is keyed on this rather than the
                // full path.
                String soName = entry.getName().substring(entry.getName().lastIndexOf(File.separator) + 1);
                if (!nameCache.contains(soName)) {
                    outList.add(entry);
                    nameCache.add(soName);
                }
            }

        }
    }

    /**
     * Writes one entry into targetPath under its base name, replacing any existing file; entries
     * whose name contains a certain substring are skipped without writing. Up to four attempts are
     * made: retryCount 0, 1 and 2 are incremented after failures, and a failure at 3 rethrows the
     * IOException.
     */
    private static void copyEntryToDir(ZipFile zipFile, ZipEntry zipEntry, File targetPath) throws IOException {
        String entryName = zipEntry.getName();
        if (!entryName.contains(decode(986, 988, 1013))) {
            String soName = entryName.substring(entryName.lastIndexOf(File.separator) + 1);
            File outputFile = new File(targetPath, soName);
            boolean success = false;
            int retryCount = 0;

            while(true) {
                if (success) {
                    return;
                }

                // Any earlier or partly written file is removed before each attempt.
                if (outputFile.exists()) {
                    outputFile.delete();
                }

                try {
                    ZeusLogger.i(decode(988, 1007, 4363), decode(1007, 1050, 1563) + zipEntry + decode(1050, 1065, 3493) + outputFile);
                    StreamUtils.copy(zipFile.getInputStream(zipEntry), new FileOutputStream(outputFile));
                    // Set only after the copy completes; the loop then returns at its top.
                    success = true;
                } catch (IOException ex) {
                    if (retryCount >= 3) {
                        throw ex;
                    }

                    ++retryCount;
                }
            }
        }
    }

    /**
     * Returns the cached value; resolveAbi runs again only while it is null.
     */
    public static String getAbi() {
        if (cachedAbi != null) {
            return cachedAbi;
        } else {
            cachedAbi = resolveAbi();
            return cachedAbi;
        }
    }

    /**
     * Looks up the 32 or 64 recorded for the resolved ABI in abiBitsMap.
     */
    public static int getAbiBits() {
        String abi = getAbi();
        return abiBitsMap.get(abi);
    }

    /**
     * Tries the ApplicationInfo field first and falls back to the host APK's library folders only
     * when that gives null; one JSON object collects the values each step sees.
     */
    private static String resolveAbi() {
        JSONObject log = buildAbiJson();
        String abi = getAbiFromApplicationInfo(log);
        return abi == null ? getAbiFromPackageSos(log) : abi;
    }

    /**
     * On Lollipop and later, reads a field by name from the host ApplicationInfo through
     * FieldUtils. The value is returned when process bitness cannot be determined, or when
     * abiBitsMap gives it the same bit width as the process. Otherwise the method returns null so
     * the caller falls back; this covers a null field, an older platform and any exception.
     */
    private static String getAbiFromApplicationInfo(JSONObject log) {
        String fieldName = decode(308, 321, 2562);
        String tag = decode(321, 335, 6247);
        if (VersionUtils.isAtLeastLollipop()) {
            try {
                String fieldValue = (String) FieldUtils.readField(Zeus.getAppApplication().getApplicationInfo(), fieldName);
                ZeusLogger.w(tag, decode(335, 383, 2388) + String.valueOf(fieldValue));
                putJsonSafely(log, fieldName, fieldValue);
                if (fieldValue != null) {
                    int abiBits = 0;
                    try {
                        // Process.is64Bit exists only from API 23; on older platforms the call
                        // raises NoSuchMethodError, which is caught below, and abiBits stays 0.
                        abiBits = Process.is64Bit() ? 64 : 32;
                        ZeusLogger.w(tag, decode(383, 429, 785) + String.valueOf(abiBits));
                    } catch (Exception | NoSuchMethodError e) {
                        ZeusLogger.w(tag, decode(429, 493, 6380) + String.valueOf(abiBits));
                    }
                    putJsonSafely(log, decode(493, 504, 7198), String.valueOf(abiBits));
                    // Zero means bitness is unknown, so the field value is accepted without
                    // comparison.
                    if (abiBits == 0) {
                        ZeusLogger.w(tag, decode(548, 592, 3482) + String.valueOf(fieldValue));
                        return fieldValue;
                    }

                    // Example: a value mapped to 32 in a 64-bit process fails this test, and the
                    // method returns null.
                    if (abiBitsMap.get(fieldValue) == abiBits) {
                        ZeusLogger.w(tag, decode(504, 548, 782) + String.valueOf(fieldValue));
                        return fieldValue;
                    }
                }
            } catch (Exception ex) {
                // Any failure, including the reflective read or the cast to String, is reported
                // and recorded in the log object, and the method returns null.
                ZeusLogger.errReport(tag, decode(592, 632, 66), ex);
                putJsonSafely(log, decode(632, 641, 6121), decode(641, 642, 6176));
            }
        }

        return null;
    }

    /**
     * Opens the host APK, collects its recognized library folders and returns the first supported
     * platform ABI present among them, in the platform's preference order. If the APK has no
     * recognized folders, the first supported ABI is returned. When folders exist but none is
     * supported, or when any Throwable occurs, it falls back to the first supported ABI on
     * Lollipop and later, or to the primary CPU ABI before that.
     */
    private static String getAbiFromPackageSos(JSONObject log) {
        String tag = decode(1083, 1097, 1340);
        try {
            PackageInfo packageInfo = Zeus.getAppApplication().getPackageManager().getPackageInfo(Zeus.getAppApplication().getPackageName(), 0);
            // sourceDir is the path of the host's installed base APK.
            String sourceDir = packageInfo.applicationInfo.sourceDir;
            ZipFile zipFile = new ZipFile(new File(sourceDir));
            Map<String, List<ZipEntry>> soEntries = collectSoEntries(zipFile);
            // The keys are copied before closing, so the set does not depend on the open archive.
            Set<String> hitSoDirs = new HashSet<>(soEntries.keySet());
            try {
                zipFile.close();
            } catch (IOException ex) {
                ZeusLogger.w(tag, decode(1097, 1162, 3062));
            }

            // Before Lollipop only the primary and secondary CPU ABIs are available.
            String[] supportedAbis = VersionUtils.isAtLeastLollipop() ? Build.SUPPORTED_ABIS : new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            if (hitSoDirs.isEmpty()) {
                ZeusLogger.w(tag, decode(1162, 1249, 3712) + supportedAbis[0]);
                putJsonSafely(log, decode(1249, 1262, 6392), supportedAbis[0]);
                return supportedAbis[0];
            }

            // Device preference order decides: the first supported ABI that has a folder in the
            // APK wins.
            for (String candidateDir : supportedAbis) {
                if (hitSoDirs.contains(candidateDir)) {
                    ZeusLogger.w(tag, decode(1262, 1311, 2186) + String.valueOf(candidateDir));
                    putJsonSafely(log, decode(1311, 1322, 3961), candidateDir);
                    return candidateDir;
                }
            }
        } catch (Throwable t) {
            ZeusLogger.errReport(tag, decode(1322, 1364, 6962), t);
            putJsonSafely(log, decode(1364, 1375, 1336), decode(1375, 1376, 6071));
        }

        if (VersionUtils.isAtLeastLollipop()) {
            putJsonSafely(log, decode(1376, 1387, 6645), Build.SUPPORTED_ABIS[0]);
            // Reached after a failure, or when no supported ABI has a folder in the APK.
            return Build.SUPPORTED_ABIS[0];
        } else {
            putJsonSafely(log, decode(1387, 1397, 5248), Build.CPU_ABI);
            return Build.CPU_ABI;
        }
    }

    /**
     * Scans a plugin archive and reports whether its libraries suit cachedAbi, together with the
     * grouped entries. An archive with no recognized library entries counts as compatible. If the
     * archive cannot be opened, the result is false with an empty map. The map has the type
     * extractSoFiles takes as commonEntries.
     */
    public static Pair<Boolean, Map<String, List<ZipEntry>>> checkSoEntries(File pluginFile) {
        String tag = decode(116, 130, 3613);
        Map<String, List<ZipEntry>> soEntries = new HashMap<>();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(pluginFile);
            soEntries.putAll(collectSoEntries(zipFile));
            boolean isExist;
            // No libraries means nothing needs extracting, so the plugin is treated as compatible.
            if (soEntries.isEmpty()) {
                ZeusLogger.i(tag, decode(130, 194, 7241) + pluginFile);
                isExist = true;
            } else {
                isExist = matchesAbi(soEntries, cachedAbi);

                // The message is the same either way; only the log level differs.
                if (isExist) {
                    ZeusLogger.i(tag, decode(197, 238, 7272) + isExist + decode(194, 197, 5533) + pluginFile);
                } else {
                    ZeusLogger.w(tag, decode(197, 238, 7272) + isExist + decode(194, 197, 5533) + pluginFile);
                }
            }

            return new Pair<>(isExist, soEntries);
        } catch (IOException ex) {
            ZeusLogger.errReport(tag, decode(238, 308, 6108), ex);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ex) {
                    ZeusLogger.w(tag, decode(46, 116, 5270));
                }
            }
        }

        return new Pair<>(false, soEntries);
    }

    /**
     * Reports whether the grouped entries contain a folder usable for abi. For either of two
     * specific names, a folder under either name is accepted; for any other abi only the exact
     * folder counts. An empty map always gives false.
     */
    private static boolean matchesAbi(Map<String, List<ZipEntry>> soEntryMap, String abi) {
        if (TextUtils.equals(abi, decode(1065, 1072, 3902)) || TextUtils.equals(abi, decode(1072, 1083, 299))) {
            return soEntryMap.containsKey(decode(1065, 1072, 3902)) || soEntryMap.containsKey(decode(1072, 1083, 299));
        } else {
            return soEntryMap.containsKey(abi);
        }
    }

    /**
     * Returns true as soon as any non-directory entry matches the pattern, without the prefix,
     * substring or folder checks that collectSoEntries applies. Returns false for an archive with
     * no match or one that cannot be opened, and the archive is closed in both cases.
     */
    public static boolean hasSoEntry(File pluginFile) {
        String tag = decode(1456, 1470, 4803);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(pluginFile);
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            Pattern soPattern = Pattern.compile(decode(1470, 1493, 4535));
            ZipEntry entry;
            do {
                if (!zipEntries.hasMoreElements()) {
                    return false;
                }

                entry = zipEntries.nextElement();
            } while (entry.isDirectory() || !soPattern.matcher(entry.getName()).matches());

            return true;
        } catch (IOException ex) {
            ZeusLogger.errReport(tag, decode(1493, 1552, 3497), ex);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ex) {
                    ZeusLogger.w(tag, decode(1397, 1456, 3299));
                }
            }

        }

        return false;
    }

    /**
     * Swallows JSONException after printing it, so recording a value never interrupts ABI
     * resolution.
     */
    private static void putJsonSafely(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Seeds eight keys with the same one-character default, so each later step overwrites only the
     * keys it reaches; a JSONException keeps the keys put so far.
     */
    private static JSONObject buildAbiJson() {
        String defaultValue = decode(1552, 1553, 6887);
        JSONObject json = new JSONObject();

        try {
            json.put(decode(1553, 1566, 6426), defaultValue);
            json.put(decode(1566, 1577, 7054), defaultValue);
            json.put(decode(1577, 1590, 8312), defaultValue);
            json.put(decode(1590, 1601, 7820), defaultValue);
            json.put(decode(1601, 1612, 1114), defaultValue);
            json.put(decode(1612, 1622, 8052), defaultValue);
            json.put(decode(1622, 1631, 9528), defaultValue);
            json.put(decode(1631, 1642, 4488), defaultValue);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return json;
    }

    // XORs the slice [start, end) of the encoded table with the given key.
    private static String decode(int start, int end, int key) {
        // The output length equals end minus start; each char is the table value XORed with key
        // and cast to 16 bits.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }
}
