// Stand-in for the ad SDK's record store (SDK not available): records in memory by ad id. The
// record package's DownloadRecordManager reads the same store.
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.downloadad.api.model.AdDownloadRecord;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadRecordManager {
    private static final DownloadRecordManager INSTANCE = new DownloadRecordManager();
    private final ConcurrentHashMap<Long, AdDownloadRecord> records = new ConcurrentHashMap<>();

    public static DownloadRecordManager getInstance() {
        return INSTANCE;
    }

    public AdDownloadRecord getRecord(long adId) {
        return records.get(adId);
    }

    public void saveRecord(AdDownloadRecord record) {
        records.put(record.getAdId(), record);
    }

    public void addRecord(AdDownloadRecord record) {
        saveRecord(record);
    }

    public Collection<AdDownloadRecord> getRecords() {
        return records.values();
    }
}
