// Stand-in for the ad adapter API's TT banner listener (not served).
package api.banner;

public class Banner_API_TT {
    public interface TTBannerListener {
        void onLoad(int isLoad);

        void onRenderSuccess();

        void onRenderFail(String msg, int code);

        void onError(int code, String message);

        void onDislike();

        void onObShow(int i);

        void onObClicked(int i);
    }
}
