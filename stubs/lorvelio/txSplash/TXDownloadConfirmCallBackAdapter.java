// Stand-in for the TX download-confirm callback adapter of the TX ad glue (not served): does nothing.
package lorvelio.txSplash;

import api.splash.Splash_API_TX;

public class TXDownloadConfirmCallBackAdapter {
    public TXDownloadConfirmCallBackAdapter(Splash_API_TX.TXSplashListener listener) {
    }
}
