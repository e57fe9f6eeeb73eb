// Stand-in for the ad SDK's notification resource ids (SDK not available): the app's own
// sdk_download_notification layout, icons and colour.
package com.ss.android.socialbase.appdownloader;

import com.dorvalia.screen.capture.R;

public class NotificationResIds {
    public static int getLayoutId() {
        return R.layout.sdk_download_notification;
    }

    public static int getRootId() {
        return R.id.sdk_download_root;
    }

    public static int getTitleId() {
        return R.id.sdk_download_title;
    }

    public static int getIconId() {
        return R.id.sdk_download_icon;
    }

    public static int getProgressBarId() {
        return R.id.sdk_download_progress;
    }

    public static int getAltProgressBarId() {
        return R.id.sdk_download_progress_alt;
    }

    public static int getProgressGroupId() {
        return R.id.sdk_download_progress_group;
    }

    public static int getStatusGroupId() {
        return R.id.sdk_download_status_group;
    }

    public static int getProgressSizeId() {
        return R.id.sdk_download_progress_size;
    }

    public static int getProgressDescId() {
        return R.id.sdk_download_progress_desc;
    }

    public static int getStatusSizeId() {
        return R.id.sdk_download_status_size;
    }

    public static int getStatusDescId() {
        return R.id.sdk_download_status_desc;
    }

    public static int getActionId() {
        return R.id.sdk_download_action;
    }

    public static int getBackgroundRes() {
        return R.drawable.sdk_download_action_bg;
    }

    public static int getBackgroundColorId() {
        return R.color.sdk_download_notification_bg;
    }

    public static int getDownloadingIcon() {
        return R.drawable.sdk_download_downloading;
    }

    public static int getPausedIcon() {
        return R.drawable.sdk_download_paused;
    }

    public static int getFinishedIcon() {
        return R.drawable.sdk_download_finished;
    }
}
