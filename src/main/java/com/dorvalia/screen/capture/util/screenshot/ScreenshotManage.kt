/*
 * Each startScreenShot call builds its own reader thread, ImageReader and VirtualDisplay, and
 * every way a capture can end (a frame arriving, the projection stopping, or setup throwing) goes
 * through one end lambda. That lambda tears the capture down and hands the result to finish, which
 * posts to the main thread. init must run first, because it supplies the context and listener that
 * both startScreenShot and finish read. These are shared by every caller of the one instance.
 */
package com.dorvalia.screen.capture.util.screenshot

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.MediaActionSound
import android.media.MediaScannerConnection
import android.media.projection.MediaProjection
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Vibrator
import android.util.DisplayMetrics
import android.view.WindowManager

import com.dorvalia.screen.capture.AppConfig
import com.dorvalia.screen.capture.Constant
import com.dorvalia.screen.capture.view.activity.ActivityPicResult

import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Takes one screenshot through a MediaProjection: an ImageReader of the screen's real size behind a
 * VirtualDisplay gives one frame, which is written to the given path, entered in the history and,
 * per the settings, previewed, sounded and felt. The listener hears the end of every capture, on the
 * main thread, whether it worked or not. Only the listener of the last init is kept.
 */
class ScreenshotManage private constructor() {

    interface OnShotListener {
        fun onScreenshotFinish()
    }

    companion object {
        /**
         * A lazily built single instance, so every caller of getInstance shares the same context
         * and listener.
         */
        private val holder by lazy { ScreenshotManage() }

        fun getInstance(): ScreenshotManage = holder
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var context: Context? = null
    private var listener: OnShotListener? = null

    fun init(context: Context, listener: OnShotListener) {
        // The application context is kept so that the long-lived instance holds no screen.
        this.context = context.applicationContext
        this.listener = listener
    }

    fun startScreenShot(projection: MediaProjection?, path: String) {
        val ctx = context
        // A missing projection or a call before init still ends through finish, so the listener
        // hears of it on the main thread.
        if (projection == null || ctx == null) {
            finish(null, false)
            return
        }
        // The real metrics include the system bars, so the reader is sized to the whole physical
        // screen.
        val metrics = DisplayMetrics()
        (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels

        // One thread per capture; end quits it once the capture is over.
        val thread = HandlerThread(javaClass.simpleName)
        thread.start()
        val handler = Handler(thread.looper)
        val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        var display: VirtualDisplay? = null
        // The frame listener, the projection's onStop and a setup failure can each call end, and
        // compareAndSet lets only the first one tear down and finish. A later call, such as onStop
        // after a saved frame, does nothing.
        val done = AtomicBoolean(false)
        val end = { saved: Boolean ->
            if (done.compareAndSet(false, true)) {
                // The listener is detached before the reader is closed, so no queued frame reaches
                // a closed reader.
                reader.setOnImageAvailableListener(null, null)
                display?.release()
                reader.close()
                thread.quitSafely()
                finish(path, saved)
            }
        }
        reader.setOnImageAvailableListener({ r ->
            val image = r.acquireLatestImage()
            // A null image ends nothing; the capture waits for the next frame.
            if (image != null) {
                var saved = false
                try {
                    val plane = image.planes[0]
                    // Rows may be padded past the visible width. For example, width 1080,
                    // pixelStride 4 and rowStride 4352 give 4352 - 4320 = 32 bytes, so the padded
                    // bitmap is 1080 + 8 = 1088 pixels wide and is then cropped back to 1080.
                    val rowPadding = plane.rowStride - plane.pixelStride * width
                    val padded = Bitmap.createBitmap(width + rowPadding / plane.pixelStride, height, Bitmap.Config.ARGB_8888)
                    padded.copyPixelsFromBuffer(plane.buffer)
                    val bitmap = Bitmap.createBitmap(padded, 0, 0, width, height)
                    // saved becomes true only when compress reports success; an exception leaves
                    // it false.
                    FileOutputStream(path).use { saved = bitmap.compress(formatOf(path), 100, it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    image.close()
                }
                // Reached whether or not the write worked, so every frame that arrives ends the
                // capture.
                end(saved)
            }
        }, handler)
        // Set up on the reader's thread, so that no frame can come before the display is known.
        handler.post {
            try {
                projection.registerCallback(object : MediaProjection.Callback() {
                    override fun onStop() {
                        end(false)
                    }
                }, handler)
                // The display is assigned on the same thread that runs end, so end sees it and
                // releases it.
                display = projection.createVirtualDisplay(javaClass.simpleName, width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface, null, handler)
            } catch (e: Exception) {
                e.printStackTrace()
                // If registering the callback or creating the display throws, the capture ends as
                // not saved.
                end(false)
            }
        }
    }

    private fun formatOf(path: String): Bitmap.CompressFormat {
        val name = path.lowercase()
        // The check is case-blind and has no dot: "Shot.JPG" gives JPEG, while "a.webp" or a name
        // with no extension gives PNG.
        return if (name.endsWith("jpg") || name.endsWith("jpeg")) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
    }

    /** On the main thread: the saved image's follow-ups, then the listener. */
    private fun finish(path: String?, saved: Boolean) {
        mainHandler.post {
            val ctx = context
            // The scan, the history entry, the sound, the vibration and the preview run only for a
            // saved image.
            if (saved && path != null && ctx != null) {
                MediaScannerConnection.scanFile(ctx, arrayOf(path), null, null)
                ScreenshotUtils.saveHistory(path)
                if (AppConfig.getShotCutSound()) {
                    MediaActionSound().play(MediaActionSound.SHUTTER_CLICK)
                }
                if (AppConfig.getShotCutVibrate()) {
                    (ctx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(100)
                }
                if (AppConfig.getShotCutPreview()) {
                    val bundle = Bundle()
                    bundle.putString(Constant.IntentKeys.PIC_URL_LOCAL, path)
                    bundle.putInt(Constant.IntentKeys.PIC_FROM, Constant.Defination.PIC_FROM_SCREEN_SHOT)
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context is the application
                    // context, not an activity.
                    ctx.startActivity(Intent(ctx, ActivityPicResult::class.java)
                        .putExtra(Constant.IntentKeys.BUNDLE, bundle)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
            // Called in every case, saved or not.
            listener?.onScreenshotFinish()
        }
    }
}
