// Stand-in for the ad SDK's market-intent base (SDK not available).
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.setting.DownloadSetting;

public abstract class BaseIntentBuilder {
    protected final Context context;
    protected final DownloadSetting setting;
    protected final String packageName;

    public BaseIntentBuilder(Context context, DownloadSetting setting, String packageName) {
        this.context = context;
        this.setting = setting;
        this.packageName = packageName;
    }

    public abstract Intent createIntent();
}
