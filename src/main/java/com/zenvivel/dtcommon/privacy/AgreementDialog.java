package com.zenvivel.dtcommon.privacy;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.dorvalia.screen.capture.weight.dialog.WelcomeDialog;

/**
 * The first-start agreement. Its screen is the app's WelcomeDialog (which shows the agreement text
 * itself); agree goes to onOkClick, refuse to onUnOKClick.
 */
public class AgreementDialog implements WelcomeDialog.ButtonClickListener {
    private final FragmentActivity activity;
    private WelcomeDialog dialog;
    private OnBtnClickListener listener;

    /** The activity must be a FragmentActivity; the text is the one WelcomeDialog shows. */
    public AgreementDialog(Activity activity, String content) {
        this.activity = (FragmentActivity) activity;
    }

    public void setOkClick(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog = WelcomeDialog.newInstance(this);
        dialog.show(activity.getSupportFragmentManager(), AgreementDialog.class.getSimpleName());
    }

    public void dialogDismiss() {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClickNegative(WelcomeDialog dialog) {
        if (listener != null) {
            listener.onUnOKClick();
        }
    }

    @Override
    public void onClickPositive(WelcomeDialog dialog) {
        if (listener != null) {
            listener.onOkClick();
        }
    }

    public interface OnBtnClickListener {
        void onOkClick();

        void onUnOKClick();
    }
}
