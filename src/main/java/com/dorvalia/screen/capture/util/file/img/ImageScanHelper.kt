package com.dorvalia.screen.capture.util.file.img

import android.content.Context
import android.os.Handler

import com.dorvalia.screen.capture.util.SystemUtil

/**
 * Scans the device's images off the main thread and hands them to the handler: what 1 with the
 * List of PhotoPickBean, or what 0 when the scan failed.
 */
object ImageScanHelper {

    fun start(context: Context, handler: Handler) {
        val appContext = context.applicationContext
        Thread {
            val message = try {
                handler.obtainMessage(1, SystemUtil.getAllPhoto(appContext))
            } catch (e: Exception) {
                e.printStackTrace()
                handler.obtainMessage(0)
            }
            handler.sendMessage(message)
        }.start()
    }
}
