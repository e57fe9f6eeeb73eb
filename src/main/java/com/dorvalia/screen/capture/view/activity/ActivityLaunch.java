/*
 * Launch screen that puts a first-run agreement in front of the app, then shows a splash ad or a
 * short half-splash countdown before opening MainActivity. init builds the splash view and the
 * polling runnable first, then showAgreement either waits for consent or goes straight to showSp.
 * Every exit path, whether a splash callback, the polling timeout or the countdown end, leads into
 * doNext. Its mCanJump flag works with onResume and onPause so that the jump waits while the
 * screen is paused. redirect2Main passes two flags to MainActivity and finishes this activity.
 */
package com.dorvalia.screen.capture.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.AppUtils;
import com.zenvivel.dtcommon.privacy.AgreementDialog;
import com.zenvivel.switchmodel.SMADVTypeEnum;
import com.zenvivel.switchmodel.SMHolder;
import com.zenvivel.switchmodel.splash.SMSplashCallBack;
import com.zenvivel.switchmodel.splash.SplashViewBuilder;
import com.zenvivel.toutiaolibrary.TTManagerHolder;
import com.zenvivel.umlibrary.UMPostUtils;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.screen.capture.ADVConstant;
import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.util.SdkUtil;
import com.dorvalia.screen.capture.view.activity.base.BaseActivity;

/**
 * @description APP第一屏
 */

public class ActivityLaunch extends BaseActivity {
    /**
     * Encoded text for decode; each caller pairs a fixed slice with its own key.
     */
    private static short[] STRING_DATA = {29668, 29676, 29672, 29676, 29679, 29678, 29677, 29669, 29676, 29668, 29678, 29674,
            29677, 29675, 29679, 29669, 28911, 28911, 28896, 28899, 28896, 28901, 28910, 28910, 28896, -22010, -21988,
            -21956, -21985, -22013, -22002, -21988, -22009, -16702, -16680, -16648, -16701, -16700, -16676, -16669,
            -16694, -16697, -16691, -16648, -16677, -16697, -16694, -16680, -16701, 31814, 31845, 31865, 31860, 31846,
            31869, 31828, 31862, 31841, 31868, 31843, 31868, 31841, 31852, 30691, 30656, 30684, 30673, 30659, 30680,
            30705, 30675, 30660, 30681, 30662, 30681, 30660, 30665, 30608, 30713, 30691, 30608, 30719, 30710, 30710};
    /**
     * Jump gate: while false, the next doNext only opens it; onResume sets it true and onPause
     * clears it.
     */
    private boolean mCanJump = false;
    private Handler handler = new Handler();
    /**
     * Retries spent waiting for the ad SDK to initialise; after five the poll gives up.
     */
    private int count = 0;
    private Runnable runnable = null;
    /**
     * Keeps showSp from posting the polling runnable more than once.
     */
    private boolean isShowed = false;
    /**
     * Half-splash countdown; starting at 2 makes the countdown runnable run twice, one second
     * apart, before calling doNext.
     */
    private int time = 2;
    //半屏广告
    private Runnable runnableHalfSplash = null;
    private boolean isShowHalfSplash = false;
    private FrameLayout mContainer;
    private SplashViewBuilder builder;

    @Override
    protected int setLayout() {
        return R.layout.activity_launch;
    }

    @Override
    protected void init() {
        mContainer = findViewById(R.id.container);
        // createSplash runs first so that runnable and builder exist before showSp can post the
        // runnable, which uses builder.
        createSplash();
        showAgreement();
    }

    private void showAgreement() {
        if (AppConfig.isFirstStart()) {
            showUserAgreementDialog();
        } else {
            showSp();
        }
    }

    private void showUserAgreementDialog() {
        AgreementDialog agreementDialog = new AgreementDialog(this, getString(R.string.welcome_dialog_notice));
        // Accepting records the grant, stores sp_first_launch as 1 and initialises all SDKs before
        // continuing; declining exits the app.
        agreementDialog.setOkClick(new AgreementDialog.OnBtnClickListener() {
            @Override
            public void onOkClick() {
                agreementDialog.dialogDismiss();
                UMPostUtils.INSTANCE.submitPolicyGrant(getApplication(), true);
                SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_first_launch, 1);
                SdkUtil.getInstance(getApplication()).initAllSdks();
                showSp();
            }

            @Override
            public void onUnOKClick() {
                agreementDialog.dialogDismiss();
                AppUtils.exitApp();
            }
        });
        // Shown 300 ms later on a new Handler, separate from the field handler that onDestroy
        // clears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //弹出对话框
                agreementDialog.show();
            }
        }, 300);
    }

    private void initRunnable() {
        if (runnable == null) {
            runnable = () -> {
                // Polls until TTManagerHolder reports init success, then configures the builder
                // and shows the splash; the splash callbacks take over from there.
                if (TTManagerHolder.getInitSuccess()) {
                    //showSplash
                    boolean spOpen = ADVConstant.INSTANCE.getSpOpen(getApplicationContext());
                    // With splash ads off, no order is passed and the builder shows only the logo.
                    if (!spOpen)
                        Log.e(decode(49, 63, 31765), decode(63, 84, 30640));
                    SMADVTypeEnum[] order = spOpen ? ADVConstant.INSTANCE.getSpOrder(getApplicationContext()) : null;
                    builder.setOnlyShowLogoMode(!spOpen);
                    builder.setADVOrderArr(order);
                    SMHolder.Companion.getInstance().getSplash().showSplashView();
                } else {
                    // Trace from showSp: runs at 300, 800, 1300, 1800 and 2300 ms raise count to
                    // 5, so the run at 2800 ms gives up. Setting mCanJump first makes doNext
                    // redirect at once instead of only opening the gate.
                    if (count >= 5) {
                        mCanJump = true;
                        doNext();
                    } else {
                        count++;
                        handler.postDelayed(runnable, 500);
                    }
                }
            };
        }
    }

    private void createSplash() {
        initRunnable();
        builder = new SplashViewBuilder(this)
                .setViewGroup(mContainer)
                .setTxNativePosID(decode(0, 16, 29660))
                .setTtNativePosID(decode(16, 25, 28887))
                .setCountDownDuration(3)//倒计时时间
                .setIsShowVip(false)
                .setCallBack(new SMSplashCallBack() {

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onVipClick() {
                        doNext();
                    }

                    @Override
                    public void onSuccess() {
                        doNext();
                    }

                    @Override
                    public void onFailed() {
                        doNext();
                    }

                    @Override
                    public void onClick() {
                        doNext();
                    }
                });
        SMHolder.Companion.getInstance().getSplash().createSplashView(builder);
    }

    private void showSp() {
        //若有半屏广告，则直接跳转到主页展示
        if (ADVConstant.INSTANCE.getMainInteractionOpen(this)) {
            showHalfSplashImg();
        } else {
            if (!isShowed) {
                isShowed = true;
                handler.postDelayed(runnable, 300);
            }
        }
    }

    //展示半屏广告API
    private void showHalfSplashImg() {
        try {
            // Recorded so that redirect2Main can tell MainActivity the half-splash path was taken.
            isShowHalfSplash = true;
            // First run is immediate: time drops from 2 to 1 and it reposts after 1000 ms; the
            // second run sees 1 and calls doNext, about one second in.
            runnableHalfSplash = () -> {
                //仅做半屏广告加载，定时为1秒
                if (time == 1) {
                    handler.removeCallbacks(runnableHalfSplash);
                    doNext();
                } else {
                    time--;
                    handler.postDelayed(runnableHalfSplash, 1000);
                }
            };
            handler.post(runnableHalfSplash);
        } catch (Exception e) {
            e.printStackTrace();
            doNext();
        }
    }

    private void doNext() {
        // Shared exit for every path. With the gate closed, as after onPause, this call only opens
        // it and returns; the next doNext or onResume then performs the redirect.
        if (!mCanJump) {
            mCanJump = true;//设置可以跳转
            return;
        }

        //在闪屏不设置时间，一旦做了跳转设置，就在当前页面延迟 0.5 秒后跳转
        redirect2Main(500);
    }

    private void redirect2Main(long millis) {
        // Delayed on a new Handler; the isFinishing check skips the launch once the activity is
        // already finishing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    redirect2Main();
                }
            }
        }, millis);
    }

    private void redirect2Main() {
        Intent intent = new Intent(this, MainActivity.class);
        // Two boolean extras under decoded keys; the second carries isShowHalfSplash.
        intent.putExtra(decode(25, 33, -21905), true);
        intent.putExtra(decode(33, 49, -16725), isShowHalfSplash);
        startActivity(intent);
        // Finishing removes the launch screen, so Back from MainActivity does not return to it.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If doNext opened the gate while the screen was paused, the redirect happens now. On the
        // first resume mCanJump is still false, so this only opens the gate.
        if (mCanJump) {
            doNext();
        }
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the gate means a doNext fired while paused waits for onResume.
        mCanJump = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending poll or countdown on this handler; Handlers created inline elsewhere
        // are unaffected.
        handler.removeCallbacksAndMessages(null);
    }

    // XOR-decodes a slice of STRING_DATA
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }

}
