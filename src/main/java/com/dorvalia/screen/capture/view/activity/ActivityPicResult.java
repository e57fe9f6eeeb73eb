/*
 * Shows one local image file, named by a path in the incoming bundle, in a zoomable PhotoView
 * under a dark title bar, with share, home and delete actions. The picFrom value picks the title
 * and the load timing. History images load at once. Screenshots hide the delete text and load
 * after one second. Other sources first show a notice dialog with an ad. A small loading dialog
 * opened in init is closed by loadPic's Glide callbacks. Home posts an EventBus event and closes.
 * Delete goes through ScreenshotUtils and then closes, opening MainActivity first when this is the
 * only tracked activity.
 */
package com.dorvalia.screen.capture.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.IntentUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.common.view.ActivityManager;
import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.event.EventPicResultHome;
import com.dorvalia.screen.capture.util.DialogUtil;
import com.dorvalia.screen.capture.util.StatusBarUtil;
import com.dorvalia.screen.capture.util.screenshot.ScreenshotUtils;
import com.dorvalia.screen.capture.view.activity.base.BaseActivity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片结果
 */
public class ActivityPicResult extends BaseActivity {
    /**
     * Shared by the static decode at the end of the class, which slices ranges out of it with
     * per-call keys.
     */
    private static short[] encodedStrings = {16306, -1034, -6622, 12999, 2803, 7798, 10046, 6065, 9636, 285, 8698, -985, 15735,
            29556, 29556, 29556, -13818, 8904, 2699, 4374, 3003, 7998, 9846, 5881, -17558, -12399, 5718, 9773, 9052,
            12958, 5610, 9091, 13165, 30268, 30238, 30217, 30228, 30219, 30228, 30217, 30212, 30253, 30228, 30238,
            30255, 30232, 30222, 30216, 30225, 30217, 10252, -2607, 9117, -2167, -31328, -3749, -5279, 7964, 9905,
            -3719};
    private RelativeLayout rlTitleAll;
    private TextView tvNormalTitle, tvRightText;
    private ImageView ivBack;
    private View vTopSpan;
    private PhotoView vPhoto;
    private LinearLayout llHome, llShare;
    /**
     * Defaults to 0 when the bundle has no PIC_FROM entry.
     */
    private int picFrom;
    /**
     * Read by loadPic, by the share button and by the delete button, so all three act on the same
     * file path.
     */
    private String imgPath;

    @Override
    protected int setLayout() {
        return R.layout.activity_pic_result;
    }

    @Override
    protected void init() {
        llShare = findViewById(R.id.llShare);
        ivBack = findViewById(R.id.ivBack);
        vPhoto = findViewById(R.id.vPhoto);
        llHome = findViewById(R.id.llHome);
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        rlTitleAll = findViewById(R.id.rlTitleAll);
        tvRightText = findViewById(R.id.tvRightText);
        vTopSpan = findViewById(R.id.vTopSpan);


        // Restyles the shared title bar for this screen: translucent black background, no back
        // arrow, and gray right-hand text that serves as the delete button.
        rlTitleAll.setBackgroundColor(getResources().getColor(R.color.black_transparent_80));
        ivBack.setVisibility(View.GONE);
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setTextColor(getResources().getColor(R.color.gray));
        tvRightText.setText(decode(0, 4, 28050));
        tvNormalTitle.setText(decode(4, 8, 17710));
        tvNormalTitle.setTextColor(getResources().getColor(R.color.white));

        // The spacer reserves the title bar height plus the status bar height, so the photo starts
        // below both. For example, a 110 px dimension plus a 63 px status bar gives 173 px.
        vTopSpan.getLayoutParams().height = (int) getResources().getDimension(R.dimen.y110) + StatusBarUtil.getStatusBarHeight(this);

        Bundle bundle = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
        // Without a bundle, nothing is loaded and no buttons get listeners, and unlike the picker
        // screen no toast is shown.
        if (bundle != null) {
            try {
                imgPath = bundle.getString(Constant.IntentKeys.PIC_URL_LOCAL);
                picFrom = bundle.getInt(Constant.IntentKeys.PIC_FROM, 0);

                // Closed in either Glide callback of loadPic, whether the load succeeds or fails.
                DialogUtil.showLoadingSmall(this, decode(8, 16, 29530));

                if (picFrom == Constant.Defination.PIC_FROM_HISTORY) {
                    tvNormalTitle.setText(decode(16, 20, 17879));
                    loadPic();
                } else {
                    DialogUtil.showNoticeWithAd(this, decode(20, 33, 17510), null);

                    if (picFrom == Constant.Defination.PIC_FROM_SCREEN_SHOT) {
                        //截图
                        tvRightText.setVisibility(View.GONE);
                        // The one-second delayed load runs outside this try block, so failures
                        // there are not caught by the catch below.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadPic();
                            }
                        }, 1000);
                    } else {
                        loadPic();
                    }
                }

                // The log tag is APP_TAG with a decoded suffix appended, and the path is logged as
                // the message.
                LogUtil.e(AppConfig.APP_TAG + decode(33, 50, 30333), imgPath);

                // Listeners are attached only after the branch above has finished, so an exception
                // thrown earlier leaves all three buttons without handlers.
                initShare();
                initHome();
                initDeleteHistory();
            } catch (Exception e) {
                ToastUtil.showToast(this, decode(50, 60, 31404));
                back();
            }
        }
    }

    private void loadPic() {
        // Glide decodes the file to a Bitmap off the UI thread, then delivers it to this target,
        // which puts it into the PhotoView.
        Glide.with(this)
                .asBitmap()
                .load(new File(imgPath))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> transition) {
                        vPhoto.setImageBitmap(resource);
                        DialogUtil.dismissLoadingSmall();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);

                        DialogUtil.dismissLoadingSmall();
                    }
                });
    }

    private void initDeleteHistory() {
        tvRightText.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // ScreenshotUtils performs the deletion for imgPath and reports back through
                // exactly one of the two callbacks below.
                ScreenshotUtils.deleteHistory(imgPath, new ScreenshotUtils.IHistoryDelete() {
                    private final short[] encodedStrings = {-7330, 10010, -6065, 15451, 20082, 14985, 8371, -11058, -4765, 15019,
                            11268, 7307, 7220, -10128, -14863, -14940, 4417};

                    @Override
                    public void onSuccess() {
                        // The delete text is hidden first, so it cannot be pressed again during
                        // the 500 ms wait before closing.
                        tvRightText.setVisibility(View.GONE);
                        ToastUtil.showToast(ActivityPicResult.this, decode(10, 17, 19988));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A stack size of 1 means this is the only tracked activity, so
                                // MainActivity is opened before back(). Otherwise back() alone
                                // returns to the screen below.
                                if (ActivityManager.getActivityStack().size() == 1) {
                                    //只有当前一个界面
                                    redirectTo(MainActivity.class);
                                    back();
                                } else {
                                    //有多个界面
                                    back();
                                }
                            }
                        }, 500);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(ActivityPicResult.this, decode(0, 10, -20098));
                    }

                    // Its own table: indexes 0–9 give the error text and 10–16 the success text.
                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
            }
        });
    }

    private void initHome() {
        llHome.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Other screens that subscribe to EventPicResultHome react to this post, and this
                // screen closes right after.
                EventBus.getDefault().post(new EventPicResultHome());
                back();
            }
        });
    }

    private void initShare() {
        llShare.setOnClickListener(new OnMultiClickListener() {
            private final short[] encodedStrings = {-22921, -22922, -22955, -22931, -22924, -22932, -22927, -22949, -22924, -22927,
                    -22917, -22925, -23006, -22984, -25215, -25215, -25215, -25215, -25215, -25215, 12172, -19, 8575,
                    -15701, -2806, 8478, 21303, -13861, -16146, -451, -7536};

            @Override
            public void onMultiClick(View v) {
                try {
                    // Builds a share intent for the image file and starts it. Any exception, such
                    // as having no app to handle it, is caught below.
                    Intent intent = IntentUtils.getShareImageIntent(new File(imgPath));
                    startActivity(intent);
                } catch (Exception e) {
                    // The log message is a decoded prefix followed by the exception message,
                    // logged under a decoded six-character tag.
                    String errorMsg = decode(0, 14, -23016) + e.getMessage();
                    Log.e(decode(14, 20, -25120), errorMsg);
                    ToastUtil.showToast(decode(20, 31, -21445));
                }
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    // 解码混淆的字符串
    private static String decode(int start, int end, int key) {
        // Same XOR scheme as the inner decoders: entries start to end-1 are each XORed with key
        // and cast to char.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
