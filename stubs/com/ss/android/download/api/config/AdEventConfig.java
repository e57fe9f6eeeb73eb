// Stand-in for the ad SDK's event config type (SDK not available); type only.
package com.ss.android.download.api.config;

public interface AdEventConfig {
}
