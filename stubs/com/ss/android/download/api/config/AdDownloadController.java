// Stand-in for the ad SDK's download controller API (SDK not available). handleOpen, the name
// callers use, joins the two methods the app's own implementation defines.
package com.ss.android.download.api.config;

import android.content.Context;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

public interface AdDownloadController {
    void handle(Context context, DownloadModel downloadModel, DownloadController controller, DownloadEventConfig eventConfig);

    void handleWithExtra(Context context, DownloadModel downloadModel, DownloadController controller, DownloadEventConfig eventConfig, String extra, String extraValue);

    default void handleOpen(Context context, DownloadModel downloadModel, DownloadController controller, DownloadEventConfig eventConfig, String packageName, String label) {
        handleWithExtra(context, downloadModel, controller, eventConfig, packageName, label);
    }

    default void handleOpen(Context context, long adId, String extraData, String downloadUrl, String packageName, String label) {
        handleWithExtra(context, null, null, null, packageName, label);
    }
}
