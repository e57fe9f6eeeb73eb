/*
 * Describes a download error as a code, a sub-code and a description, and supplies a fixed table
 * of eleven message strings. Those messages are decoded from the short table once, when the
 * interface is initialized. Because interface fields are implicitly public, static and final, the
 * table and the messages array are shared by every implementation.
 */
package com.ss.android.socialbase.appdownloader.environment.error;

public interface DownloadErrorInfo {
    /**
     * Copied into DownloadException.code when an error info is passed to its constructor.
     */
    public int getCode();

    public int getSubCode();

    public String getDescription();

    // Must be declared before the fields that decode from it.
    short[] encodedStrings = {7577, 7582, 7563, 7576, 7582, 7573, 7566, 7557, 7561, 7583, 7559, 7567, 7556, 7582, 576, 587, 577, 602, 577, 586, 582, 592, 584, 576, 587, 593, 1443, 1444, 1457, 1442, 1444, 1455, 1444, 1457, 1463, 2881, 2890, 2880, 2907, 2896, 2885, 2883, 3040, 3057, 3052, 3040, 11213, 11210, 11229, 11211, 11213, 11226, 12184, 12179, 12169, 12180, 12169, 12164, 12162, 12175, 12184, 12187, 3429, 3435, 3426, 3427, 3454, 3437, 3438, 3424, 3433, 3443, 3451, 3428, 3429, 3448, 3433, 3455, 3452, 3437, 3439, 3433, 7477, 7479, 7466, 7462, 7456, 7478, 7478, 7468, 7467, 7458, 7482, 7468, 7467, 7478, 7473, 7479, 7472, 7462, 7473, 7468, 7466, 7467, 3688, 3684, 3686, 3686, 3694, 3685, 3711, 691, 696, 692, 691, 690, 692, 699};

    /**
     * Eleven entries, decoded in order from contiguous slices of the table (0–14, 14–26, up to
     * 111–118), each with its own XOR key.
     */
    public static final String[] messages = new String[]{
            decode(0, 14, 7626),
            decode(14, 26, 517),
            decode(26, 35, 1520),
            decode(35, 42, 2820),
            decode(42, 46, 2996),
            decode(46, 52, 11150),
            decode(52, 62, 12253),
            decode(62, 82, 3372),
            decode(82, 104, 7525),
            decode(104, 111, 3627),
            decode(111, 118, 759)
    };

    // XOR-decodes a slice of the string table.
    private static String decode(int from, int to, int key) {
        // Slice bounds are from inclusive and to exclusive; passing to < from makes the array size
        // negative and throws.
        char[] buf = new char[to - from];
        for (int i = 0; i < to - from; ++i) {
            buf[i] = (char) (encodedStrings[from + i] ^ key);
        }
        return new String(buf);
    }
}
