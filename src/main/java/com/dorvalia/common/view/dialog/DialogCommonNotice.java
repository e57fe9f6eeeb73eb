/*
 * The constructor looks up every view and sets the three button listeners, the chained setters
 * then fill texts and switch visibility, and show applies the width. Set iCommonDialog before any
 * tap; each listener checks it for null and closes the dialog either way.
 */
package com.dorvalia.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.R;

/**
 * Notice dialog: optional picture and title, a message, sure and cancel buttons, a close icon and
 * a place for a banner. Each button reports to its ICommonDialog, then closes the dialog.
 */
public class DialogCommonNotice extends Dialog {

    /**
     * Taken from the screen width when the object is built: on a 1080 px wide screen, 1080 * 0.8 =
     * 864 px.
     */
    protected float dialogWidth = BasicApplication.getScreenWidth() * 0.8f;
    /**
     * Protected, so subclasses can reach the banner container.
     */
    protected ViewGroup mAdContainer;

    private final ImageView ivTop;
    private final ImageView ivClose;
    private final TextView tvTitle;
    private final TextView tvMsg;
    private final TextView tvSure;
    private final TextView tvCancel;
    private ICommonDialog iCommonDialog;

    public DialogCommonNotice(Context context) {
        this(context, true);
    }

    public DialogCommonNotice(Context context, boolean needCancelable) {
        super(context);
        // Decides whether the back key closes the dialog.
        setCancelable(needCancelable);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_notice);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ivTop = findViewById(R.id.common_notice_top);
        ivClose = findViewById(R.id.common_notice_close);
        tvTitle = findViewById(R.id.common_notice_title);
        tvMsg = findViewById(R.id.common_notice_msg);
        tvSure = findViewById(R.id.common_notice_sure);
        tvCancel = findViewById(R.id.common_notice_cancel);
        mAdContainer = findViewById(R.id.common_notice_ad);
        // Lets clickable spans in the message, such as BasicStringUtil.NoUnderLineSpan links,
        // react to taps.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvSure.setOnClickListener(v -> {
            if (iCommonDialog != null) {
                iCommonDialog.onSurePressed();
            }
            // Closes after the callback, whether or not a callback is set.
            dismiss();
        });
        tvCancel.setOnClickListener(v -> {
            if (iCommonDialog != null) {
                iCommonDialog.onCancelPressed();
            }
            dismiss();
        });
        ivClose.setOnClickListener(v -> {
            if (iCommonDialog != null) {
                iCommonDialog.onClosePressed();
            }
            dismiss();
        });
    }

    public DialogCommonNotice setMsgTxt(CharSequence msg) {
        tvMsg.setText(msg);
        return this;
    }

    public DialogCommonNotice setTitleTxt(String title) {
        tvTitle.setText(title);
        // Title and top image keep the layout's visibility until they are set; setting them shows
        // them.
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogCommonNotice setTopImage(int drawableRes) {
        ivTop.setImageResource(drawableRes);
        ivTop.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogCommonNotice setSureTxt(String sure) {
        tvSure.setText(sure);
        return this;
    }

    public DialogCommonNotice setCancelTxt(String cancel) {
        tvCancel.setText(cancel);
        return this;
    }

    public DialogCommonNotice setCloseShow(boolean show) {
        ivClose.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public DialogCommonNotice setCancelShow(boolean show) {
        tvCancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Takes effect only at the next show, which applies it to the window.
     */
    public DialogCommonNotice setDialogWidth(float width) {
        dialogWidth = width;
        return this;
    }

    public DialogCommonNotice setiCommonDialog(ICommonDialog iCommonDialog) {
        this.iCommonDialog = iCommonDialog;
        return this;
    }

    /**
     * Callers can restyle the sure button here; a new click listener would replace the one that
     * reports and dismisses.
     */
    public TextView getPositiveBtn() {
        return tvSure;
    }

    @Override
    public void show() {
        super.show();
        // The width is cut to whole pixels (864.0 becomes 864) and the height wraps the content.
        getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
