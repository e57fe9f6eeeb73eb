// Stand-in for the TX splash listener adapter of the TX ad glue (not served): passes "no ad" on as a failure.
package lorvelio.txSplash;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import api.splash.Splash_API_TX;

public class TXSplashListenerAdapter implements SplashADListener {
    private final Splash_API_TX.TXSplashListener listener;

    public TXSplashListenerAdapter(Splash_API_TX.TXSplashListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNoAD(AdError error) {
        listener.onFailed(String.valueOf(error.getErrorCode()), error.getErrorMsg());
    }
}
