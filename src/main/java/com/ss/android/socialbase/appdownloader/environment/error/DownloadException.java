/*
 * Exception whose message is assembled from an optional text, an optional DownloadErrorInfo and an
 * optional cause, joined by fixed fragments decoded from a short table. The code and sub-code are
 * copied from the error info, or stay -1 without one. The cause is kept in its own field rather
 * than passed to Exception, and the no-argument printStackTrace prints it explicitly.
 */
package com.ss.android.socialbase.appdownloader.environment.error;

public class DownloadException extends Exception {

    /**
     * -1 means no DownloadErrorInfo was supplied.
     */
    protected int code = -1;
    protected int subCode = -1;
    /**
     * Shadows Throwable's cause; because super is never given it, getCause() still reports no
     * cause.
     */
    protected Throwable cause = null;

    public DownloadException(String msg, DownloadErrorInfo errorInfo, Throwable cause) {
        // Each of the three parts is omitted entirely when null; with all three null the message
        // is the empty string.
        super((msg == null ? "" : msg + decode(0, 1, 7520)) + (errorInfo == null ? "" : decode(1, 11, 8228) + errorInfo.getDescription() + decode(11, 13, 211)) +
                (cause == null ? "" : decode(13, 24, 3826) + cause));


        if (errorInfo != null) {
            code = errorInfo.getCode();
            subCode = errorInfo.getSubCode();
        }
        this.cause = cause;
    }

    @Override
    public void printStackTrace () {
        if (cause == null) {
            super.printStackTrace();
        }
        else {
            // Locking System.err keeps the header line and the cause's trace together when other
            // threads also print while holding that lock.
            synchronized(System.err) {
                System.err.println(super.getMessage() + decode(24, 46, 26782));
                cause.printStackTrace();
            }
        }
    }

    /**
     * Static, so it is filled during class initialization, before any constructor or
     * printStackTrace call reaches decode, even though it appears below them.
     */
    private static short[] encodedStrings = {7488, 8204, 8276, 8267, 8279, 8269, 8272, 8269, 8267, 8266, 8222, 250, 243, 3729, 3731, 3719, 3713, 3735, 3734, 3794, 3728, 3723, 3784, 3794, 26789, 26814, 26864, 26875, 26861, 26858, 26875, 26874, 26814, 26875, 26854, 26877, 26875, 26862, 26858, 26871, 26865, 26864, 26814, 26871, 26861, 26788};

    // XOR-decodes a slice of the string table.
    private static String decode(int from, int to, int key) {
        char[] buf = new char[to - from];
        for (int i = 0; i < to - from; ++i) {
            buf[i] = (char) (encodedStrings[from + i] ^ key);
        }
        return new String(buf);
    }
}
