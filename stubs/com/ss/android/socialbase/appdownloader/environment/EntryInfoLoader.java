// Stand-in for the ad SDK's entry lookup (SDK not available): finds nothing.
package com.ss.android.socialbase.appdownloader.environment;

import com.ss.android.socialbase.appdownloader.model.EntryInfo;

public class EntryInfoLoader {
    public static EntryInfo load(String entry) {
        return null;
    }
}
