/*
 * Shows a bitmap in a PhotoView and lets the user shrink or restore its shown height by dragging a
 * handle. A long press on the vScale handle enters resize mode and posts
 * EventViewPhotoSizeChange(2). Drag moves on the handle then set the image and container heights,
 * kept between minViewHeight and origViewHeight. A later quick tap leaves the mode and posts
 * EventViewPhotoSizeChange(1). The long-click and touch listeners share the isOnModifyHeight flag,
 * and onMeasure supplies the heights the drag works from.
 */
package com.dorvalia.screen.capture.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.event.EventViewPhotoSizeChange;
import com.dorvalia.screen.capture.view.activity.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class ViewPhoto extends FrameLayout {

    private static short[] ENCODED = {1295, 1328, 1340, 1326, 1289, 1329, 1334, 1325, 1334};

    private Context context;

    private int minViewHeight;              // smallest height allowed while resizing
    private int currentViewHeight;          // measured view height
    private int origViewHeight;             // view origin height

    private String TAG = AppConfig.APP_TAG + decode(0, 9, 1369);

    private PhotoView vImg;
    private RelativeLayout rlPhoto;
    private RelativeLayout rlScale;
    private View vBorder;
    private ImageView vTopIcon, vBottomIcon;
    private View vScale;

    /**
     * Set by the long-click listener and cleared by a quick tap in the touch listener; while true,
     * ACTION_MOVE resizes the image.
     */
    private boolean isOnModifyHeight = false;

    public ViewPhoto(Context context) {
        this(context, null);
    }

    public ViewPhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The lower drag limit comes from a dimension resource, so it follows the resource's value
        // for the current screen rather than a fixed pixel count.
        minViewHeight = (int) getResources().getDimension(R.dimen.y200);
        init();
    }

    private void init() {
        // With attachToRoot true, inflate returns this FrameLayout, so the lookups below search
        // the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_photo, this, true);
        vImg = view.findViewById(R.id.vImg);
        vTopIcon = view.findViewById(R.id.vTopIcon);
        vBottomIcon = view.findViewById(R.id.vBottomIcon);
        vBorder = view.findViewById(R.id.vBorder);
        rlPhoto = view.findViewById(R.id.rlPhoto);
        vScale = view.findViewById(R.id.vScale);
        rlScale = view.findViewById(R.id.rlScale);

        // Zooming stays off until resize mode enables it. adjustViewBounds makes the image height
        // follow the bitmap's aspect ratio, so the first measured height is the whole photo.
        vImg.setZoomable(false);
        vImg.setAdjustViewBounds(true);

        vScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        vScale.setOnLongClickListener(new OnLongClickListener() {
            private short[] ENCODED = {-6726, -6747, -6738, -6722, -6739, -6728, -6749, -6722};

            @Override
            public boolean onLongClick(View v) {
                // When already in resize mode, a repeated long press does nothing: no second
                // vibration and no second event.
                if (isOnModifyHeight) return false;

                Vibrator vibrator = (Vibrator) context.getSystemService(decode(0, 8, -6708));
                // The null check skips the vibration feedback when the service is not available.
                if (vibrator != null)
                    vibrator.vibrate(200);

                isOnModifyHeight = true;
                EventBus.getDefault().post(new EventViewPhotoSizeChange(2));
                vScale.setBackgroundColor(getResources().getColor(R.color.white));
                return false;
            }

            // XOR-decodes the characters ENCODED[start..end) with the given key
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }
        });

        // onTouch always returns false, so vScale's own touch handling still runs afterwards; the
        // long press that enters resize mode is detected there.
        vScale.setOnTouchListener(new OnTouchListener() {
            private short[] ENCODED = {-23893, -23878, -23886, -23889, -23913, -23878, -23882, -23880, -23881, -23893,
                    -23835, -28586, -28588, -28595, -28578, -28574, -28671, -18584, -18573, -18583, -18561, -18572,
                    -18600, -18583, -18578, -18563, -18584, -18571, -18573, -18574, -18650, -16713, -16647, -16648,
                    -16672, -16701, -16642, -16646, -16654, -16723};
            private float mDownX;
            private float mDownY;
            private float mLastX;
            private float mLastY;
            private long touchDownTime;
            private RelativeLayout.LayoutParams layoutParams;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates are used so the values do not shift while the view under
                // the finger is being resized.
                float x = event.getRawX();
                float y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The image's parameters are captured once per gesture and reused for each
                        // move; the cast requires vImg's parent to be a RelativeLayout.
                        layoutParams = (RelativeLayout.LayoutParams) vImg.getLayoutParams();
                        touchDownTime = System.currentTimeMillis();
                        mDownX = x;
                        mDownY = y;
                        mLastX = x;
                        mLastY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The delta is taken from the previous event, not from the down point, so
                        // each move adds only its own step.
                        float moveY = y - mLastY;
                        if (isOnModifyHeight) {
                            // Example: currentViewHeight 800 and a 30 px move down give 830, which
                            // is applied if origViewHeight is 1000; a 700 px move up gives 100,
                            // which is rejected when minViewHeight is 200.
                            int newHeight = (int) (currentViewHeight + moveY);
                            // Inside the branch below, newHeight is already at most
                            // origViewHeight, so useHeight equals newHeight there.
                            int useHeight = Math.min(newHeight, origViewHeight);
                            if (newHeight>=minViewHeight && newHeight<=origViewHeight) {
                                layoutParams.height = useHeight;
                                // CENTER_CROP fills the reduced box by cropping, and zooming is
                                // turned on so PhotoView gestures work on the cropped image.
                                vImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                vImg.setZoomable(true);
                                vImg.setLayoutParams(layoutParams);
                                // rlPhoto's parameters are changed in place without
                                // setLayoutParams; the change is applied by the layout that
                                // vImg.setLayoutParams requests.
                                rlPhoto.getLayoutParams().height = useHeight;
                            }

                            LogUtil.e(TAG, decode(0, 11, -23841) + newHeight);
                        }
                        LogUtil.e(TAG, decode(11, 17, -28613) + moveY);
                        mLastX = x;
                        mLastY = y;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        long upTime = System.currentTimeMillis();
                        // A quick tap means less than 20 px of movement on each axis and less than
                        // 100 ms. The press that started resize mode lasted longer than that, so
                        // lifting it keeps the mode on; only a later quick tap ends it. CANCEL is
                        // handled the same way as UP.
                        if (Math.abs(mLastX - mDownX) < MAX_DISTANCE_PRESS &&
                                Math.abs(mLastY - mDownY) < MAX_DISTANCE_PRESS &&
                                upTime - touchDownTime < 100){
                            if (isOnModifyHeight) {
                                EventBus.getDefault().post(new EventViewPhotoSizeChange(1));
                                vScale.setBackgroundColor(getResources().getColor(R.color.black));

                                vImg.setZoomable(false);
                            }
                            // Any quick tap clears the flag, even when resize mode was not on.
                            isOnModifyHeight = false;

                        }
                        LogUtil.e(TAG, decode(17, 31, -18660) + touchDownTime + decode(31, 40, -16745) + upTime);
                        break;
                }
                return false;
            }

            // A distance in raw screen pixels, compared against the movement between the down
            // point and the last move.
            private int MAX_DISTANCE_PRESS = 20;

            // XOR-decodes the characters ENCODED[start..end) with the given key
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }


    /**
     * Type 1 shows both icons, type 2 the top icon only, and type -1 the bottom icon only. Other
     * values change nothing, and no case hides an icon that is already shown.
     */
    public void setType(int type) {
        switch (type) {
            case 1:
                vBottomIcon.setVisibility(VISIBLE);
                vTopIcon.setVisibility(VISIBLE);
                break;
            case 2:
                vTopIcon.setVisibility(VISIBLE);
                break;
            case -1:
                vBottomIcon.setVisibility(VISIBLE);
                break;
        }
    }

    public void showScaleSpan(boolean isShow) {
        // GONE also removes the handle from the layout, not only from view.
        vScale.setVisibility(isShow? View.VISIBLE : View.GONE);
    }

    public void setImage(Bitmap bitmap, boolean showBorder) {
        vImg.setImageBitmap(bitmap);
        if (showBorder) {
            // The code is posted so it runs after the pending layout, when rlPhoto's measured
            // height reflects the new bitmap. That height is then copied to the border and the
            // scale area.
            rlPhoto.post(new Runnable() {
                private short[] ENCODED = {-24998, -24987, -24983, -24965, -24996, -24988, -24989, -24968, -24989,
                        -20609, -20640, -20612, -20613, -20689, -20633, -20683};

                @Override
                public void run() {
                    int height = rlPhoto.getMeasuredHeight();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vBorder.getLayoutParams();
                    layoutParams.height = height;
                    vBorder.setLayoutParams(layoutParams);
                    // The new height is applied by the layout that vBorder.setLayoutParams
                    // requests.
                    rlScale.getLayoutParams().height = height;
                    LogUtil.e(AppConfig.APP_TAG + decode(0, 9, -25076), decode(9, 16, -20721) + height);
                }

                // XOR-decodes the characters ENCODED[start..end) with the given key
                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (ENCODED[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
            // This listener sizes only the border, on the first global layout after registration.
            // It unregisters itself so later layouts, such as drag resizes, do not reset the
            // border.
            rlPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private short[] ENCODED = {-3682, -3679, -3667, -3649, -3688, -3680, -3673, -3652, -3673, -3677, -3710,
                        -3672, -3682, -3699, -3685, -3680, -3707, -3681, -3688, -3703, -3710, -3703, -3682, -3636,
                        -3708, -3626};

                @Override
                public void onGlobalLayout() {
                    int height = rlPhoto.getMeasuredHeight();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vBorder.getLayoutParams();
                    layoutParams.height = height;
                    vBorder.setLayoutParams(layoutParams);

                    LogUtil.e(AppConfig.APP_TAG + decode(0, 9, -3640), decode(9, 26, -3604) + height);

                    rlPhoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // XOR-decodes the characters ENCODED[start..end) with the given key
                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (ENCODED[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
        } else {
            // Without a border only vBorder is hidden; the scale area keeps its layout height.
            vBorder.setVisibility(View.GONE);
        }
    }

    /**
     * The work is run on the UI thread, so this may be called from another thread. The cast
     * requires the view's context to be a BaseActivity.
     */
    public void clearMarkView() {
        ((BaseActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vBorder.setVisibility(View.GONE);
                vBottomIcon.setVisibility(View.GONE);
                vTopIcon.setVisibility(View.GONE);

                vScale.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every measure pass resets the current height to the newly measured value, so a drag
        // grows or shrinks from the last laid-out height. The original height keeps the largest
        // one measured, the whole photo, so a shrunk photo can be enlarged back to it.
        origViewHeight = Math.max(origViewHeight, getMeasuredHeight());
        currentViewHeight = getMeasuredHeight();
    }

    // XOR-decodes the characters ENCODED[start..end) with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
