package com.zenvivel.dtcommon.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Small helpers shared by the apps.
 */
object Utils {

    /** Opens the mail app on a new message to the address, with the subject filled in. */
    fun sendEmail(activity: Activity, address: String, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        activity.startActivity(intent)
    }
}
