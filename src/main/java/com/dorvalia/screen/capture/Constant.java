/*
 * App-wide static values: source codes for pictures and screenshots, intent extra keys,
 * SharedPreferences key names, URLs, storage paths, ad IDs and sizes. Some strings are built at
 * class initialization by XOR-ing short arrays, so each array must be declared above the fields
 * that decode from it. Otherwise decodeString would read a null array. LOCAL_PATH and
 * SCROLL_HEIGHT_PER_TIME call MyApplication.getContext() during class initialization. Constant
 * must therefore not be loaded before the application context is available. Most fields are
 * non-final statics, so any code can reassign them.
 */
package com.dorvalia.screen.capture;

import android.os.Environment;

import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.util.sys.BasicSystemUtil;

import java.io.File;
import java.util.List;

public class Constant {
    public static String WXAPPID = "";

    /**
     * Read only by the outer decodeString; the full range 0 to 7 gives the folder name used in
     * LOCAL_GALLERY_PATH.
     */
    private static short[] encodedChars = {12174, 12204, 12221, 12217, 12216, 12223, 12200};
    /**
     * Holds three separate code series that reuse the same numbers, so a value such as 1 can mean
     * PIC_FROM_JOINT, SCREEN_SHOT_FROM_NOTIFICATION or RATE_IN. Only compare values within one
     * series.
     */
    public static class Defination extends BasicConstant.Define{
        //拼接还是截图拼接
        public static int PIC_FROM_JOINT = 1;
        //   集锦的webview
        public static int PIC_FROM_DIALOGUE = 2;
        //屏幕截图页面
        public static int PIC_FROM_SCREEN_SHOT = 3;
        //文件上的长图
        public static int PIC_FROM_WEB = 4;
        //   文件上的历史记录
        public static int PIC_FROM_HISTORY = 5;

        public static int SCREEN_SHOT_FROM_NOTIFICATION = 1;
        public static int SCREEN_SHOT_FROM_WEBVIEW = 2;
        public static int FLOAT_PERMISSION = 3;

        public static int RATE_IN = 1;
        public static int RATE_CLOSE = 2;
    }
    public static class Notification{
        /**
         * Being final, this is a compile-time constant and can be used as a switch case label,
         * unlike the non-final ints in Defination.
         */
        public static final int MEDIA_PERMISSION_CODE = 44;

        /**
         * The three decoded fields below cover this 34-entry array end to end (0–11, 11–22,
         * 22–34), each with its own XOR key.
         */
        private static short[] encodedChars = {8826, 8829, 8807, 8822, 8829, 8807, 8780, 8816, 8828, 8823, 8822, 17260, 17259, 17265, 17248, 17259, 17265, 17242, 17249, 17252, 17265, 17252, 24835, 24866, 24889, 24868, 24875, 24868, 24878, 24876, 24889, 24868, 24866, 24867};

        public static String REQUEST_INTENT_CODE = decodeString(0, 11, 8723);
        public static String REQUEST_INTENT_DATA = decodeString(11, 22, 17157);
        private static String TAG = decodeString(22, 34, 24909);

        /**
         * The private constructor blocks instantiation; the class exists only for its statics.
         */
        private Notification() {}

        /**
         * Builds a string from encodedChars[i] up to but not including encodedChars[i2], XOR-ing
         * each entry with i3. If i2 equals i the result is empty, and if i2 is less than i the
         * array allocation throws.
         */
        private static String decodeString(int i, int i2, int i3) {
            char[] cArr = new char[i2 - i];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
            }
            return new String(cArr);
        }
    }
    public static class IntentKeys extends BasicConstant.IntentKeysBase{
        //来自于哪种截图
        //拼图编辑/截屏编辑/web编辑
        public static String PIC_FROM = "pic_from";
        public static String PIC_MAP = "pc_map";
        //历史记录类型
        public static String HISTORY_TYPE = "history_type";
        public static String HISTORY_TYPE_NAME ="history_type_name";

        public static String PIC_URL_LOCAL = "pic_url_local";
    }

    /**
     * AppConfig reads these keys with fixed types: sp_first_launch as int, sp_last_launch_date and
     * sp_setting as String, and the float and screenshot switches as boolean.
     */
    public static class SharedPreferencesKey extends BasicConstant.SharedPreferencesKeyBase {
        //    历史记录数据
        public static String sp_history = "sp_history";
        public static String sp_history_web = "sp_history_web";
        //推送选择小窗还是浮窗
        public static String sp_push_menu = "sp_push_menu";

        public static String sp_setting ="sp_setting";
        //评价弹窗
        public static String sp_rate_app_date = "sp_rate_app_date";
        public static String sp_rate_app ="sp_rate_app";
        //第一次打开，值为int
        public static String sp_first_launch = "sp_first_launch";
        //启动时间
        public static String sp_last_launch_date = "sp_last_launch_date";

        public static String sp_last_version_value = "sp_last_version_value";

        //悬浮球是否贴边
        public static String sp_float_auto = "sp_float_auto";

        //截屏后预览
        public static String sp_screen_shot_preview = "sp_screen_shot_preview";
        //截屏后震动
        public static String sp_screen_shot_vibrate = "sp_screen_shot_vibrate";
        //截屏后声音
        public static String sp_screen_shot_sound = "sp_screen_shot_sound";
    }

    public static String DB_NAME = "mood_data";


    public static class Storage {

        /**
         * Held in memory only and null until setYearChooseArray is called; the getter returns this
         * same list object.
         */
        private static List<String> yearChooseArray;

        public static List<String> getYearChooseArray() {
            return yearChooseArray;
        }

        public static void setYearChooseArray(List<String> yearChooseArray) {
            Storage.yearChooseArray = yearChooseArray;
        }
    }

    public static String AGREEMENT_PRIVATE = "http://app.example/privacy.html";
    public static String AGREEMENT_SERVICE = "http://app.example/user.html";
    /**
     * Evaluated once at class initialization: the external storage root, a separator, then the
     * package name.
     */
    public final static String LOCAL_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + BasicSystemUtil.getPackageName(MyApplication.getContext());
    /**
     * Points to a folder inside the public DCIM directory, named by decoding the outer
     * encodedChars.
     */
    public static String LOCAL_GALLERY_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + decodeString(0, 7, 12237);
    public static String SETTING_ABOUT = "http://app.example/a.html";
    public static String SETTING_SUGGEST = "https://support.qq.com/product/322950";
    public static int STATUS_BAR_HIDE_DELAY = 500;
    public static int ALBUM_PICK_COUNT_MAX = 30;
    public static int ALBUM_HISTORY_COUNT_MAX = 10;

    public static String GDT_APP_ID = "YOUR_GDT_APP_ID";
    public static String GDT_BANNER_ID = "YOUR_GDT_BANNER_ID";
    public static String GDT_SPLASH_ID = "YOUR_GDT_SPLASH_ID";

    public static String TT_APP_ID = "YOUR_TT_APP_ID";

    public static String TT_FETCH_ID = "YOUR_TT_FETCH_ID";
    public static String TT_BANNER_ID = "YOUR_TT_BANNER_ID";
    public static int TT_BANNER_WIDTH = 600;
    public static int TT_BANNER_HEIGHT = 400;

    public static String TT_SPLASH_ID = "YOUR_TT_SPLASH_ID";

    public static String TT_REWARD_VIDEO_ID = "YOUR_TT_REWARD_VIDEO_ID";
    public static String TT_FLOW_ID = "YOUR_TT_FLOW_ID";
    public static int TT_FLOW_WIDTH = 640;

    public static int TT_FLOW_HEIGHT = 320;
    public static int TT_VIDEO_WIDTH = 1080;
    public static int TT_VIDEO_HEIGHT = 1920;

    /**
     * Resolved once to pixels and truncated to int when the class loads, so later resource or
     * configuration changes do not update it.
     */
    public static int SCROLL_HEIGHT_PER_TIME = (int) MyApplication.getContext().getResources().getDimension(R.dimen.y500);

    /**
     * Evaluates to 2000.
     */
    public static int SCROLL_HEIGHT_DURATION = 500*4;

    /**
     * Same routine as in Notification, but it reads the outer encodedChars array.
     */
    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

}
