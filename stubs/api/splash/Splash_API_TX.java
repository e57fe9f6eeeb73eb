// Stand-in for the ad adapter API's TX splash base (not served): getInstance() is null.
package api.splash;

import android.view.ViewGroup;

public abstract class Splash_API_TX {
    public Splash_API_TX() {
    }

    public static Splash_API_TX getInstance() {
        return null;
    }

    public abstract void loadSplashTx(ViewGroup container, String adId, TXSplashListener listener);

    public interface TXSplashListener {
        void onLoaded();

        void onPresent();

        void onDismissed();

        void onFailed(String code, String msg);

        void onClick();
    }
}
