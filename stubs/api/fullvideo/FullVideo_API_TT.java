// Stand-in for the ad adapter API's TT full-screen video listener (not served).
package api.fullvideo;

public class FullVideo_API_TT {
    public interface TTFullVideoListener {
        void onVideoComplete();

        void onSkippedVideo();

        void onFullScreenVideoCachedReady();

        void onError(int code, String msg);

        void onObShow();

        void onObVideoBarClick();

        void onObClose();
    }
}
