/*
 * Takes screenshots, obtains screen-capture projections and keeps a history of saved screenshot
 * paths as a JSON list in shared preferences. saveHistory, deleteHistory and getHistoryList all
 * read and rewrite the same preference key. getHistoryList also drops entries whose files are
 * gone, removing them from storage as well. Strings used by lookups, intents and log tags are
 * rebuilt at run time from XOR-encoded short tables.
 */
package com.dorvalia.screen.capture.util.screenshot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvalia.common.util.BasicPermissionUtil;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.MyApplication;
import com.dorvalia.screen.capture.bean.HistoryPicBean;
import com.dorvalia.screen.capture.service.NotificationService;
import com.dorvalia.screen.capture.util.PermissionUtil;
import com.dorvalia.screen.capture.util.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenshotUtils {
    /**
     * Shared encoded table read by the outer decodeString in three slices: [0,10) with key -6504,
     * [10,26) with key 31360, and [26,51) with key 555.
     */
    private static short[] encodedStrings = {-6421, -6424, -6457, -6416, -6415, -6421, -6420, -6409, -6422, -6431, 31469, 31461,
            31460, 31465, 31457, 31455, 31472, 31474, 31471, 31466, 31461, 31459, 31476, 31465, 31471, 31470, 600, 590,
            601, 605, 578, 584, 590, 517, 586, 584, 607, 578, 580, 581, 517, 600, 584, 601, 590, 590, 581, 600, 579,
            580, 607};

    private ScreenshotUtils() {
    }

    public static final Bitmap getScreenshot(View v) {
        if (v == null) {
            return null;
        }
        v.setDrawingCacheEnabled(true);
        // The result is built from the drawing cache before the cache is switched off, so turning
        // it off does not affect the returned bitmap.
        Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bm;
    }

    public static MediaProjection getMediaProjection(Context c, int resultCode, Intent data) {
        // Looks up a system service by a decoded name and casts it, so the decoded name must match
        // a service that returns a MediaProjectionManager.
        MediaProjectionManager projectionManager = (MediaProjectionManager) c.getSystemService(decodeString(10, 26, 31360));
        return projectionManager.getMediaProjection(resultCode, data);
    }

    public static void startScreenShot(final Context context, final int delay) {
        // The status bar is collapsed before either branch runs, whether or not permission is
        // already held.
        StatusBarUtil.collapseStatusBar(MyApplication.getContext());
        if (PermissionUtil.checkPermission(PermissionUtil.cardPermission)) {
            // With permission already granted, the fixed STATUS_BAR_HIDE_DELAY is passed and the
            // caller's delay is not used.
            NotificationService.actionStart(context, decodeString(26, 51, 555), null, null, Constant.STATUS_BAR_HIDE_DELAY);
        } else {
            PermissionUtil.getPermission(PermissionUtil.cardPermission, new BasicPermissionUtil.IPermission() {
                // This anonymous class has its own table and decodeString, which shadow the outer
                // ones inside it.
                private short[] encodedStrings = {19227, 19213, 19226, 19230, 19201, 19211, 19213, 19270, 19209, 19211, 19228,
                        19201, 19207, 19206, 19270, 19227, 19211, 19226, 19213, 19213, 19206, 19227, 19200, 19207,
                        19228};

                @Override
                public void onSuccess() {
                    // Only this path, reached after permission is granted on request, passes the
                    // caller's delay.
                    NotificationService.actionStart(context, decodeString(0, 25, 19304), null, null, delay);
                }

                // 将编码数组中 [start, end) 区间的值与 key 异或后还原为字符串
                private String decodeString(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encodedStrings[start + i] ^ key);
                    }
                    return new String(chars);
                }

                // Denial, whether once or permanent, starts nothing.
                @Override
                public void onFail(List<String> list) {

                }

                @Override
                public void onFailAlways(List<String> list) {

                }
            });
        }
    }

    public static void saveHistory(String path) {
        // The newest entry is inserted at index 0, so the list stays ordered newest first.
        List<HistoryPicBean> historyList = getHistoryList();
        HistoryPicBean historyBean = new HistoryPicBean();
        historyBean.setResPathAbs(path);
        historyBean.setSaveTime(System.currentTimeMillis());

        historyBean.setResPathAbs(path);
        historyBean.setSaveTime(System.currentTimeMillis());

        if (null == historyList || historyList.size() == 0) {
            historyList = new ArrayList<>();
        } else {
            // 最多保留 ALBUM_HISTORY_COUNT_MAX 条数据
            if (historyList.size() == Constant.ALBUM_HISTORY_COUNT_MAX) {
                historyList.remove(historyList.size() - 1);
            }
        }
        historyList.add(0, historyBean);

        String historyJson = new Gson().toJson(historyList);
        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_history, historyJson);
    }

    public static void deleteHistory(String path, IHistoryDelete iHistoryDelete) {
        try {
            // A null path reports an error, but an empty store returns without calling either
            // callback.
            if (path == null) {
                if (iHistoryDelete != null) {
                    iHistoryDelete.onError();
                }
                return;
            }
            String jsonStr = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_history, "");
            if (jsonStr == null || "".equals(jsonStr)) {
                return;
            }

            List<HistoryPicBean> historyList;

            historyList = new Gson().fromJson(jsonStr, new TypeToken<List<HistoryPicBean>>() {
            }.getType());
            // Only the first entry with a matching path is removed and saved. If nothing matches,
            // neither callback is called. A null stored path throws, and the catch reports it
            // through onError.
            for (int i = 0; i < historyList.size(); i++) {
                if (historyList.get(i).getResPathAbs().equals(path)) {
                    historyList.remove(i);
                    SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_history, new Gson().toJson(historyList));

                    if (iHistoryDelete != null) {
                        iHistoryDelete.onSuccess();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            if (iHistoryDelete != null) {
                iHistoryDelete.onError();
            }
        }
    }

    public static List<HistoryPicBean> getHistoryList() {
        List<HistoryPicBean> list = new ArrayList<>();
        try {
            String jsonStr = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_history, "");
            // The raw stored JSON is logged under a tag built from the first encoded slice.
            LogUtil.e(AppConfig.APP_TAG + decodeString(0, 10, -6504), jsonStr);

            if (jsonStr != null && !"".equals(jsonStr)) {
                list = new Gson().fromJson(jsonStr, new TypeToken<List<HistoryPicBean>>() {
                }.getType());
                filterFile(list);
            }
        } catch (Throwable e) {
        }
        return list;
    }

    private static void filterFile(List<HistoryPicBean> list) {
        // The loop walks backwards so that removing index i does not shift entries still to be
        // visited. Each removal also calls deleteHistory, which reads and rewrites the stored JSON
        // once per missing file.
        for (int i = list.size() - 1; i >= 0; i--) {
            File file = new File(list.get(i).getResPathAbs());

            if (!file.exists()) {
                deleteHistory(list.get(i).getResPathAbs(), null);
                list.remove(i);
            }
        }
    }

    // 将编码数组中 [start, end) 区间的值与 key 异或后还原为字符串
    private static String decodeString(int start, int end, int key) {
        // The result has end-start characters, each from table[start+i] XOR key. The char cast
        // keeps the low 16 bits. For example, (10, 26, key) yields 16 characters.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Callback for deleteHistory: onError is called for a null path or an exception, and onSuccess
     * after a matching entry is removed and saved.
     */
    public interface IHistoryDelete {
        void onError();

        void onSuccess();
    }
}
