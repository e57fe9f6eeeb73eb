/*
 * Builds two dialogs. One is an agreement notice the user must answer with a button, whose message
 * joins resource text with two tappable link spans. The other is a one-button notice with a
 * banner. Each link opens its agreement page through BasicWebUtil and reports the tap through
 * UMUtil. Button captions, link labels and event arguments come from decodeString slices of the
 * class's or the span's own encodedChars. The caller's ICommonDialog is handed to the dialog
 * unchanged.
 */
package com.dorvalia.screen.capture.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.dorvalia.common.util.BasicDialogUtil;
import com.dorvalia.common.util.BasicStringUtil;
import com.dorvalia.common.util.BasicWebUtil;
import com.dorvalia.common.view.dialog.DialogCommonNotice;
import com.dorvalia.common.view.dialog.ICommonDialog;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.MyApplication;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.view.dialog.DialogCommon;

public class DialogUtil extends BasicDialogUtil {
    /**
     * Slices used: 0 to 6 for the first link label, 6 to 7 for the joiner between links, 7 to 13
     * for the second link label, 13 to 17 for the two agreement buttons, and 17 to 19 for the
     * notice button.
     */
    private static short[] encodedChars = {-11441, -31672, -19996, -20470, 26859, -11442, -23304, -12378, 26940,
            -31123, -25965, -31494, -12377, -22313, -25132, -31165, -26036, 27479, 17582};

    /**
     * The message reads in order: agreement_dialog1, the service link, the joiner, the private
     * link, and agreement_dialog2.
     */
    public static void showAgreementDialog(final Activity activity, ICommonDialog iCommonDialog) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(activity.getResources().getString(R.string.agreement_dialog1));

        // Declared final so the click listener can reuse it as the web page title.
        final String serviceTxt = decodeString(0, 6, -7355);
        SpannableStringBuilder spannableString2 = new SpannableStringBuilder(serviceTxt);
        BasicStringUtil.NoUnderLineSpan noUnderLineSpan2 = new BasicStringUtil.NoUnderLineSpan(activity, Constant.AGREEMENT_SERVICE,serviceTxt);
        noUnderLineSpan2.setiLinkSpan(new BasicStringUtil.NoUnderLineSpan.ILinkSpan() {
            private short[] encodedChars = {-16050, -16037, -16064, -16039, -16022, -16056, -16022, -16057, -16010,
                    -16006, -16058, -16010, -31656, -23270};

            @Override
            public void clickLink() {
                // The bundle carries the link label as the title and the service agreement
                // constant as the URL for the web page.
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, serviceTxt);
                bundle.putString(Constant.IntentKeys.WEB_URL, Constant.AGREEMENT_SERVICE);
                BasicWebUtil.redirect2WebX5(activity, bundle);
                // After opening the page, the tap is reported with two decoded strings as event
                // arguments.
                UMUtil.getInstance(activity).functionAction(decodeString(0, 12, -16097), decodeString(12, 14, -2847));
            }

            // Decodes a slice of encodedChars XOR-ed with the given key.
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        });
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from spreading over text appended right after
        // it, such as the joiner.
        spannableString2.setSpan(noUnderLineSpan2, 0, serviceTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString2);

        spannableStringBuilder.append(decodeString(6, 7, -3980));

        final String privateTxt = decodeString(7, 13, -84);
        SpannableStringBuilder spannableString3 = new SpannableStringBuilder(privateTxt);
        BasicStringUtil.NoUnderLineSpan noUnderLineSpan3 = new BasicStringUtil.NoUnderLineSpan(activity, Constant.AGREEMENT_PRIVATE, privateTxt);
        noUnderLineSpan3.setiLinkSpan(new BasicStringUtil.NoUnderLineSpan.ILinkSpan() {
            private short[] encodedChars = {-484, -503, -494, -492, -476, -477, -482, -476, -489, -475, -472, -477,
                    -470, -498, -472, -30216, -22342};

            @Override
            public void clickLink() {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, privateTxt);
                bundle.putString(Constant.IntentKeys.WEB_URL, Constant.AGREEMENT_PRIVATE);
                BasicWebUtil.redirect2WebX5(activity, bundle);
                // Reports the tap the same way as the service link, using this listener's own
                // table.
                UMUtil.getInstance(activity).functionAction(decodeString(0, 15, -435), decodeString(15, 17, -1727));
            }

            // Decodes a slice of encodedChars XOR-ed with the given key.
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        });
        spannableString3.setSpan(noUnderLineSpan3, 0, privateTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString3);

        spannableStringBuilder.append(activity.getResources().getString(R.string.agreement_dialog2));

        DialogCommonNotice dialogStart = new DialogCommonNotice(activity);
        dialogStart.setMsgTxt(spannableStringBuilder);
        // The captions for the confirm and cancel buttons come from slices 13 to 15 and 15 to 17.
        dialogStart.setSureTxt(decodeString(13, 15, -805));
        dialogStart.setCloseShow(false);
        dialogStart.setCancelTxt(decodeString(15, 17, -7023));
        dialogStart.setCancelShow(true);
        // The width is 85% of the screen width; for example, 1080 px gives 918 px.
        dialogStart.setDialogWidth((float) (MyApplication.getScreenWidth()*0.85));
        // Back presses and outside taps are turned off as ways to dismiss, and the close control
        // is hidden, so the user must pick a button.
        dialogStart.setCanceledOnTouchOutside(false);
        dialogStart.setCancelable(false);
        dialogStart.setiCommonDialog(iCommonDialog);
        // The dialog is not shown on an activity that is already finishing, whose window is going
        // away.
        if (!activity.isFinishing()){
            dialogStart.show();
        }
    }

    /**
     * Shows the dialog immediately with only a confirm button and a banner, and returns it so the
     * caller can dismiss it later.
     */
    public static DialogCommon showNoticeWithAd(Context context, String content, ICommonDialog iCommonDialog) {
        DialogCommon dialogCommon = new DialogCommon(context);
        dialogCommon.setMsgTxt(content)
                .setSureTxt(decodeString(17, 19, 12842))
                .setCancelShow(false)
                .setiCommonDialog(iCommonDialog);

        dialogCommon.showBanner(true);
        TextView btnSure = dialogCommon.getPositiveBtn();
        // getPositiveBtn may return null, in which case the button keeps its default look.
        if (btnSure != null) {
            btnSure.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_menu));
            btnSure.setTextColor(context.getResources().getColor(R.color.white));
        }

        dialogCommon.show();
        return dialogCommon;
    }

    // Decodes a slice of encodedChars XOR-ed with the given key.
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
