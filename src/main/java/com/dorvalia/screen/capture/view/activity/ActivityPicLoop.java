/*
 * Lets the user reorder the picked images, either by long-press dragging rows in a RecyclerView or
 * by reversing the whole list, and then sends the new order back. init reads the
 * CheckBitmapMapBean from the intent bundle, or shows a toast and closes if it is missing.
 * initRecyclerView copies the bean's map into pickPicList, which holds the display order, and into
 * tempBmpMap, which maps each image to its original key. Drags swap entries in pickPicList and the
 * reverse button reverses it. On confirm, initSave rebuilds the bean's map in the list's order
 * with the original keys and posts it as an EventPicLoop before closing.
 */
package com.dorvalia.screen.capture.view.activity;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.bean.CheckBitmapMapBean;
import com.dorvalia.screen.capture.bean.PhotoPickBean;
import com.dorvalia.screen.capture.event.EventPicLoop;
import com.dorvalia.screen.capture.util.UMUtil;
import com.dorvalia.screen.capture.view.activity.base.BaseActivity;
import com.dorvalia.screen.capture.view.adapter.AdapterPicLoop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivityPicLoop extends BaseActivity {
    // XOR-encoded strings, read through decodeString
    private static short[] ENCODED = {-8408, -6476, -2376, -2393, -2388, -2372, -2385, -2374, -2399, -2372, -5400, 11293,
            8450, -801, 10899, -377, -29522, -1963, -7569, 5650, 8751, -1929};

    private RecyclerView    rvLoop;
    private TextView        tvNormalTitle;
    private LinearLayout    llLoop;
    private TextView        tvRightText, tvLoop;
    private CheckBitmapMapBean bmpMapBean;
    private LinkedHashMap<Integer, PhotoPickBean> pickBmp = new LinkedHashMap<>();
    private ItemTouchHelper helper;
    private Vibrator vibrator;
    private AdapterPicLoop  loopAdapter;
    /**
     * Flips on every reverse tap and decides which label tvLoop shows.
     */
    private boolean isDesc;         // 是否是降序

    // 临时数据存储器
    private HashMap<PhotoPickBean, Integer> tempBmpMap = new HashMap<>();
    /**
     * The single list the adapter displays; both dragging and reversing change it in place.
     */
    private List<PhotoPickBean> pickPicList = new ArrayList<>();

    /**
     * Makes sure the drag analytics event is sent only once for each activity instance.
     */
    private boolean loadUmLoop;

    @Override
    protected int setLayout() {
        return R.layout.activity_pic_loop;
    }

    @Override
    protected void init() {
        rvLoop      = findViewById(R.id.rvLoop);
        tvNormalTitle       = findViewById(R.id.tvNormalTitle);
        llLoop      = findViewById(R.id.llLoop);
        tvRightText = findViewById(R.id.tvRightText);
        tvLoop      = findViewById(R.id.tvLoop);

        tvNormalTitle.setText(decodeString(10, 12, 29330));

        Bundle bundle = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
        String notice = decodeString(12, 22, 29602);
        if (bundle != null) {
            bmpMapBean = (CheckBitmapMapBean) bundle.getSerializable(Constant.IntentKeys.PIC_MAP);
            if (bmpMapBean == null) {
                ToastUtil.showToast(this, notice);
                back();
            } else {
                initRecyclerView();
                initLoop();
                initVibrate();
                initSave();
            }
        } else {
            ToastUtil.showToast(this, notice);
            back();
        }
    }

    private void initSave() {
        tvRightText.setText(decodeString(0, 2, -31580));
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The map is refilled in list order, and a LinkedHashMap keeps that insertion
                // order. For example, list [C, A, B] with original keys A=0, B=1, C=2 gives {2=C,
                // 0=A, 1=B}.
                pickBmp.clear();
                for (int i = 0; i < pickPicList.size(); i++) {
                    try {
                        // Unboxing a missing key throws NullPointerException; the catch below then
                        // skips that image instead of stopping the loop.
                        int key = tempBmpMap.get(pickPicList.get(i));
                        pickBmp.put(key, pickPicList.get(i));
                    } catch (Throwable throwable) {
                    }
                }
                bmpMapBean.setPickBmp(pickBmp);
                // ActivityPicJoint's onEvent reloads from this bean. back() follows, so the event
                // is sent before this screen closes.
                EventBus.getDefault().post(new EventPicLoop(bmpMapBean));
                back();
            }
        });
    }

    private void initVibrate() {
        // The service is cast to Vibrator. onSelectedChanged checks it for null before use.
        vibrator = (Vibrator) getSystemService(decodeString(2, 10, -2354));
    }

    private void initLoop() {
        llLoop.setOnClickListener(new OnMultiClickListener() {
            private final short[] encoded = {-3590, 10964, -4120, -7819, -11423, 2127, 1307, -15378, -21500, 13345, -3372,
                    -20819, -288, -3971, -4774, -13288, -11293, 2253, -22669, -22664, -22657, -22663, -22711, -22678,
                    -22711, -22719, -22706};

            @Override
            public void onMultiClick(View v) {
                // The list is reversed in place and the same list object is handed back to the
                // adapter so the rows redraw in the new order.
                Collections.reverse(pickPicList);
                loopAdapter.setDataList(pickPicList);
                if (isDesc) {
                    isDesc = false;
                    tvLoop.setText(decodeString(0, 4, -16390));
                } else {
                    isDesc = true;
                    tvLoop.setText(decodeString(4, 8, -25247));
                }
                // The order text sent with the analytics event follows the isDesc value that was
                // just set.
                String order = isDesc ? decodeString(8, 11, -21413) : decodeString(11, 14, -20750);

                UMUtil.getInstance(ActivityPicLoop.this).functionAction(decodeString(18, 27, -22752), decodeString(14, 18, -25117) + order);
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

    private void initRecyclerView() {
        rvLoop.setLayoutManager(new LinearLayoutManager(this));
        rvLoop.setAdapter(loopAdapter = new AdapterPicLoop(this));

        pickBmp = bmpMapBean.getPickBmp();

        // Each entry feeds both structures, so every row keeps the key it had in the bean's map.
        for (Map.Entry<Integer, PhotoPickBean> entry : pickBmp.entrySet()) {
            pickPicList.add(entry.getValue());
            tempBmpMap.put(entry.getValue(), entry.getKey());
        }
        loopAdapter.setDataList(pickPicList);
        helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            private final short[] encoded = {32562, 32569, 32574, 32565, 32532, 32526, 32549, 32526, 32527, 32518, 5018,
                    9188, -5834, 12227, -19229, -19228, -19225, -19218, -19213, -19228, -19269, -20720, -20713, -20731,
                    -20716, -20733, -20661};

            /**
             * 影响拖動的方向
             * 向上的方向 向下的方向
             */
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only vertical drags are allowed; the swipe flags are 0, so rows cannot be swiped
                // away.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            /**
             * 当按下context移动时执行的方法
             */
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                LogUtil.i(AppConfig.APP_TAG, decodeString(14, 21, -19327) + viewHolder.getAdapterPosition() + decodeString(21, 27, -20623) + target.getAdapterPosition());
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // ItemTouchHelper calls onMove each time the dragged row passes a neighbour, so a
                // long drag becomes a series of adjacent swaps in pickPicList that the adapter
                // mirrors.
                Collections.swap(pickPicList, fromPosition, toPosition);
                loopAdapter.notifyItemMoved(fromPosition, toPosition);
                return false;
            }

            /**
             * 当长安的时候执行的方法
             */
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // When a drag starts, the device vibrates for 200 ms and the row is dimmed to 0.6
                // alpha. clearView restores full alpha.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    if (vibrator != null) {
                        vibrator.vibrate(200);
                    }
                    viewHolder.itemView.setAlpha(0.6f);
                }
            }

            /**
             * 当交互结束的时候执行的方法
             */
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setAlpha(1f);

                if (!loadUmLoop) {
                    // Sent when the first drag ends; the flag set after it keeps later drags from
                    // sending it again.
                    UMUtil.getInstance(ActivityPicLoop.this).functionAction(decodeString(0, 10, 32609), decodeString(10, 14, 29004));
                }
                loadUmLoop = true;
            }

            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });
        // Attaching ties the callback to rvLoop; without this call, drags are never detected.
        helper.attachToRecyclerView(rvLoop);
    }

    /**
     * XORs each ENCODED entry from start up to end (exclusive) with key to build a string of end
     * minus start characters.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
