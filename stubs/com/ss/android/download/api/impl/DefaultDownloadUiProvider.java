// Stand-in for the ad SDK's default UI provider (SDK not available): a plain toast.
package com.ss.android.download.api.impl;

import android.content.Context;
import android.widget.Toast;

import com.ss.android.download.api.config.DownloadUiProvider;
import com.ss.android.downloadad.api.download.AdDownloadModel;

public class DefaultDownloadUiProvider implements DownloadUiProvider {
    @Override
    public void showToast(int type, Context context, AdDownloadModel model, String message, Object icon, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
