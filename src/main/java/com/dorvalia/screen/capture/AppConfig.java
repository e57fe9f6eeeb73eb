/*
 * Static helpers that keep app state in SharedPreferenceUtil: a first-launch check, a once-a-day
 * launch check, a settings bean stored as JSON, and boolean switches for floating-ball edge
 * snapping and screenshot preview, vibration and sound. Two flags live only in memory and reset to
 * false when the process restarts. getSetting falls back to a default bean sized from the screen,
 * and building that default also overwrites BALL_WINDOW_X/Y.
 */
package com.dorvalia.screen.capture;

import com.google.gson.Gson;
import com.dorvalia.common.BasicConfig;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.common.util.TimeUtil;
import com.dorvalia.screen.capture.bean.DocSettingBean;

public class AppConfig extends BasicConfig  {
    private static boolean isHide =false;
    private static boolean showFloatWindow =false;

    /**
     * True while the stored int is 0 or the key is absent (default 0); this method only reads and
     * never writes the key.
     */
    public static boolean isFirstStart(){
        return (int)SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_first_launch, 0) == 0;
    }

    /**
     * When the key is absent the default is today's yyyyMMdd string, so the first call ever
     * returns false and writes nothing.
     */
    public static boolean isFirstStartByDay(){
        String lastLaunch = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_last_launch_date,
                TimeUtil.formatLong2yyyyMMdd(System.currentTimeMillis()));
        //若上次启动日期与今日不相同,则认为是每日首次启动
        if (!lastLaunch.equals(TimeUtil.formatLong2yyyyMMdd(System.currentTimeMillis()))){
            // Storing today's date before returning makes every later call on the same day match
            // and return false, so only the first call of a day returns true.
            SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_last_launch_date,
                    TimeUtil.formatLong2yyyyMMdd(System.currentTimeMillis()));
            return true;
        }else {
            return false;
        }
    }

    public static DocSettingBean getSetting(){
        // The default argument is evaluated on every call, so getDefaultSetting runs (and resets
        // BALL_WINDOW_X/Y) even when a stored value exists; with no stored value, the default bean
        // is serialized and then parsed back.
        String str = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_setting, new Gson().toJson(getDefaultSetting()));
        return new Gson().fromJson(str, DocSettingBean.class);
    }

    public static void setSetting(DocSettingBean bean){
        // The whole bean is replaced, so callers should read with getSetting, change fields, then
        // pass the full bean back.
        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_setting, new Gson().toJson(bean));
    }

    /**
     * Zero until getDefaultSetting runs, and in this class they are written nowhere else.
     */
    public static int BALL_WINDOW_X;
    public static int BALL_WINDOW_Y;
    private static DocSettingBean getDefaultSetting(){
        // The int cast truncates: a 1080-pixel-wide screen gives 432, and a 1920-pixel-high one
        // gives 384 on the next line.
        BALL_WINDOW_X = (int) (MyApplication.getScreenWidth() * 0.4);
        BALL_WINDOW_Y = (int) (MyApplication.getScreenHeight() * 0.2);
        DocSettingBean bean = new DocSettingBean();
        bean.setBallX(BALL_WINDOW_X);
        bean.setBallY(BALL_WINDOW_Y);
        return bean;
    }

    private static boolean isSplashOpen =false;

    private static boolean isHasShowRateInProcess =false;

    /**
     * Held only in memory, unlike the preference-backed switches below.
     */
    public static boolean isShowFloatWindow() {
        return showFloatWindow;
    }

    public static void setShowFloatWindow(boolean showFloatWindow) {
        AppConfig.showFloatWindow = showFloatWindow;
    }

    //悬浮球是否自动贴边
    public static boolean getFloatAuto() {
        // The unboxing cast throws ClassCastException if a non-boolean value was ever stored under
        // this key; the same applies to the getters below.
        return (boolean) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_float_auto, false);
    }

    public static void setFloatAuto(boolean isOpen) {
        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_float_auto, isOpen);
    }

    //截屏后预览
    public static boolean getShotCutPreview() {
        return (boolean) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_screen_shot_preview, false);
    }

    public static void setShotCutPreview(boolean isOpen) {
        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_screen_shot_preview, isOpen);
    }

    //截屏是否震动
    public static boolean getShotCutVibrate() {
        return (boolean) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_screen_shot_vibrate, false);
    }

    public static void setShotCutVibrate(boolean isOpen) {
        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_screen_shot_vibrate, isOpen);
    }

    //截屏是否有声
    public static boolean getShotCutSound() {
        return (boolean) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_screen_shot_sound, false);
    }

    public static void setShotCutSound(boolean isOpen) {
        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_screen_shot_sound, isOpen);
    }
}
