// Stand-in for the ad adapter API's KS splash (not served): no implementation, getInstance() is null.
package api.splash;

import android.view.ViewGroup;

public abstract class Splash_API_KS {
    public static Splash_API_KS getInstance() {
        return null;
    }

    public abstract void loadSplashKS(ViewGroup container, String adId, KSSplashListener listener);

    public interface KSSplashListener {
        void onLoaded();

        void onDownloadTipsDismiss();

        void onDownloadTipsCancel();

        void onDownloadTipsShow();

        void onPresent();

        void onDismissed();

        void onFailed(int code, String msg);

        void onSkipped();

        void onClick();
    }
}
