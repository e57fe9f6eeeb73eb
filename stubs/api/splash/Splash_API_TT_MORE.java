// Stand-in for the ad adapter API's TT aggregate splash (not served): no implementation, getInstance() is null.
package api.splash;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class Splash_API_TT_MORE {
    public static Splash_API_TT_MORE getInstance() {
        return null;
    }

    public abstract void LoadSplash(Activity activity, String adId, ViewGroup container, TTSplashListener listener);

    public interface TTSplashListener {
        void onLoaded();

        void onShow();

        void onError(int code, String message);

        void onClicked();

        void onTimeOver();
    }
}
