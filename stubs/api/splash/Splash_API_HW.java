// Stand-in for the ad adapter API's HW splash (not served): no implementation, getInstance() is null.
package api.splash;

import android.content.Context;
import android.view.ViewGroup;

public abstract class Splash_API_HW {
    public static Splash_API_HW getInstance() {
        return null;
    }

    public abstract void LoadSplash(Context context, String adId, ViewGroup container, int logoBgResId, HWSplashListener listener);

    public interface HWSplashListener {
        void onLoaded();

        void onShow();

        void onError(int code, String message);

        void onClicked();

        void onTimeOver();
    }
}
