// Stand-in for the ad SDK's open/install decisions (SDK not available). It opens no deep link
// (type 2); an installed package can be opened (3, or 5 for the open-event form), otherwise 4 / 6.
package com.ss.android.downloadlib.settings;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdEventModel;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.ActionResult;

public class ActionResolver {
    public static ActionResult resolve(String openUrl, AdEventModel model) {
        return new ActionResult(2, null, openUrl);
    }

    public static ActionResult resolve(Context context, String packageName, AdEventModel model) {
        return new ActionResult(isInstalled(context, packageName) ? 3 : 4, null, packageName);
    }

    public static ActionResult resolve(AdEventModel model, String openUrl, String packageName) {
        return resolve(AdDownloadManager.getContext(), packageName, model);
    }

    public static ActionResult resolve(Context context, AdEventModel model, String packageName) {
        return isInstalled(context, packageName) ? new ActionResult(5, null, packageName) : new ActionResult(6, 1, packageName);
    }

    public static ActionResult resolve(Context context, Uri uri) {
        return new ActionResult(6, 1, String.valueOf(uri));
    }

    private static boolean isInstalled(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName) && context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }
}
