// Stand-in for the ad SDK's logger (SDK not available): the logging package's AdLogger.
package com.ss.android.downloadlib.logger;

public class AdLogger extends com.ss.android.downloadlib.logging.AdLogger {
}
