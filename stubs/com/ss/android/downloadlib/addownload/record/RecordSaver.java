// Stand-in for the ad SDK's record persistence (SDK not available): records live in memory.
package com.ss.android.downloadlib.addownload.record;

import com.ss.android.downloadad.api.model.AdDownloadRecord;

public class RecordSaver {
    private static final RecordSaver INSTANCE = new RecordSaver();

    public static RecordSaver getInstance() {
        return INSTANCE;
    }

    public void save(AdDownloadRecord record) {
        com.ss.android.downloadlib.addownload.model.DownloadRecordManager.getInstance().saveRecord(record);
    }
}
