// Stand-in for the TX ad SDK's download-confirm callback (not served).
package com.qq.e.comm;

public interface DownloadConfirmCallBack {
}
