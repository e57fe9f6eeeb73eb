/*
 * Stores and reads typed values in one private SharedPreferences file, opened on every call
 * through the application context under SP_NAME. setParam and getParam choose the typed put or get
 * call from the runtime simple class name of the value or the default. The name's hashCode picks a
 * case, a decoded string confirms it, and a kind number from 0 to 4 picks the call. The two
 * methods decode from separate slices of the shared table. Writes go through apply, which falls
 * back to commit if apply throws; clear removes chosen keys or the whole file.
 */
package com.dorvalia.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorvalia.common.BasicApplication;

public class SharedPreferenceUtil {
    /**
     * File name passed to getSharedPreferences; changing it points every method at a different
     * store, one that starts empty.
     */
    private static String SP_NAME = "pet_sp";
    private static short[] encodedText = {-24939, -24904, -24904, -24901, -24910, -24906, -24903, -21702, -21744, -21741, -21731,
            -21752, -21769, -21804, -21803, -21796, -24517, -24548, -24570, -24553, -24555, -24553, -24576, -20267,
            -20238, -20236, -20241, -20248, -20255, -15974, -15945, -15945, -15948, -15939, -15943, -15946, -12048,
            -12070, -12071, -12073, -12094, -520, -549, -550, -557, -11295, -11322, -11300, -11315, -11313, -11315,
            -11302, -9763, -9734, -9732, -9753, -9760, -9751};

    @SuppressLint("NewApi")
    private static void apply(SharedPreferences.Editor editor) {
        try {
            // apply writes to disk asynchronously; if it throws, the catch calls commit, which
            // writes the same edit synchronously.
            editor.apply();
        } catch (Exception e) {
            editor.commit();
        }
    }

    private static SharedPreferences getSharedPreference() {
        return BasicApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(String key, Object object) {

        // A null value is ignored rather than removing the key, because its class cannot be read;
        // clear(String[]) removes keys.
        if (object == null) return;
        SharedPreferences.Editor editor = getSharedPreference().edit();

        String type = object.getClass().getSimpleName();
        int kind = -1;
        // Switching on hashCode and then calling equals keeps a string switch's dispatch. The
        // equals check rejects any other name with the same hash, which leaves kind at -1.
        switch (type.hashCode()) {
            case -1808118735:
                if (type.equals(decode(52, 58, -9842))) {
                    kind = 0;
                }
                break;
            case -672261858:
                if (type.equals(decode(45, 52, -11352))) {
                    kind = 1;
                }
                break;
            case 2374300:
                if (type.equals(decode(41, 45, -588))) {
                    kind = 2;
                }
                break;
            case 67973692:
                if (type.equals(decode(36, 41, -12106))) {
                    kind = 3;
                }
                break;
            case 1729365000:
                if (type.equals(decode(29, 36, -15912))) {
                    kind = 4;
                }
                break;
        }
        // Kind -1, from a name that matches no case, selects no put, so apply writes an empty
        // edit.
        switch (kind) {
            case 0:
                editor.putString(key, (String) object);
                break;
            case 1:
                editor.putInt(key, (Integer) object);
                break;
            case 2:
                editor.putLong(key, (Long) object);
                break;
            case 3:
                editor.putFloat(key, (Float) object);
                break;
            case 4:
                editor.putBoolean(key, (Boolean) object);
                break;
        }
        apply(editor);
    }

    public static Object getParam(String key, Object defaultObject) {

        // A null default returns null at once, because the default's class is what decides which
        // getter runs.
        if (defaultObject == null) return null;
        SharedPreferences sp = getSharedPreference();
        String type = defaultObject.getClass().getSimpleName();

        // Same hash-then-equals dispatch as setParam, but the names are read from slices [0,29)
        // with other keys. Each case must reach the same kind as in setParam, or a value is read
        // back with a getter that doesn't match how it was written.
        int kind = -1;
        switch (type.hashCode()) {
            case -1808118735:
                if (type.equals(decode(23, 29, -20346))) {
                    kind = 0;
                }
                break;
            case -672261858:
                if (type.equals(decode(16, 23, -24462))) {
                    kind = 1;
                }
                break;
            case 2374300:
                if (type.equals(decode(12, 16, -21829))) {
                    kind = 2;
                }
                break;
            case 67973692:
                if (type.equals(decode(7, 12, -21636))) {
                    kind = 3;
                }
                break;
            case 1729365000:
                if (type.equals(decode(0, 7, -24873))) {
                    kind = 4;
                }
                break;
        }
        switch (kind) {
            case 0:
                // The stored type must match the default's type: Android's typed getters throw
                // ClassCastException when the key holds another type, e.g. getInt on a key written
                // with putString.
                return sp.getString(key, (String) defaultObject);
            case 1:
                return sp.getInt(key, (Integer) defaultObject);
            case 2:
                return sp.getLong(key, (Long) defaultObject);
            case 3:
                return sp.getFloat(key, (Float) defaultObject);
            case 4:
                return sp.getBoolean(key, (Boolean) defaultObject);
            // An unmatched type name returns null, not the default.
            default:
                return null;
        }
    }

    public static void clear(String[] strings) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        // A null or empty array skips apply, so the editor obtained above is simply dropped
        // without writing.
        if (strings != null && strings.length > 0) {
            for (int i = 0; i < strings.length; i++) {
                editor.remove(strings[i]);
            }
            apply(editor);
        }
    }

    public static void clear() {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        // clear() empties this whole file, including keys written by code other than setParam.
        editor.clear();
        apply(editor);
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
