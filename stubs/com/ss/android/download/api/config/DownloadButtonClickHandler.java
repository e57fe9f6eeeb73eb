// Stand-in for the ad SDK's button click handler API (SDK not available). handleButtonClick, the
// name callers use, joins the onClick that the app's own implementation defines.
package com.ss.android.download.api.config;

import android.content.Context;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

public interface DownloadButtonClickHandler {
    void onClick(Context context, DownloadModel downloadModel, DownloadController controller, DownloadEventConfig eventConfig, String tag, int clickPosition);

    default void handleButtonClick(Context context, DownloadModel downloadModel, DownloadController controller, DownloadEventConfig eventConfig, String tag, int clickPosition) {
        onClick(context, downloadModel, controller, eventConfig, tag, clickPosition);
    }

    default void handleButtonClick(Context context, long adId, String extraData, String downloadUrl, String tag, int clickPosition) {
        onClick(context, null, null, null, tag, clickPosition);
    }
}
