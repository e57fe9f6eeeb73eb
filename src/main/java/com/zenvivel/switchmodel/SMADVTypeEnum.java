package com.zenvivel.switchmodel;

/**
 * The ad platforms a splash can walk through, in the order the switch service gives.
 */
public enum SMADVTypeEnum {
    CSJ, CSJMORE, GDT, KS, HW
}
