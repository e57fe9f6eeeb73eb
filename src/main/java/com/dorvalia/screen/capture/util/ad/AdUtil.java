/*
 * Loads a banner feed ad into a given container through TT_Banner and reports render success or
 * load errors to an optional IAdUtil callback. The AdShow wrappers work out a full-screen-width
 * banner size in dp, with the height kept at the TT_BANNER_HEIGHT to TT_BANNER_WIDTH ratio. They
 * skip loading entirely when ADVConstant reports the banner switch as off, and they make the
 * container visible once rendering succeeds. Log tags and messages are built at run time by
 * XOR-decoding slices of short tables. The context passed in is cast to FragmentActivity, so
 * callers must pass such an activity.
 */
package com.dorvalia.screen.capture.util.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import api.banner.Banner_API_TT;

import com.zenvivel.toutiaolibrary.TT_Banner;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.screen.capture.ADVConstant;
import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.MyApplication;

public class AdUtil {
    /**
     * Table sliced by the outer decode; the tag below uses all six entries.
     */
    private static short[] encodedChars = {8094, 8123, 8074, 8107, 8118, 8115};
    private static Context context;
    private static String TAG = AppConfig.APP_TAG + decode(0, 6, 8159);


    public static void loadTTBannerFeedAd(Context context, String mAdCode, ViewGroup mBannerContainer, int width, int height, final IAdUtil iAdUtil) {
        // Kept in a static field that the cast on the next call reads, so it must be a
        // FragmentActivity or a ClassCastException is thrown.
        AdUtil.context = context;
        // Clears the previous ad first, so repeated loads into the same container do not stack
        // views.
        mBannerContainer.removeAllViews();
        final TT_Banner mTTBanner = new TT_Banner();
        mTTBanner.loadTTBanner((FragmentActivity) AdUtil.context, mBannerContainer, mAdCode, width, height, 1, 1, new Banner_API_TT.TTBannerListener() {
            // The listener's log strings are decoded from its own table
            private static short[] encodedChars = {-20948, -20945, -20960, -20960, -20949, -20932, -20975, -20945, -20950, -16472,
                    -16469, -16475, -16480, -16412, -16479, -16458, -16458, -16469, -16458, -16412, -16386, -16412,
                    -24480, -24468, -24272, -24269, -24260, -24260, -24265, -24288, -24307, -24269, -24266, -24307,
                    -24271, -24258, -24261, -24271, -24263, -20133, -20134, -20105, -20136, -20131, -20137, -20129,
                    12556, 12559, 12544, 12544, 12555, 12572, 12593, 12559, 12554, 12593, 12573, 12550, 12545, 12569,
                    1776, 1777, 1740, 1783, 1776, 1768, -22059, -22058, -22055, -22055, -22062, -22075, -22040, -22058,
                    -22061, -22040, -22075, -22062, -22055, -22061, -22062, -22075, -20399, -20393, -20415, -20415,
                    -20409, -20399, -20399, -20478, -20456, -20478};

            @Override
            public void onLoad(int isLoad) {

            }
            @Override
            public void onRenderSuccess() {
                // Render success is the only path that reports completion; the null check makes
                // the callback optional.
                LogUtil.e(AppConfig.APP_TAG + decode(66, 82, -22089), decode(82, 92, -20446));
                if (iAdUtil != null) {
                    iAdUtil.onLoadComplete();
                }
            }

            @Override
            public void onRenderFail(String msg, int code) {

            }

            @Override
            public void onError(int code, String message) {
                // Logs the error code and message joined by a decoded separator. It then empties
                // the container so no partial ad stays on screen, and forwards only the message.
                LogUtil.e(AppConfig.APP_TAG + decode(0, 9, -20914), new StringBuilder(decode(9, 22, -16444)).append(code).append(decode(22, 24, -24500)).append(message).toString());
                mBannerContainer.removeAllViews();
                if (iAdUtil != null) {
                    iAdUtil.onLoadError(message);
                }
            }

            @Override
            public void onDislike() {
            }

            @Override
            public void onObShow(int isShow) {
                // Show and click events are only logged; nothing is forwarded to the callback.
                LogUtil.e(AppConfig.APP_TAG + decode(46, 60, 12654), decode(60, 66, 1695));
            }

            @Override
            public void onObClicked(int isClick) {
                LogUtil.e(AppConfig.APP_TAG + decode(24, 39, -24238), decode(39, 46, -20172));
            }

            // Takes end - start entries from this listener's own table starting at start and XORs
            // each with factor, truncated to a 16-bit char; for example, decode(0, 9, ...) yields
            // a 9-character string.
            private static String decode(int start, int end, int factor) {
                char[] charArray = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    charArray[i] = (char) (encodedChars[start + i] ^ factor);
                }
                return new String(charArray);
            }
        });
    }

    public static class AdShow {
        public static ViewGroup loadTTBanner(Context context, ViewGroup banner) {
            // Width is the screen width converted to dp; height is that width multiplied by
            // TT_BANNER_HEIGHT and divided by TT_BANNER_WIDTH before conversion, preserving the
            // banner's aspect ratio.
            return loadTTBanner(context, Constant.TT_BANNER_ID, px2dip(context, MyApplication.getScreenWidth()),
                    px2dip(context, MyApplication.getScreenWidth() * Constant.TT_BANNER_HEIGHT / Constant.TT_BANNER_WIDTH), banner);
        }

        public static ViewGroup loadTTBanner(Context context, String adId, ViewGroup banner) {
            return loadTTBanner(context, adId, px2dip(context, MyApplication.getScreenWidth()),
                    px2dip(context, MyApplication.getScreenWidth() * Constant.TT_BANNER_HEIGHT / Constant.TT_BANNER_WIDTH), banner);
        }

        /**
         * Every path returns the same container it was given. When the switch is off it is left
         * untouched, and on a load error its visibility is not changed.
         */
        public static ViewGroup loadTTBanner(Context context, String adId, int width, int height, ViewGroup banner) {
            if(!ADVConstant.INSTANCE.getBannerOpen(context)){
                return banner;
            }
            AdUtil.loadTTBannerFeedAd(context, adId, banner, width, height, new IAdUtil() {
                @Override
                public void onLoadComplete() {
                    banner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadError(String msg) {
                }
            });

            return banner;
        }

    }

    /**
     * Divides by screen density and adds 0.5 before truncating, which rounds non-negative values
     * to the nearest dp; for example, 100 px at density 1.5 gives 66.67 + 0.5, which becomes 67.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private static String decode(int start, int end, int factor) {
        char[] charArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            charArray[i] = (char) (encodedChars[start + i] ^ factor);
        }
        return new String(charArray);
    }

    public interface IAdUtil {
        void onLoadComplete();

        void onLoadError(String msg);
    }

}
