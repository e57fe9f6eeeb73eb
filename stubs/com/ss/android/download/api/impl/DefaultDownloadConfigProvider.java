// Stand-in for the ad SDK's default config provider (SDK not available).
package com.ss.android.download.api.impl;

import com.ss.android.download.api.config.DownloadConfigProvider;

public class DefaultDownloadConfigProvider implements DownloadConfigProvider {
}
