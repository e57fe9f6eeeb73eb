// Stand-in for the ad SDK's retry listener (SDK not available); type only.
package com.ss.android.downloadlib.listener;

public class DownloadRetryListener {
}
