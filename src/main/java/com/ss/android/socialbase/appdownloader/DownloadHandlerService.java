/*
 * Handles the intents fired from download notifications: each start of the service reads one
 * intent, acts on it and then stops the service. handleIntent reads the download id and an
 * only-notify flag from the intent, loads the stored DownloadInfo and the per-download listener,
 * and branches on the action string. The branches open the delete-task page, hide the
 * notification, restart failed tasks in the background, or call dispatchStatusAction.
 * dispatchStatusAction maps the download's status code to install, resume, pause or restart. Most
 * outcomes are reported to both the shared DownloadEventHandler and the per-download listener,
 * with a numeric event code. Every literal string is built at run time from stringTable by
 * decodeString.
 */
package com.ss.android.socialbase.appdownloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.ss.android.socialbase.appdownloader.handler.DownloadEventHandler;
import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;
import com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventListener;
import com.ss.android.socialbase.downloader.depend.INotificationClickCallback;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.DownloadProcessDispatcher;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.logger.Logger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.AbsNotificationItem;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理下载通知栏的点击及按钮事件
 */

public class DownloadHandlerService extends Service {

    /**
     * Holds the characters of every literal string this class uses, such as action names, extra
     * keys, setting keys, the log tag and the toast text. Each string is a slice of this array,
     * and decodeString recovers it by XOR with a key.
     */
    private static short[] stringTable = new short[]{745, 726, 707, 712, 646, 736, 711, 719, 714, 647, 729, 712, 712, 724, 721, 731, 729, 716, 721, 727, 726, 663, 718, 726, 732, 662, 729, 726, 732, 714, 727, 721, 732, 662, 712, 729, 731, 723, 729, 735, 733, 661, 729, 714, 731, 720, 721, 718, 733, 6290, 6291, 6280, 6293, 6298, 6293, 6303, 6301, 6280, 6293, 6291, 6290, 6307, 6303, 6288, 6293, 6303, 6295, 6307, 6293, 6290, 6287, 6280, 6301, 6288, 6288, 6307, 6301, 6281, 6280, 6291, 6307, 6303, 6301, 6290, 6303, 6297, 6288, 26, 17, 30, 29, 19, 26, 32, 17, 16, 11, 22, 25, 22, 28, 30, 11, 22, 16, 17, 32, 10, 22, 7529, 7540, 7544, 7550, 7533, 7507, 7535, 7520, 7525, 7535, 7527, 7507, 7528, 7523, 7547, 7522, 7520, 7523, 7533, 7528, 7507, 7525, 7528, 7551, 8019, 8014, 8002, 8004, 8023, 8041, 8021, 8026, 8031, 8021, 8029, 8041, 8018, 8025, 8001, 8024, 8026, 8025, 8023, 8018, 8041, 8031, 8018, 8005, 1533, 1504, 1516, 1514, 1529, 1479, 1531, 1524, 1521, 1531, 1523, 1479, 1532, 1527, 1519, 1526, 1524, 1527, 1529, 1532, 1479, 1516, 1505, 1512, 1533, 7623, 7642, 7638, 7632, 7619, 7677, 7620, 7632, 7629, 7631, 7677, 7628, 7629, 7638, 7627, 7620, 7627, 7617, 7619, 7638, 7627, 7629, 7628, 5452, 5453, 5462, 5451, 5444, 5451, 5441, 5443, 5462, 5451, 5453, 5452, 5501, 5453, 5458, 5462, 5501, 5392, 185, 182, 188, 170, 183, 177, 188, 246, 171, 171, 246, 177, 182, 172, 189, 182, 172, 246, 185, 187, 172, 177, 183, 182, 246, 156, 151, 143, 150, 148, 151, 153, 156, 135, 155, 148, 145, 155, 147, 135, 155, 151, 150, 140, 157, 150, 140, 4059, 4052, 4062, 4040, 4053, 4051, 4062, 3988, 4041, 4041, 3988, 4051, 4052, 4046, 4063, 4052, 4046, 3988, 4059, 4057, 4046, 4051, 4053, 4052, 3988, 4094, 4085, 4077, 4084, 4086, 4085, 4091, 4094, 4069, 4085, 4074, 4095, 4084, 7240, 7239, 7245, 7259, 7238, 7232, 7245, 7175, 7258, 7258, 7175, 7232, 7239, 7261, 7244, 7239, 7261, 7175, 7240, 7242, 7261, 7232, 7238, 7239, 7175, 7277, 7270, 7294, 7271, 7269, 7270, 7272, 7277, 7286, 7274, 7269, 7264, 7274, 7266, 7286, 7275, 7293, 7271, 6718, 6719, 6671, 6712, 6713, 6708, 6709, 6671, 6718, 6719, 6692, 6713, 6710, 6713, 6707, 6705, 6692, 6713, 6719, 6718, 5001, 4994, 5005, 5006, 4992, 5001, 5043, 4994, 4995, 5016, 4997, 5002, 4997, 5007, 5005, 5016, 4997, 4995, 4994, 5043, 5017, 4997, 2251, 2244, 2254, 2264, 2245, 2243, 2254, 2180, 2265, 2265, 2180, 2243, 2244, 2270, 2255, 2244, 2270, 2180, 2251, 2249, 2270, 2243, 2245, 2244, 2180, 2286, 2277, 2301, 2276, 2278, 2277, 2283, 2286, 2293, 2286, 2287, 2278, 2287, 2302, 2287, 1611, 1604, 1614, 1624, 1605, 1603, 1614, 1540, 1625, 1625, 1540, 1603, 1604, 1630, 1615, 1604, 1630, 1540, 1611, 1609, 1630, 1603, 1605, 1604, 1540, 1646, 1637, 1661, 1636, 1638, 1637, 1643, 1646, 1653, 1634, 1635, 1646, 1647, 879, 864, 874, 892, 865, 871, 874, 800, 871, 864, 890, 875, 864, 890, 800, 879, 877, 890, 871, 865, 864, 800, 844, 833, 833, 858, 849, 845, 833, 835, 862, 834, 843, 858, 843, 842, 5906, 5917, 5911, 5889, 5916, 5914, 5911, 5981, 5914, 5917, 5895, 5910, 5917, 5895, 5981, 5906, 5904, 5895, 5914, 5916, 5917, 5981, 5950, 5942, 5943, 5946, 5938, 5932, 5950, 5948, 5926, 5949, 5927, 5942, 5943, 6640, 6637, 6625, 6631, 6644, 6602, 6646, 6649, 6652, 6646, 6654, 6602, 6641, 6650, 6626, 6651, 6649, 6650, 6644, 6641, 6602, 6652, 6641, 6630, -2039, -2040, -1995, -2030, -2041, -2028, -2030, -2011, -2039, -2037, -2037, -2041, -2040, -2046, 8948, 8927, 8903, 8926, 8924, 8927, 8913, 8916, 8952, 8913, 8926, 8916, 8924, 8917, 8898, 8931, 8917, 8898, 8902, 8921, 8915, 8917,};

    /**
     * The log tag comes from entries 580 to 601, XORed with 8880, and is used only for the debug
     * log in onStartCommand.
     */
    private static String TAG = decodeString(580,602,8880);

    /**
     * Returning null means clients cannot bind to this service; it works only through startService
     * intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Storing the service as the app context lets later getAppContext calls find a context.
        // These include the success click in dispatchStatusAction and the retry runnable. This
        // matters even when the process was started just to deliver this intent.
        DownloadComponentManager.setAppContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (Logger.debug()) {
            Logger.d(TAG, decodeString(566,580,-1946));
        }

        // The intent is handled on the calling thread before stopSelf. Work posted to the CPU
        // executor by the retry branch or by reportInstallResult runs later on that executor.
        handleIntent(intent);
        stopSelf();
        // START_NOT_STICKY keeps the system from restarting the service after the process is
        // killed, so handleIntent never has to handle a replayed start.
        return START_NOT_STICKY;
    }

    /**
     * 处理intent
     */
    private boolean handleIntent(Intent intent) {

        // A null intent or an empty action ends handling, and no notification or download is
        // touched.
        if (intent == null) {
            return false;
        }
        final String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return false;
        }

        // If the id extra is missing it defaults to 0, and every later lookup then uses id 0.
        final int id = intent.getIntExtra(decodeString(133,157,7990), 0);
        intent.getIntExtra(decodeString(157,182,1432), 0);

        final DownloadEventHandler eventHandler =
                DownloadCoreHolder.getInstance().getEventHandler();

        // The listener is looked up before the info check and may be null; each branch checks it
        // before calling it.
        IDownloadNotificationEventListener downloadNotificationEventListener = Downloader.getInstance(this).getDownloadNotificationEventListener(id);

        // This cancellation runs before the DownloadInfo lookup. The notification is therefore
        // cancelled when the flag is set and the setting equals 1, even if no stored info exists
        // for the id.
        boolean onlyNotify = intent.getBooleanExtra(decodeString(182,205,7586), false);

        //进行关闭通知窗口的动作
        if(onlyNotify && DownloadSetting.obtain(id).optInt(decodeString(205,223,5410)) == 1){
            DownloadNotificationManager.getInstance().cancelNotification(id);
        }


        final DownloadInfo info = Downloader.getInstance(this).getDownloadInfo(id);
        // Without stored info, none of the action branches below run.
        if (info == null) {
            return false;
        }
        // The action is compared against decoded action strings in order, and only the first match
        // runs.
        if (action.equals(decodeString(223,270,216))) {
            onUnsuccessClick(info,eventHandler,downloadNotificationEventListener);
        } else if (action.equals(decodeString(270,308,4026))) {
            dispatchStatusAction(this, info, eventHandler, downloadNotificationEventListener);
        } else if (action.equals(decodeString(308,351,7209))) {
            // Status 0 returns before dispatch, so the hide and cancel step below is also skipped.
            final int status = info.getStatus();
            if(status == 0){
                return false;
            }
            dispatchStatusAction(this, info, eventHandler, downloadNotificationEventListener);

            //下载结束后隐藏并取消通知
            if(info.isDownloadOverStatus()
                    && DownloadSetting.obtain(id).optInt(decodeString(351,371,6736),0) == 0){
                if (DownloadSetting.obtain(id).optInt(decodeString(371,393,5100)) >= 2
                        && info.getStatus() == -1) {
                    //do nothing
                } else {
                    DownloadNotificationManager.getInstance().hideNotification(id);
                    DownloadNotificationManager.getInstance().cancelNotification(id);
                }
            }
        } else if (action.equals(decodeString(393,433,2218))) {
            // Unlike onUnsuccessClick, this path never asks an INotificationClickCallback whether
            // it wants to intercept.
            launchDeleteTaskPage(info, eventHandler, downloadNotificationEventListener);
        } else if (action.equals(decodeString(433,471,1578))) {
            //删除通知栏
            DownloadNotificationManager.getInstance().hideNotification(id);
        }else if(action.equals(decodeString(471,507,782)) || action.equals(decodeString(507,542,6003))){
            //在后台线程中重新开始所有失败的下载任务
            DownloadComponentManager.getCPUThreadExecutor().execute(new Runnable() {
                // Holds the two strings passed to restartAllFailedDownloadTasks: entries 0 to 38
                // use one key and entries 39 to 51 use another. decodeRetryString reads them with
                // the same XOR scheme as decodeString.
                private final short[] retryStringTable = {-25566, -25549, -25549, -25553, -25558, -25568, -25566, -25545, -25558,
                        -25556, -25555, -25492, -25547, -25555, -25561, -25491, -25566, -25555, -25561, -25551, -25556,
                        -25558, -25561, -25491, -25549, -25566, -25568, -25560, -25566, -25564, -25562, -25490, -25566,
                        -25551, -25568, -25557, -25558, -25547, -25562, -24098, -24102, -24098, -24106, -24084, -24121,
                        -24118, -24125, -24106, -24084, -24125, -24097, -24108};

                @Override
                public void run() {
                    try {
                        List<String> list = new ArrayList<>();
                        list.add(decodeRetryString(0,39,-25533));
                        list.add(decodeRetryString(39,52,-24141));
                        // The context comes from DownloadComponentManager, set in onCreate,
                        // because the runnable runs on the executor after stopSelf may already
                        // have been called.
                        Downloader.getInstance(DownloadComponentManager.getAppContext()).restartAllFailedDownloadTasks(list);
                    } catch (Exception e) {
                        // Any exception is printed and swallowed, so a failed restart never
                        // surfaces outside the executor thread.
                        e.printStackTrace();
                    }
                }

                private String decodeRetryString(int l, int r, int key) {
                    char[] chars = new char[r - l];
                    for (int i = 0; i < r - l; ++i) {
                        chars[i] = (char) (key ^ retryStringTable[l + i]);
                    }
                    return new String(chars);
                }
            });
            // True only says the restart was scheduled; the failed tasks have not restarted yet
            // when this returns.
            return true;
        }
        return false;
    }

    /**
     * The pause-reserve flag is cleared only when the device is on Wi-Fi and the flag is set.
     * dispatchStatusAction calls this right after pausing.
     */
    private static void stopPauseReserveIfWifi(Context context, DownloadInfo info) {
        if (DownloadUtils.isWifi(context.getApplicationContext())) {
            if(info.isPauseReserveOnWifi()){
                info.stopPauseReserveOnWifi();
            }
        }
    }

    /**
     * Nothing is reported when info is null or when neither the event handler nor the listener
     * exists. Otherwise the work moves to the CPU executor, because reading package info from the
     * file can be slow.
     */
    private static void reportInstallResult(final Context context, final DownloadEventHandler eventHandler, final DownloadInfo info) {
        if(info == null){
            return;
        }
        IDownloadNotificationEventListener downloadNotificationEventListener = Downloader.getInstance(context).getDownloadNotificationEventListener(info.getId());

        if (eventHandler == null && downloadNotificationEventListener == null) {
            return;
        }
        DownloadComponentManager.getCPUThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(info.getSavePath(), info.getName());
                    // When the downloaded file at savePath/name is missing, no event is sent.
                    if (!file.exists()) {
                        return;
                    }
                    // The package name stays empty when the app context is null or
                    // DownloadAppUtils.getPackageInfo returns null, and the events are still sent
                    // with that empty name.
                    String packageName = "";
                    try {
                        Context appContext = DownloadComponentManager.getAppContext();
                        if (appContext != null) {
                            PackageInfo packageInfo = DownloadAppUtils.getPackageInfo(info, file);
                            if (packageInfo != null) {
                                packageName = packageInfo.packageName;
                            }
                        }
                        if(eventHandler != null){
                            // The handler always gets event code 3 with status -3, not the live
                            // status from info.
                            eventHandler.handleNotificationEvent(info.getId(), 3, packageName, -3, info.getDownloadTime());
                        }
                        if(downloadNotificationEventListener != null){
                            downloadNotificationEventListener.onNotificationEvent(3,info,packageName,"");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 未成功状态下点击通知，未被回调拦截时打开删除任务页面并隐藏通知
     */
    private void onUnsuccessClick(DownloadInfo info,final DownloadEventHandler eventHandler,IDownloadNotificationEventListener downloadNotificationEventListener) {
        // Opens the delete-task page for a download that did not succeed, unless a registered
        // callback intercepts the click. A Throwable from the callback leaves the click not
        // intercepted, so the page still opens.
        final int downloadId = info.getId();
        boolean isInterceptedClickEvent = false;
        INotificationClickCallback notificationClickCallback = DownloadProcessDispatcher.getInstance().getNotificationClickCallback(downloadId);
        if (notificationClickCallback != null) {
            try {
                isInterceptedClickEvent = notificationClickCallback.onClickWhenUnSuccess(info);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        if (!isInterceptedClickEvent) {
            final Intent intent = new Intent(this, DownloadTaskDeleteActivity.class);
            intent.putExtra(decodeString(109,133,7436), downloadId);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
            // context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            //点击按钮,需要隐藏通知
            DownloadNotificationManager.getInstance().hideNotification(downloadId);
            // The download time is updated before reporting, so event 7 carries the new time.
            info.updateDownloadTime();
            if(eventHandler != null){
                eventHandler.handleNotificationEvent(downloadId, 7,"",
                        info.getStatus(), info.getDownloadTime());
            }
            if(downloadNotificationEventListener != null){
                downloadNotificationEventListener.onNotificationEvent(7,info,"","");
            }
        }
    }

    /**
     * Does the same as the non-intercepted branch of onUnsuccessClick, but always runs. The id
     * extra key is decoded from entries 542 to 565 rather than 109 to 132.
     */
    private void launchDeleteTaskPage(DownloadInfo info, final DownloadEventHandler eventHandler, IDownloadNotificationEventListener downloadNotificationEventListener) {
        final int downloadId = info.getId();
        final Intent intent = new Intent(this, DownloadTaskDeleteActivity.class);
        intent.putExtra(decodeString(542,566,6549), downloadId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        //点击按钮,需要隐藏通知
        DownloadNotificationManager.getInstance().hideNotification(downloadId);
        info.updateDownloadTime();
        if(eventHandler != null){
            eventHandler.handleNotificationEvent(info.getId(), 7,"",
                    info.getStatus(), info.getDownloadTime());
        }
        if(downloadNotificationEventListener != null){
            downloadNotificationEventListener.onNotificationEvent(7,info,"","");
        }
    }

    /**
     * The click counts as intercepted only when interception is allowed, a callback exists, stored
     * info exists and onClickWhenSuccess returns true. A Throwable falls through to installation.
     */
    private static void handleSuccessClick(final Context context, final int downloadId, boolean isAllowInterceptClickEvent) {
        boolean isInterceptedClickEvent = false;
        if (isAllowInterceptClickEvent) {
            INotificationClickCallback notificationClickCallback = DownloadProcessDispatcher.getInstance().getNotificationClickCallback(downloadId);
            if (notificationClickCallback == null) {
                isInterceptedClickEvent = false;
            } else {
                try {
                    DownloadInfo downloadInfo = Downloader.getInstance(context).getDownloadInfo(downloadId);
                    isInterceptedClickEvent = downloadInfo != null && notificationClickCallback.onClickWhenSuccess(downloadInfo);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        if (isInterceptedClickEvent) {
            return;
        }

        // When installApp returns 0, a short toast with a decoded message is shown.
        int code = DownloadAppUtils.installApp(context, downloadId, true);
        if(code == 0) {
            Toast.makeText(context, decodeString(0,10,678), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public and static, so it can be driven with any context as well as from handleIntent. The
     * mime-type check runs first so a callback can claim clicks on installed downloads before any
     * status handling.
     */
    public static void dispatchStatusAction(Context context, DownloadInfo info, DownloadEventHandler eventHandler, IDownloadNotificationEventListener downloadNotificationEventListener) {
        final int id = info.getId();
        INotificationClickCallback notificationClickCallback = DownloadProcessDispatcher.getInstance().getNotificationClickCallback(id);
        if (decodeString(10,49,696).equals(info.getMimeType())) {
            //已安装时先交给回调处理
            if(notificationClickCallback != null && DownloadAppUtils.isInstalled(context, info)
                    && notificationClickCallback.onClickWhenInstalled(info)){
                return;
            }
        }

        // Statuses -3, -2, 1 to 5, -4 and -1 are handled; any other status, including 0, does
        // nothing here.
        switch (info.getStatus()) {
            case -3:
                // Installation uses the stored app context rather than the context argument.
                handleSuccessClick(DownloadComponentManager.getAppContext(),id, true);
                // The install report runs on the executor, so it can arrive after the notification
                // change below.
                reportInstallResult(context, eventHandler, info);
                //未保留通知项时隐藏通知
                boolean hideNotification = true;
                // The setting defaults to 1, which hides the notification. Only a value of 0 with
                // an existing notification item keeps the notification, refreshing it to status -3
                // and recording the install click.
                if(DownloadSetting.obtain(id).optInt(decodeString(49,87,6396),1) == 0) {
                    AbsNotificationItem notificationItem = DownloadNotificationManager.getInstance().getNotificationItem(id);
                    if (notificationItem != null) {
                        notificationItem.recordClickInstall();
                        notificationItem.refreshStatus(-3, null, false, true);
                        hideNotification = false;
                    }
                }
                if(hideNotification) {
                    DownloadNotificationManager.getInstance().hideNotification(id);
                }
                break;
            case -2:
                // When the dispatcher cannot resume the id itself, DownloadAppUtils.resumeDownload
                // is used with true and false instead.
                if(DownloadProcessDispatcher.getInstance().canResume(id)){
                    Downloader.getInstance(context).resume(id);
                }else{
                    DownloadAppUtils.resumeDownload(info,true,false);
                }
                if(eventHandler != null){
                    // Event 6 sends info.getStatus() as read after the resume call.
                    eventHandler.handleNotificationEvent(info.getId(), 6,"",
                            info.getStatus(), info.getDownloadTime());
                }
                if(downloadNotificationEventListener != null){
                    downloadNotificationEventListener.onNotificationEvent(6,info,"","");
                }
                break;
            case 1:
            // Statuses 1 and 2 fall through to the pause branch shared with 3, 4 and 5; the
            // comment between them is not a break.
            case 2:
                //开始转化成暂停
            case 3:
            case 4:
            case 5:
                // The download is paused before the Wi-Fi pause-reserve flag is cleared, and event
                // code 5 is reported afterwards.
                Downloader.getInstance(context).pause(id);
                stopPauseReserveIfWifi(context,info);
                if(eventHandler != null){
                    eventHandler.handleNotificationEvent(info.getId(), 5,"",
                            info.getStatus(), info.getDownloadTime());
                }
                if(downloadNotificationEventListener != null){
                    downloadNotificationEventListener.onNotificationEvent(5,info,"","");
                }
                break;
            case -4:
            case -1:
                // When the setting is at least 2 and the task is marked only-Wi-Fi, that mark is
                // cleared before restart, so the restarted task has only-Wi-Fi set to false.
                if (DownloadSetting.obtain(id).optInt(decodeString(87,109,127)) >= 2
                        && info.isOnlyWifi()) {
                    info.setOnlyWifi(false);
                }
                Downloader.getInstance(context).restart(id);
                break;
        }

    }

    /**
     * Builds r - l characters, each stringTable[l + i] XORed with key and cut to 16 bits. For
     * example, decodeString(0, 10, 678) gives the 10 characters from entries 0 to 9. Arguments
     * need 0 <= l <= r <= the table length; r < l throws NegativeArraySizeException.
     */
    private static String decodeString(int l,int r, int key) {
        char[] chars = new char[r - l];
        for (int i = 0; i < r - l ; ++i) {
            chars[i] = (char) (key ^ stringTable[l + i]);
        }
        return new String(chars);
    }
}
