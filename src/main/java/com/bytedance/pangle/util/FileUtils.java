/*
 * Copies a file by path through StreamUtils.copy, which also closes both streams.
 */
package com.bytedance.pangle.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static void copyFile(String src, String dst) throws IOException {
        StreamUtils.copy(new FileInputStream(src), new FileOutputStream(dst));
    }
}
