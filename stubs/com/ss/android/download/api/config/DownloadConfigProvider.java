// Stand-in for the ad SDK's download config provider type (SDK not available); type only.
package com.ss.android.download.api.config;

public interface DownloadConfigProvider {
}
