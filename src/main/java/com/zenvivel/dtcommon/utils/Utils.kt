package com.zenvivel.dtcommon.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object Utils {

    /** Opens a mail composer, through the system chooser, for a mail to the address with the subject. */
    fun sendEmail(context: Context, address: String, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        val chooser = Intent.createChooser(intent, subject)
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
