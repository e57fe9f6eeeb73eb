/*
 * Measures and clears the app's cache. The internal cache directory is always included; the
 * external cache directory is included only when Environment's storage state equals a decoded
 * string. getTotalCacheSize sums sizes recursively with getFolderSize and formats the total with
 * getFormatSize. clearAllCache deletes the same directories recursively with deleteDir and, behind
 * its own storage check, also deletes two databases with decoded names. Each decoded string reads
 * its own slice of the shared table.
 */
package com.dorvalia.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class MyDataCleanManager {
    private static short[] encodedText = {-25270, -25272, -25262, -25271, -25261, -25278, -25277, -31062, -31048, -31041, -31061,
            -31052, -31048, -31062, -30989, -31047, -31041, -30750, -30736, -30729, -30749, -30724, -30736, -30750,
            -30762, -30732, -30730, -30723, -30736, -30789, -30735, -30729, 4116, 4125, 14219, 14212, 8855, 8850, 16030,
            16008, -1236, -1234, -1228, -1233, -1227, -1244, -1243};

    /** 
     * 获取缓存大小
     */ 
    public static String getTotalCacheSize(Context context) throws Exception { 
        long cacheSize = getFolderSize(context.getCacheDir());
        // The storage state is compared to the string decoded from slice [40,47); clearAllCache
        // makes its check against slice [0,7) with another key.
        if (Environment.getExternalStorageState().equals(decode(40, 47, -1215))) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    } 
    /** 
     * 清空缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(decode(0, 7, -25305))) {
            deleteDir(context.getExternalCacheDir());
            // The two databases are deleted only inside the storage branch, so when that check
            // fails they stay in place.
            context.deleteDatabase(decode(7, 17, -31011));
            context.deleteDatabase(decode(17, 32, -30827));
        }
    }
    /**
     * 删除目录
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // Children are removed first because File.delete fails on a non-empty directory. The
            // first failure stops the walk and returns false, leaving the remaining entries in
            // place.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // A missing directory (a null external cache) is skipped.
        return dir != null && dir.delete();
    } 
    /** 
     * 获取文件夹大小
     */ 
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // For a null file, such as a missing external cache, or for a path that listFiles
            // returns null for, the exception is caught and the size counted so far is returned,
            // which is 0 at this point.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    // Subdirectories recurse, so the total covers the byte length of every nested
                    // file.
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * B转化为  KB M
     */
    public static String getFormatSize(double size) {
        // Each tier divides by 1024 and stops at the first value below 1. For example, 5,000,000
        // bytes gives 4882.8125, then 4.768..., then 0.0046..., so the megabyte value is returned,
        // rounded to 4.77, with the unit from slice [34,36).
        double kiloByte = size/1024;
        String kbUnit = decode(32, 34, 4191);
        if(kiloByte < 1) {
            // Below one kilo unit the quotient is printed unrounded, e.g. 512 bytes gives 0.5
            // followed by the slice [32,34) unit; the next tier shares kbUnit.
            return kiloByte + kbUnit;
        }

        double megaByte = kiloByte/1024;
        if(megaByte < 1) {
            // Building from Double.toString starts BigDecimal from the double's shortest decimal
            // text, so HALF_UP rounding to two places works on that text rather than on the binary
            // expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + kbUnit;
        }

        double gigaByte = megaByte/1024;
        if(gigaByte < 1) {
            BigDecimal result2  = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + decode(34, 36, 14278);
        }

        double teraBytes = gigaByte/1024;
        if(teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + decode(36, 38, 8912);
        }
        // This last tier builds BigDecimal directly from the double, so rounding sees its exact
        // binary value.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + decode(38, 40, 16074);
    }

    // XOR-decodes the slice [start, end) of encodedText with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedText[start + i] ^ key);
        }
        return new String(chars);
    }
}
