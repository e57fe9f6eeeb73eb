// Stand-in for the TX ad SDK's download-confirm listener (not served).
package com.qq.e.comm;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int flag, String apkInfo, DownloadConfirmCallBack callBack);
}
