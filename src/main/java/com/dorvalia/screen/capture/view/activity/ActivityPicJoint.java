/*
 * Shows the picked images joined together, lets the user choose a compression level on a seek bar,
 * and saves the joined image. init reads a CheckBitmapMapBean from the intent bundle, or shows a
 * toast and closes if it is missing, then loadData hands the images to vPic. vPic's onLoadComplete
 * callback supplies the total size and only then builds the seek bar. Tapping save shows a loading
 * dialog and calls vPic.clearMarkView; its onClearMarkComplete callback takes the bitmap on a new
 * thread, compresses it to the chosen size, saves it and opens ActivityPicResult. The reorder
 * button sends the same bean to ActivityPicLoop, and an EventPicLoop arriving in onEvent reloads
 * the images in their new order.
 */
package com.dorvalia.screen.capture.view.activity;

import android.graphics.Bitmap;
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
import com.dorvalia.screen.capture.weight.ViewPicJoint;
import com.dorvalia.screen.capture.weight.ViewSeekBar;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ActivityPicJoint extends BaseActivity {

    // XOR-encoded strings, read through decodeString
    private static short[] ENCODED = {-9893, -9898, -9893, -9893, -6441, -6440, 5165, -13840, 8124, -13400, -18047, -12934,
            -10432, 9021, 5888, -12968};

    // 界面全局控件
    private ViewPicJoint    vPic;
    private LinearLayout     llChangeLoop, llSave;
    private ImageView ivBack;

    private LinearLayout llSeekBar;

    private ViewSeekBar vSeekBar;                        // seekbar
    private TextView                        tvSeekBarMax, tvSeekBarMin; // seekBar 左右两端显示数字
    /**
     * Ranges from 0 to maxProcessValue and always has processValueOffset added before use, so it
     * is never read as a percentage on its own.
     */
    private int                             currentProcess;             // 当前进度值

    private CheckBitmapMapBean bmpMapBean;

    private LinkedHashMap<Integer, PhotoPickBean> pickBmp = new LinkedHashMap<>();

    /**
     * Written on the save thread from vPic.getBmp and recycled by loadData before any reload.
     */
    private Bitmap saveBmp;

    /**
     * Makes sure the seek bar analytics event is sent only once for each activity instance.
     */
    private boolean isLoadUmSeekBar;

    /**
     * With a maximum of 90 and an offset of 10, the seek bar range 0..90 maps to 10..100 percent
     * of the full size, so the image can never be compressed below 10 percent.
     */
    private int maxProcessValue = 90;
    private int processValueOffset = 100 - maxProcessValue; // 进度值偏移量
    /**
     * Set by vPic's onLoadComplete. It is divided by 1024 twice for the on-screen value and once
     * for the compression target, so it is handled as a byte count.
     */
    private int totalBmpSize;           // 全部图片大小

    @Override
    protected int setLayout() {
        return R.layout.activity_pic_joint;
    }

    @Override
    protected void init() {
        llChangeLoop = findViewById(R.id.llChangeLoop);
        llSave       = findViewById(R.id.llSave);
        vPic         = findViewById(R.id.vPic);
        ivBack       = findViewById(R.id.ivBack);
        vSeekBar     = findViewById(R.id.vSeekBar);
        tvSeekBarMin = findViewById(R.id.tvSeekBarMin);
        tvSeekBarMax = findViewById(R.id.tvSeekBarMax);
        llSeekBar    = findViewById(R.id.llSeekBar);
        llSeekBar.setVisibility(View.INVISIBLE);

        Bundle bundle = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
        // The same notice is used whether the bundle is missing or holds no bean.
        String notice = decodeString(6, 16, 18061);
        if (bundle != null) {
            bmpMapBean = (CheckBitmapMapBean) bundle.getSerializable(Constant.IntentKeys.PIC_MAP);
            if (bmpMapBean == null) {
                ToastUtil.showToast(this, notice);
                back();
            } else {
                // loadData must run first because it registers the vPic callbacks, and the save
                // button's clearMarkView call depends on them.
                loadData();
                initSave();
                initLoop();
            }
        } else {
            ToastUtil.showToast(this, notice);
            back();
        }

        ivBack.setOnClickListener(new OnMultiClickListener(){
            @Override
            public void onMultiClick(View v) {
                back();
            }
        });
    }

    // 初始化滚动条
    private void initSeekBar() {
        // The seek bar starts full, 90 plus the offset of 10, which means 100 percent of the
        // original size.
        currentProcess = maxProcessValue;
        vSeekBar.setProgress(currentProcess);
        vSeekBar.setMax(maxProcessValue);
        // The text drawn on the seek bar comes from getProcessValue, which reads currentProcess
        // each time it is called.
        vSeekBar.setTextCallBack(new ViewSeekBar.TextCallBack() {
            @Override
            public String getDrawText() {
                return getProcessValue();
            }
        });
        vSeekBar.setOnSeekBarChangeListener(new ViewSeekBar.OnSeekBarAndTextChangeListener() {
            private final short[] encoded = {-7401, -7411, -7420, -7405, -7400, -7394, -7374, -7413, -7386, -7383, -7404,
                    -7390, -7390, -7380, -7419, -7386, -7371, -20363, -32757, 23908, 18983, 23403, -17287, -32757,
                    -19006};

            @Override
            public void onProgress(SeekBar seekBar, int progress, float progressFloat) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change is stored here, so both the drawn text and the save thread see the
                // latest position.
                currentProcess = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvSeekBarMin.setVisibility(View.VISIBLE);
                tvSeekBarMax.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvSeekBarMin.setVisibility(View.INVISIBLE);
                tvSeekBarMax.setVisibility(View.INVISIBLE);

                if (!isLoadUmSeekBar) {
                    UMUtil.getInstance(ActivityPicJoint.this).functionAction(decodeString(0, 17, -7353), decodeString(17, 25, -11613));
                }
                isLoadUmSeekBar = true;
            }

            // Each short from start up to end (exclusive) is XORed with key and turned into one
            // char, so the result has end minus start characters.
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
        vSeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Converts the current position into a size in megabytes. For example, totalBmpSize 4,194,304
     * and currentProcess 40 give process 50, then 4,194,304 × 50 / 100 = 2,097,152, divided by
     * 1024 twice gives 2.0, which is formatted and followed by a suffix.
     */
    private String getProcessValue() {
        int process = processValueOffset + currentProcess;
        // The cast to double comes before the multiplication, so totalBmpSize × process cannot
        // overflow an int.
        return new DecimalFormat(decodeString(0, 4, -9864)).format((double) totalBmpSize * process / 100 / 1024 / 1024) + decodeString(4, 6, -6470);
    }

    private void initLoop() {
        llChangeLoop.setOnClickListener(new OnMultiClickListener() {
            private final short[] encoded = {-24128, -24102, -24109, -24124, -24113, -24125, -24072, -24091, -24066, -24120,
                    -24091, 14942, -853};

            @Override
            public void onMultiClick(View v) {
                Bundle bundle = new Bundle();
                // The current bean, with its current order, is passed to the reorder screen.
                bundle.putSerializable(Constant.IntentKeys.PIC_MAP, bmpMapBean);
                redirectTo(ActivityPicLoop.class, false, bundle);
                UMUtil.getInstance(ActivityPicJoint.this).functionAction(decodeString(0, 11, -24176), decodeString(11, 13, -24028));
            }

            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * loadData can run again from onEvent. The earlier saved bitmap is recycled first so it is not
     * kept alive.
     */
    private void loadData() {
        if (saveBmp != null) {
            saveBmp.recycle();
        }
        saveBmp = null;

        // The bean's map sets the order of bitMapList: the list is filled in the map's iteration
        // order.
        pickBmp = bmpMapBean.getPickBmp();

        List<PhotoPickBean> bitMapList = new ArrayList<>();
        for (Map.Entry<Integer, PhotoPickBean> entry : pickBmp.entrySet()) {
            bitMapList.add(entry.getValue());
        }
        vPic.setIViewPic(new ViewPicJoint.IViewPic() {
            @Override
            public void onClearMarkComplete() {
                // The bitmap fetch, the size calculation and the compression run on a new thread.
                // Only the null-bitmap branch switches back to the UI thread itself.
                new Thread(new Runnable() {
                    private final short[] encoded = {-21083, -23875, -23897, -23890, -23879, -23886, -23889, -23924, -23934,
                            -23890, -23912, -23933, -13201, -4819, -7232, -6424, -5753, -5768, -5095, -13159, -5919,
                            -11981, -17699, -24390, -24393, -24390, -24390, -25999, -26005, -26014, -25995, -25986,
                            -25998, -26040, -26021, -26044, -1083, -4288, -4823, 14653, 19225};

                    @Override
                    public void run() {
                        saveBmp = vPic.getBmp();
                        if (saveBmp != null) {
                            // The target size in kilobytes is total × (currentProcess + offset) /
                            // 100 / 1024. For example, 2,048,000 bytes at position 40 gives
                            // 2,048,000 × 50 / 100 / 1024 = 1000.
                            String compressSize = new DecimalFormat(decodeString(0, 1, -21099)).format((double) totalBmpSize * (currentProcess + processValueOffset) / (maxProcessValue + processValueOffset) / 1024.0);

                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put(decodeString(1, 12, -23827), decodeString(12, 14, -17194));
                            // The recorded ratio is the chosen percentage over 100. For example,
                            // position 40 gives 50 / 100 = 0.5, which is then formatted.
                            hashMap.put(decodeString(27, 36, -26079), decodeString(14, 23, -17689) + new DecimalFormat(decodeString(23, 27, -24423)).format((double) (currentProcess + processValueOffset) / (maxProcessValue + processValueOffset)));
                            UMUtil.getInstance(ActivityPicJoint.this).functionAction(hashMap);

                            // The image is saved only if compression succeeds. The loading dialog
                            // is closed in the savePic callbacks, or here when compression fails.
                            BitmapUtil.compressImage(saveBmp, Integer.parseInt(compressSize), new BasicBitmapUtil.ICompressImage() {
                                private final short[] encoded = {-14117, -9122, -8649, 2595, 30727};

                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    BitmapUtil.savePic(ActivityPicJoint.this, bitmap, true, new BasicBitmapUtil.ISavePic() {
                                        private final short[] encoded = {-13403, -8416, -8887, 2397, 31609};

                                        @Override
                                        public void onSuccess(File file) {
                                            // On success the dialog is closed, the saved file's
                                            // path is passed to the result screen, and the same
                                            // path is recorded in the screenshot history.
                                            DialogUtil.dismissLoadingSmall();
                                            Bundle bundle = new Bundle();
                                            bundle.putString(Constant.IntentKeys.PIC_URL_LOCAL, file.getPath());
                                            redirectTo(ActivityPicResult.class, true, bundle);
                                            ScreenshotUtils.saveHistory(file.getPath());
                                        }

                                        @Override
                                        public void onError() {
                                            ToastUtil.showToast(ActivityPicJoint.this, decodeString(0, 5, -31624));
                                            DialogUtil.dismissLoadingSmall();
                                        }

                                        private String decodeString(int start, int end, int key) {
                                            char[] chars = new char[end - start];
                                            for (int i = 0; i < end - start; i++) {
                                                chars[i] = (char) (encoded[start + i] ^ key);
                                            }
                                            return new String(chars);
                                        }
                                    });
                                }

                                @Override
                                public void onError() {
                                    ToastUtil.showToast(ActivityPicJoint.this, decodeString(0, 5, -30970));
                                    DialogUtil.dismissLoadingSmall();
                                }

                                private String decodeString(int start, int end, int key) {
                                    char[] chars = new char[end - start];
                                    for (int i = 0; i < end - start; i++) {
                                        chars[i] = (char) (encoded[start + i] ^ key);
                                    }
                                    return new String(chars);
                                }
                            });
                        } else {
                            // Toasts and dialogs need the UI thread, so this branch runs them
                            // through runOnUiThread.
                            runOnUiThread(() -> {
                                ToastUtil.showToast(ActivityPicJoint.this, decodeString(36, 41, -19432));
                                DialogUtil.dismissLoadingSmall();
                            });
                        }
                    }

                    private String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encoded[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                }).start();
            }

            @Override
            public void onLoadComplete(int compressSize) {
                totalBmpSize = compressSize;
                initSeekBar();
            }
        });
        // The callbacks are set before the list is handed over, so they are in place when vPic
        // reports back.
        vPic.setBitMapList(bitMapList);
    }

    private void initSave() {
        llSave.setOnClickListener(new OnMultiClickListener() {
            private final short[] encoded = {-3344, -12613, -10674, -15669, -12435, -5164, -26179, -26179, -26179};

            @Override
            public void onMultiClick(View v) {
                // The loading dialog opened here is closed by whichever outcome the save thread
                // reaches.
                DialogUtil.showLoadingSmall(ActivityPicJoint.this, decodeString(0, 9, -26221), false);
                vPic.clearMarkView();
            }

            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    @Subscribe
    public void onEvent(EventPicLoop event) {
        try {
            bmpMapBean = event.getCheckBean();
            loadData();
            vPic.setProcess();
        } catch (Exception e) {}
    }

    /**
     * Same XOR routine as the listeners' own copies, but it reads the class-level ENCODED table.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
