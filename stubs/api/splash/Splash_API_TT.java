// Stand-in for the ad adapter API's TT splash (not served): no implementation, getInstance() is null.
package api.splash;

import android.content.Context;
import android.view.ViewGroup;

public abstract class Splash_API_TT {
    public static Splash_API_TT getInstance() {
        return null;
    }

    public abstract void LoadSplash(Context context, String adId, ViewGroup container, String clickEyePosition, TTSplashListener listener);

    public interface TTSplashListener {
        void onLoaded();

        void onShow();

        void onError(int code, String message);

        void onClicked();

        void onTimeOver();
    }
}
