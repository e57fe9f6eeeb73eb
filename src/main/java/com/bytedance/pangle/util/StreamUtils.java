/*
 * Copies one stream into another in 8192-byte chunks.
 */
package com.bytedance.pangle.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    /** Copies everything from in to out, then closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Both streams close even when a read or write throws, the output before the input.
        try (InputStream input = in; OutputStream output = out) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            output.flush();
        }
    }
}
