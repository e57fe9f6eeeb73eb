// Stand-in for the ad SDK's download config type (SDK not available); type only.
package com.ss.android.download.api.config;

public interface AdDownloadConfig {
}
