/*
 * Reports which vendor ROM the device runs, asking DevicesUtils_MIUI or the utilcode library.
 */
package com.dorvalia.common.util.devices;

/**
 * Which vendor ROM the device runs.
 */
public class RomUtils {

    public static boolean isMiuiRom() {
        return DevicesUtils_MIUI.isMIUI();
    }

    public static boolean isOppoRom() {
        // Fully qualified because this class is itself named RomUtils.
        return com.blankj.utilcode.util.RomUtils.isOppo();
    }

    public static boolean isVivoRom() {
        return com.blankj.utilcode.util.RomUtils.isVivo();
    }
}
