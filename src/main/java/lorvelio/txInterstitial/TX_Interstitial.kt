/*
 * Loads an interstitial ad through the SDK's UnifiedInterstitialAD and forwards its callbacks to a
 * TXInteractionListener. Each load first destroys any earlier ad, then builds a new one with muted
 * video. It then requests either a full-screen or a normal ad. The caller shows the result with
 * onShow or onShowFullScreenAD on the same instance. Only the receive, no-ad, click, close and
 * render-success events reach the listener; the other callbacks are ignored.
 */
package lorvelio.txInterstitial

import android.app.Activity

import api.Interaction.Interaction_API_TX

import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError

class TX_Interstitial : Interaction_API_TX() {
    private var iad: UnifiedInterstitialAD? = null
    override fun loadTxInteraction(activity: Activity, adposid: String, isFull: Boolean, listener:TXInteractionListener) {
        // Releases the ad from an earlier load before the field is replaced.
        onDestroy()
        iad =
            UnifiedInterstitialAD(activity, adposid, object : UnifiedInterstitialADListener {
                override fun onADReceive() {
                    // Receipt is reported as ready for both full-screen and normal loads.
                    listener.onFullScreenVideoCachedReady()
                }

                override fun onVideoCached() {}
                override fun onNoAD(adError: AdError) {
                    listener.onError(adError.errorCode, adError.errorMsg)
                }

                override fun onADOpened() {}
                override fun onADExposure() {}
                override fun onADClicked() {
                    listener.onClicked()
                }

                override fun onADLeftApplication() {}
                override fun onADClosed() {
                    listener.onClosed()
                }

                override fun onRenderSuccess() {
                    // Render success, not exposure, is what the listener sees as shown.
                    listener.onShow()
                }

                override fun onRenderFail() {}
            })
        iad!!.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build()
        )
        if (isFull) {
            iad?.loadFullScreenAD()
        } else {
            iad?.loadAD()
        }
    }

    override fun onShow() {
        iad?.show()
    }

    override fun onShowFullScreenAD(activity: Activity?) {
        iad?.showFullScreenAD(activity)
    }

    override fun onDestroy() {
        if (iad != null) {
            iad!!.destroy()
        }
    }
}
