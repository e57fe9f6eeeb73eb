// Stand-in for the ad SDK's button click listener type (SDK not available); type only.
package com.ss.android.download.api.config;

public interface IDownloadButtonClickListener {
}
