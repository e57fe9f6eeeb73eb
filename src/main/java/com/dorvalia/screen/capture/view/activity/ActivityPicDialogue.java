/*
 * Shows a set of picked pictures in one joined preview, lets the user tune a spacing value of that
 * preview with a seek bar, and saves the joined image. Picture data arrives as a serialized bean
 * in the launching intent, or later through an EventBus event; both paths go through loadData,
 * which hands the pictures to the preview view, and the view's load-complete callback then builds
 * the seek bar. Saving is a chain: the save click shows a loading dialog and asks the view to
 * clear its marks, and the view's clear-complete callback saves the bitmap on a background thread
 * and opens the result screen. Shown and reported strings are built at runtime by XOR helpers,
 * each anonymous class holding its own table.
 */
package com.dorvalia.screen.capture.view.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvalia.common.util.BasicBitmapUtil;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.bean.CheckBitmapMapBean;
import com.dorvalia.screen.capture.bean.PhotoPickBean;
import com.dorvalia.screen.capture.event.EventPicLoop;
import com.dorvalia.screen.capture.util.BitmapUtil;
import com.dorvalia.screen.capture.util.DialogUtil;
import com.dorvalia.screen.capture.util.UMUtil;
import com.dorvalia.screen.capture.util.screenshot.ScreenshotUtils;
import com.dorvalia.screen.capture.view.activity.base.BaseActivity;
import com.dorvalia.screen.capture.weight.ViewPicDialogue;
import com.dorvalia.screen.capture.weight.ViewSeekBar;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ActivityPicDialogue extends BaseActivity {
    private LinearLayout llChangeLoop, llSave;
    private ViewPicDialogue vPic;
    private ImageView ivBack;

    /**
     * Replaced by the bean's own map in loadData, so this empty map only stands until data loads;
     * its iteration order sets the order pictures reach the view.
     */
    private LinkedHashMap<Integer, PhotoPickBean> pickBmp = new LinkedHashMap<>();//勾选的图片

    private CheckBitmapMapBean bmpMapBean;//图片数据
    private int totalBmpSize;//图片的总数

    //    Seek
    public static int maxProcessValue = 90;//最大数值
    private ViewSeekBar vSeekBar;
    private TextView tvSeekBarTitle, tvSeekBarMin, tvSeekBarMax;
    /**
     * Computed once at class load from the starting max, 100 - 90 = 10; later changes to
     * maxProcessValue do not update it, and only while the max stays 90 do progress plus offset
     * run against a denominator of 100.
     */
    public static int processValueOffset = 100 - maxProcessValue;
    /**
     * Static, so every instance of this screen shares it; holds the raw seek bar progress and is
     * reset to the offset in loadData to match the starting progress set in initSeekBar.
     */
    public static int currentProcess = 0;
    private boolean loadUmChangeHeight = false;

    private Bitmap saveBmp;

    // XOR-encoded string data, read through decode()
    private static short[] encoded = {13180, -5311, -1452, 15914, 4643, -12290, 6578, -12890, -16497, -13452, -11954, 9523,
            4366, -13482};

    /**
     * Reloads the preview when another screen posts a new picture map; only the data is reloaded,
     * the click listeners from init are not set again, and any exception is caught and dropped.
     */
    @Subscribe
    public void onEvent(EventPicLoop event) {
        try {
            bmpMapBean = event.getCheckBean();
            loadData();
        } catch (Exception e) {
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_pic_dialogue;
    }

    @Override
    protected void init() {
        llChangeLoop = findViewById(R.id.llChangeLoop);
        llSave = findViewById(R.id.llSave);
        vPic = findViewById(R.id.vPic);
        ivBack = findViewById(R.id.ivBack);

        vSeekBar = findViewById(R.id.vSeekBar);
        tvSeekBarTitle = findViewById(R.id.tvSeekBarTitle);
        tvSeekBarMin = findViewById(R.id.tvSeekBarMin);
        tvSeekBarMax = findViewById(R.id.tvSeekBarMax);
        tvSeekBarMin.setVisibility(View.GONE);
        tvSeekBarMax.setVisibility(View.GONE);

        Bundle bd = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
        // Notice text shared by both failure branches below.
        String notice = decode(4, 14, 16515);
        // If the bundle or the bean inside it is missing, the notice is shown and the screen
        // leaves without the save and loop listeners being set.
        if (null != bd) {
            bmpMapBean = (CheckBitmapMapBean) bd.getSerializable(Constant.IntentKeys.PIC_MAP);
            if (null != bmpMapBean) {
                // loadData runs first so that bmpMapBean and the preview are populated before the
                // save and loop handlers can fire.
                loadData();
                initSave();
                initLoop();
            } else {
                ToastUtil.showToast(this, notice);
                back();
            }
        } else {
            ToastUtil.showToast(this, notice);
            back();
        }
        ivBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                back();
            }
        });
    }

    /**
     * Called from the view's load-complete callback, so it runs again after every reload and
     * resets progress to the start.
     */
    private void initSeekBar() {
        // Fixes the bar's width from a dimension resource before it is laid out.
        vSeekBar.getLayoutParams().width = (int) getResources().getDimension(R.dimen.x260);

//            滑动条数据 其实设置了进度才是实际的设置 高度
        tvSeekBarTitle.setText(decode(0, 4, 24716));
        // A starting progress of 10 with max 90 maps, through the formula in onProgressChanged, to
        // a ratio of (10 + 10) / 100 = 0.2.
        vSeekBar.setProgress(processValueOffset);
        vSeekBar.setMax(maxProcessValue);

        //设置滑块
        Drawable thumb = BitmapUtil.zoomDrawable(getResources().getDrawable(R.drawable.ic_process_dialogue), (int) getResources().getDimension(R.dimen.x70), (int) getResources().getDimension(R.dimen.x70));
        vSeekBar.setThumb(thumb);
        vSeekBar.setTextCallBack(new ViewSeekBar.TextCallBack() {
            @Override
            public String getDrawText() {
                return getProcessValue();
            }
        });

        vSeekBar.setOnSeekBarChangeListener(new ViewSeekBar.OnSeekBarAndTextChangeListener() {
            private static short[] encoded = {12414, 12403, 12414, 12414, -4659, -4646, -4663, -4653, -4666, -4642, -4616,
                    -4618, -4643, -4628, 23552, -19081, 19163, -29019};

            @Override
            public void onProgress(SeekBar seekBar, int progress, float progressFloat) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentProcess = progress;
//                    刷新一下公共部分高度值
                int minHeight = vPic.getMinBmpHeight();
                DecimalFormat percent = new DecimalFormat(decode(0, 4, 12381), DecimalFormatSymbols.getInstance(Locale.US));
                // Progress runs 0 to 90 and the offset adds 10, so the ratio runs from 0.1 to 1.0
                // over a denominator of 100. For example, progress 40 gives 50 / 100 = 0.5. The
                // ratio is formatted (with a decimal point in every locale) and parsed back, so it
                // keeps only the precision the pattern allows.
                double ratio = Double.parseDouble(percent.format((currentProcess + processValueOffset) / (double) (maxProcessValue + processValueOffset)));
                // Example: a smallest picture height of 400 and a ratio of 0.5 give an interval of
                // 200.
                int interval = (int) (ratio * vPic.getMinBmpHeight());
                // The cap keeps the interval at or below the smallest picture height; while the
                // max stays 90 the ratio tops out at 1.0, so the cap is a bound rather than the
                // usual case.
                vPic.setInterval(Math.min(interval, minHeight));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

//                埋点，点击一次提交一次
                if (!loadUmChangeHeight) {
                    UMUtil.getInstance(ActivityPicDialogue.this).functionAction(decode(4, 14, -4711), decode(14, 18, -12285));
                }
                // The flag is set on every release and never cleared in this class, so only the
                // first release on a given screen instance sends the event.
                loadUmChangeHeight = true;

            }

            // Same scheme as the outer decode, but over this listener's own table.
            private static String decode(int start, int end, int key) {
                char[] cs = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    cs[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(cs);
            }
        });

        vSeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Supplies the text the seek bar draws through its text callback; returning an empty string
     * means no text is drawn.
     */
    private String getProcessValue() {
        return "";
    }

    private void initLoop() {
//        修改循环播放页面
        llChangeLoop.setOnClickListener(new OnMultiClickListener() {
            private static short[] encoded = {-17748, -17733, -17752, -17742, -17753, -17749, -17776, -17779, -17770, -17760,
                    -17779, -14442, -15269, 14616, -19};

            @Override
            public void onMultiClick(View v) {
                //   复制数据给循环页面
                Bundle bd = new Bundle();
                // Passes the current map bean, including any data replaced through onEvent, on to
                // the loop screen.
                bd.putSerializable(Constant.IntentKeys.PIC_MAP, bmpMapBean);
                redirectTo(ActivityPicLoop.class, false, bd);

                UMUtil.getInstance(ActivityPicDialogue.this).functionAction(decode(0, 11, -17672), decode(11, 15, -24222));
            }

            private static String decode(int start, int end, int key) {
                char[] cs = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    cs[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(cs);
            }
        });
    }

    private void loadData() {

        currentProcess = processValueOffset;
        // After this, pickBmp and the bean refer to the same map.
        pickBmp = bmpMapBean.getPickBmp();
        List<PhotoPickBean> bmpList = new ArrayList<>();
        // A LinkedHashMap iterates in insertion order, so the view receives pictures in the order
        // they were added to the map.
        for (Map.Entry<Integer, PhotoPickBean> entry : pickBmp.entrySet()) {
            bmpList.add(entry.getValue());
        }

        // The callback is registered before the list is passed, so it is already in place when the
        // view reports completion.
        vPic.setIViewPic(new ViewPicDialogue.IViewPic() {
            @Override
            public void onLoadComplete(int picSize) {
                totalBmpSize = picSize;
//                    生成完成 初始化滑动条
                initSeekBar();
            }

            @Override
            public void onClearMarkComplete() {
//                由于清除小黑点是异步 所以需要在监听之后进行保存
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Reading the bitmap and writing the file run off the UI thread; toasts
                        // are posted back with runOnUiThread because they must be shown on the UI
                        // thread.
                        saveBmp = vPic.getBmp();
                        if (null != saveBmp) {
                            BitmapUtil.savePic(ActivityPicDialogue.this, saveBmp, true, new BasicBitmapUtil.ISavePic() {
                                @Override
                                public void onSuccess(File file) {
                                    DialogUtil.dismissLoadingSmall();
                                    Bundle bd = new Bundle();
                                    bd.putString(Constant.IntentKeys.PIC_URL_LOCAL, file.getPath());
                                    // On success the result screen receives the saved file path,
                                    // and the same path is also recorded in the screenshot
                                    // history.
                                    redirectTo(ActivityPicResult.class, true, bd);

                                    ScreenshotUtils.saveHistory(file.getPath());
                                }

                                @Override
                                public void onError() {
                                    runOnUiThread(new Runnable() {
                                        private static short[] encoded = {-12113, -15318, -14781, 4695, 24691};

                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(ActivityPicDialogue.this, decode(0, 5, -24718));
                                        }

                                        private static String decode(int start, int end, int key) {
                                            char[] cs = new char[end - start];
                                            for (int i = 0; i < end - start; i++) {
                                                cs[i] = (char) (encoded[start + i] ^ key);
                                            }
                                            return new String(cs);
                                        }
                                    });
                                    // Runs right after the toast is posted, on whatever thread
                                    // delivered the error callback.
                                    DialogUtil.dismissLoadingSmall();
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                private static short[] encoded = {-1911, -5108, -4507, 14961, 18517};

                                @Override
                                public void run() {
                                    ToastUtil.showToast(ActivityPicDialogue.this, decode(0, 5, -18604));
                                }

                                private static String decode(int start, int end, int key) {
                                    char[] cs = new char[end - start];
                                    for (int i = 0; i < end - start; i++) {
                                        cs[i] = (char) (encoded[start + i] ^ key);
                                    }
                                    return new String(cs);
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        vPic.setBitMapList(bmpList);
    }

    private void initSave() {
        llSave.setOnClickListener(new OnMultiClickListener() {
            private static short[] encoded = {-9575, -6446, -473, -5470, -6396, -15427, -20012, -20012, -20012, -22407,
                    -22418, -22403, -22425, -22414, -22417, -22452, -22462, -22418, -22440, -22461, -4554, -1357};

            @Override
            public void onMultiClick(View v) {
                // First step of saving: show the loading dialog, report the click, then ask the
                // view to clear its marks; the file is only written later, in onClearMarkComplete,
                // once the view reports the clear finished.
                DialogUtil.showLoadingSmall(ActivityPicDialogue.this, decode(0, 9, -19974), false);
                UMUtil.getInstance(ActivityPicDialogue.this).functionAction(decode(9, 20, -22483), decode(20, 22, -24085));
                vPic.clearMarkView();
            }

            private static String decode(int start, int end, int key) {
                char[] cs = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    cs[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(cs);
            }
        });
    }

    /**
     * Builds a string of end - start characters, each being encoded[start + i] XORed with key and
     * narrowed to a char; start is inclusive and end exclusive. An end below start throws
     * NegativeArraySizeException, and a range running past the table throws
     * ArrayIndexOutOfBoundsException. Each anonymous class declares its own table and helper,
     * which shadow these two inside that class.
     */
    private static String decode(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cs[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(cs);
    }
}
