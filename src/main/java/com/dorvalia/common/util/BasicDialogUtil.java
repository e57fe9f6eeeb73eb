/*
 * Two static slots hold the current plain and small loading dialogs, and each show and dismiss
 * pair works on one slot. The three notice helpers each build and show a new DialogCommonNotice
 * and keep no reference to it, so only its own buttons or the back key close it.
 */
package com.dorvalia.common.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.dorvalia.common.R;
import com.dorvalia.common.view.dialog.DialogCommonNotice;
import com.dorvalia.common.view.dialog.ICommonDialog;

/**
 * Loading dialogs (one of each kind at a time; dismissing works from any thread, as Dialog posts
 * its dismissal to its own thread) and the notice dialogs.
 */
public class BasicDialogUtil {

    /**
     * The plain loading dialog now showing, or null; being static, it keeps its Context reachable
     * until it is dismissed.
     */
    private static Dialog loading;
    private static Dialog loadingSmall;

    public static void showLoading(Context context) {
        // A previous dialog is dismissed first, since overwriting the field would leave it on
        // screen with no way to close it through this class.
        dismissLoading();
        loading = createLoading(context, R.layout.common_dialog_loading, true);
        loading.show();
    }

    public static void dismissLoading() {
        // The field is cleared before dismissing, so a second call finds null and does nothing.
        Dialog dialog = loading;
        loading = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void showLoadingSmall(Context context, String msg) {
        // Defaults to cancelable, so the back key closes it.
        showLoadingSmall(context, msg, true);
    }

    public static void showLoadingSmall(Context context, String msg, boolean cancelable) {
        dismissLoadingSmall();
        loadingSmall = createLoading(context, R.layout.common_dialog_loading_small, cancelable);
        ((TextView) loadingSmall.findViewById(R.id.common_loading_msg)).setText(msg);
        loadingSmall.show();
    }

    public static void dismissLoadingSmall() {
        Dialog dialog = loadingSmall;
        loadingSmall = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a title-less dialog with a transparent window background, so only the layout's own
     * drawing shows; touches outside never cancel it, and cancelable decides only the back key.
     */
    private static Dialog createLoading(Context context, int layout, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Two-button notice: sure and cancel texts, the message, and whether the close icon shows.
     */
    public static void showCommonNotice(Context context, String sureTxt, String cancelTxt, String msg, boolean closeShow, ICommonDialog iCommonDialog) {
        new DialogCommonNotice(context)
                .setMsgTxt(msg)
                .setSureTxt(sureTxt)
                .setCancelTxt(cancelTxt)
                .setCloseShow(closeShow)
                .setiCommonDialog(iCommonDialog)
                .show();
    }

    /**
     * One-button notice with the message.
     */
    public static void showCommonNoticeSingle(Context context, String msg, ICommonDialog iCommonDialog) {
        // With cancel and close hidden, the sure button is the only way out besides back; its text
        // is not set here, so it keeps the layout's text.
        new DialogCommonNotice(context)
                .setMsgTxt(msg)
                .setCancelShow(false)
                .setCloseShow(false)
                .setiCommonDialog(iCommonDialog)
                .show();
    }

    /**
     * Notice with a picture on top, a title, one button and the close icon.
     */
    public static void showImageNoticeDialog(Context context, String title, String sureTxt, String msg, int drawableRes, ICommonDialog iCommonDialog) {
        new DialogCommonNotice(context)
                .setTopImage(drawableRes)
                .setTitleTxt(title)
                .setMsgTxt(msg)
                .setSureTxt(sureTxt)
                .setCancelShow(false)
                .setCloseShow(true)
                .setiCommonDialog(iCommonDialog)
                .show();
    }
}
