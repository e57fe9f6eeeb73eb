/*
 * Builds the agreement sentence on a TextView from plain text and two clickable links, one for the
 * service terms and one for the privacy terms. Each link is a NoUnderLineSpan over its whole text.
 * Clicking it opens the matching URL in a local web page titled with the link text, then logs an
 * analytics event through UMUtil.
 */
package com.dorvalia.screen.capture.util;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dorvalia.common.util.BasicStringUtil;
import com.dorvalia.common.util.BasicWebUtil;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.R;

public class StringUtil extends BasicStringUtil {

    /**
     * The final text reads str1, service link, separator, str2, separator, privacy link,
     * separator, str3, so reordering the appends changes the sentence.
     */
    public static void initAgreement(Context context, TextView textView){
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append(context.getResources().getString(R.string.agreement_str1));

        final String serviceTxt = context.getResources().getString(R.string.agreement_service);
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(serviceTxt);
        NoUnderLineSpan span1 = new NoUnderLineSpan(context, Constant.AGREEMENT_SERVICE, serviceTxt,
                context.getResources().getColor(R.color.gray_dark),true);
        span1.setiLinkSpan(new NoUnderLineSpan.ILinkSpan() {
            @Override
            public void clickLink() {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, serviceTxt);
                bundle.putString(Constant.IntentKeys.WEB_URL, Constant.AGREEMENT_SERVICE);
                BasicWebUtil.redirect2WebLocal(context,bundle);
                // Event key and value are slices [0,12) and [12,14) of this anonymous class's own
                // table.
                UMUtil.getInstance(context).functionAction(decodeString(0, 12, -15216), decodeString(12, 14, -2943));
            }

            private static String decodeString(int start,int end,int xor){
                char[] charRes = new char[end-start];
                for(int index = 0;index<end-start;index++){
                    charRes[index] = (char)(encodedChars[start+index]^xor);
                }
                return new String(charRes);
            }
            private static short[] encodedChars = {
                -15165, -15158, -15153, -15146, -15131, -15161, -15131, -15160, -15111, -15115,
                -15159, -15111, -31688, -23174
            };
        });
        // SPAN_EXCLUSIVE_EXCLUSIVE over the whole link text keeps text appended later beside it
        // out of the link.
        ssb1.setSpan(span1, 0, serviceTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ssb1);
        // Assigned inside the next expression and reused at the end, so all three gaps use the
        // same one-character string from slice [0,1).
        String separator;
        ssb.append(new StringBuilder(separator = decodeString(0, 1, -24833)).append(context.getResources().getString(R.string.agreement_str2)).append(separator).toString());

        final String privateTxt = context.getResources().getString(R.string.agreement_private);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(privateTxt);
        NoUnderLineSpan span2 = new NoUnderLineSpan(context, Constant.AGREEMENT_PRIVATE, privateTxt,
                context.getResources().getColor(R.color.gray_dark),true);
        span2.setiLinkSpan(new NoUnderLineSpan.ILinkSpan() {
            @Override
            public void clickLink() {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, privateTxt);
                bundle.putString(Constant.IntentKeys.WEB_URL, Constant.AGREEMENT_PRIVATE);
                BasicWebUtil.redirect2WebLocal(context,bundle);
                // Event key and value are slices [0,15) and [15,17) of this class's own table.
                UMUtil.getInstance(context).functionAction(decodeString(0, 15, -6825), decodeString(15, 17, -3243));
            }

            private static String decodeString(int start,int end,int xor){
                char[] charRes = new char[end-start];
                for(int index = 0;index<end-start;index++){
                    charRes[index] = (char)(encodedChars[start+index]^xor);
                }
                return new String(charRes);
            }
            private static short[] encodedChars = {
                -6908, -6899, -6904, -6898, -6850, -6855, -6908, -6850, -6899, -6849, -6862,
                -6855, -6864, -6892, -6862, -31764, -23890
            };
        });
        ssb2.setSpan(span2, 0, privateTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ssb2);
        // Closes with the separator and str3 and no trailing separator.
        ssb.append(new StringBuilder(separator).append(context.getResources().getString(R.string.agreement_str3)).toString());

        textView.setText(ssb);
        // Without LinkMovementMethod the TextView does not pass taps on to clickable spans, so the
        // links would show but not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Reads the one-entry outer table, used only for the separator.
     */
    private static String decodeString(int start,int end,int xor){
        char[] charRes = new char[end-start];
        for(int index = 0;index<end-start;index++){
            charRes[index] = (char)(encodedChars[start+index]^xor);
        }
        return new String(charRes);
    }
    private static short[] encodedChars = {
        -24865
    };
}
