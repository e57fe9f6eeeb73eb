// Stand-in for the ad SDK's unknown-sources flow (SDK not available): the system's setting page
// for this app, then the install intent; reports go nowhere.
package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

public class UnknownSourceHelper {
    public static boolean jumpToSetting(Activity activity, Intent sourceIntent, int downloadId, JSONObject extra) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:" + activity.getPackageName())));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void startIntent(Activity activity, Intent intent, boolean newTask) {
        if (intent == null) {
            return;
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportJumpSuccess(int downloadId, JSONObject extra) {
    }

    public static void reportConfirm(int downloadId, JSONObject extra) {
    }

    public static void reportCancel(int downloadId, JSONObject extra) {
    }
}
