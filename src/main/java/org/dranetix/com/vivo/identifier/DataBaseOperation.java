/*
 * Reads and writes rows through Android content providers, choosing the provider URI from an
 * integer kind. Each of the three access methods maps its kind to a base URI, which is rebuilt on
 * every call by decode from the shared static table, optionally appends the caller's suffix, then
 * makes a single ContentResolver call and logs the outcome. A kind a method does not handle yields
 * no URI, and the method returns false or null without touching the resolver. Resolver exceptions
 * are caught and logged, so callers only ever see false or null on failure.
 */
package org.dranetix.com.vivo.identifier;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class DataBaseOperation {
    private static final int URI_KIND_0 = 0;

    private static final int URI_KIND_1 = 1;

    private static final int URI_KIND_2 = 2;

    private static final int URI_KIND_3 = 3;

    private static final int URI_KIND_4 = 4;

    private static final int URI_KIND_5 = 5;

    private static final int URI_KIND_6 = 6;

    private static final int URI_KIND_7 = 7;

    /**
     * Every string in this class is a contiguous slice [start, end) of this table XORed with its
     * own key, so inserting or removing entries shifts every later slice and all start and end
     * arguments below must move with it.
     */
    private static short[] cipherTable = {6575, 6580, 6570, 6566, 6570, 6589, 6578, 6566, 6589, 6587, 3479, 3483, 3482, 3456, 3473, 3482, 3456, 3534, 3547, 3547, 3479, 3483, 3481, 3546, 3458, 3485, 3458, 3483, 3546, 3477, 3478, 3473, 3546, 3473, 3468, 3485, 3472, 3473, 3482, 3456, 3485, 3474, 3485, 3473, 3462, 3547, 3475, 3457, 3485, 3472, 4235, 4231, 4230, 4252, 4237, 4230, 4252, 4306, 4295, 4295, 4235, 4231, 4229, 4294, 4254, 4225, 4254, 4231, 4294, 4254, 4229, 4251, 4294, 4257, 4236, 4280, 4250, 4231, 4254, 4225, 4236, 4237, 4250, 4295, 4257, 4236, 4237, 4230, 4252, 4225, 4238, 4225, 4237, 4250, 4257, 4236, 4295, 4263, 4265, 4257, 4268, 4283, 4284, 4265, 4284, 4285, 4283, 4279, 6316, 6304, 6305, 6331, 6314, 6305, 6331, 6389, 6368, 6368, 6316, 6304, 6306, 6369, 6329, 6310, 6329, 6304, 6369, 6329, 6306, 6332, 6369, 6278, 6315, 6303, 6333, 6304, 6329, 6310, 6315, 6314, 6333, 6368, 6278, 6315, 6314, 6305, 6331, 6310, 6313, 6310, 6314, 6333, 6278, 6315, 6368, 6298, 6283, 6278, 6283, 984, 980, 981, 975, 990, 981, 975, 897, 916, 916, 984, 980, 982, 917, 973, 978, 973, 980, 917, 973, 982, 968, 917, 1010, 991, 1003, 969, 980, 973, 978, 991, 990, 969, 916, 1010, 991, 990, 981, 975, 978, 989, 978, 990, 969, 1010, 991, 916, 1018, 1018, 1010, 1023, 996, 12, 0, 1, 27, 10, 1, 27, 85, 64, 64, 12, 0, 2, 65, 25, 6, 25, 0, 65, 25, 2, 28, 65, 38, 11, 63, 29, 0, 25, 6, 11, 10, 29, 64, 38, 11, 10, 1, 27, 6, 9, 6, 10, 29, 38, 11, 64, 57, 46, 38, 43, 48, 9506, 9518, 9519, 9525, 9508, 9519, 9525, 9595, 9582, 9582, 9506, 9518, 9516, 9583, 9527, 9512, 9527, 9518, 9583, 9527, 9516, 9522, 9583, 9480, 9509, 9489, 9523, 9518, 9527, 9512, 9509, 9508, 9523, 9582, 9480, 9509, 9508, 9519, 9525, 9512, 9511, 9512, 9508, 9523, 9480, 9509, 9582, 9486, 9472, 9480, 9477, 8923, 8908, 8897, 8920, 8904, 493, 506, 491, 490, 493, 497, 447, 508, 490, 493, 492, 496, 493, 447, 502, 492, 447, 497, 490, 499, 499, 435, 493, 506, 491, 490, 493, 497, 9776,
            9767, 9782, 9783, 9776, 9772, 9826, 9761, 9783, 9776, 9777, 9773, 9776, 9826, 9771, 9777, 9826, 9767, 9776, 9776, 9773, 9776, 9845, 9838, 9840, 9852, 9840, 9831, 9832, 9852, 9831, 9825, 9904, 9905, 9912, 9905, 9888, 9905, 9966, 5200, 5212, 5213, 5191, 5206, 5213, 5191, 5129, 5148, 5148, 5200, 5212, 5214, 5149, 5189, 5210, 5189, 5212, 5149, 5189, 5214, 5184, 5149, 5242, 5207, 5219, 5185, 5212, 5189, 5210, 5207, 5206, 5185, 5148, 5242, 5207, 5206, 5213, 5191, 5210, 5205, 5210, 5206, 5185, 5242, 5207, 5148, 5244, 5234, 5242, 5239, 5233, 5247, 5234, 5232, 5240, 5228, 5944, 5929, 5931, 5923, 5929, 5935, 5933, 5894, 5929, 5925, 5933, 6005, 6007, 5992, 5929, 5926, 5932, 5992, 5949, 5921, 5932, 6005, 6007, 8683, 8700, 8685, 8684, 8683, 8695, 8633, 8701, 8700, 8693, 8700, 8685, 8700, 8633, 8688, 8682, 8633, 8700, 8683, 8683, 8694, 8683, 3998, 3973, 3995, 3991, 3995, 3980, 3971, 3991, 3980, 3978, 6837, 6834, 6831, 6841, 6830, 6824, 6886, 7589, 7593, 7592, 7602, 7587, 7592, 7602, 7676, 7657, 7657, 7589, 7593, 7595, 7656, 7600, 7599, 7600, 7593, 7656, 7600, 7595, 7605, 7656, 7567, 7586, 7574, 7604, 7593, 7600, 7599, 7586, 7587, 7604, 7657, 7567, 7586, 7587, 7592, 7602, 7599, 7584, 7599, 7587, 7604, 7567, 7586, 7657, 7573, 7570, 7559, 7570, 7567, 7573, 7570, 7567, 7557, 7573, 7577, 2430, 2418, 2419, 2409, 2424, 2419, 2409, 2343, 2354, 2354, 2430, 2418, 2416, 2355, 2411, 2420, 2411, 2418, 2355, 2411, 2416, 2414, 2355, 2388, 2425, 2381, 2415, 2418, 2411, 2420, 2425, 2424, 2415, 2354, 2388, 2425, 2424, 2419, 2409, 2420, 2427, 2420, 2424, 2415, 2388, 2425, 2354, 2386, 2396, 2388, 2393, 2399, 2385, 2396, 2398, 2390, 2370, 5575, 5584, 5569, 5568, 5575, 5595, 5525, 5596, 5595, 5574, 5584, 5575, 5569, 5525, 5596, 5574, 5525, 5584, 5575, 5575, 5594, 5575, 5847, 5836, 5842, 5854, 5842, 5829, 5834, 5854, 5829, 5827, 8235, 8231, 8230, 8252, 8237, 8230, 8252, 8306, 8295, 8295, 8235, 8231, 8229, 8294, 8254, 8225, 8254, 8231, 8294, 8254, 8229, 8251, 8294, 8193, 8236, 8216, 8250, 8231, 8254, 8225, 8236, 8237, 8250, 8295, 8193, 8236, 8237, 8230, 8252, 8225, 8238, 8225, 8237, 8250, 8193, 8236, 1098, 1094, 1095, 1117, 1100, 1095, 1117, 1043, 1030, 1030, 1098, 1094, 1092, 1031, 1119, 1088, 1119, 1094, 1031, 1096, 1099, 1100, 1031, 1100, 1105, 1088, 1101, 1100, 1095, 1117, 1088, 1103, 1088, 1100, 1115, 1030, 1102, 1116, 1088, 1101,
            2881, 2902, 2907, 2882, 2898, 9386, 9380, 9388, 9377, 8104, 8104, 8096, 8109, 4406, 4385, 4393, 4388, 2466, 2476, 2468, 2473, 2479, 2465, 2476, 2478, 2470, 4151, 4153, 4145, 4156, 4139, 4140, 4153, 4140, 4141, 4139, 6031, 6024, 6045, 6024, 6037, 6031, 6024, 6037, 6047, 6031, 9076, 9061, 9064, 9061};

    /**
     * Static initializers run in textual order, so these decode calls depend on cipherTable being
     * declared above them; moving the table below them would make decode read a null array during
     * class loading.
     */
    private static String configValue_S = decode(784, 788, 8993);

    private static String configValue_I = decode(764, 774, 4216);

    private static String configValue_J = decode(774, 784, 6108);

    private static String configValue_C = decode(698, 738, 1065);

    private static String configValue_F = decode(747, 751, 8169);

    private static String configValue_G = decode(751, 755, 4448);

    private static String configValue_H = decode(755, 764, 2541);

    private static String configValue_D = decode(738, 743, 2871);

    private static String configValue_E = decode(743, 747, 9445);

    private static String configValue_A = decode(642, 652, 5761);

    private static String configValue_B = decode(652, 698, 8264);

    private Context context;

    /**
     * The context is kept for the lifetime of the object and supplies the resolver on every call;
     * a null context only fails inside each method's try block, so the calls return false or null
     * instead of throwing.
     */
    DataBaseOperation(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when the provider reports a nonzero insert count, for example 3 gives true
     * and 0 gives false; the values array goes to the resolver unchanged.
     */
    boolean bulkInsertValues(int kind, String suffix, ContentValues[] values) {
        String TAG = decode(488, 498, 4040);
        // This prefix is joined with the insert count to form the debug log line, so the log shows
        // the label followed by a number such as 3.
        String prefix = decode(498, 505, 6876);
        Uri uri = null;
        // For kinds 6 and 7, suffix is appended as-is to the base URI.
        switch (kind) {
            case URI_KIND_6:
                uri = Uri.parse(decode(563, 620, 2333) + suffix);
                break;
            case URI_KIND_7:
                uri = Uri.parse(decode(505, 563, 7622) + suffix);
                break;
        }
        // Kinds other than 6 and 7 leave uri null and end the call here.
        if (uri == null)
            return false;
        try {
            ContentResolver contentResolver = this.context.getContentResolver();
            int inserted = contentResolver.bulkInsert(uri, values);
            Log.d(TAG, prefix + inserted);
            // The check is for nonzero rather than positive, so any count other than 0 is treated
            // as success.
            if (inserted != 0)
                return true;
        } catch (Exception exception) {
            Log.e(TAG, decode(620, 642, 5557));
        }
        return false;
    }

    /**
     * Returns the string in one named column of the first row only; the result stays null for an
     * unhandled kind, a null cursor, an empty cursor or any exception.
     */
    String queryValue(int kind, String suffix) {
        Cursor cursor = null;
        String value = null;
        String TAG = decode(0, 10, 6649);
        Uri uri = null;
        // Kinds 0, 3 and 5 use a fixed URI and ignore suffix. Kinds 1, 2 and 4 append it.
        switch (kind) {
            case URI_KIND_0:
                uri = Uri.parse(decode(263, 314, 9537));
                break;
            case URI_KIND_1:
                uri = Uri.parse(decode(211, 263, 111) + suffix);
                break;
            case URI_KIND_2:
                uri = Uri.parse(decode(159, 211, 955) + suffix);
                break;
            case URI_KIND_3:
                uri = Uri.parse(decode(108, 159, 6351));
                break;
            case URI_KIND_4:
                uri = Uri.parse(decode(50, 108, 4328) + suffix);
                break;
            case URI_KIND_5:
                uri = Uri.parse(decode(10, 50, 3572));
                break;
        }
        // For an unhandled kind, value is still its initial null here.
        if (uri == null)
            return value;
        try {
            ContentResolver contentResolver = this.context.getContentResolver();
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                // Only the first row is read even if the provider returns several; an empty cursor
                // skips the read and leaves value null.
                if (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(decode(314, 319, 8877));
                    value = cursor.getString(columnIndex);
                }
            } else {
                Log.d(TAG, decode(319, 347, 415));
            }
        } catch (Exception exception) {
            Log.e(TAG, decode(347, 369, 9794));
        } finally {
            // Closing in finally releases the cursor on every path, including when getString
            // throws after the query succeeded.
            if (cursor != null)
                cursor.close();
        }
        return value;
    }

    boolean deleteRows(int kind, String suffix, String firstArg, String secondArg) {
        // The label and prefix follow the same pattern as bulkInsertValues, so the debug log shows
        // the deleted count after the prefix.
        String TAG = decode(369, 379, 9763);
        String rowsString = decode(379, 386, 9940);
        Uri uri = null;
        // Only kind 6 supports deletion, with suffix appended to its base URI.
        switch (kind) {
            case URI_KIND_6:
                uri = Uri.parse(decode(386, 443, 5171) + suffix);
                break;
        }
        if (uri == null)
            return false;
        try {
            ContentResolver cr = this.context.getContentResolver();
            // firstArg and secondArg are passed as selection arguments in that order. Any
            // nonzero deleted count means success.
            int deleted = cr.delete(uri, decode(443, 466, 5960), new String[]{firstArg, secondArg});
            Log.d(TAG, rowsString + deleted);
            // As with inserts, any count other than 0 counts as success, and zero matching rows
            // returns false.
            if (deleted != 0)
                return true;
        } catch (Exception exception) {
            Log.e(TAG, decode(466, 488, 8601));
        }
        return false;
    }

    // XOR-decodes a slice of the cipher table with the given key.
    private static String decode(int param1Int1, int param1Int2, int param1Int3) {
        // The result has end minus start characters, so equal bounds give an empty string and end
        // below start throws on array creation; the byte counter limits a slice to 127 characters,
        // and the longest slice here is 58.
        char[] arrayOfChar = new char[param1Int2 - param1Int1];
        for (byte b = 0; b < param1Int2 - param1Int1; b++)
            arrayOfChar[b] = (char)(cipherTable[param1Int1 + b] ^ param1Int3);
        return new String(arrayOfChar);
    }
}
