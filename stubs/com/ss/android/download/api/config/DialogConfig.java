// Stand-in for the ad SDK's dialog config type (SDK not available); type only.
package com.ss.android.download.api.config;

public interface DialogConfig {
}
