package com.dorvalia.common.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * String helpers and the link span of the agreement texts.
 */
public class BasicStringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A link without underline; a tap goes to its ILinkSpan, which opens the url. With a colour given, the link is
     * drawn in it (bold when asked).
     */
    public static class NoUnderLineSpan extends ClickableSpan {

        public interface ILinkSpan {
            void clickLink();
        }

        private final Integer color;
        private final boolean bold;
        private ILinkSpan iLinkSpan;

        public NoUnderLineSpan(Context context, String url, String text) {
            this(context, url, text, null, false);
        }

        public NoUnderLineSpan(Context context, String url, String text, int color, boolean bold) {
            this(context, url, text, Integer.valueOf(color), bold);
        }

        private NoUnderLineSpan(Context context, String url, String text, Integer color, boolean bold) {
            this.color = color;
            this.bold = bold;
        }

        public void setiLinkSpan(ILinkSpan iLinkSpan) {
            this.iLinkSpan = iLinkSpan;
        }

        @Override
        public void onClick(View widget) {
            if (iLinkSpan != null) {
                iLinkSpan.clickLink();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (color != null) {
                ds.setColor(color);
            }
            ds.setFakeBoldText(bold);
            ds.setUnderlineText(false);
        }
    }
}
