package com.dorvalia.screen.capture;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  private static short[] encodedChars = {1689, 1685, 1687, 1748, 1674, 1694, 1685, 1748, 1673, 1689, 1672, 1695, 1695, 1684, 1748, 1689, 1691, 1674, 1678, 1679, 1672, 1695, 6020, 6035, 6042, 6035, 6039, 6021, 6035, 11736, 11737, 11726, 11715, 11729, -19643, -19643, -19643, -19644, -19645, -19641, -19648, -19648, -19646, -19646, 23671, 23667, 23668, 23675, 23666, 23668, 23665, 9797, 9817, 9817, 9821, 9751, 9730, 9730, 9798, 9792, 9803, 9818, 9822, 9818, 9793, 9731, 9817, 9794, 9821, 9730, 9821, 9823, 9796, 9819, 9804, 9806, 9812, 9731, 9797, 9817, 9792, 9793, 9064, 9079, 9065, 9079, 9066};
  public static String APPLICATION_ID = decodeString(0, 22, 1786);
  public static String FLAVOR = decodeString(29, 34, 11689);
  public static String BUILD_TYPE = decodeString(22, 29, 6134);
  public static String GDT_APP_ID = decodeString(34, 44, -19596);
  public static String JRTT_APPID = decodeString(44, 51, 23618);
  public static String VERSION_NAME = decodeString(82, 87, 9049);
  public static String PRIVACY_URL = decodeString(51, 82, 9773);
  public static final int VERSION_CODE = 10001;
  private static String decodeString(int i, int i2, int i3) {
    char[] cArr = new char[i2 - i];
    for (int i4 = 0; i4 < i2 - i; i4++) {
      cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
    }
    return new String(cArr);
  }
}
