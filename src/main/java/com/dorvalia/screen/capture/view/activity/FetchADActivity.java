/*
 * Shows one full-screen video ad and then closes itself. onCreate sets the layout and starts a
 * single ad load, and the listener decides what happens next: when the ad is cached it is shown
 * only if the activity is currently resumed, otherwise the activity finishes. An error or the ad
 * closing also finishes it, and the other callbacks only log. onResume and onPause keep the
 * resumed flag current and report each lifecycle change to UMPostUtils.
 */
package com.dorvalia.screen.capture.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import api.fullvideo.FullVideo_API_TT;

import com.zenvivel.toutiaolibrary.TT_FullVideo;
import com.zenvivel.umlibrary.UMPostUtils;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.R;

public class FetchADActivity extends AppCompatActivity {
    /**
     * Holds only the log tag's characters, and TAG's decode reads the whole array.
     */
    private static short[] encodedChars = {26406, 26373, 26388, 26371, 26376, 26401, 26404, 26401, 26371, 26388, 26377,
            26390, 26377, 26388, 26393};
    private static String TAG = decode(0, 15, 26464);

    private RelativeLayout mRlContainer;

    /**
     * True only between onResume and onPause. The cached-ready callback reads it to decide whether
     * to show the ad or finish.
     */
    private boolean isActivityShow = false;


    private TT_FullVideo mAD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fetch_ad);

        initViews();
        initData();
    }

    private void initViews() {
        mRlContainer = findViewById(R.id.rl_afa_container);
    }

    private void initData() {
        // 加载开屏广告
        loadAD();
    }

    private void loadAD() {
        // The guard keeps repeated calls on the same instance from starting a second load.
        if (mAD != null) {
            return;
        }

        mAD = new TT_FullVideo();
        // Results arrive only through the listener below. Each of its callbacks decodes its own
        // log tag and message from its own table with a separate key.
        mAD.LoadTTFullVideo(this, Constant.TT_FETCH_ID, 1, new FullVideo_API_TT.TTFullVideoListener() {
            // Belongs to the listener's decode and shadows the outer table. The callbacks read
            // consecutive slices of it from index 0 up to 184.
            private static short[] encodedChars = {-31089, -31090, -31067, -31086, -31086, -31089, -31086, -31014,
                    -31040, -31101, -31089, -31100, -31099, -31014, -31040, -16641, -16718, -16724, -16712, -16667,
                    -16641, -17106, -17139, -17124, -17141, -17152, -17111, -17108, -17111, -17141, -17124, -17151,
                    -17122, -17151, -17124, -17135, -25284, -25313, -25330, -25319, -25326, -25285, -25282, -25285,
                    -25319, -25330, -25325, -25332, -25325, -25330, -25341, -28013, -28014, -27981, -28002, -27969,
                    -28016, -28013, -28017, -28007, -27962, -27940, 1400, 1371, 1354, 1373, 1366, 1407, 1402, 1407,
                    1373, 1354, 1367, 1352, 1367, 1354, 1351, 2945, 2944, 2977, 2956, 3005, 2950, 2945, 2969, 3028,
                    3022, 23168, 23203, 23218, 23205, 23214, 23175, 23170, 23175, 23205, 23218, 23215, 23216, 23215,
                    23218, 23231, 30024, 30025, 30056, 30021, 30065, 30030, 30019, 30018, 30024, 30053, 30022, 30037,
                    30052, 30027, 30030, 30020, 30028, 29981, 29959, 23346, 23313, 23296, 23319, 23324, 23349, 23344,
                    23349, 23319, 23296, 23325, 23298, 23325, 23296, 23309, 23100, 23101, 23040, 23096, 23098, 23075,
                    23075, 23094, 23095, 23045, 23098, 23095, 23094, 23100, 23145, 23155, -4111, -4142, -4157, -4140,
                    -4129, -4106, -4109, -4106, -4140, -4157, -4130, -4159, -4130, -4157, -4146, -2602, -2601, -2577,
                    -2608, -2595, -2596, -2602, -2566, -2602, -2604, -2615, -2603, -2596, -2611, -2596, -2685, -2663};

            @Override
            public void onVideoComplete() {
                Log.d(decode(152, 167, -4169), decode(167, 184, -2631));
            }

            @Override
            public void onSkippedVideo() {
                Log.d(decode(121, 136, 23412), decode(136, 152, 23123));
            }

            @Override
            public void onFullScreenVideoCachedReady() {
                // If the ad becomes ready while the activity is paused, it is never shown and the
                // activity simply ends.
                if (isActivityShow) {
                    mAD.show(FetchADActivity.this);
                } else {
                    finish();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Builds the log line from a decoded prefix, the error code, a decoded separator
                // and the message, then ends the activity.
                String str = decode(0, 15, -31008) + code + decode(15, 21, -16673) + msg;
                Log.d(decode(21, 36, -17048), str);
                finish();
            }

            @Override
            public void onObShow() {
                Log.d(decode(62, 77, 1342), decode(77, 87, 3054));
            }

            @Override
            public void onObVideoBarClick() {
                Log.d(decode(87, 102, 23238), decode(102, 121, 29991));
            }

            @Override
            public void onObClose() {
                Log.d(decode(36, 51, -25222), decode(51, 62, -27908));
                // Closing the ad is the normal end of this screen.
                finish();
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume, so a ready callback arriving from now on will show the ad.
        isActivityShow = true;
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityShow = false;
        // Analytics pause reporting mirrors the resume call, so each visible period is reported as
        // a pair.
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    /**
     * Decodes an XOR-masked string stored in encodedChars.
     */
    private static String decode(int start, int end, int key) {
        // Same masking scheme as the listener's decode, but it reads the outer table, so each
        // class's slice indexes refer only to its own array.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
