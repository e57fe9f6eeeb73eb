// Stand-in for the ad SDK's app-open listener (SDK not available); type only.
package com.ss.android.socialbase.appdownloader;

public class AppOpenListener {
}
