// Stand-in for the ad SDK's download start handler type (SDK not available); type only.
package com.ss.android.download.api.config;

public interface DownloadStartHandler {
}
