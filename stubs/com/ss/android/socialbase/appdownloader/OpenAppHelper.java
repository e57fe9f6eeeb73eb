// Stand-in for the ad SDK's app-open checks (SDK not available): nothing is opened.
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;

public class OpenAppHelper {
    public static class CheckResult {
        public final int resultCode;

        CheckResult(int resultCode) {
            this.resultCode = resultCode;
        }
    }

    public static CheckResult checkOpenApp(JSONObject option, DownloadSetting setting) {
        return new CheckResult(-1);
    }

    public static CheckResult checkOpenAppFallback(JSONObject option, DownloadSetting setting) {
        return new CheckResult(-1);
    }

    public static boolean openAppWithListener(Context context, Object intent, JSONObject option, int downloadId, AppOpenListener listener) {
        return false;
    }

    public static int getSettingStatus(DownloadSetting setting) {
        return 0;
    }
}
