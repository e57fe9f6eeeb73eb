package com.dorvalia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.view.ActivityWeb;
import com.zenvivel.dtcommon.utils.ChannelMgr;

/**
 * Opens web pages in the app's web screen, and the market page to rate the app.
 */
public class BasicWebUtil {

    /**
     * Opens the web screen with the Bundle's TITLE and WEB_URL.
     */
    public static void redirect2WebX5(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ActivityWeb.class);
        intent.putExtra(BasicConstant.IntentKeysBase.BUNDLE, bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void redirect2WebLocal(Context context, Bundle bundle) {
        redirect2WebX5(context, bundle);
    }

    public static void jumpMarketRate(Context context) {
        ChannelMgr.appRate(context);
    }
}
