// Stand-in for the TX splash listener adapter of the TX ad glue (not served): passes nothing on.
package lorvelio.txSplash;

import com.qq.e.ads.splash.SplashADListener;

import api.splash.Splash_API_TX;

public class TXSplashListenerAdapter implements SplashADListener {
    public TXSplashListenerAdapter(Splash_API_TX.TXSplashListener listener) {
    }
}
