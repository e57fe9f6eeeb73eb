/*
 * Builds and posts one ongoing notification through a NotificationManager that is looked up once
 * and cached, and removes the app's notifications on request. createNotification must run before
 * the notification property is read, since it stays null until then. On Android O and later a
 * channel is created once with high importance, no lights and no sound, and the notification gets
 * secret visibility plus FLAG_NO_CLEAR. Below O it is built with custom content from rv and no
 * default effects. All state lives in this singleton, so every caller shares one manager, one
 * channel and one notification ID.
 */
package com.pd.ScreenRecording.util.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.dorvalia.screen.capture.R

object NotificationUtil {

    /**
     * Holds the decoded service name, channel ID and channel name, each read through a fixed index
     * range.
     */
    private val encodedStrings = shortArrayOf(-15092, -15104, -15103, -15077, -15094, -15081, -15077, -4825, -4826, -4803, -4832,
            -4817, -4832, -4822, -4824, -4803, -4832, -4826, -4825, -7752, -7773, -7750, -7750, -7690, -7755, -7753,
            -7752, -7752, -7751, -7774, -7690, -7756, -7757, -7690, -7755, -7753, -7771, -7774, -7690, -7774, -7751,
            -7690, -7752, -7751, -7752, -7685, -7752, -7773, -7750, -7750, -7690, -7774, -7761, -7770, -7757, -7690,
            -7753, -7752, -7758, -7772, -7751, -7745, -7758, -7688, -7753, -7770, -7770, -7688, -7784, -7751, -7774,
            -7745, -7760, -7745, -7755, -7753, -7774, -7745, -7751, -7752, -7781, -7753, -7752, -7753, -7759, -7757,
            -7772, -5950, -5899, -5911, -5908, -5916, -5915, -5902, -5976, -5917, -5905, -5906, -5900, -5915, -5896,
            -5900, -5970, -5919, -5904, -5904, -5908, -5911, -5917, -5919, -5900, -14170, -5908, -5943, -5917, -5905,
            -5906, -5976, -5934, -5970, -5916, -5902, -5919, -5897, -5919, -5918, -5908, -5915, -5970, -5911, -5917,
            -5921, -5908, -5905, -5913, -5905, -5975, -4176, -4217, -4223, -4211, -4208, -4218, -4213, -4212, -4219,
            -4175, -4217, -4208, -4204, -4213, -4223, -4217, -20545, -23844, -26649, -23989)
    private var rv: RemoteViews? = null

    var notification: Notification? = null
        private set
    private var mNotificationManager: NotificationManager? = null
    private var mNotificationChannel: NotificationChannel? = null
    /**
     * Every notify call uses this ID, so calling createNotification again replaces the posted
     * notification instead of adding another.
     */
    private var mNotificationID = 1
    val notificationID: Int?
        get() = mNotificationID

    fun createNotification(context: Context) {
        // Get an instance of NotificationManager

        if (mNotificationManager == null) {
            // The decoded name spans indices 7 to 18; the cast throws if the lookup returns null
            // or another type.
            mNotificationManager = context.getSystemService(
                decodeString(
                    7,
                    19,
                    -4791
                )
            ) as NotificationManager
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelID = decodeString(
                137,
                153,
                -4126
            )
            // Built only once, so a later change to the decoded channel ID or name takes effect
            // only in a new process.
            if (mNotificationChannel == null) {
                mNotificationChannel = NotificationChannel(
                    notificationChannelID, decodeString(
                        153,
                        157,
                        -3862
                    ), NotificationManager.IMPORTANCE_HIGH
                )
            }
            // Lights and sound are cleared before registration, because once the system has a
            // channel the app can no longer change these settings.
            mNotificationChannel?.enableLights(false)
            mNotificationChannel?.setSound(null, null)
            mNotificationManager?.createNotificationChannel(mNotificationChannel!!)
            val notificationBuilder = NotificationCompat.Builder(
                context.applicationContext,
                mNotificationChannel!!.id
            )
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_logo)
            notificationBuilder.setTicker("")
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            notification = notificationBuilder.build()
            // The flag is added after build so the user's clear-all action does not remove the
            // notification, alongside setOngoing.
            notification?.let { it.flags = it.flags or Notification.FLAG_NO_CLEAR }
            mNotificationManager?.notify(mNotificationID, notification)
        } else {
            val notificationChannelID = decodeString(
                137,
                153,
                -4126
            )
            // NotificationCompat ignores the channel ID on versions below O, so it has no effect
            // here.
            val notificationBuilder = NotificationCompat.Builder(
                context.applicationContext,
                notificationChannelID
            )
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_logo)
            // setDefaults(0) turns off default sound, vibration and lights, matching the silent
            // channel used on O and later.
            notificationBuilder.setTicker("").setContent(rv).setDefaults(0)
            notification = notificationBuilder.build()
            mNotificationManager?.notify(mNotificationID, notification)
        }
    }


    /**
     * cancelAll removes every notification the app posted, not just mNotificationID, and does
     * nothing before createNotification has set the manager.
     */
    fun deleteNotification() {
        mNotificationManager?.cancelAll()
    }

    // Each character is the table entry XOR-ed with the key
    private fun decodeString(start: Int, end: Int, key: Int): String {
        val sb = StringBuilder()
        for (i in 0 until (end - start)) {
            sb.append((encodedStrings[start + i].toInt() xor key).toChar())
        }
        return sb.toString()
    }
}
