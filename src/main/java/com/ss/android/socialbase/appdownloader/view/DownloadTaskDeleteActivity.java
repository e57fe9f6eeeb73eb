/*
 * Transparent activity that asks the user to confirm deleting one download task. On each resume it
 * reads the download id from its intent, loads the DownloadInfo, and builds the dialog once
 * through a factory-supplied builder or the default builder. If no dialog could be built, it
 * finishes at once. When the task is Wi-Fi-only, the device is off Wi-Fi and the download is
 * unfinished, the buttons change meaning: confirm restarts the task as Wi-Fi-only and cancel
 * deletes it. Every way out of the dialog finishes the activity.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.ss.android.socialbase.appdownloader.AppResourceHelper;
import com.ss.android.socialbase.appdownloader.DownloadCoreHolder;
import com.ss.android.socialbase.appdownloader.depend.AbsDialogBuilder;
import com.ss.android.socialbase.appdownloader.depend.DownloadDialog;
import com.ss.android.socialbase.appdownloader.depend.DownloadDialogFactory;
import com.ss.android.socialbase.appdownloader.depend.DownloadMonitorDepend;
import com.ss.android.socialbase.appdownloader.dialog.DefaultDialogBuilder;
import com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventListener;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

public class DownloadTaskDeleteActivity extends Activity {

    /**
     * Built at most once; staying null after showDeleteDialog means the lookup or build failed,
     * and onResume then finishes.
     */
    private DownloadDialog downloadDialog;
    /**
     * Refreshed from getIntent() at every resume before the dialog is built.
     */
    private Intent intent;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, the next onResume would read the original launch intent; a new intent only
        // matters if no dialog has been built yet.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Alpha 0 leaves only the dialog visible over whatever is underneath.
        hideWindow();
    }

    private void hideWindow(){
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 0f;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onResume(){
        super.onResume();
        intent = getIntent();
        showDeleteDialog();

        // The showing check stops repeated resumes from calling show again on an open dialog; a
        // null dialog means there is nothing to show, so the empty activity closes.
        if(downloadDialog!=null&&!downloadDialog.isShowing()){
            downloadDialog.show();
        } else if(downloadDialog==null){
            finish();
        }
    }

    private void showDeleteDialog(){
        if(downloadDialog == null && intent != null){
            try {
                // A missing extra yields id 0, which is then looked up like any other id.
                final int downloadId = intent.getIntExtra(decode(0, 24, 2934), 0);
                final DownloadInfo downloadInfo = Downloader.getInstance(getApplicationContext()).getDownloadInfo(downloadId);
                // With no DownloadInfo, no dialog is built, so onResume finishes the activity.
                if (downloadInfo != null) {
                    final String title = downloadInfo.getTitle();
                    // A task without a title is logged and skipped; the dialog stays null and the
                    // activity finishes.
                    if (TextUtils.isEmpty(title)) {
                        Log.w(decode(24, 38, 5961), decode(38, 70, 7228));
                        return;
                    }
                    String content = getString(AppResourceHelper.getStringId(DownloadTaskDeleteActivity.this,decode(70, 115, 1897)));
                    // The resource string is a format pattern that receives the task title, e.g. a
                    // pattern with one %s becomes the message naming the task.
                    content = String.format(content,title);
                    final DownloadDialogFactory dialogFactory = DownloadCoreHolder.getInstance().getDialogFactory();
                    AbsDialogBuilder dialogBuilder = null;
                    // The factory may be absent or may return null; either way the default builder
                    // below is used, so dialogBuilder is non-null from then on.
                    if (dialogFactory != null) {
                        dialogBuilder = dialogFactory.createDialogBuilder(DownloadTaskDeleteActivity.this);
                    }
                    if (dialogBuilder == null) {
                        dialogBuilder = new DefaultDialogBuilder(DownloadTaskDeleteActivity.this);
                    }
                    if (dialogBuilder != null) {

                        int titleId = AppResourceHelper.getStringId(DownloadTaskDeleteActivity.this,decode(115, 135, 1826));
                        int okId = AppResourceHelper.getStringId(DownloadTaskDeleteActivity.this,decode(135, 160, 4203));
                        int cancelId = AppResourceHelper.getStringId(DownloadTaskDeleteActivity.this,decode(160, 189, 1879));
                        final DownloadSetting downloadSetting = DownloadSetting.obtain(downloadInfo.getId());
                        // The per-task setting counts as on only when its value is exactly 1; a
                        // missing key defaults to 0, which means off.
                        final boolean onlyWifi = downloadSetting.optInt(decode(189, 208, 7172), 0) == 1;
                        // All three must hold: the setting is on, the network check is true, and
                        // the download is unfinished. E.g. 500 of 1000 bytes gives true, but 1000
                        // of 1000 gives false, so the plain delete dialog is shown.
                        final boolean isNotWifi = onlyWifi && DownloadUtils.isNoWifiAndInNet() && downloadInfo.getCurBytes() != downloadInfo.getTotalBytes();

                        // In this case the message is replaced by a fixed resource string, so the
                        // title formatted above is no longer shown.
                        if (isNotWifi) {
                            okId = AppResourceHelper.getStringId(DownloadTaskDeleteActivity.this,decode(208, 243, 9266));
                            cancelId = AppResourceHelper.getStringId(DownloadTaskDeleteActivity.this,decode(243, 281, 3339));
                            content = getResources().getString(AppResourceHelper.getStringId(DownloadTaskDeleteActivity.this,decode(281, 312, 9187)));
                        }

                        dialogBuilder
                                .setTitle(titleId)
                                .setMessage(content)
                                .setPositiveButton(okId, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Marks the task Wi-Fi-only and pauses it, then resumes it
                                        // 100 ms later on the main looper instead of deleting it.
                                        if (isNotWifi) {
                                            downloadInfo.setOnlyWifi(true);
                                            Downloader.getInstance(DownloadTaskDeleteActivity.this).pause(downloadInfo.getId());
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Downloader.getInstance(DownloadTaskDeleteActivity.this).resume(downloadInfo.getId());
                                                }
                                            }, 100);
                                        } else {
                                            deleteTask(downloadInfo, downloadId);
                                        }
                                        // Finishing immediately does not cancel the posted resume,
                                        // which still runs after the activity closes.
                                        finish();
                                    }
                                })
                                .setNegativeButton(cancelId, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // In the Wi-Fi case the negative button is the one that
                                        // deletes; in the normal case it only closes.
                                        if (isNotWifi) {
                                            deleteTask(downloadInfo, downloadId);
                                        }
                                        finish();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        finish();
                                    }
                                });
                        downloadDialog = dialogBuilder.create();
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Notifies the monitor and the task's notification listener before cancelling, so both see the
     * task while it still exists; the cancel is skipped when no app context is available.
     */
    private void deleteTask(DownloadInfo downloadInfo, int downloadId){
        final DownloadMonitorDepend downloadMonitorDepend = DownloadCoreHolder.getInstance().getMonitorDepend();
        if (downloadMonitorDepend != null) {
            downloadMonitorDepend.onDelete(downloadInfo);
        }
        final IDownloadNotificationEventListener listener = Downloader.getInstance(DownloadComponentManager.getAppContext()).getDownloadNotificationEventListener(downloadId);
        if (listener != null) {
            listener.onNotificationEvent(10, downloadInfo, "", "");
        }
        if (DownloadComponentManager.getAppContext() != null) {
            Downloader.getInstance(DownloadComponentManager.getAppContext()).cancel(downloadId);
        }
    }

    /**
     * Read only through decode, using index ranges that are hard-coded at each call site.
     */
    private static short[] encodedStrings = {2835, 2830, 2818, 2820, 2839, 2857, 2837, 2842, 2847, 2837, 2845, 2857, 2834, 2841, 2817, 2840, 2842, 2841, 2839, 2834, 2857, 2847, 2834, 2821, 5901, 5932, 5925, 5932, 5949, 5932, 5896, 5930, 5949, 5920, 5951, 5920, 5949, 5936, 7281, 7253, 7247, 7247, 7253, 7250, 7259, 7196, 7261, 7244, 7244, 7282, 7261, 7249, 7257, 7175, 7196, 7247, 7255, 7253, 7244, 7244, 7253, 7250, 7259, 7196, 7252, 7261, 7250, 7256, 7248, 7257, 1821, 1821, 1846, 1800, 1817, 1817, 1805, 1798, 1822, 1799, 1797, 1798, 1800, 1805, 1804, 1819, 1846, 1799, 1798, 1821, 1792, 1807, 1792, 1802, 1800, 1821, 1792, 1798, 1799, 1846, 1805, 1798, 1822, 1799, 1797, 1798, 1800, 1805, 1846, 1805, 1804, 1797, 1804, 1821, 1804, 1878, 1878, 1917, 1859, 1874, 1874, 1862, 1869, 1877, 1868, 1870, 1869, 1859, 1862, 1863, 1872, 1917, 1878, 1867, 1874, 4127, 4127, 4148, 4106, 4123, 4123, 4111, 4100, 4124, 4101, 4103, 4100, 4106, 4111, 4110, 4121, 4148, 4103, 4106, 4105, 4110, 4103, 4148, 4100, 4096, 1827, 1827, 1800, 1846, 1831, 1831, 1843, 1848, 1824, 1849, 1851, 1848, 1846, 1843, 1842, 1829, 1800, 1851, 1846, 1845, 1842, 1851, 1800, 1844, 1846, 1849, 1844, 1842, 1851, 7271, 7269, 7274, 7271, 7265, 7272, 7259, 7283, 7277, 7280, 7276, 7259, 7274, 7265, 7280, 7259, 7275, 7284, 7280, 9286, 9286, 9325, 9299, 9282, 9282, 9302, 9309, 9285, 9308, 9310, 9309, 9299, 9302, 9303, 9280, 9325, 9310, 9299, 9296, 9303, 9310, 9325, 9280, 9303, 9281, 9303, 9280, 9284, 9303, 9325, 9285, 9307, 9300, 9307, 3455, 3455, 3412, 3434, 3451, 3451, 3439, 3428, 3452, 3429, 3431, 3428, 3434, 3439, 3438, 3449, 3412, 3431, 3434, 3433, 3438, 3431, 3412, 3432, 3434, 3429, 3432, 3438, 3431, 3412, 3439, 3426, 3449, 3438, 3432, 3455, 3431, 3442, 9111, 9111, 9148, 9090, 9107, 9107, 9095, 9100, 9108, 9101, 9103, 9100, 9090, 9095, 9094, 9105, 9148, 9105, 9094, 9104, 9110, 9102, 9094, 9148, 9098, 9101, 9148, 9108, 9098, 9093, 9098};

    // XOR-decodes a slice of the string table.
    private static String decode(int from, int to, int key) {
        char[] buf = new char[to - from];
        for (int i = 0; i < to - from; ++i) {
            buf[i] = (char) (encodedStrings[from + i] ^ key);
        }
        return new String(buf);
    }
}
