/*
 * Shows a web page and turns it into one tall screenshot by animating an outer ScrollView down in
 * fixed steps, then saving the drawn content as an image. init binds the views, configures the
 * WebView through initWeb, wires the refresh, back and capture controls, and loads the URL passed
 * in the intent bundle. loadingStatus is the shared state that every control and WebView callback
 * reads before acting. A capture runs onEvent(EventWebScroll) → scrollPrepare → startScroll; each
 * finished animation posts to scrollHandler, which starts the next step. stopScroll ends the
 * chain, and saveBmp renders rlWeb, saves the file and opens ActivityPicResult.
 */
package com.dorvalia.screen.capture.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvalia.common.BasicConfig;
import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.util.BasicBitmapUtil;
import com.dorvalia.common.util.ImageLoader;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.bean.HistoryWebBean;
import com.dorvalia.screen.capture.event.EventFloatBall;
import com.dorvalia.screen.capture.event.EventPicResultHome;
import com.dorvalia.screen.capture.event.EventWebScroll;
import com.dorvalia.screen.capture.util.BitmapUtil;
import com.dorvalia.screen.capture.util.DialogUtil;
import com.dorvalia.screen.capture.util.UMUtil;
import com.dorvalia.screen.capture.util.screenshot.ScreenshotScroll;
import com.dorvalia.screen.capture.util.screenshot.ScreenshotUtils;
import com.dorvalia.screen.capture.util.screenshot.callback.ScreenshotListener;
import com.dorvalia.screen.capture.view.activity.base.BaseActivity;
import com.dorvalia.screen.capture.weight.ViewCaptureBorder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityWebShot extends BaseActivity {
    /**
     * Character table shared by every call to the outer decode. Each entry is XORed with a
     * per-call key, so the start/end ranges used at the call sites must stay within its length and
     * must not shift if entries are added.
     */
    private static short[] encoded = {11479, 11495, 11510, 11489, 11489, 11498, 11511, 11500, 11499, 11504, 11483, 11475,
            11489, 11494, 11474, 11501, 11489, 11507, 4026, 4006, 4006, 4002, 4072, 4093, 4093, 4005, 4019, 4030, 4030,
            4092, 4019, 4002, 4002, 4092, 4027, 4022, 4029, 4006, 4029, 4029, 4030, 4001, 4092, 4017, 4029, 4031, 425,
            428, 441, 428, 431, 428, 446, 424, 446, 4830, 4828, 4822, 4821, 4822, 4826, 4824, 4813, 4816, 4822, 4823,
            3906, 3918, 3922, 3925, 3841, 3925, 3912, 3916, 3908, 3867, 3841, 5424, 5421, 5417, 5409, 5481, 5415, 5419,
            5431, 5424, 319, 316, 305, 299, 298, 356, 316, 306, 319, 304, 309, 24801, 24800, 24783, 24813, 24826, 24807,
            24824, 24807, 24826, 24823, 24796, 24811, 24829, 24827, 24802, 24826, 24783, 24812, 24801, 24824, 24811,
            24770, 26947, 26946, 26989, 26959, 26968, 26949, 26970, 26949, 26968, 26965, 27006, 26953, 26975, 26969,
            26944, 26968, 26989, 26958, 26947, 26970, 26953, 26976, 26902, 26892, 15431, 12, 6393, 3196, 474, 9571,
            22282, 22282, 22282, 8190, 2939, 2322, -8954, -20689, -9260, -15890, 13715, 3134, -9226, 6328, 6323, 6318,
            6327, 6331, 6314, 6388, 6320, 6314, 6333, 22474, 22490, 22475, 22486, 22485, 22485, 22496, 22246, -29607,
            -29598, 18684, -16581, -32418, -30433, -29540, 21189, -29745};
    /**
     * Built once when the class loads, from the first 18 entries of the table.
     */
    private static String TAG = AppConfig.APP_TAG + decode(0, 18, 11396);

    private WebView vWeb;
    private String loadUrl;
    private ImageView ivBack;
    private RelativeLayout rlAll;
    private RelativeLayout rlWeb;
    private ObjectAnimator scrollAnim;
    private LinearLayout llScroll;
    private TextView tvBtn;
    //标记web的加载状态 -1 加载失败  0 加载中  1加载完成  2滚动截屏中
    private int loadingStatus;
    private ImageView ivRightIcon;
    /**
     * Set true by stopScroll before it ends the animation, so onAnimationEnd stops posting new
     * scroll steps. scrollPrepare sets it back to false.
     */
    private boolean isStop;
    /**
     * Records whether the floating window was showing when the capture began, so stopScroll only
     * shows it again in that case.
     */
    private boolean ballShown;
    private ScrollView svWeb;
    private ViewCaptureBorder vBorder;
    /**
     * Decoded once per instance. It is sent as a request header value in shouldOverrideUrlLoading
     * for one URL prefix.
     */
    private String payReferer = decode(18, 46, 4050);
    /**
     * Holds the callback from the last onShowFileChooser call until onActivityResultAboveL answers
     * it and sets it back to null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private FileChooserChromeClient mWebViewChromeClient;

    /**
     * Built by initHandler on the thread that runs init. It drives one scroll step per
     * HANDLE_SCROLL message.
     */
    private Handler scrollHandler;
    /**
     * Message codes for scrollHandler; the two values must stay different.
     */
    private int HANDLE_SCROLL = 1;
    private int HANDLE_SCROLL_COMPLETE = 2;

    private int lastScrollY;
    private TextView tvNormalTitle;
    /**
     * After the first onPageFinished has written the history entry, this stays false, so later
     * pages in the same activity are not recorded.
     */
    private boolean isFirstLoad = true;

    /**
     * Only set by startScreenShot. saveBmp destroys it if it exists.
     */
    private ScreenshotScroll screenshotScroll;

    //从web页进行滚动的次数
    private int scrollStep = 0;
    private RelativeLayout rlTitleAll;

    @Override
    protected int setLayout() {
        return R.layout.activity_web_shot;
    }

    /**
     * Binds the views, configures the WebView and controls, then loads the bundle's URL. A missing
     * bundle or a loadUrl that throws shows a toast and leaves through back(). The loading dialog
     * opened here is closed by onPageFinished, onReceivedError or onReceivedSslError.
     */
    @Override
    protected void init() {
        vWeb = findViewById(R.id.vWeb);
        rlWeb = findViewById(R.id.rlWeb);
        rlAll = findViewById(R.id.rlAll);
        rlTitleAll = findViewById(R.id.rlTitleAll);
        ivBack = findViewById(R.id.ivBack);
        llScroll = findViewById(R.id.llScroll);
        tvBtn = findViewById(R.id.tvBtn);
        ivRightIcon = findViewById(R.id.ivRightIcon);
        tvNormalTitle = findViewById(R.id.tvNormalTitle);

        svWeb = findViewById(R.id.svWeb);
        vBorder = findViewById(R.id.vBorder);

        // rlWeb is the view that saveBmp later renders into the saved bitmap.
        rlWeb.setDrawingCacheEnabled(true);

        // initWeb must run before the load below so settings and clients are in place. initHandler
        // must run before any scroll segment can post to scrollHandler.
        initWeb();
        initRefresh();
        initBtn();
        initHandler();

        // The address is kept in loadUrl because refresh and the history entry both reuse this
        // first address, not the current page.
        Bundle bundle = getIntent().getBundleExtra(BasicConstant.IntentKeysBase.BUNDLE);
        if(bundle != null){
            DialogUtil.showLoading(this);
            loadUrl = bundle.getString(BasicConstant.IntentKeysBase.WEB_URL);
            try {
                vWeb.loadUrl(loadUrl);
            } catch (Exception e) {
                ToastUtil.showToast(this,getResources().getString(R.string.toast_str2));
                back();
            }
        }else {
            ToastUtil.showToast(this,getResources().getString(R.string.toast_str2));
            back();
        }

        ivBack.setOnClickListener(new OnMultiClickListener() {
            private static short[] encoded = {12378, -5403, -5410, 11840, -9849, -6174, -4189, -5600, 13433, -4749};

            @Override
            public void onMultiClick(View v) {
                // Status 2 means a scrolling capture is running, so leaving is refused with a
                // toast until it stops.
                if(loadingStatus == 2){
                    ToastUtil.showToast(ActivityWebShot.this, decode(0, 10, -17491));
                }else {
                    back();
                }
            }

            // Reads this listener's own ten-entry table, not the activity's table, because this
            // method hides the outer decode.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the calling thread, which is the main thread
     * when init runs, so the animations it starts run on the UI thread.
     */
    private void initHandler(){
        scrollHandler = new Handler(){
            private static short[] encoded = {26533, 26503, 26512, 26509, 26514, 26509, 26512, 26525, 26547, 26497, 26502,
                    26551, 26508, 26507, 26512, 26112, 26119, 26140, 26115, 26156, 26112, 26128, 26113, 26140, 26143,
                    26143, 26195, 26112, 26128, 26113, 26140, 26143, 26143, 26144, 26119, 26134, 26115, 26185};

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The step counter goes up before startScroll, because startScroll works out its
                // range from scrollStep. For example, at step 3 with height h, the range runs from
                // 2h to 3h.
                if(msg.what == HANDLE_SCROLL){
                    int height = (int) msg.obj;
                    scrollStep++;
                    startScroll(height);
                }else if(msg.what == HANDLE_SCROLL_COMPLETE){
                    stopScroll();
                    LogUtil.e(AppConfig.APP_TAG + decode(0, 15, 26596), decode(15, 38, 26227) + scrollStep);
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        };
    }

    /**
     * The refresh icon reloads loadUrl, the address from the intent, not whatever page is showing
     * now. It is refused while a capture is running, so the page under the moving ScrollView does
     * not change.
     */
    private void initRefresh(){
        ImageLoader.load(R.drawable.ic_refresh,ivRightIcon);
        ivRightIcon.setOnClickListener(new OnMultiClickListener() {
            private static short[] encoded = {-22860, -22874, -22879, -22864, -22869, -22868, -22857, -22852, -22863, -22906,
                    -22907, -22895, -22906, -22896, -22901, -6361, -12128, 8994, -1635, -1626, 15672, -13569, -2918,
                    -805, -1704, -2872, 8960, -1310, -12955};

            @Override
            public void onMultiClick(View v) {
                UMUtil.getInstance(ActivityWebShot.this).functionAction(decode(0, 15, -22813), decode(15, 17, -19184));

                if(loadingStatus == 2){
                    ToastUtil.showToast(ActivityWebShot.this, decode(17, 29, -22315));
                }else {
                    vWeb.loadUrl(loadUrl);
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    private void initBtn(){
        llScroll.setOnClickListener(new OnMultiClickListener() {
            private static short[] encoded = {-20042, -20060, -20061, -20046, -20055, -20050, -20043, -20034, -20046, -20075,
                    -20082, -20079, -14918, -6920, -19108, -6817, -8607, -9255, -5812, -20452, -20466, -20471, -20456,
                    -20477, -20476, -20449, -20460, -20456, -20417, -20438, -20423, -20417, -13846, -5976, -18164,
                    -6573, -8040, -10359, -6884, -15897, -596, -2012, 9721, 21896, 8563, -12151, -374, -4709, 12358,
                    -6646, 12830, 16439, 13516, -4852, -9589, -5323, -4426, 13550};

            @Override
            public void onMultiClick(View v) {
                // Handles all four loadingStatus values: failed and loading only show a toast,
                // loaded starts the capture flow, and capturing stops the capture.
                switch (loadingStatus){
                    //-1 加载失败
                    case -1:
                        ToastUtil.showToast(ActivityWebShot.this, decode(47, 58, -16581));
                        break;
                    //0 加载中
                    case 0:
                        ToastUtil.showToast(ActivityWebShot.this, decode(39, 47, -21884));
                        break;
                    //1加载完成
                    case 1:
                        UMUtil.getInstance(ActivityWebShot.this).functionAction(decode(19, 32, -20405), decode(32, 39, -18093));

                        // This only asks for capture permission. The scrolling itself begins in
                        // onEvent(EventWebScroll) when that event's result is 1.
                        ActivityCapturePermission.actionStart(ActivityWebShot.this, Constant.Defination.SCREEN_SHOT_FROM_WEBVIEW);
                        break;
                    //2滚动截屏中
                    case 2:
                        UMUtil.getInstance(ActivityWebShot.this).functionAction(decode(0, 12, -19999), decode(12, 19, -19197));

                        // stopScroll also saves the bitmap, so pressing stop part-way keeps the
                        // page captured up to the current scroll position.
                        stopScroll();
                        loadingStatus = 1;
                        tvBtn.setText(getResources().getString(R.string.web_shot_start));
                        llScroll.setSelected(false);
                        break;
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Starts a capture at step 1, so the first segment animates from 0 to one step height. The
     * floating window is hidden through EventBus, so it stays out of the rendered image, and the
     * capture border is shown.
     */
    private void scrollPrepare() {
        rlAll.setDrawingCacheEnabled(true);

        // The current visibility is kept in ballShown so stopScroll can restore exactly this
        // state.
        ballShown = AppConfig.isShowFloatWindow();
        if(ballShown){
            //隐藏悬浮窗
            EventBus.getDefault().post(new EventFloatBall(false));
        }

        scrollStep++;
        startScroll(Constant.SCROLL_HEIGHT_PER_TIME);

        vBorder.setVisibility(View.VISIBLE);
        // Must be false before the first segment ends, or onAnimationEnd would return early and
        // the capture would stop after one step.
        isStop = false;
    }

    /**
     * Animates the svWeb property named by the decoded string from (scrollStep−1)·height to
     * scrollStep·height, so the segments join end to end. With height 500, step 1 covers 0–500 and
     * step 2 covers 500–1000.
     */
    private void startScroll(int height){
        scrollAnim = ObjectAnimator.ofInt(svWeb, decode(172, 179, 22457), (scrollStep-1) * height, scrollStep * height);
        scrollAnim.setDuration(Constant.SCROLL_HEIGHT_DURATION).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (isStop){//如果已经手动停止了，就不再继续滚动
                    return;
                }

                // The next step is started through scrollHandler, always with
                // Constant.SCROLL_HEIGHT_PER_TIME as the height, whatever height this step used.
                Message msg = new Message();
                msg.obj = Constant.SCROLL_HEIGHT_PER_TIME;
                msg.what = HANDLE_SCROLL;
                scrollHandler.sendMessage(msg);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        scrollAnim.start();
    }

    /**
     * Ends a capture: it hides the border, restores the floating window, stops the animation,
     * resets scrollStep and loadingStatus to their idle values, then saves the image. It is
     * reached from the stop button, the bottom check in svWeb's listener, a new page start, and
     * HANDLE_SCROLL_COMPLETE.
     */
    private void stopScroll(){
        vBorder.setVisibility(View.GONE);

        if(ballShown){
            //显示悬浮窗
            EventBus.getDefault().post(new EventFloatBall(true));
        }

        // This has to come before scrollAnim.end(). end() jumps to the final value and fires
        // onAnimationEnd, and that listener must see isStop true so it does not post another step.
        isStop = true;
        if(scrollAnim != null){
            scrollAnim.end();
            scrollAnim.cancel();
        }
        svWeb.clearAnimation();

        llScroll.setSelected(false);
        tvBtn.setText(getResources().getString(R.string.web_shot_start));
        // Resetting to 0 makes the next capture start again from scroll position 0.
        scrollStep = 0;
        loadingStatus = 1;

        // Runs last, so the bitmap is taken at the final scroll position after the animation has
        // been forced to its end value.
        saveBmp();
    }

    /**
     * 保存截屏
     */
    private void saveBmp() {
        // A small loading dialog covers the save. The finally block closes it on every path, even
        // when rendering throws and only a toast is shown.
        try {
            String msg = decode(143, 152, 22308);
            //生成图片
            DialogUtil.showLoadingSmall(this, msg, false);

            // The requested height is the scrolled distance plus one visible height of rlAll. With
            // scrollY 2400 and rlAll 1800, that is 4200 px of rlWeb.
            Bitmap bitmap = BitmapUtil.loadBitmapFromView(rlWeb, svWeb.getScrollY()+rlAll.getMeasuredHeight());
            // A null bitmap skips saving with no message. The screenshotScroll cleanup below still
            // runs.
            if (bitmap != null) {
                BitmapUtil.savePic(ActivityWebShot.this, bitmap, false, new BasicBitmapUtil.ISavePic() {
                    private static short[] encoded = {-4331, -1136, -1543, 11757, 24516, 11071, 12549, -14984, -811, 11037};

                    @Override
                    public void onSuccess(File imgFile) {
                        // On success, the saved path and the dialogue source flag go to
                        // ActivityPicResult, and the path is also added to the screenshot history.
                        Bundle bundle = new Bundle();
                        bundle.putString(Constant.IntentKeys.PIC_URL_LOCAL, imgFile.getPath());
                        bundle.putInt(Constant.IntentKeys.PIC_FROM,Constant.Defination.PIC_FROM_DIALOGUE);
                        redirectTo(ActivityPicResult.class,false,bundle);
                        ScreenshotUtils.saveHistory(imgFile.getPath());
                    }
                    @Override
                    public void onError() {
                        ToastUtil.showToast(ActivityWebShot.this, decode(0, 10, -24376));
                    }

                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encoded[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
            }

            if(screenshotScroll != null){
                screenshotScroll.destroy();
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, decode(152, 162, 20515));
        }finally {
            DialogUtil.dismissLoadingSmall();
        }
    }

    /**
     * Builds a ScreenshotScroll on svWeb that writes into a cache-directory file named by the
     * decoded string. Its callbacks only log. saveBmp releases it.
     */
    private void startScreenShot(){
        screenshotScroll = new ScreenshotScroll.Builder(this)
                .setTarget(svWeb)
                .setScreenshotType(true)
                .setFilePath(new File(getCacheDir(), decode(162, 172, 6362)).getAbsolutePath())
                .setScreenshotListener(new ScreenshotListener() {
                    private static short[] encoded = {18682, 18683, 18643, 18676, 18684, 18681, 18613, 18600, 18613, 27056, 27057,
                            27023, 27053, 27066, 27020, 27051, 27070, 27053, 27051, 23413, 23412, 23369, 23407, 23417, 23417,
                            23423, 23401, 23401};

                    @Override
                    public void onSuccess(Bitmap bitmap, boolean isLongshot) {
                        LogUtil.e(TAG, decode(19, 28, 23322));
                    }

                    @Override
                    public void onFail(int errorCode, String errorInfo) {
                        LogUtil.e(TAG, decode(0, 9, 18581) + errorInfo);
                    }

                    @Override
                    public void onPreStart() {
                        LogUtil.e(TAG, decode(9, 19, 27103));
                    }

                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encoded[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                }).build();
        screenshotScroll.start();
    }

    /**
     * Starts the capture only when the event's result is 1. Other results leave the page as it is.
     */
    @Subscribe
    public void onEvent(EventWebScroll webScroll){
        if(webScroll.getResult() == 1){
            scrollPrepare();
            // Status 2 turns the back, refresh and bottom-stop handlers into capture mode, and the
            // button switches to its selected "stop" label.
            loadingStatus = 2;

            tvBtn.setText(getResources().getString(R.string.web_shot_stop));
            llScroll.setSelected(true);
        }
    }

    /**
     * Sets up the WebView before any page loads. It enables JavaScript, DOM storage, zoom, file
     * access and mixed content, puts database and geolocation data in private app directories,
     * accepts all cookies including third-party ones, and attaches the file chooser, both scroll
     * listeners and the navigation client. It ends by loading a fixed decoded address, and the
     * load of loadUrl in init follows it.
     */
    private void initWeb(){
        WebSettings webSettings = vWeb.getSettings();

        //允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 设置开启缩放模式
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        /* 设置不支持多窗口。支持多窗口就必须 激活：WebChromeClient。否则无法显示 */
        webSettings.setSupportMultipleWindows(false);

        //开启支持DomStorage (保存一些简单的数据)
        webSettings.setDomStorageEnabled(true);

        //开启支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Android 5.0以上默认不支持Mixed Content
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // getDir with MODE_PRIVATE creates the directory if it is missing and returns it, so the
        // path passed here always exists.
        webSettings.setDatabasePath(this.getDir(decode(46, 55, 461), Context.MODE_PRIVATE).getPath());

        // Enable Geolocation
        webSettings.setGeolocationDatabasePath(this.getDir(decode(55, 66, 4793), Context.MODE_PRIVATE).getPath());

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Both timestamps are read back to back before the log line that reports their difference.
        long t1 = System.currentTimeMillis();
        long t2 = System.currentTimeMillis();
        String t = decode(66, 77, 3873) + (t2 - t1);
        Log.d(decode(77, 86, 5444), t);

        // The legacy sync manager is created before CookieManager is used. Third-party cookies
        // must be allowed per WebView, so vWeb is passed here.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(vWeb,true);

        vWeb.setDrawingCacheEnabled(true);

        mWebViewChromeClient = new FileChooserChromeClient();
        vWeb.setWebChromeClient(mWebViewChromeClient);

        // Listens to scrolling inside the WebView itself, which is separate from the outer svWeb
        // that the capture animates. It only writes log lines.
        vWeb.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            private static short[] encoded = {29930, 29858, 29871, 29859, 29869, 29858, 29886, 29936, 14084, 15265, -2596,
                    -26066, 25876, 25927, 25943, 25926, 25947, 25944, 25944, 25965, 25870, 4501, 11751, -32683, 32623,
                    32572, 32556, 32573, 32544, 32547, 32547, 32534, 32629};

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scaledHeight is the scaled content height less a 100 px margin, and reachedHeight
                // is the unscaled height plus scrollY. With content 3000 and scale 1.5, scaledHeight
                // is 4400, which scrollY 1400 reaches. The result only picks a log line.
                float scaledHeight = vWeb.getContentHeight() * vWeb.getScale() - 100;// 求出缩放后的高度
                float reachedHeight = (vWeb.getContentHeight() + scrollY);

                if (scaledHeight <= reachedHeight) {
                    LogUtil.e(TAG, decode(8, 21, 25908) + vWeb.getScrollY() + decode(0, 8, 29898) + vWeb.getContentHeight());
                }

                LogUtil.e(TAG, decode(21, 33, 32591) + vWeb.getScrollY() + decode(0, 8, 29898) + vWeb.getContentHeight());
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });

        // Watches the outer ScrollView that the capture animates, and ends a running capture once
        // it reaches the bottom of the WebView.
        svWeb.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            private static short[] encoded = {8100, 9174, -29084, 29022, 28941, 28957, 28940, 28945, 28946, 28946, 28967,
                    28996, 25916, 25972, 25977, 25973, 25979, 25972, 25960, 25894, 32487, 32501, 32498, 32483, 32504,
                    32511, 32484, 32495, 32483, 32452, 32479, 32448, 32495, 32497, 32453, 32452, 32479, -4317, 15457,
                    28310, 16021, 1451, 19, 12934};

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtil.e(TAG, decode(0, 12, 29054) + svWeb.getScrollY() + decode(12, 20, 25884) + vWeb.getContentHeight());

                // Stops when the bottom of the visible area, scrollY plus rlAll's height, exactly
                // equals vWeb's height. With vWeb 6000 and rlAll 1800, that happens at scrollY
                // 4200. The check only applies during a capture.
                if(loadingStatus == 2 && svWeb.getScrollY()+rlAll.getMeasuredHeight() == vWeb.getHeight()){
                    UMUtil.getInstance(ActivityWebShot.this).functionAction(decode(20, 37, 32432), decode(37, 44, 28361));
                    stopScroll();
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
        // Handles in-page navigation, load status and SSL problems. Every callback here updates
        // loadingStatus, so the buttons react to the page state.
        vWeb.setWebViewClient(new WebViewClient() {
            private static short[] encoded = {13027, 12993, 13014, 13003, 13012, 13003, 13014, 13019, 13045, 12999, 12992,
                    13041, 13002, 13005, 13014, 5148, 5149, 5155, 5138, 5140, 5142, 5173, 5146, 5149, 5146, 5120, 5147,
                    5142, 5143, 5164, 5124, 5142, 5137, 5179, 5142, 5146, 5140, 5147, 5127, 5193, 13850, 13896, 13919,
                    13947, 13910, 13910, 13850, 13938, 13919, 13907, 13917, 13906, 13902, 13824, 4597, 4519, 4537, 4482,
                    4528, 4535, 4509, 4528, 4540, 4530, 4541, 4513, 4591, 4903, 4980, 4977, 4943, 4962, 4974, 4960,
                    4975, 4979, 4925, -25156, -25156, -25181, 5646, -11351, 1859, 5646, -15106, 4330, 5314, 5313, 5327,
                    5322, 5329, 5334, 5307, 5329, 5339, 5340, 5314, 1447, 1461, 1465, 1448, 1465, 1470, 1514, 1535,
                    1535, 1447, 1457, 1440, 1535, 1440, 1457, 1449, 1519, 4254, 4243, 4246, 4239, 4254, 4230, 4236,
                    4293, 4304, 4304, 4075, 4071, 4079, 4074, 4082, 4073, 4028, 4009, 4009, 7773, 7756, 7749, 7699,
                    15705, 15700, 15708, 15699, 15693, 15700, 15699, 15706, 15623, 15634, 15634, 1615, 1619, 1619, 1623,
                    1620, 1565, 1544, 1544, 1616, 1631, 1545, 1619, 1602, 1609, 1623, 1606, 1630, 1545, 1604, 1608,
                    1610, 15031, 14976, 14979, 14976, 14999, 14976, 14999, 1456, 1471, 1461, 1443, 1470, 1464, 1461,
                    1535, 1464, 1471, 1445, 1460, 1471, 1445, 1535, 1456, 1458, 1445, 1464, 1470, 1471, 1535, 1415,
                    1432, 1428, 1414};

            // Always returns true, so the app performs every navigation itself instead of the
            // WebView's default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                try {
                    LogUtil.e(BasicConfig.APP_TAG + decode(86, 97, 5262), url);

                    // URLs with any of these five decoded prefixes leave the WebView and go to an
                    // Intent with a decoded action. If no app can handle it, startActivity throws,
                    // and the catch below still returns true, so nothing loads.
                    if (url.startsWith(decode(97, 114, 1488)) || url.startsWith(decode(114, 124, 4351))
                            || url.startsWith(decode(124, 133, 3974)) || url.startsWith(decode(133, 137, 7721))
                            || url.startsWith(decode(137, 148, 15677))) {
                        Intent intent = new Intent(decode(176, 202, 1489), Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    // URLs with this prefix are reloaded in the same view with one extra header,
                    // whose decoded name carries payReferer.
                    if (url.startsWith(decode(148, 169, 1575))) {
                        Map<String, String> map = new HashMap<>();
                        map.put(decode(169, 176, 15077), payReferer);
                        view.loadUrl(url, map);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                // Any other URL loads in the same WebView, so links do not open an outside
                // browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new page ends a running capture, saving what it has, then puts the state back
                // to loading and makes the capture button visible.
                if (loadingStatus == 2) {
                    stopScroll();
                }
                loadingStatus = 0;
                llScroll.setVisibility(View.VISIBLE);
            }

            // Marks the page loaded, shows its title, records the history entry on the first load
            // only, scrolls svWeb back to the top and closes the loading dialog.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingStatus = 1;


                String title = view.getTitle();
                tvNormalTitle.setText(title);
                if(isFirstLoad){
                    //加载完成后把浏览记录保存到本地
                    List<HistoryWebBean> list = new ArrayList<>();
                    // An empty or missing preference keeps the empty list, and JSON that fails to
                    // parse also falls back to an empty list, so history writing goes on.
                    String historyJson = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_history_web,"");
                    if (historyJson != null && !"".equals(historyJson)) {
                        Gson gson = new Gson();
                        try {
                            list = gson.fromJson(historyJson, new TypeToken<List<HistoryWebBean>>() {}.getType());
                        } catch (Exception e) {
                            list = new ArrayList<>();
                        }
                    }

                    // Removes at most one earlier entry with the same address before adding the
                    // new one at the front. Loading B into [A, B, C] gives [B-new, A, C].
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getAddress().equals(loadUrl)) {
                            list.remove(i);
                            break;
                        }
                    }

                    HistoryWebBean historyBean = new HistoryWebBean();
                    historyBean.setTitle(title);
                    historyBean.setSaveTime(System.currentTimeMillis());
                    historyBean.setAddress(loadUrl);
                    list.add(0,historyBean);

                    Gson gson = new Gson();
                    // The whole list is written back as JSON each time, with no size limit in this
                    // code.
                    SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_history_web,gson.toJson(list));

                    isFirstLoad = false;
                }

                LogUtil.e(AppConfig.APP_TAG + decode(0, 15, 12962), decode(15, 40, 5235) + vWeb.getHeight() + decode(40, 54, 13882) + rlAll.getMeasuredHeight() + decode(54, 67, 4565) + rlWeb.getMeasuredHeight() + decode(67, 77, 4871) + svWeb.getMeasuredHeight());

                // Puts the outer ScrollView back at the top, so the next capture's first segment,
                // which starts at 0, matches what is shown.
                svWeb.fullScroll(ScrollView.FOCUS_UP);

                DialogUtil.dismissLoading();
            }

            // A failed load sets status −1, so the capture button only shows a toast.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingStatus = -1;

                DialogUtil.dismissLoading();
            }

            // Asks the user how to handle the SSL error. Confirming calls proceed, and cancelling
            // or the back key calls cancel. Status becomes −1 and the loading dialog closes as
            // soon as the dialog is shown, before the user chooses.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityWebShot.this);
                builder.setMessage(decode(77, 86, -25137));
                builder.setPositiveButton(getResources().getString(R.string.btn_positive_str3), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.btn_negative_str1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                // Consumes only the back key's ACTION_UP and dismisses the dialog itself. Other
                // keys return false and go through normal handling.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
                loadingStatus = -1;

                DialogUtil.dismissLoading();
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });

        vWeb.loadUrl(decode(86, 97, 350));
    }

    /**
     * Keeps the page's file-upload callback in mFilePathCallback until onActivityResultAboveL
     * answers it. Only the first accept type is used; with none, or an empty one, a default type
     * is set.
     */
    class FileChooserChromeClient extends WebChromeClient {
        /**
         * Table used only by this class's own decode, for the chooser intent's action, category,
         * default type and title.
         */
        private static short[] encoded = {24005, 24010, 24000, 24022, 24011, 24013, 24000, 23946, 24013, 24010, 24016, 24001,
                24010, 24016, 23946, 24005, 24007, 24016, 24013, 24011, 24010, 23946, 24035, 24033, 24048, 24059, 24039,
                24043, 24042, 24048, 24033, 24042, 24048, 24123, 24116, 24126, 24104, 24117, 24115, 24126, 24180, 24115,
                24116, 24110, 24127, 24116, 24110, 24180, 24121, 24123, 24110, 24127, 24125, 24117, 24104, 24099, 24180,
                24085, 24074, 24095, 24084, 24091, 24088, 24086, 24095, 21165, 21160, 21165, -5355, 6645, 11746, 2395};

        /**
         * Returning true tells the WebView the app will deliver the result later through the
         * stored callback. The request code 2001 must match the check in onActivityResult.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallBack,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            mFilePathCallback = filePathCallBack;
            Intent intent = new Intent(decode(0, 33, 23972));
            intent.addCategory(decode(33, 65, 24154));
            // The first accept type is used only if the params, the array and that first entry are
            // all present and non-empty.
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0
                    && !fileChooserParams.getAcceptTypes()[0].isEmpty()) {
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                intent.setType(decode(65, 68, 21127));
            }
            ActivityWebShot.this.startActivityForResult(Intent.createChooser(intent, decode(68, 72, 31516)), 2001);

            return true;
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }
    }

    /**
     * Code 2001 always goes to the file-chooser handler, whatever the result code. Code 100
     * finishes this activity only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001) {
            onActivityResultAboveL(requestCode, resultCode, data);
        }else if(requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Answers the stored file-chooser callback exactly once, then clears it. A cancelled or empty
     * result sends null, which the WebView treats as no selection.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 2001 || mFilePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple picks arrive as ClipData, one URI per item. When a data string is also
                // present, the single URI below replaces this array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();

                        LogUtil.e(BasicConfig.APP_TAG + decode(97, 119, 24718), decode(119, 143, 26924) + results[i].getPath());
                    }
                }
                // For example, three clip items and no data string give three URIs, while a
                // non-null data string always gives exactly one.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        mFilePathCallback.onReceiveValue(results);
        // Cleared so a later result with code 2001 returns early instead of calling an
        // already-used callback.
        mFilePathCallback = null;
    }

    /**
     * A running capture blocks back. Otherwise, back first walks the WebView's own history and
     * only leaves the activity when none is left.
     */
    @Override
    public void onBackPressed() {
        if(loadingStatus == 2){
            ToastUtil.showToast(this, decode(179, 189, -8943));
        }else {
            if (vWeb.canGoBack()) {
                vWeb.goBack();
            }else {
                back();
            }
        }
    }

    /**
     * Any EventPicResultHome closes this screen through back().
     */
    @Subscribe
    public void onEvent(EventPicResultHome eventRemove){
        back();
    }

    // 解码加密字符串
    private static String decode(int start, int end, int key) {
        // Builds a string of end − start chars, each one encoded[start + i] XORed with key and cut
        // to 16 bits. The range is end-exclusive and indexes the outer table, so decode(0, 18, …)
        // reads entries 0 through 17.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
