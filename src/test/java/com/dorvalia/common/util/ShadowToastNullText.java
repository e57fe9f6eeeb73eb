package com.dorvalia.common.util;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Toast.makeText takes a null text on Android (ToastUtil.init passes one); Robolectric's shadow
 * does not, so the test host hands it an empty one.
 */
@Implements(Toast.class)
public class ShadowToastNullText extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
