/*
 * Forwards a launch request carried in its Intent to AdDownloadLauncher and then closes itself.
 * handleIntent needs a non-empty string target and a nonzero long id. With both, it takes one of
 * two paths: an extra-carrying launch when a boolean flag is set and a string extra is non-empty,
 * or a plain launch whose last argument depends on an integer mode read from AdDownloadManager's
 * extra JSON. Every exit goes through ApkInstallHelper.finishIfNeeded, except the plain launch
 * with mode 1, which leaves the activity open until onPause finishes it.
 */
package com.ss.android.downloadlib.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.log.AdLogger;
import com.ss.android.downloadlib.settings.AdDownloadLauncher;
import com.ss.android.socialbase.appdownloader.ApkInstallHelper;

public class JumpKllkActivity extends TTDelegateActivity {
    private static short[] encoded = {4438, 4447, 4432, 4442, 4434, 4443, 4471, 4432, 4426, 4443, 4432, 4426, 4382, 4439,
            4429, 4382, 4432, 4427, 4434, 4434, 5155, 4414, 4403, 4238, 4236, 4253, 4281, 4232, 4234, 4226, 4232, 4238,
            4236, 4297, 4230, 4251, 4297, 4224, 4237, 4297, 4224, 4250, 4297, 4231, 4252, 4229, 4229, 2414, 2406, 5799,
            5806, 2631, 2628};

    @Override
    protected void handleIntent() {
        Intent intent = getIntent();
        if (getIntent() == null) {
            AdLogger.getInstance().log(decode(0, 20, 4414));
            ApkInstallHelper.finishIfNeeded(this);
            return;
        }
        // An absent string extra yields null and an absent id yields 0, and the check below treats
        // both as invalid, so an id of 0 can never be launched.
        String target = intent.getStringExtra(decode(20, 21, 5203));
        long id = intent.getLongExtra(decode(21, 23, 4439), 0);
        if (TextUtils.isEmpty(target) || id == 0) {
            // required extras are missing
            AdLogger.getInstance().log(decode(23, 47, 4329));
            ApkInstallHelper.finishIfNeeded(this);
            return;
        }
        boolean flag = intent.getBooleanExtra(decode(47, 49, 2314), false);
        String extra = intent.getStringExtra(decode(49, 51, 5829));
        // The non-short-circuit & evaluates both sides, but the result matches &&: this path runs
        // only when the flag is true and the extra is non-empty.
        if (flag & !TextUtils.isEmpty(extra)) {
            AdDownloadLauncher.launchWithExtra(this, target, id, extra, true);
            ApkInstallHelper.finishIfNeeded(this);
            return;
        }
        int mode = AdDownloadManager.getExtraJson().optInt(decode(51, 53, 2598), 0);
        AdDownloadLauncher.launch(this, target, id, mode == 1);
        // In mode 1 the activity stays open after launching, and the onPause override below
        // finishes it once it leaves the foreground.
        if (mode != 1) {
            ApkInstallHelper.finishIfNeeded(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApkInstallHelper.finishIfNeeded(this);
    }

    // Decodes a slice of the XOR-encoded string table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
