/*
 * Fetches a splash ad into the given container and forwards its events to the listener through an
 * adapter. When the SDK asks to confirm a download, a DownloadApkConfirmDialog is shown. The
 * dialog gets the app info URL and the SDK callback, and adds the install tip when the flag asks
 * for it.
 */
package lorvelio.txSplash

import android.view.ViewGroup

import api.splash.Splash_API_TX

import com.qq.e.ads.splash.SplashAD

import lorvelio.download.DownloadApkConfirmDialog
import lorvelio.download.DownloadConfirmHelper

class TX_Splash : Splash_API_TX() {
    override fun loadSplashTx(view: ViewGroup, adposid: String, listener: TXSplashListener) {
        val ad = SplashAD(view.context, adposid, TXSplashListenerAdapter(listener), 5000)
        ad.setDownloadConfirmListener { activity, flag, apkInfo, callBack ->
            val dialog = DownloadApkConfirmDialog(
                activity,
                DownloadConfirmHelper.getApkJsonInfoUrl(apkInfo), callBack,
                TXDownloadConfirmCallBackAdapter(listener)
            )
            // bit 0x100 asks for the install tip in the dialog
            if ((flag and 0x100) != 0) {
                dialog.setInstallTip()
            }
            dialog.show()
        }
        ad.fetchAndShowIn(view)
    }


}
