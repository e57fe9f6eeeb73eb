// Stand-in for the download engine's constants (engine not available).
package com.ss.android.socialbase.downloader.constants;

public class DownloadConstants {
    public static final String LOWER_OPPO = "oppo";
}
