/*
 * Asks a class that is loaded by reflection whether a fixed intent is allowed, and falls back to
 * true when that lookup fails. The tag, intent action, class name and method name all come from
 * decodeString. It XORs a slice of decodeTable with a per-call key, so the slice bounds and keys
 * in isShortcutEnableInHuaWei must stay in step with the table.
 */
package com.dorvalia.common.util.devices;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DevicesUtils_HuaWei {
    public static boolean isShortcutEnableInHuaWei(Context context) {
        String TAG = decodeString(0, 18, 15793);
        Intent intent = new Intent();
        intent.setAction(decodeString(18, 62, 14372));

        Class policyClass;
        try {
            policyClass = Class.forName(decodeString(62, 105, 5222));
            Method queryMethod;
            queryMethod = policyClass.getDeclaredMethod(decodeString(105, 121, 673), Context.class, Intent.class);
            // The Class object is passed as the receiver, which works because invoke ignores the
            // receiver of a static method. Once the class and method resolve, their Boolean answer
            // is unboxed and returned as is.
            return (Boolean)queryMethod.invoke(policyClass, context, intent);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, e.getMessage(), e);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.d(TAG, e.getMessage(), e);
        } catch (InvocationTargetException e) {
            Log.d(TAG, e.getMessage(), e);
        }
        // This is reached only after one of the four caught failures, for example when the class
        // does not exist on the device. So the method answers true unless the reflective call says
        // otherwise.
        return true;
    }

    private static short[] decodeTable = {
            15832, 15810, 15842, 15833, 15838, 15811, 15813, 15826, 15812,
            15813, 15864, 15839, 15865, 15812, 15824, 15846, 15828, 15832,
            14407, 14411, 14409, 14346, 14405, 14410, 14400, 14422, 14411,
            14413, 14400, 14346, 14408, 14405, 14417, 14410, 14407, 14412,
            14401, 14422, 14346, 14405, 14407, 14416, 14413, 14411, 14410,
            14346, 14445, 14442, 14455, 14448, 14437, 14440, 14440, 14459,
            14455, 14444, 14443, 14454, 14448, 14439, 14449, 14448, 5125,
            5129, 5131, 5192, 5134, 5139, 5127, 5137, 5123, 5135, 5192,
            5134, 5141, 5131, 5192, 5142, 5123, 5140, 5131, 5135, 5141,
            5141, 5135, 5129, 5128, 5192, 5174, 5123, 5140, 5131, 5135,
            5141, 5141, 5135, 5129, 5128, 5163, 5127, 5128, 5127, 5121,
            5123, 5140, 706, 704, 719, 754, 708, 719, 709, 739, 723, 718,
            704, 709, 706, 704, 722, 725
    };

    private static String decodeString(int pStart, int pEnd, int pDeCrypt) {
        char[] arrayChar = new char[pEnd - pStart];
        for (int i = 0; i < pEnd - pStart; i++) {
            // Each char is the table entry XOR the key. pEnd is exclusive, so (0, 18) yields 18
            // chars from indices 0 to 17, and a pStart above pEnd throws
            // NegativeArraySizeException.
            arrayChar[i] = (char) (decodeTable[pStart + i] ^ pDeCrypt);
        }
        return new String(arrayChar);
    }
}
