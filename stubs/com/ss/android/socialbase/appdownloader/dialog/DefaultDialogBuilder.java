// Stand-in for the ad SDK's default dialog (SDK not available): android.app.AlertDialog.
package com.ss.android.socialbase.appdownloader.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ss.android.socialbase.appdownloader.depend.AbsDialogBuilder;
import com.ss.android.socialbase.appdownloader.depend.DownloadDialog;

public class DefaultDialogBuilder extends AbsDialogBuilder {
    private final AlertDialog.Builder builder;
    private boolean canceledOnTouchOutside = true;

    public DefaultDialogBuilder(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    @Override
    public AbsDialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    @Override
    public AbsDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    @Override
    public AbsDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public AbsDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public AbsDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    @Override
    public AbsDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    @Override
    public DownloadDialog create() {
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return new DownloadDialog() {
            @Override
            public boolean isShowing() {
                return dialog.isShowing();
            }

            @Override
            public void show() {
                dialog.show();
            }
        };
    }
}
