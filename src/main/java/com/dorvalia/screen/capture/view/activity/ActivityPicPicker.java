/*
 * Lists device images in a three-column grid and records which ones are checked. The "next" button
 * then passes that selection on in a bundle, to the joint screen or the dialogue screen depending
 * on the source value read from the incoming bundle. The grid and the next handler are set up only
 * once both requested permissions are held. pickMap stays null until the first item click, when it
 * is copied from the adapter's check map, so the next button only sees a selection made by
 * clicking items. All user-visible text comes from decode over short tables.
 */
package com.dorvalia.screen.capture.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.bean.CheckBitmapMapBean;
import com.dorvalia.screen.capture.bean.PhotoPickBean;
import com.dorvalia.screen.capture.util.DialogUtil;
import com.dorvalia.screen.capture.util.UMUtil;
import com.dorvalia.screen.capture.util.file.img.ImageScanHelper;
import com.dorvalia.screen.capture.view.activity.base.BaseActivity;
import com.dorvalia.screen.capture.view.adapter.AdapterPhotoPicker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选图-图库
 */
public class ActivityPicPicker extends BaseActivity {
    /**
     * Read only by the static decode below, and each call slices its own range out of it with its
     * own key, so the start/end/key triples used elsewhere in the class are tied to this exact
     * array layout.
     */
    private static short[] encodedStrings = {13730, 4822, 14994, -2199, 1417, 26448, 14400, 16853, 16858, 16848, 16838, 16859, 16861,
            16848, 16794, 16836, 16849, 16838, 16857, 16861, 16839, 16839, 16861, 16859, 16858, 16794, 16867, 16870,
            16893, 16864, 16881, 16875, 16881, 16876, 16864, 16881, 16870, 16890, 16885, 16888, 16875, 16871, 16864,
            16891, 16870, 16885, 16883, 16881, 16646, 16649, 16643, 16661, 16648, 16654, 16643, 16713, 16663, 16642,
            16661, 16650, 16654, 16660, 16660, 16654, 16648, 16649, 16713, 16693, 16674, 16678, 16675, 16696, 16674,
            16703, 16691, 16674, 16693, 16681, 16678, 16683, 16696, 16692, 16691, 16680, 16693, 16678, 16672, 16674,
            14729, -7084, 12824, -6644, -27611, -7970, -1308, 3737, 14132, -7940};
    private TextView tvPick, tvNormalTitle;
    private LinearLayout llNext;
    /**
     * Compared against PIC_FROM_JOINT and PIC_FROM_DIALOGUE in initNext. With any other value,
     * pressing next with items checked does nothing.
     */
    private int picFrom;//图片来源
    private RecyclerView rvPhoto;
    /**
     * Replaced as a whole by the list carried in the scan message, not appended to.
     */
    private List<PhotoPickBean> photoList = new ArrayList<>();
    private AdapterPhotoPicker pickAdapter;
    /**
     * Reassigned from pickAdapter.getCheckMap() on every item click, so its size is the live
     * selection count shown in tvPick.
     */
    private LinkedHashMap<Integer, PhotoPickBean> pickMap;

    @Override
    protected int setLayout() {
        return R.layout.activity_pic_picker;
    }

    @Override
    protected void init() {
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        rvPhoto = findViewById(R.id.rvPhoto);
        tvPick = findViewById(R.id.tvPick);
        llNext = findViewById(R.id.llNext);

        // Without the bundle the screen shows a toast and closes at once, and no grid or listeners
        // are set up.
        Bundle bundle = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
        if (bundle != null) {
            picFrom = bundle.getInt(Constant.IntentKeys.PIC_FROM);


            // decode(0, 2, key) yields a two-character string built from entries 0 and 1 of the
            // table.
            tvNormalTitle.setText(decode(0, 2, 17242));
            tvPick.setText(decode(2, 7, 26464));

            //权限
            String[] permissions = new String[]{
                    decode(7, 48, 16820),
                    decode(48, 88, 16743),
            };
            // If both permissions are already granted, setup runs directly. Otherwise only
            // onGranted runs setup, so after a denial the grid stays empty and llNext never gets a
            // click listener.
            if (!PermissionUtils.isGranted(permissions)) {
                PermissionUtils.permission(permissions).callback(new PermissionUtils.FullCallback() {
                    // This callback's own table: its decode shadows the outer static one, so the
                    // indexes inside this block refer to this array.
                    private final short[] encodedStrings = {-636, 5176, 9435, 10611, 8796, 11563, 9947, 4400, -8157, 30290};

                    @Override
                    public void onGranted(List<String> granted) {
                        initPhoto();
                        initNext();
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        ToastUtils.showLong(decode(0, 10, 30323));
                    }

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                }).request();
            } else {
                initPhoto();
                initNext();
            }
        } else {
            ToastUtil.showToast(this, decode(88, 98, 27433));
            back();
        }
    }

    private void initNext() {
        llNext.setOnClickListener(new OnMultiClickListener() {
            private final short[] encodedStrings = {8441, -11751, -18299, -18275, -18278, -18303, -18278, -4187, -15902, -15678,
                    -7499, -11655, -11488, 9722, -6533, -16127, -4282, -5018, -13295, -12847, 5612, -803, -636, 16306,
                    9292, -10580, -19337, -5275, -1376, -1457, -15070, -14846, 13683, 11917, -9107, -12317, -13117};

            @Override
            public void onMultiClick(View view) {
                // A null map (no click yet) and an empty map (all tiles unchecked again) are
                // treated the same and only show a toast.
                if (pickMap != null && !pickMap.isEmpty()) {
                    Bundle bundle = new Bundle();
                    CheckBitmapMapBean mapBean = new CheckBitmapMapBean();
                    mapBean.setPickBmp(pickMap);
                    bundle.putSerializable(Constant.IntentKeys.PIC_MAP, mapBean);

                    // The joint screen accepts any non-empty selection, while the dialogue screen
                    // needs at least two images. For example, one checked image goes to joint but
                    // only shows a toast for dialogue.
                    if (picFrom == Constant.Defination.PIC_FROM_JOINT) {
                        redirectTo(ActivityPicJoint.class, true, bundle);
                        // The reported value puts the selection count between two decoded pieces,
                        // so three checked images give piece + "3" + piece.
                        UMUtil.getInstance(ActivityPicPicker.this).functionAction(decode(2, 7, -18219), decode(0, 2, -20240) + pickMap.size() + decode(7, 15, -20347));
                    } else if (picFrom == Constant.Defination.PIC_FROM_DIALOGUE) {
                        if (pickMap.size() >= 2) {
                            redirectTo(ActivityPicDialogue.class, true, bundle);
                            UMUtil.getInstance(ActivityPicPicker.this).functionAction(decode(2, 7, -18219), decode(0, 2, -20240) + pickMap.size() + decode(15, 23, -25055));
                        } else {
                            ToastUtil.showToast(ActivityPicPicker.this, decode(23, 32, -19387));
                        }
                    }
                } else {
                    ToastUtil.showToast(ActivityPicPicker.this, decode(32, 37, -16764));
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

    private void initPhoto() {
        pickAdapter = new AdapterPhotoPicker(this);
        rvPhoto.setAdapter(pickAdapter);
        // Three columns, so twelve images fill four rows.
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        pickAdapter.setIPhotoPicker(new AdapterPhotoPicker.IPhotoPicker() {
            private final short[] encodedStrings = {-2061, 14856, -14104, -7985};

            @Override
            public void clickItem(int position) {
                // Refreshed from the adapter on each click rather than kept up to date here, so
                // the label always matches the adapter's own state.
                pickMap = pickAdapter.getCheckMap();
                if (pickMap != null) {
                    tvPick.setText(decode(0, 3, -22015) + pickMap.size() + decode(3, 4, -16401));
                }
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            // Left empty, so a camera tile in the adapter has no effect on this screen.
            @Override
            public void clickCamera() {
            }
        });


        // Dismissed only inside the scan handler below, so the loading view stays up until the
        // scan posts a message.
        DialogUtil.showLoading(this);
        // A Handler built without a Looper argument binds to the looper of the thread calling
        // initPhoto, and handleMessage runs on that thread.
        ImageScanHelper.INSTANCE.start(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 1 carries the image list in obj. Any other message just closes the
                // loading view.
                if (msg.what == 1) {
                    photoList = (List<PhotoPickBean>) msg.obj;
                    // An empty scan result leaves the adapter without data, so the grid stays
                    // blank.
                    if (photoList.size() > 0) {
                        pickAdapter.setDataList(photoList);
                    }
                }

                DialogUtil.dismissLoading();
            }
        });


    }

    // 解码混淆的字符串
    private static String decode(int start, int end, int key) {
        // Each short in [start, end) is XORed with key and cast to char, giving a string of length
        // end - start. For example, decode(2, 7, k) reads entries 2 to 6 and returns five
        // characters.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
