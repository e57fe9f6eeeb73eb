/*
 * Shows and hides the soft keyboard through the system InputMethodManager, either for a given
 * EditText or for the view that has focus in an Activity, and reports whether input appears
 * active. Every method gets the manager with getSystemService, using a service name decoded from
 * its own twelve-character slice of the shared table with its own key.
 */
package com.dorvalia.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil  {
    private static short[] encodedText = {12681, 12686, 12688, 12693, 12692, 12735, 12685, 12677, 12692, 12680, 12687, 12676,
            -28030, -28027, -28005, -28002, -28001, -27980, -28026, -28018, -28001, -28029, -28028, -28017, 19449,
            19454, 19424, 19429, 19428, 19407, 19453, 19445, 19428, 19448, 19455, 19444, 23449, 23454, 23424, 23429,
            23428, 23471, 23453, 23445, 23428, 23448, 23455, 23444, 5992, 5999, 6001, 6004, 6005, 5982, 5996, 5988,
            6005, 5993, 5998, 5989};

    public static void openKeyboard(EditText editText,Context context){
        // Focus has to be made possible and then requested before showSoftInput, because the input
        // method attaches only to a focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(decode(48, 60, 5889));
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY );
    }

    public static void closeKeyboard(EditText editText,Context context){
        InputMethodManager manager = (InputMethodManager)context.getSystemService(decode(0, 12, 12768));
        // The EditText's window token picks which window's keyboard to close; flags 0 sets no
        // extra hide conditions.
        manager.hideSoftInputFromWindow(editText.getWindowToken(),0);
    }

    public static void hideInput(Activity act) {
        View v = act.getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (v != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) act.getSystemService(decode(12, 24, -27925));
            inputMethodManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public  static void hideKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(decode(24, 36, 19344));
        if (imm == null) {
            return;
        }
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            // With no focused view, a new View built on the activity supplies the token instead,
            // so the hide call is still made rather than skipped as in hideInput.
            currentFocus = new View(activity);
        }
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    public static boolean isSoftInputShow(Activity activity) {
        // True only when the decor view exists, the manager reports isActive(), and the window has
        // a focused view. The checks short-circuit left to right, so the service is never queried
        // when the decor view is missing.
        return activity.getWindow().peekDecorView() != null&&((InputMethodManager) activity.getSystemService(decode(36, 48, 23536))).isActive() && activity.getWindow().getCurrentFocus() != null;
    }

    // XOR-decodes the slice [start, end) of encodedText with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedText[start + i] ^ key);
        }
        return new String(chars);
    }
}
