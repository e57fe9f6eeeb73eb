/*
 * Runs a draggable floating ball in an overlay window. create() obtains the window manager, binds
 * the sound service, prepares a scroll runner that shifts the window, inflates the ball, and
 * installs a touch listener. While the finger moves, the window follows it pixel by pixel. On
 * release, a short and nearly still press starts a screenshot; any other release stores the window
 * position in the app settings. show() restores that stored position. remove() unbinds the
 * service, stores the position and posts an EventFloatBall event. When a screenshot finishes, the
 * ball's visibility is toggled.
 */
package com.dorvalia.screen.capture.weight;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvalia.common.util.LogUtil;
import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.MyApplication;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.bean.DocSettingBean;
import com.dorvalia.screen.capture.event.EventFloatBall;
import com.dorvalia.screen.capture.event.EventShot;
import com.dorvalia.screen.capture.service.SoundService;
import com.dorvalia.screen.capture.service.SoundServiceConnection;
import com.dorvalia.screen.capture.util.StatusBarUtil;
import com.dorvalia.screen.capture.util.UMUtil;
import com.dorvalia.screen.capture.util.floa.IScrollCarrier;
import com.dorvalia.screen.capture.util.floa.ScrollRunner;
import com.dorvalia.screen.capture.util.screenshot.ScreenshotManage;
import com.dorvalia.screen.capture.util.screenshot.ScreenshotUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Floating ball window. It can be dragged, it starts a screenshot on a short tap, and it saves its
 * position when a drag ends or it is removed.
 */
public class ViewOutBall extends ViewFloatBase {

    private RelativeLayout rlBall;

    /**
     * Set at the start of release handling and cleared at its end, so it is true only while a
     * release is being processed.
     */
    private boolean isClicking;

    private ScrollRunner scrollRunner;

    /**
     * Cleared whenever an EventShot arrives.
     */
    private boolean isShooting;

    private int MAX_LONG_PRESS_TIME = 350;
    /**
     * Despite the name, this is the upper bound for a tap: a press must last under 100 ms to take
     * a screenshot.
     */
    private int MIN_LONG_PRESS_TIME = 100;
    /**
     * Pixel limit on how far the finger may move, along each axis, for a release to still count as
     * a tap.
     */
    private int MAX_DISTANCE_PRESS = 20;

    /**
     * Screen-relative finger position already applied to the window; it lags the real finger by
     * the unapplied fraction.
     */
    private float mLastX;
    private float mLastY;

    private float mDownX;
    private float mDownY;

    private long touchDownTime;

    private SoundService.SoundBinder soundBinder;
    private SoundServiceConnection soundServiceConnection;

    public ViewOutBall(Context context) {
        super(context);
    }

    private void initSoundService() {
        // soundBinder is only filled in once onConnect stores the binder the connection supplies,
        // so it may still be null right after binding.
        soundServiceConnection = new SoundServiceConnection(soundBinder);
        soundServiceConnection.setIConnection(new SoundServiceConnection.IConnection() {
            @Override
            public void onConnect(SoundService.SoundBinder soundBinder) {
                ViewOutBall.this.soundBinder = soundBinder;
            }
        });
        Intent intent = new Intent(getContext(), SoundService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        getContext().bindService(intent, soundServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public ViewOutBall create() {
        // super.create() must come first: the scroll callbacks and touchMove use mWindowManager.
        super.create();

        initSoundService();

        scrollRunner = new ScrollRunner(new IScrollCarrier() {
            @Override
            public Context getContext() {
                return ViewOutBall.this.getContext();
            }

            @Override
            public boolean post(Runnable runnable) {
                // Both post and removeCallbacks report failure without running or removing
                // anything.
                return false;
            }

            @Override
            public boolean removeCallbacks(Runnable runnable) {
                return false;
            }

            @Override
            public void onMove(int startX, int startY, int currentX, int currentY) {
                // The scroll step's offset is added to the window position, and the window is
                // re-laid out if a manager exists.
                mLayoutParams.x += currentX - startX;
                mLayoutParams.y += currentY - startY;
                if (mWindowManager != null) {
                    mWindowManager.updateViewLayout(mInflate, mLayoutParams);
                }
            }

            @Override
            public void onDone() {

            }
        });

        // Set before show() is ever called, because the base class reads the mode there to build
        // touchable, content-sized window parameters.
        mViewMode = WRAP_CONTENT_TOUCHABLE;
        inflate(R.layout.view_float_ball);
        rlBall = findView(R.id.rlBall);
        rlBall.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw coordinates are relative to the screen, so moving the window under the
                // finger does not shift them the way view-local coordinates would.
                float x = event.getRawX();
                float y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        mDownX = x;
                        mDownY = y;
                        mLastX = x;
                        mLastY = y;

                        LogUtil.e(AppConfig.APP_TAG + decodeString(14,34,-23107), decodeString(34,49,-23481) + mLayoutParams.x + decodeString(49,65,-16403) + mLayoutParams.y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Deltas are measured from the previous event, not from the down point, so
                        // each move applies only the new movement. Only whole pixels are applied;
                        // the last position advances by them, so the fraction left over counts in
                        // the next move.
                        float dx = (int) (x - mLastX);
                        float dy = (int) (y - mLastY);
                        // For example, with mLastX at 100 and x at 103.7, dx is 3 and mLastX
                        // becomes 103. At the next x of 104.2, dx is 1.
                        touchMove(dx, dy);
                        mLastX += dx;
                        mLastY += dy;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isClicking = true;
                        // Counts as a tap when the finger is lifted, both distance checks hold
                        // and the press lasted under 100 ms. A cancelled gesture only saves the
                        // place.
                        if (event.getAction() == MotionEvent.ACTION_UP
                                && Math.abs(mLastX - mDownX) < MAX_DISTANCE_PRESS
                                && Math.abs(mLastY - mDownY) < MAX_DISTANCE_PRESS
                                && System.currentTimeMillis() - touchDownTime < MIN_LONG_PRESS_TIME) {
                            // The tap starts a screenshot and reports the action to UMUtil. The
                            // position is not saved, since the ball barely moved.
                            ScreenshotUtils.startScreenShot(getContext(), 0);
                            UMUtil.getInstance(getContext()).functionAction(decodeString(0,9,-23590), decodeString(9,14,-17351));
                        } else {
                            savePlace();
                        }
                        isClicking = false;
                        break;
                }
                // Returning false leaves the event to rlBall's own handling. Because rlBall has a
                // click listener, that handling claims the gesture, so the move and up events keep
                // reaching this listener.
                return false;
            }

            // Reads this listener's own secret array, not the outer class's array of the same
            // name.
            private String decodeString(int s, int e, int key) {
                StringBuilder builder = new StringBuilder();
                for (int i = s; i < e; i++) {
                    builder.append((char)(secret[i] ^ key));
                }
                return builder.toString();
            }
            private short[] secret = {-23678, -23652, -23655, -23675, -23664, -23629, -23617, -23666, -23633, -9067, -11945, -14674, -8685, -5433, -23054, -23064, -23063, -23070, -23062, -23052, -23053, -23047, -23054, -23062, -23070, -23041, -23044, -23055, -23055, -23070, -23047, -23054, -23062, -23053, -23510, -23541, -23514, -23490, -23512, -23502, -23501, -23529, -23514, -23499, -23514, -23510, -23500, -23447, -23489, -16435, -16512, -16479, -16500, -16492, -16510, -16488, -16487, -16451, -16500, -16481, -16500, -16512, -16482, -16445, -16492};
        });
        // Setting a listener makes rlBall clickable, which is what keeps the rest of the gesture
        // coming after ACTION_DOWN.
        rlBall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // The manager is given the application context. When a screenshot finishes, the ball's
        // visibility is toggled.
        ScreenshotManage.Companion.getInstance().init(MyApplication.getContext(), new ScreenshotManage.OnShotListener() {
            @Override
            public void onScreenshotFinish() {
                toggleVisibility();
            }
        });

        return this;
    }

    /**
     * Moves the window by whole-pixel deltas and re-lays it out at once, then resets the ball's
     * background on every step.
     */
    private void touchMove(float dx, float dy) {
        // The deltas come in whole pixels, so the compound assignment's narrowing to int drops
        // nothing.
        mLayoutParams.x += dx;
        mLayoutParams.y += dy;
        mWindowManager.updateViewLayout(mInflate, mLayoutParams);

        LogUtil.e(AppConfig.APP_TAG + decodeString(0,20,-15468), decodeString(20,36,-12942) + mLayoutParams.x + decodeString(36,52,-8544) + mLayoutParams.y);
        rlBall.setBackground(getResources().getDrawable(R.drawable.bg_window_float_ball));
    }

    private void touchUp(View v) {
        // The screen width is divided as an int before the float assignment, so an odd width loses
        // its half pixel.
        float centerX = MyApplication.getScreenWidth() / 2;
        if (mLastX <= centerX) {
            moveToX((int) -mLastX);
        } else {
            moveToX((int) mLastX);
        }

        LogUtil.e(AppConfig.APP_TAG + decodeString(52,70,765), decodeString(70,85,7798) + mLayoutParams.x + decodeString(85,101,3730) + mLayoutParams.y);
    }


    private String decodeString(int s, int e, int key) {
        StringBuilder builder = new StringBuilder();
        for (int i = s; i < e; i++) {
            builder.append((char)(secret[i] ^ key));
        }
        return builder.toString();
    }
    private short[] secret = {-15397, -15423, -15424, -15413, -15421, -15395, -15398, -15408, -15397, -15421, -15413, -15402, -15403, -15400, -15400, -15413, -15399, -15397, -15422, -15407, -13025, -12994, -13037, -13045, -13027, -13049, -13050, -13022, -13037, -13056, -13037, -13025, -13055, -12964, -13046, -12974, -8576, -8499, -8468, -8511, -8487, -8497, -8491, -8492, -8464, -8511, -8494, -8511, -8499, -8493, -8562, -8487, 690, 680, 681, 674, 682, 692, 691, 697, 690, 682, 674, 703, 700, 689, 689, 674, 680, 685, 7707, 7738, 7703, 7695, 7705, 7683, 7682, 7718, 7703, 7684, 7703, 7707, 7685, 7768, 7694, 3762, 3839, 3806, 3827, 3819, 3837, 3815, 3814, 3778, 3827, 3808, 3827, 3839, 3809, 3772, 3819, -1766, -1788, -1791, -1763, -1766, -1788, -1773, -16719, -19597, -21986, 18024, -8638, -20828, -28698, -13837, -13843, -13848, -13836, -13837, -13843, -13830, -23887, -20621, -18914, 23144};

    private void moveToX(int moveX) {
        // Usable height is the screen height less the status bar. moveY pulls the window's y back
        // into 0..(screenHeight - viewHeight). For example, a usable height of 2000, a view height
        // of 100 and y = 1950 give moveY = -50.
        int screenHeight = MyApplication.getScreenHeight() - StatusBarUtil.getStatusBarHeight(getContext());
        int viewHeight = getHeight();
        int moveY = 0;
        if (mLayoutParams.y < 0) {
            moveY = 0 - mLayoutParams.y;
        } else if (mLayoutParams.y > screenHeight - viewHeight) {
            moveY = screenHeight - viewHeight - mLayoutParams.y;
        }

        // startX is the horizontal distance from the current x to the target.
        int startX = moveX - mLayoutParams.x;

        int duration = getScrollDuration(Math.abs(startX));
        scrollRunner.start(startX, 0, startX, moveY, duration);
    }

    private int getScrollDuration(int distance) {
        // Takes 250 ms per 800 px of distance, truncated to int. For example, 400 px takes 125 ms
        // and 3 px takes 0.
        return (int) (distance * 1.0f / 800 * 250);
    }

    @Override
    public void show() {
        synchronized (this) {
            super.show();
            // The stored position replaces whatever x and y the parameters held, on every show,
            // after the base class has added the view or made it visible.
            mLayoutParams.x = AppConfig.getSetting().getBallX();
            mLayoutParams.y = AppConfig.getSetting().getBallY();
            mWindowManager.updateViewLayout(mInflate, mLayoutParams);

            UMUtil.getInstance(mContext).pageAction(decodeString(115,122,-13909), decodeString(122,126,-15843));

            // The shown state is recorded in the app config and announced to EventBus subscribers.
            AppConfig.setShowFloatWindow(true);
            EventBus.getDefault().post(new EventFloatBall(true));
        }
    }

    /**
     * Stores the current position so the next show() restores it. mLayoutParams still exists after
     * super.remove(). The sound service bound in create() is unbound.
     */
    @Override
    public void remove() {
        super.remove();
        try {
            // Pairs with the bindService call in create().
            getContext().unbindService(soundServiceConnection);
        } catch (IllegalArgumentException e) {
            // Bound through a screen that is destroyed since; the binding ended with it.
        }
        AppConfig.setShowFloatWindow(false);
        // Runs after super.remove() has detached the view.
        savePlace();

        // The removal is reported to UMUtil, and EventFloatBall(false) is posted after the base
        // class has already unregistered this view.
        UMUtil.getInstance(mContext).functionAction(decodeString(101,108,-1726), decodeString(108,115,-8675));

        EventBus.getDefault().post(new EventFloatBall(false));
    }

    private void savePlace() {
        DocSettingBean setting = AppConfig.getSetting();
        // The whole settings object is read, the two coordinates are changed, and it is written
        // back, so its other values are kept.
        setting.setBallX(mLayoutParams.x);
        setting.setBallY(mLayoutParams.y);
        AppConfig.setSetting(setting);
    }

    @Subscribe
    public void onEvent(EventShot event) {
        isShooting = false;
    }
}
