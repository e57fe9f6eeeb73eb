/*
 * Reports connectivity through the utilcode library's NetworkUtils.isConnected, with no other
 * logic.
 */
package com.zenvivel.dtcommon.utils;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * Network state.
 */
public class NetWorkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isConnected();
    }
}
