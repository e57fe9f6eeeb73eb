// Stand-in for the ad SDK's record lookup by download (SDK not available): reads the store of
// addownload.model.DownloadRecordManager.
package com.ss.android.downloadlib.addownload.record;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class DownloadRecordManager {
    private static final DownloadRecordManager INSTANCE = new DownloadRecordManager();

    public static DownloadRecordManager getInstance() {
        return INSTANCE;
    }

    public AdDownloadRecord getRecord(DownloadInfo info) {
        return info == null ? null : getRecordById(info.getId());
    }

    public AdDownloadRecord getRecordById(int downloadId) {
        for (AdDownloadRecord record : com.ss.android.downloadlib.addownload.model.DownloadRecordManager.getInstance().getRecords()) {
            if (record.getDownloadId() == downloadId) {
                return record;
            }
        }
        return null;
    }
}
