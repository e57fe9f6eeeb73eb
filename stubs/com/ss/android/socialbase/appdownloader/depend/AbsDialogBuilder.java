// Stand-in for the ad SDK's dialog builder API (SDK not available).
package com.ss.android.socialbase.appdownloader.depend;

import android.content.DialogInterface;

public abstract class AbsDialogBuilder {
    public abstract AbsDialogBuilder setTitle(int titleId);

    public abstract AbsDialogBuilder setMessage(String message);

    public abstract AbsDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener);

    public abstract AbsDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener);

    public abstract AbsDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener);

    public abstract AbsDialogBuilder setCanceledOnTouchOutside(boolean cancel);

    public abstract DownloadDialog create();
}
