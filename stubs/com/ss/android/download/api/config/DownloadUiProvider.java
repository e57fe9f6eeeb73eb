// Stand-in for the ad SDK's UI provider API (SDK not available).
package com.ss.android.download.api.config;

import android.content.Context;

import com.ss.android.downloadad.api.download.AdDownloadModel;

public interface DownloadUiProvider {
    void showToast(int type, Context context, AdDownloadModel model, String message, Object icon, int duration);
}
