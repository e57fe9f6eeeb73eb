/*
 * Android file helper that opens files in another app, maps file-name endings to MIME types,
 * appends text to files and deletes them. Every string literal in the class comes from decode,
 * which XORs a slice of the static encodedChars array with a per-call key. MIME_MapTable is built
 * that way during class initialisation, so encodedChars has to be assigned first. openFile chains
 * getUriForFile (content URI through FileProvider from API 24, plain file URI before) and
 * getMIMEType into one view intent. writeTxtToFile first calls makeFilePath, which calls
 * makeRootDirectory, then appends the text through a RandomAccessFile.
 */
package com.dorvalia.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.dorvalia.common.BasicConfig;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 文件操作管理工具
 */
public class FileUtil {
    // 必须在 MIME_MapTable 之前初始化
    private static short[] encodedChars = { 6007, 5994, 5950, 5929, 10299, 10276, 10281, 10280,
            10274, 10338, 10366, 10282, 10301, 10301, 3206, 3273, 3288, 3267, 12126, 12111,
            12111, 12115, 12118, 12124, 12126, 12107, 12118, 12112, 12113, 12048, 12105,
            12113, 12123, 12049, 12126, 12113, 12123, 12109, 12112, 12118, 12123, 12049,
            12111, 12126, 12124, 12116, 12126, 12120, 12122, 12050, 12126, 12109, 12124,
            12119, 12118, 12105, 12122, 10421, 10490, 10472, 10493, 5622, 5609, 5604,
            5605, 5615, 5551, 5624, 5549, 5613, 5619, 5549, 5601, 5619, 5606, 7632, 7583,
            7560, 7575, 6470, 6489, 6484, 6485, 6495, 6431, 6472, 6429, 6493, 6467, 6470,
            6489, 6484, 6485, 6495, 11437, 11489, 11498, 11501, 1082, 1067, 1067, 1079, 1074,
            1080, 1082, 1071, 1074, 1076, 1077, 1140, 1076, 1080, 1071, 1086, 1071, 1142,
            1064, 1071, 1065, 1086, 1082, 1078, 6920, 6980, 6987, 6998, 3933, 3929, 3925,
            3923, 3921, 3867, 3926, 3929, 3908, 5811, 5886, 4724, 4709, 4728, 4724, 4655,
            4720, 4716, 4705, 4713, 4718, 4866, 4943, 4928, 4941, 4959, 4959, 11866, 11799,
            11803, 11802, 11794, 10775, 10842, 10825, 10825, 4633, 4691, 4696, 4692, 890,
            875, 875, 887, 882, 888, 890, 879, 882, 884, 885, 820, 886, 872, 876, 884, 873,
            895, 220, 150, 157, 145, 138, 7746, 7763, 7763, 7759, 7754, 7744, 7746, 7767,
            7754, 7756, 7757, 7692, 7765, 7757, 7751, 7693, 7756, 7763, 7750, 7757, 7771,
            7758, 7759, 7749, 7756, 7761, 7758, 7746, 7767, 7760, 7694, 7756, 7749, 7749,
            7754, 7744, 7750, 7751, 7756, 7744, 7766, 7758, 7750, 7757, 7767, 7693, 7764,
            7756, 7761, 7751, 7763, 7761, 7756, 7744, 7750, 7760, 7760, 7754, 7757, 7748,
            7758, 7759, 7693, 7751, 7756, 7744, 7766, 7758, 7750, 7757, 7767, 5175, 5217,
            5237, 5226, 5131, 5146, 5146, 5126, 5123, 5129, 5131, 5150, 5123, 5125, 5124,
            5189, 5148, 5124, 5134, 5188, 5127, 5145, 5191, 5135, 5138, 5129, 5135, 5126,
            1866, 1799, 1815, 1810, 1426, 1476, 1488, 1487, 1476, 5058, 5075, 5075, 5071,
            5066, 5056, 5058, 5079, 5066, 5068, 5069, 5004, 5077, 5069, 5063, 5005, 5068,
            5075, 5062, 5069, 5083, 5070, 5071, 5061, 5068, 5073, 5070, 5058, 5079, 5072,
            5006, 5068, 5061, 5061, 5066, 5056, 5062, 5063, 5068, 5056, 5078, 5070, 5062,
            5069, 5079, 5005, 5072, 5075, 5073, 5062, 5058, 5063, 5072, 5067, 5062, 5062,
            5079, 5070, 5071, 5005, 5072, 5067, 5062, 5062, 5079, 3673, 3602, 3599, 3602,
            11231, 11158, 11160, 11159, 5758, 5754, 5750, 5744, 5746, 5688, 5744, 5758,
            5745, 4937, 4864, 4883, 4870, 4885, 3731, 3714, 3714, 3742, 3739, 3729, 3731,
            3718, 3739, 3741, 3740, 3805, 3722, 3807, 3733, 3718, 3731, 3712, 2253, 2180,
            2201, 6493, 6476, 6476, 6480, 6485, 6495, 6493, 6472, 6485, 6483, 6482, 6419,
            6468, 6417, 6491, 6470, 6485, 6476, 7426, 7492, 1561, 1631, 1603, 1626, 624,
            609, 636, 624, 555, 620, 624, 617, 616, 11158, 11216, 11212, 11221, 11220,
            6066, 6134, 6141, 6126, 6402, 6419, 6419, 6415, 6410, 6400, 6402, 6423, 6410,
            6412, 6413, 6476, 6409, 6402, 6421, 6402, 6478, 6402, 6417, 6400, 6411, 6410,
            6421, 6406, 3124, 3184, 3195, 3180, 3195, 2434, 2502, 2524, 2505, 2507, 2909,
            2905, 2901, 2899, 2897, 2843, 2910, 2884, 2897, 2899, 7385, 7325, 7303, 7312,
            11302, 11362, 11387, 1773, 1788, 1788, 1760, 1765, 1775, 1773, 1784, 1765,
            1763, 1762, 1699, 1780, 1697, 1766, 1773, 1786, 1773, 1791, 1775, 1790, 1765,
            1788, 1784, 6770, 6704, 6707, 6715, 11539, 11600, 11534, 11592, 4975, 4987,
            4970, 4967, 4961, 4897, 4982, 4899, 4963, 4990, 4971, 4969, 4987, 4988, 4962,
            5013, 5078, 5007, 5082, 2770, 2758, 2775, 2778, 2780, 2716, 2782, 2755, 2695,
            2770, 2718, 2783, 2770, 2759, 2782, 3821, 3758, 3831, 3745, 12240, 12179, 12234,
            12174, 2764, 2703, 2774, 2711, 3087, 3088, 3101, 3100, 3094, 3158, 3087, 3095,
            3101, 3159, 3092, 3081, 3100, 3102, 3084, 3083, 3093, 10822, 10757, 10844, 10782,
            1881, 1862, 1867, 1866, 1856, 1792, 1879, 1794, 1858, 1819, 1881, 6071, 6132,
            6134, 6127, 216, 199, 202, 203, 193, 129, 223, 219, 199, 205, 197, 218, 199,
            195, 203, 5752, 5691, 5670, 5732, 10761, 10781, 10764, 10753, 10759, 10823, 10768,
            10821, 10757, 10776, 10765, 10767, 11123, 11056, 11053, 11118, 816, 883, 878,
            810, 1106, 1101, 1088, 1089, 1099, 1035, 1097, 1108, 1040, 3822, 3757, 3760,
            3747, 5136, 5121, 5121, 5149, 5144, 5138, 5136, 5125, 5144, 5150, 5151, 5214,
            5127, 5151, 5141, 5215, 5148, 5121, 5150, 5145, 5124, 5151, 5215, 5138, 5140,
            5123, 5125, 5144, 5143, 5144, 5138, 5136, 5125, 5140, 5290, 5353, 5364, 5345,
            2351, 2352, 2365, 2364, 2358, 2422, 2356, 2345, 2364, 2366, 11614, 11549, 11520,
            11541, 11543, 11142, 11205, 11224, 11215, 556, 623, 626, 613, 566, 8098, 8161,
            8188, 8171, 8173, 12051, 12039, 12054, 12059, 12061, 12125, 12063, 12034, 12055,
            12053, 12019, 11952, 11950, 11962, 6451, 6434, 6434, 6462, 6459, 6449, 6451,
            6438, 6459, 6461, 6460, 6525, 6436, 6460, 6454, 6524, 6463, 6433, 6527, 6461,
            6439, 6438, 6462, 6461, 6461, 6457, 10297, 10360, 10352, 10352, 6905, 6893, 6908,
            6897, 6903, 6839, 6903, 6911, 6911, 11661, 11731, 11719, 11717, 1555, 1538,
            1538, 1566, 1563, 1553, 1555, 1542, 1563, 1565, 1564, 1629, 1538, 1558, 1556,
            2248, 2198, 2184, 2177, 3456, 3460, 3464, 3470, 3468, 3526, 3481, 3463, 3470,
            5886, 5792, 5792, 5795, 4955, 4938, 4938, 4950, 4947, 4953, 4955, 4942, 4947,
            4949, 4948, 4885, 4940, 4948, 4958, 4884, 4951, 4937, 4887, 4938, 4949, 4941,
            4959, 4936, 4938, 4949, 4947, 4948, 4942, 12099, 12061, 12061, 12057, 12120,
            12038, 12038, 12034, 12046, 4008, 4025, 4025, 4005, 4000, 4010, 4008, 4029,
            4000, 4006, 4007, 4070, 4031, 4007, 4013, 4071, 4006, 4025, 4012, 4007, 4017,
            4004, 4005, 4015, 4006, 4027, 4004, 4008, 4029, 4026, 4068, 4006, 4015, 4015,
            4000, 4010, 4012, 4013, 4006, 4010, 4028, 4004, 4012, 4007, 4029, 4071, 4025,
            4027, 4012, 4026, 4012, 4007, 4029, 4008, 4029, 4000, 4006, 4007, 4004, 4005,
            4071, 4025, 4027, 4012, 4026, 4012, 4007, 4029, 4008, 4029, 4000, 4006, 4007,
            5933, 6003, 6001, 5996, 6003, 4010, 4086, 4071, 2322, 2382, 2385, 2378, 2398,
            2165, 2145, 2160, 2173, 2171, 2107, 2156, 2105, 2148, 2170, 2105, 2150, 2161,
            2165, 2168, 2165, 2145, 2160, 2173, 2171, 6068, 6120, 6126, 6140, 5360, 5345,
            5345, 5373, 5368, 5362, 5360, 5349, 5368, 5374, 5375, 5310, 5347, 5349, 5367,
            2743, 2794, 2801, 4672, 4634, 4623, 4636, 4395, 4410, 4410, 4390, 4387, 4393,
            4395, 4414, 4387, 4389, 4388, 4453, 4402, 4455, 4414, 4395, 4408, 4420, 4382,
            4365, 4368, 1670, 1687, 1687, 1675, 1678, 1668, 1670, 1683, 1678, 1672, 1673,
            1736, 1695, 1738, 1668, 1672, 1674, 1687, 1685, 1666, 1684, 1684, 1666, 1667,
            4768, 4858, 4854, 4858, 6209, 6168, 6158, 6169, 571, 559, 574, 563, 565, 629,
            546, 631, 557, 571, 556, 6589, 6628, 6654, 6642, 11722, 11742, 11727, 11714,
            11716, 11652, 11731, 11654, 11718, 11736, 11654, 11740, 11718, 11722, 887, 814,
            820, 815, 821, 801, 816, 829, 827, 891, 812, 889, 825, 807, 889, 803, 825, 802,
            11381, 11308, 11307, 11304, 3950, 3967, 3967, 3939, 3942, 3948, 3950, 3963, 3942,
            3936, 3937, 3872, 3961, 3937, 3947, 3873, 3938, 3964, 3874, 3960, 3936, 3965,
            3940, 3964, 11253, 11171, 11190, 11191, 7127, 7043, 1199, 1214, 1214, 1186,
            1191, 1197, 1199, 1210, 1191, 1185, 1184, 1249, 1206, 1251, 1197, 1185, 1187,
            1214, 1212, 1195, 1213, 1213, 4736, 4820, 4807, 4830, 4059, 4042, 4042, 4054,
            4051, 4057, 4059, 4046, 4051, 4053, 4052, 3989, 4034, 3991, 4032, 4051, 4042,
            3991, 4057, 4053, 4055, 4042, 4040, 4063, 4041, 4041, 4063, 4062, 7646, 7643,
            7646, -19496, -23232, -23227, -23232, -13011, -12941, -12943, -12948, -12939,
            -12950, -12953, -12954, -12943, 22273, 22294, 22294, 22283, 22294, 22366, 19583,
            19568, 19578, 19564, 19569, 19575, 19578, 19504, 19575, 19568, 19562, 19579,
            19568, 19562, 19504, 19583, 19581, 19562, 19575, 19569, 19568, 19504, 19528,
            19543, 19547, 19529, -11971, 2447, 2420, -14460, 9514, 6265, -18315, -13170,
            2418, -14332, 12673, 5642, -14314, 2447, -18312, 1784, 1737, 1758, 1754, 1743,
            1758, 1691, 1743, 1747, 1758, 1691, 1757, 1746, 1751, 1758, 1665, 469, 466, 7816,
            7847, 7842, 7851, 7556, 7553, 7570, 3840, 3895, 3895, 3882, 3895, 3941, 3882,
            3883, 3941, 3890, 3895, 3884, 3889, 3872, 3941, 3843, 3884, 3881, 3872, 3967,
            5714, 5731, 5749, 5746, 5696, 5743, 5738, 5731 };

    /**
     * Callback for writeTxtToFile, invoked on the calling thread before writeTxtToFile returns;
     * callers may pass null to skip it.
     */
    public interface IWriteFile {
        /**
         * Called after the bytes are written; an exception thrown from here is caught by
         * writeTxtToFile and reported again through onError.
         */
        void onComplete();
        /**
         * Receives the exception's toString() text, not a message meant for users.
         */
        void onError(String error);
    }

    /**
     * Rows of {ending, MIME type}, looked up by getMIMEType on column 0 with a linear scan.
     * Several rows reuse the same decode slice and key for column 1, so different endings share
     * one type. The last row's key is an empty string.
     */
    public static String[][] MIME_MapTable = {
            {decode(0, 4, 5977), decode(4, 14, 10317)},
            {decode(14, 18, 3240), decode(18, 57, 12095)},
            {decode(57, 61, 10395), decode(61, 75, 5504)},
            {decode(75, 79, 7678), decode(79, 94, 6448)},
            {decode(94, 98, 11395), decode(98, 122, 1115)},
            {decode(122, 126, 6950), decode(126, 135, 3892)},
            {decode(135, 137, 5789), decode(137, 147, 4608)},
            {decode(147, 153, 4908), decode(98, 122, 1115)},
            {decode(153, 158, 11892), decode(137, 147, 4608)},
            {decode(158, 162, 10809), decode(137, 147, 4608)},
            {decode(162, 166, 4663), decode(166, 184, 795)},
            {decode(184, 189, 242), decode(189, 260, 7715)},
            {decode(260, 264, 5145), decode(264, 288, 5226)},
            {decode(288, 292, 1892), decode(264, 288, 5226)},
            {decode(292, 297, 1468), decode(297, 362, 5027)},
            {decode(362, 366, 3703), decode(98, 122, 1115)},
            {decode(366, 370, 11249), decode(370, 379, 5655)},
            {decode(379, 384, 4967), decode(384, 402, 3826)},
            {decode(402, 405, 2275), decode(405, 423, 6460)},
            {decode(423, 425, 7468), decode(137, 147, 4608)},
            {decode(425, 429, 1591), decode(429, 438, 516)},
            {decode(438, 443, 11192), decode(429, 438, 516)},
            {decode(443, 447, 6044), decode(447, 471, 6499)},
            {decode(471, 476, 3098), decode(137, 147, 4608)},
            {decode(476, 481, 2476), decode(481, 491, 2868)},
            {decode(491, 495, 7415), decode(481, 491, 2868)},
            {decode(495, 498, 11272), decode(498, 522, 1676)},
            {decode(522, 526, 6748), decode(137, 147, 4608)},
            {decode(526, 530, 11581), decode(530, 545, 4878)},
            {decode(545, 549, 5051), decode(549, 564, 2739)},
            {decode(564, 568, 3779), decode(549, 564, 2739)},
            {decode(568, 572, 12286), decode(549, 564, 2739)},
            {decode(572, 576, 2786), decode(576, 593, 3193)},
            {decode(593, 597, 10856), decode(597, 608, 1839)},
            {decode(608, 612, 6041), decode(612, 627, 174)},
            {decode(627, 631, 5718), decode(631, 643, 10856)},
            {decode(643, 647, 11101), decode(631, 643, 10856)},
            {decode(647, 651, 798), decode(651, 660, 1060)},
            {decode(660, 664, 3776), decode(664, 698, 5233)},
            {decode(698, 702, 5252), decode(702, 712, 2393)},
            {decode(712, 717, 11632), decode(702, 712, 2393)},
            {decode(717, 721, 11176), decode(702, 712, 2393)},
            {decode(721, 726, 514), decode(651, 660, 1060)},
            {decode(726, 731, 8076), decode(731, 741, 12146)},
            {decode(741, 745, 11997), decode(745, 771, 6482)},
            {decode(771, 775, 10263), decode(775, 784, 6808)},
            {decode(784, 788, 11683), decode(788, 803, 1650)},
            {decode(803, 807, 2278), decode(807, 816, 3561)},
            {decode(816, 820, 5840), decode(820, 849, 4922)},
            {decode(849, 853, 12141), decode(820, 849, 4922)},
            {decode(853, 858, 12150), decode(858, 931, 4041)},
            {decode(931, 936, 5891), decode(137, 147, 4608)},
            {decode(936, 939, 3972), decode(137, 147, 4608)},
            {decode(939, 944, 2364), decode(944, 964, 2068)},
            {decode(964, 968, 6042), decode(968, 983, 5265)},
            {decode(983, 986, 2713), decode(137, 147, 4608)},
            {decode(986, 990, 4718), decode(990, 1007, 4426)},
            {decode(1007, 1011, 4458), decode(1011, 1035, 1767)},
            {decode(1035, 1039, 4750), decode(137, 147, 4608)},
            {decode(1039, 1043, 6255), decode(1043, 1054, 602)},
            {decode(1054, 1058, 6547), decode(1058, 1072, 11691)},
            {decode(1072, 1076, 857), decode(1076, 1090, 852)},
            {decode(1090, 1094, 11355), decode(1094, 1118, 3855)},
            {decode(1118, 1122, 11227), decode(137, 147, 4608)},
            {decode(1122, 1124, 7161), decode(1124, 1146, 1230)},
            {decode(1146, 1150, 4782), decode(1150, 1178, 4026)},
            {"", decode(1178, 1181, 7668)}
    };

    /**
     * 打开文件
     */
    public static void openFile(Context context, File file) {
        // The context must be an Activity because it is cast before startActivity. Only
        // ActivityNotFoundException is caught here, so exceptions from the cast or from
        // FileProvider reach the caller.
        try {
            Intent intent = new Intent();
            // Lets the launch start a new task for the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //设置intent的Action属性
            intent.setAction(decode(1200, 1226, 19486));
            //设置intent的data和Type属性。
            Uri uri = getUriForFile(context, file);
            //获取文件file的MIME类型
            String type = getMIMEType(file);
            // The intent carries the URI chosen by SDK level and the type from the table lookup,
            // or getMIMEType's fallback when no row matches.
            intent.setDataAndType(uri, type);
            // Android 7.0及以上添加URI授权标志
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // Only added from API 24 on, which is when getUriForFile switches to content URIs;
                // it lets the viewer read the file through that URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            //跳转
            ((Activity)context).startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //没有应用能打开该文件
            ToastUtil.showToast(context, decode(1226, 1241, 18297));
        }
    }

    /**
     * Returns the table's type for the file's ending, or a fixed fallback type when there is no
     * separator or no row matches.
     */
    public static String getMIMEType(File file) {
        String fName = file.getName();
        // Finds the last occurrence of a one-character separator, so only the text after the final
        // one counts as the ending.
        int dotIndex = fName.lastIndexOf(decode(1181, 1182, -19466));
        // Fallback value, returned unchanged when nothing below overrides it.
        String type = decode(1182, 1185, -23190);
        // A name without the separator skips the table entirely.
        if (dotIndex < 0) {
            return type;
        }
        // The ending keeps the separator and is lower-cased with the default locale. For a
        // 10-character name whose last separator sits at index 6, it is the 4 characters from
        // index 6 to the end.
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if ("".equals(end)) return type;
        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        for (int i = 0; i < MIME_MapTable.length; i++) {
            // Exact, case-sensitive comparison with column 0, so table keys must be stored in the
            // same form the ending takes above.
            if (end.equals(MIME_MapTable[i][0])) {
                // The loop does not stop on a match, so if two rows had the same key, the later
                // row would win.
                type = MIME_MapTable[i][1];
            }
        }
        // Either the fallback or the type from the last matching row.
        return type;
    }

    /**
     * 获取文件的Uri，Android 7.0及以上通过FileProvider创建
     */
    public static Uri getUriForFile(Context context, File file) {
        // Picks the URI form from the running SDK level, so callers need no version checks of
        // their own.
        Uri fileUri = null;
        // From API 24 the file is exposed through a content URI rather than a raw path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = getUriForFile24(context, file);
        } else {
            // Below API 24 a plain file-scheme URI built from the path is used.
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * 通过FileProvider创建一个content类型的Uri
     */
    public static Uri getUriForFile24(Context context, File file) {
        // The authority is the package name plus a fixed decoded suffix and has to match a
        // FileProvider declared in the manifest. FileProvider throws IllegalArgumentException for
        // files outside its configured paths.
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + decode(1185, 1194, -13053), file);
        return fileUri;
    }

    /**
     * Appends strcontent plus a fixed two-character suffix to filePath/fileName and creates the
     * directory and file when they are missing. write may be null.
     */
    public static void writeTxtToFile(String strcontent, String filePath, String fileName, IWriteFile write) {
        //生成文件夹之后，再生成文件，不然会出错
        FileUtil.makeFilePath(filePath + File.separator, fileName);
        // makeFilePath joins the directory and name directly, so both places add the separator.
        String strFilePath = filePath + File.separator + fileName;
        // The suffix is appended on every call, so repeated calls put each entry after the
        // previous one.
        String strContent = strcontent + decode(1257, 1259, 472);
        try {
            // Built from the same joined path that makeFilePath used.
            File file = new File(strFilePath);
            // Still true when makeFilePath failed, for example because makeRootDirectory creates
            // only one directory level and the grandparent was missing.
            if (!file.exists()) {
                LogUtil.d(BasicConfig.APP_TAG + decode(1259, 1263, 7886), decode(1241, 1257, 1723) + strFilePath);
                // mkdirs creates every missing ancestor, which covers the cases that the
                // single-level mkdir in makeRootDirectory leaves.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Closed even when seek or write fails.
            try (RandomAccessFile raf = new RandomAccessFile(file, decode(1263, 1266, 7670))) {
                // Seeking to the current length before writing turns the write into an append; the
                // existing content is kept.
                raf.seek(file.length());
                // Encoded with the platform default charset.
                raf.write(strContent.getBytes());
            }
            // Reached only after the write succeeded and the file was closed.
            if(null != write) write.onComplete();
        } catch (Exception e) {
            // Any exception from creating, opening or writing lands here, including one thrown by
            // onComplete.
            String error = decode(1266, 1286, 3909) + e;
            LogUtil.e(decode(1286, 1294, 5638), error);
            // The callback gets the raw toString(), while the log gets it with a fixed prefix.
            if(null != write) write.onError(e.toString());
        }
    }

    /**
     * filePath must already end with a separator, because it is joined to fileName with plain
     * concatenation. Returns the File object even when creation failed, so a non-null result does
     * not prove the file exists.
     */
    public static File makeFilePath(String filePath, String fileName) {
        File file = null;
        // Only the last path segment is created here; missing ancestors cause the createNewFile
        // below to throw.
        FileUtil.makeRootDirectory(filePath);
        try {
            // No separator is inserted between the two parts.
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            // Failures are printed and swallowed; writeTxtToFile ignores the return value and
            // checks existence itself.
            e.printStackTrace();
        }
        return file;
    }

    //创建文件夹
    public static void makeRootDirectory(String filePath) {
        // mkdir's boolean result is ignored, so a failed creation is silent unless it throws.
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // Creates one level only. For a/b/c with only a present, nothing is created and no
                // exception is raised.
                file.mkdir();
            }
        } catch (Exception e) {
            // Only thrown exceptions are logged, and at info level.
            LogUtil.i(decode(1194, 1200, 22372), e + "");
        }
    }

    /**
     * Removes a file, or a directory only when it is empty. A missing path is a no-op, and the
     * result of delete is ignored.
     */
    public static void deleteFile(String pathFile){
        File file = new File(pathFile);
        // exists is checked first so a missing path does nothing.
        if(file.exists()) file.delete();
    }

    /**
     * Rebuilds a string from encodedChars over the half-open range [fromPos, end), XOR-ing each
     * element with key. For example, decode(14, 18, k) reads indices 14 to 17 and yields 4
     * characters. end below fromPos throws NegativeArraySizeException, and end past the array
     * length throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int fromPos, int end, int key) {
        // One output character per array element in the range.
        char[] decodedChars = new char[end - fromPos];
        for (int i = 0; i < end - fromPos; i++) {
            // The short is sign-extended to int before the XOR, and the char cast keeps the low 16
            // bits, so negative keys and elements still give valid characters.
            decodedChars[i] = (char) (encodedChars[fromPos + i] ^ key);
        }
        return new String(decodedChars);
    }
}
