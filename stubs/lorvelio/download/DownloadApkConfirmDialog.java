// Stand-in for the TX ad glue's download-confirm dialog (not served): shows nothing.
package lorvelio.download;

import android.app.Activity;

import com.qq.e.comm.DownloadConfirmCallBack;

import lorvelio.txSplash.TXDownloadConfirmCallBackAdapter;

public class DownloadApkConfirmDialog {
    public DownloadApkConfirmDialog(Activity activity, String url, DownloadConfirmCallBack callBack, TXDownloadConfirmCallBackAdapter adapter) {
    }

    public void setInstallTip() {
    }

    public void show() {
    }
}
