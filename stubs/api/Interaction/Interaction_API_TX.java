// Stand-in for the ad adapter API's TX interstitial base (not served).
package api.Interaction;

import android.app.Activity;

public abstract class Interaction_API_TX {
    public Interaction_API_TX() {
    }

    public abstract void loadTxInteraction(Activity activity, String adId, boolean isFull, TXInteractionListener listener);

    public abstract void onShow();

    public abstract void onShowFullScreenAD(Activity activity);

    public abstract void onDestroy();

    public interface TXInteractionListener {
        void onFullScreenVideoCachedReady();

        void onError(int code, String msg);

        void onClicked();

        void onClosed();

        void onShow();
    }
}
