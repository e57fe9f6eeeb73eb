/*
 * Lets the user enter a web address by typing or by tapping preset text tags, or pick one from a
 * saved history, and opens ActivityWebShot with it once it passes validation. The send button's
 * selected state tracks whether the field has text, and a click only proceeds while it is
 * selected. Tags are inserted at the cursor, and the tag row appears above the soft keyboard while
 * it is open and hides when it closes. History is re-read from shared preferences as JSON on every
 * resume. The decode helpers rebuild display and log strings from XOR-masked tables.
 */
package com.dorvalia.screen.capture.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.common.util.sys.StatusBarUtil;
import com.dorvalia.common.weight.RecyclerViewNoScroll;
import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.bean.HistoryWebBean;
import com.dorvalia.screen.capture.event.EventPicResultHome;
import com.dorvalia.screen.capture.util.StringUtil;
import com.dorvalia.screen.capture.util.UMUtil;
import com.dorvalia.screen.capture.view.activity.base.BaseActivity;
import com.dorvalia.screen.capture.view.adapter.AdapterWebHistory;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ActivityWebShotPreview extends BaseActivity {
    /**
     * Shared by the outer decode. Each call reads the half-open slice [start, end) and XORs it
     * with its own key, so slices must stay within the array's length.
     */
    private static short[] encodedChars = {26357, 26327, 26304, 26333, 26306, 26333, 26304, 26317, 26339, 26321, 26326,
            26343, 26332, 26331, 26304, 26340, 26310, 26321, 26306, 26333, 26321, 26307, 20821, 20818, 20821, 20808,
            20852, 20821, 20815, 20808, 20819, 20814, 20805, 20742, 26160, -17427, 25504, 25552, -24183, -16513, -13412,
            -16537, -23203, 20768, -17661, 26101, 25504, 25552, 10952, 10964, 10964, 10960, 10906, 10895, 10895, 15880,
            15892, 15892, 15888, 15891, 15962, 15951, 15951, 15104, -9180, -11986, 9851, 4783};

    private TextView tvNormalTitle;
    private ImageView ivClear;
    private EditText edAddress;
    private TextView tvBtn;
    private LinearLayout llHistory;
    private RecyclerViewNoScroll rvHistory;
    private AdapterWebHistory historyAdapter;
    /**
     * Starts empty and is replaced by the parsed history list. The item-click callback indexes it
     * by adapter position, so it must be the same list the adapter shows.
     */
    private List<HistoryWebBean> dataList = new ArrayList<>();

    private RelativeLayout rlTags;
    private TagFlowLayout vTag;

    @Override
    protected int setLayout() {
        return R.layout.activity_web_shot_preview;
    }

    @Override
    protected void init() {
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        ivClear = findViewById(R.id.ivClear);
        edAddress = findViewById(R.id.edAddress);
        tvBtn = findViewById(R.id.tvBtn);
        llHistory = findViewById(R.id.llHistory);
        rvHistory = findViewById(R.id.rvHistory);
        rlTags = findViewById(R.id.rlTags);
        vTag = findViewById(R.id.vTag);

        // The title comes from slice 63 to 68 of the outer table.
        tvNormalTitle.setText(decode(63, 68, 17489));

        // History is not loaded here but in onResume, so it is refreshed every time the screen
        // comes back to the front.
        initTag();
        initEdit();
        initNext();

    }

    /**
     * Builds a fresh layout manager and adapter on each call, then reads the stored JSON, which
     * defaults to an empty string when the key is absent. Any exception, such as malformed JSON,
     * is only logged, and the list keeps whatever visibility it already had.
     */
    private void initHistory() {
        try {
            rvHistory.setLayoutManager(new LinearLayoutManager(this));
            historyAdapter = new AdapterWebHistory(this);
            rvHistory.setAdapter(historyAdapter);
            String historyJson = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_history_web, "");
            if (historyJson != null && !"".equals(historyJson)) {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                // List<HistoryWebBean> rather than raw maps.
                loadHistoryData(new Gson().fromJson(historyJson, new TypeToken<List<HistoryWebBean>>() {
                }.getType()));
            }
        } catch (Exception e) {
            LogUtil.e(AppConfig.APP_TAG + decode(0, 22, 26292), decode(22, 34, 20796) + e.toString());
        }
    }

    private void loadHistoryData(List<HistoryWebBean> list) {
        // For a null or empty list nothing changes, so the history section is neither shown nor
        // hidden here.
        if (list == null || list.size() <= 0) {
            return;
        }
        llHistory.setVisibility(View.VISIBLE);
        dataList = list;

        historyAdapter.setDataList(dataList);
        // On a tap, logs an analytics action and then redirects with that entry's address. An
        // exception, such as a position outside dataList, shows a toast instead.
        historyAdapter.setIHistory(new AdapterWebHistory.IHistory() {
            // This table and the decode below belong to the callback only and shadow the outer
            // ones, so its slice indexes refer to this array.
            private static short[] encodedChars = {-1030, -1048, -1041, -1038, -1051, -1084, -1058, -1063, -1086,
                    -1057, -1068, 32587, -29269, -17212, -17232, 25842, -20457, -20279, 27924, -17576, 28492};

            @Override
            public void onClickItem(int position) {
                try {
                    UMUtil.getInstance(ActivityWebShotPreview.this).functionAction(decode(0, 11, -1107), decode(11, 17, -4286));
                    redirect2Next(dataList.get(position).getAddress());
                } catch (Exception e) {
                    ToastUtil.showToast(ActivityWebShotPreview.this, decode(17, 21, -7575));
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    private void initTag() {
        // The same list drives both the tag labels and the text inserted on selection.
        List<String> strings = Arrays.asList(getResources().getStringArray(R.array.http_help_str));
        vTag.setAdapter(new TagAdapter<String>(strings) {
            private static short[] encodedChars = {-25779, 27053, 23668, 23556, -31551, 23021, -31529, 23073, 25411,
                    28730, -2978, 2422, 2404, 2403, 2430, 2417, 2376, 2370, 2378};

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflated with attachToRoot false because the flow layout adds the returned view
                // itself.
                View view = LayoutInflater.from(ActivityWebShotPreview.this).inflate(R.layout.item_http_tag, parent, false);
                TextView tvTag = view.findViewById(R.id.tvTag);
                tvTag.setText(strings.get(position));
                return view;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // The logged value is a decoded prefix with the tapped tag's text appended.
                UMUtil.getInstance(ActivityWebShotPreview.this).functionAction(decode(11, 19, 2337), decode(0, 11, 2884) + strings.get(position));
                if (!TextUtils.isEmpty(edAddress.getText())) {
                    String content = edAddress.getText().toString();
                    // Only the selection start is used, so any selected text is kept after the
                    // insertion. For example, with "abc", the cursor at 1 and tag "x", the result
                    // is "axbc" with the cursor at 2.
                    int index = edAddress.getSelectionStart();
                    String textBefore = content.substring(0, index);
                    String textAfter = content.substring(index);
                    edAddress.setText(textBefore + strings.get(position) + textAfter);
                    edAddress.setSelection(index + strings.get(position).length());
                } else {
                    // With an empty field the tag becomes the whole text and the cursor moves to
                    // its end.
                    edAddress.setText(strings.get(position));
                    edAddress.setSelection(edAddress.length());
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }


    private void initNext() {
        tvBtn.setOnClickListener(new OnMultiClickListener() {
            private static short[] encodedChars = {-21491, -21473, -21480, -21499, -21474, -21453, -21504, -21454,
                    -21453, -7, -15702, -7429, 1503};

            @Override
            public void onMultiClick(View v) {
                // The selected flag, set by the text watcher, acts as the enabled state, so a
                // click on an empty field does nothing.
                if (tvBtn.isSelected()) {
                    String url = edAddress.getText().toString();
                    UMUtil.getInstance(ActivityWebShotPreview.this).functionAction(decode(0, 9, -21414), decode(9, 13, -25174));
                    redirect2Next(url);
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * The toast text is decoded up front so all three failure paths share it. Any exception, such
     * as a null url, also ends in that toast.
     */
    private void redirect2Next(String url) {
        String toast = decode(34, 48, 13456);
        try {
            // Each of the two decoded substrings may appear anywhere in the text, not only at the
            // start. Passing this check still requires a full Patterns.WEB_URL match.
            if (url.contains(decode(48, 55, 10912)) || url.contains(decode(55, 63, 15968))) {
                //网站格式全
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    Bundle bundle = new Bundle();
                    // The URL is handed on under Constant.IntentKeys.WEB_URL, which the next
                    // screen must read with the same key.
                    bundle.putString(Constant.IntentKeys.WEB_URL, url);
                    redirectTo(ActivityWebShot.class, false, bundle);
                } else {
                    ToastUtil.showToast(this, toast);
                }
            } else {
                ToastUtil.showToast(this, toast);
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, toast);
        }
    }

    private void initEdit() {
        edAddress.setFocusable(true);
        edAddress.setFocusableInTouchMode(true);
        // Focus is requested before the soft input mode is set, so the keyboard has a field to
        // attach to.
        edAddress.requestFocus();
        // Keeping the keyboard up is what brings the tag row into view through onKeyboardOpen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        edAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including programmatic setText calls, so the clear button
                // and tag insertions also update the button state.
                if (!StringUtil.isEmpty(s.toString())) {
                    tvBtn.setSelected(true);
                } else {
                    tvBtn.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Logs an analytics action and then empties the field.
        ivClear.setOnClickListener(new View.OnClickListener() {
            private static short[] encodedChars = {-17153, -17171, -17174, -17161, -17173, -17212, -17203, -17207,
                    -17190, -114, -5135, 7704, -16146, -14661, -14645};

            @Override
            public void onClick(View v) {
                UMUtil.getInstance(ActivityWebShotPreview.this).functionAction(decode(0, 9, -17240), decode(9, 15, -28277));
                // Setting empty text fires onTextChanged, which deselects the send button.
                edAddress.setText("");
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    @Subscribe
    public void onEvent(EventPicResultHome eventPicResultHome) {
        back();
    }

    @Override
    protected void onKeyboardOpen(int height) {
        super.onKeyboardOpen(height);
        // The cast needs rlTags to sit inside a RelativeLayout. The bottom margin is the keyboard
        // height minus the status bar height; for example, 800 and 60 give a margin of 740.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTags.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, height - StatusBarUtil.getStatusBarHeight(this));
        rlTags.setLayoutParams(layoutParams);
        rlTags.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onKeyboardClose() {
        super.onKeyboardClose();
        // The bottom margin is left as it is and is set again on the next keyboard open.
        rlTags.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initHistory();
    }

    /**
     * Decodes an XOR-masked string stored in encodedChars.
     */
    private static String decode(int start, int end, int key) {
        // The result has end minus start chars. Each short is XORed with the int key, and the cast
        // to char keeps only the low 16 bits.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
