// Stand-in for the ad switch service's client (SMHolder of the switchmodel library, not served):
// every switch is off and every order empty; the splash is the project's real SMSplash.
package com.zenvivel.switchmodel

import android.content.Context
import com.zenvivel.switchmodel.splash.SMSplash
import com.zenvivel.switchmodel.splash.SMSplashInterface

class SMHolder {
    val splash: SMSplashInterface = SMSplash()

    private var packageName: String? = null
    private var versionCode = 0
    private var channel: String? = null

    /** Keeps the app's identity; there is no service to ask. */
    fun init(context: Context, packageName: String, versionCode: Int, channel: String?) {
        this.packageName = packageName
        this.versionCode = versionCode
        this.channel = channel
    }

    fun isOpen(context: Context, key: String): Boolean = false

    fun getADVModeOrder(context: Context, key: String): Array<SMADVTypeEnum> = arrayOf()

    companion object {
        private val instance = SMHolder()

        fun getInstance(): SMHolder = instance
    }
}
