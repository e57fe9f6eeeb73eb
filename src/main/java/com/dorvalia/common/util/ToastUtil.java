package com.dorvalia.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalia.common.BasicApplication;

/**
 * 吐司工具类
 */
public class ToastUtil {
    private static Context context;
    private static int yOffset;
    private static Toast mToast;


    public static void init(Context context) {
        // Only the first non-null context creates the shared toast. Later calls only replace the
        // stored context. yOffset keeps the default vertical offset so that custom gravities reuse
        // it.
        if (context != null) {
            if (mToast == null) {
                mToast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
                yOffset = mToast.getYOffset();
            }
            ToastUtil.context = context;
        } else {
            throw new IllegalArgumentException(decodeString(0, 26, 16407));
        }
    }

    public static void showToast(int tipConent) {
        showToast(BasicApplication.getContext().getResources().getString(tipConent));
    }

    public static void showToast(String tipConent) {
        showToast(tipConent, Gravity.BOTTOM);
    }

    public static void showToast(final Context mContext, final String tipConent) {
        try {
            if (mToast == null) {
                init(BasicApplication.getContext());
            }
            // A new toast is created and replaces the shared one, so later gravity-based calls
            // reuse this instance.
            mToast = Toast.makeText(mContext, tipConent, Toast.LENGTH_SHORT);
            mToast.show();
        } catch (Exception e) {
            // Creating a toast needs a thread with a Looper. A thread without one hands the call to
            // the main thread and goes on; on the main thread it is not tried again.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(mContext, tipConent);
                    }
                });
            }
        }
    }

    public static void showToast(String tipConent, int gravity) {
        showToast(tipConent, gravity, Toast.LENGTH_LONG);
    }

    public static void showToast(final String tipConent, final int gravity, final int duration) {
        try {
            if (mToast == null) {
                init(BasicApplication.getContext());
            }
            // The single shared toast is reused, with its text, duration and gravity overwritten
            // on each call.
            mToast.setText(tipConent);
            mToast.setDuration(duration);
            mToast.setGravity(gravity, 0, yOffset);
            mToast.show();
        } catch (Exception e) {
            // As above: made again on the main thread, where a toast that still can't be made
            // (no context) is left out.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(tipConent, gravity, duration);
                    }
                });
            }
        }
    }

    /**
     * 自适应文字长度字体大小
     */
    public static void autoMatchFont(final TextView view) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                float width = v.getWidth();
                float textLength = view.getPaint().measureText(view.getText().toString());
                float defaultTextSize = view.getTextSize();
                // Empty text measures 0 and has no size to match, so it is left as it is.
                if (textLength != width && textLength > 0) {
                    // Example: width 300, text size 40 and measured length 400 give a size of 30.
                    float wantting = width * defaultTextSize / textLength;
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, wantting);
                }
            }
        });
    }

    /**
     * Callers read fixed index slices, so editing values shifts the slices of other callers.
     */
    private static short[] encodedChars = {16468, 16504, 16505, 16483, 16498, 16495, 16483, 16439, 16484, 16511, 16504, 16482,
            16507, 16499, 16439, 16505, 16504, 16483, 16439, 16501, 16498, 16439, 16505, 16482, 16507, 16507};

    // XOR-decodes the range [delta, maxLen) of encodedChars with mask
    private static String decodeString(int delta, int maxLen, int mask) {
        char[] dst = new char[maxLen - delta];
        for (int i = 0; i < maxLen - delta; i++) {
            dst[i] = (char) (encodedChars[delta + i] ^ mask);
        }
        return new String(dst);
    }

}
