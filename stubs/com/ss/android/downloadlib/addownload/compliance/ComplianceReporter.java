// Stand-in for the ad SDK's compliance event reporter (SDK not available); reports nothing.
package com.ss.android.downloadlib.addownload.compliance;

public class ComplianceReporter {
    public static void report(int type, long adId) {
    }
}
