// Stand-in for the analytics SDK wrapper (UMPostUtils of the umlibrary, not served): every call does nothing.
package com.zenvivel.umlibrary

import android.content.Context

object UMPostUtils {
    fun preInit(context: Context, key: String, channel: String?) {}

    fun init(context: Context, key: String, channel: String?) {}

    fun submitPolicyGrant(context: Context, granted: Boolean) {}

    fun onEvent(context: Context, eventId: String) {}

    fun onEventMap(context: Context, eventId: String, map: Map<String, String>) {}

    fun onActivityResume(context: Context) {}

    fun onActivityPause(context: Context) {}
}
