/*
 * Base for views shown in their own system overlay window. A subclass calls create() to obtain the
 * WindowManager, inflates its layout through inflate(), and sets mViewMode. show() then builds the
 * window parameters for that mode and adds the inflated view once; later calls only change its
 * visibility. hide(), gone() and toggleVisibility() change visibility without detaching. remove()
 * detaches the view, clears pending handler work and ends the EventBus registration started in the
 * one-argument constructor. Fixed text is rebuilt at run time by decodeString from the shared
 * short array.
 */
package com.dorvalia.screen.capture.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.screen.capture.event.EventEmpty;
import com.dorvalia.screen.capture.util.floa.FloatWindowParamManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// 悬浮窗口View基类
@SuppressWarnings({"unused", "SameParameterValue", "WeakerAccess"})
public class ViewFloatBase extends View {

    // 必须在TAG之前初始化，TAG的静态初始化会用到它
    private static short[] encodedStrings = {
            -32691, -32685, -32684, -32674, -32683, -32691, -9067, -9034, -9049, -9070,
            -9032, -9029, -9035, -9056, -9066, -9035, -9049, -9039, -27508, -21545,
            -26149, -27623, -31776, -24506, 29778, 1654, -24452, -24793, -21205, -24343,
            -18672, -27466, 16546, 12939, 18032, -23225, -21918, -21205, -24343, -18672,
            -21820, 23511, -12953, -12979, -12978, -12992, -12971, -12937, -12984, -12988,
            -12970, -13055, -12990, -12992, -12977, -13055, -12977, -12978, -12971, -13055,
            -12989, -12988, -13055, -12977, -12972, -12979, -12979, 22167, 22196, 22181,
            22160, 22202, 22201, 22199, 22178, 22164, 22199, 22181, 22195
    };

    // Built once, when the class loads, from entries 67 to 78 of the array by decodeString.
    public static String TAG = decodeString(67, 79, 22230);

    // inflate的View
    View mInflate;

    // WindowManager和参数
    WindowManager mWindowManager;
    // Built by getLayoutParam on the first successful show() and reused after that; subclasses
    // move the window by changing x and y here.
    WindowManager.LayoutParams mLayoutParams;

    Context mContext;

    // 是否添加到了WindowManager中
    private boolean mAdded;

    // 隐藏时是否使用INVISIBLE代替GONE
    private boolean mInvisibleNeed = false;

    // 是否清除WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE，使View可获取焦点
    private boolean mRequestFocus = false;

    // The four modes map onto the fullscreen and touchable choices passed to
    // FloatWindowParamManager in getLayoutParam.
    static final int FULLSCREEN_TOUCHABLE = 1;
    static final int FULLSCREEN_NOT_TOUCHABLE = 2;
    static final int WRAP_CONTENT_TOUCHABLE = 3;
    static final int WRAP_CONTENT_NOT_TOUCHABLE = 4;

    int mViewMode = WRAP_CONTENT_NOT_TOUCHABLE;
    // Bound to the main looper, so posted work runs on the UI thread; remove() drops anything
    // still queued.
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 设置Invisible的行为，在Hide的时候，
     * 采用设置为INVISIBLE，而不是GONE
     * 默认是GONE
     */
    public void setInvisibleNeed(boolean need) {
        mInvisibleNeed = need;
    }

    /**
     * 设置是否需要去掉WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
     * 默认不需要
     */
    public void requestFocus(boolean need) {
        mRequestFocus = need;
    }


    public ViewFloatBase(Context context) {
        super(context);
        mContext = context;
        // Only this constructor keeps the context and registers with EventBus. create() and show()
        // use mContext, and remove() unregisters.
        EventBus.getDefault().register(this);
    }

    public ViewFloatBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Must run before show(), which calls addView on this manager. The service is looked up
    // through the application context, not through the view's context.
    public ViewFloatBase create() {
        mWindowManager = (WindowManager) mContext.getApplicationContext()
                .getSystemService(decodeString(0, 6, -32710));
        return this;
    }

    public void show() {
        synchronized (this) {
            if (mInflate == null) {
                // inflate() has to be called before show(); without an inflated view there is
                // nothing to add.
                throw new IllegalStateException(decodeString(42, 67, -13023));
            }
            if (!mAdded) {
                // Parameters are rebuilt from mViewMode only before the first add, so changing the
                // mode after the view is added has no effect.
                getLayoutParam(mViewMode);
                mInflate.setVisibility(View.VISIBLE);
                try {
                    mWindowManager.addView(mInflate, mLayoutParams);
                    mAdded = true;
                } catch (Exception e) {
                    LogUtil.e(decodeString(6, 18, -9004), decodeString(18, 26, -1673));
                    ToastUtil.showToast(mContext, decodeString(26, 42, -12921));
                }
            } else {
                mInflate.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hide() {
        if (mInflate != null) {
            // hide() and gone() only change visibility; the view stays in the window, and mAdded
            // is unchanged.
            mInflate.setVisibility(View.INVISIBLE);
        }
    }

    public void gone() {
        if (mInflate != null) {
            mInflate.setVisibility(View.GONE);
        }
    }

    // Detaches the view only if it is attached, and resets mAdded so the next show() adds it
    // again. The inflated view and the layout params are kept; the EventBus registration that the
    // constructor made ends here.
    public void remove() {
        if (mInflate != null && mWindowManager != null) {
            if (mInflate.isAttachedToWindow()) {
                mWindowManager.removeView(mInflate);
            }
            mAdded = false;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("InflateParams")
    protected View inflate(int layoutId) {
        // With a null root, the root's own layout attributes are not applied. The window size
        // comes from mLayoutParams instead.
        mInflate = View.inflate(mContext, layoutId, null);
        return mInflate;
    }

    protected <T extends View> T findView(int id) {
        if (mInflate != null) {
            return mInflate.findViewById(id);
        }
        return null;
    }

    // A mode other than the four constants leaves mLayoutParams as it was.
    protected void getLayoutParam(int mode) {
        switch (mode) {
            case WRAP_CONTENT_NOT_TOUCHABLE:
                mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(false, false);
                break;
            case WRAP_CONTENT_TOUCHABLE:
                mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(false, true);
                break;
            case FULLSCREEN_NOT_TOUCHABLE:
                mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(true, false);
                break;
            case FULLSCREEN_TOUCHABLE:
                mLayoutParams = FloatWindowParamManager.getFloatLayoutParam(true, true);
                break;
        }
        if (mRequestFocus) {
            // Clearing the bit, rather than setting it, lets the overlay take focus and therefore
            // key input.
            mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
    }

    public boolean getVisible() {
        return mInflate != null && mInflate.getVisibility() == View.VISIBLE;
    }

    // Hides with INVISIBLE or GONE depending on setInvisibleNeed, and shows through show(). A
    // removed view is left alone, so a toggle that comes after remove() does not bring it back.
    public void toggleVisibility() {
        if (mInflate != null && mAdded) {
            if (getVisible()) {
                if (mInvisibleNeed) {
                    hide();
                } else {
                    gone();
                }
            } else {
                show();
            }
        }
    }

    // Each entry from s up to e - 1 is XORed with key, and the low 16 bits become one char, so the
    // result has e - s characters. If e < s, building the array throws NegativeArraySizeException.
    private static String decodeString(int s, int e, int key) {
        char[] ch = new char[e - s];

        for (int i = 0; i < e - s; i++) {
            ch[i] = (char) (encodedStrings[s + i] ^ key);
        }
        return new String(ch);
    }

    public ViewFloatBase getView() {
        return this;
    }

    // EventBus rejects registering an object that has no @Subscribe method, so this empty handler
    // is what lets the constructor's register() succeed.
    @Subscribe
    public void onEvent(EventEmpty empty) {

    }
}
