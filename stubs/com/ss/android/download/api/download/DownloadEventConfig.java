// Stand-in for the ad SDK's download event config type (SDK not available); type only.
package com.ss.android.download.api.download;

public interface DownloadEventConfig {
}
