// Stand-in for FreeReflection's Reflection (me.weishu:free_reflection, not on Maven Central): unseal does nothing.
package me.weishu.reflection;

import android.content.Context;

public class Reflection {
    public static int unseal(Context context) {
        return 0;
    }
}
