/*
 * A settings screen that connects its switches and rows to stored preferences, two bound services
 * and analytics reporting. init() finds the views, sets the title and agreement text, and asks for
 * connections to the float and notification services. It then wires each switch and row. The
 * service binders arrive later through connection callbacks and stay null until then. Four
 * switches load their value from AppConfig and write it back on change, while the float switch
 * drives the services instead and is re-synced from AppConfig in onResume. Showing the float first
 * checks overlay permission; if it is missing, the permission activity opens, and a later
 * EventFloatBallPermission event with permission granted shows the float.
 */
package com.dorvalia.screen.capture.view.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zenvivel.dtcommon.utils.Utils;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.event.EventFloatBallPermission;
import com.dorvalia.screen.capture.service.FloatService;
import com.dorvalia.screen.capture.service.FloatServiceConnection;
import com.dorvalia.screen.capture.service.NotificationService;
import com.dorvalia.screen.capture.service.NotificationServiceConnection;
import com.dorvalia.screen.capture.util.DialogUtil;
import com.dorvalia.screen.capture.util.StringUtil;
import com.dorvalia.screen.capture.util.UMUtil;
import com.dorvalia.screen.capture.util.WebUtil;
import com.dorvalia.screen.capture.view.activity.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * ClassName:ActivitySetting
 * 设置
 */
public class ActivitySetting extends BaseActivity {
    // Encoded string data; each string is XOR-decoded with a key by decodeString
    private static short[] ENCODED = {-3676, 1396};

    /**
     * View fields are assigned once in init(), and every init helper and listener below reads
     * them, so they must be looked up before any helper runs.
     */
    private TextView tvNormalTitle, tvAgreement;
    private LinearLayout llFeedBack, llRate, llAbout;
    private Switch swFloat, swPreview, swFloatAuto, swSound, swVibrate, swShake;
    private RelativeLayout rlInterval;

    //服务
    private FloatService.FloatBinder floatBinder;
    /**
     * Both binders stay null until their connection callback fires, so every method that uses them
     * checks for null and skips that service until it connects.
     */
    private NotificationService.NotificationBinder notificationBinder;

    /**
     * Returns the layout resource for this screen; init() finds its views by the ids in that
     * layout.
     */
    @Override
    protected int setLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        // The lookups come first because the title, agreement and setting helpers below all read
        // these fields.
        tvAgreement = findViewById(R.id.tvAgreement);
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        llFeedBack = findViewById(R.id.llFeedBack);
        llRate = findViewById(R.id.llRate);
        llAbout = findViewById(R.id.llAbout);
        swFloat = findViewById(R.id.swFloat);
        swPreview = findViewById(R.id.swPreview);
        swFloatAuto = findViewById(R.id.swFloatAuto);
        swSound = findViewById(R.id.swSound);
        swVibrate = findViewById(R.id.swVibrate);
        swShake = findViewById(R.id.swShake);
        rlInterval = findViewById(R.id.rlInterval);

        // The activity-level ENCODED array holds exactly two entries, so this call reads all of it
        // to build a two-character title.
        tvNormalTitle.setText(decodeString(0, 2, 31258));
        StringUtil.initAgreement(this, tvAgreement);
        /**
         * init service
         */
        initFloatService(new FloatServiceConnection.IConnection() {
            @Override
            public void onConnect(FloatService.FloatBinder binder) {
                // Keeps the binder for showFloatWindow, closeFloatWindow and onEvent; a toggle
                // made before this callback runs reaches only the notification service, if that
                // one has connected.
                floatBinder = binder;
            }
        });

        initNotificationService(new NotificationServiceConnection.IConnection() {
            @Override
            public void onConnect(NotificationService.NotificationBinder binder) {
                // Same pattern as the float binder: a null value means the notification part of
                // show or remove is skipped.
                notificationBinder = binder;
            }
        });


        /**
         * init setting
         */
        initSettingFloat();
        // Except shake and float, each helper applies the saved value before attaching its
        // listener, so restoring a value neither writes AppConfig nor logs analytics.
        initSettingPreview();
        initSettingFloatAuto();
        initSettingSound();
        initSettingVibrate();
        initSettingShake();

        // The interval row and the three button rows only get click handlers and hold no saved
        // state.
        initInterval();
        initBtn();
    }

    /**
     * The interval row changes no setting: a click logs an analytics action and shows a
     * single-button notice whose callback is null.
     */
    private void initInterval() {
        rlInterval.setOnClickListener(new OnMultiClickListener() {
            // Each anonymous listener declares its own ENCODED and decodeString, which shadow the
            // activity's, so its slice indexes refer only to its own array; here 0 to 13 and 14 to
            // 17 go to analytics and 18 to 21 to the dialog.
            private static short[] ENCODED = {-18953, -18946, -18949, -18962, -18995, -19003, -18998, -18973, -19007, -18962,
                    -18995, -19007, -18960, -18991, 13361, 14161, -15377, -2245, -15362, 11621, -15987, -1769};

            @Override
            public void onMultiClick(View v) {
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(0, 14, -19036), decodeString(14, 18, -24123));
                DialogUtil.showCommonNoticeSingle(ActivitySetting.this, decodeString(18, 22, -22894), null);
            }

            // Same XOR routine as the activity-level decodeString, applied to this listener's
            // array.
            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    private void initBtn() {
        // Feedback passes slices 0 to 18 and 19 to 22 to Utils.sendEmail, then logs analytics with
        // its own 23 to 37 slice and reuses the 19 to 22 slice as the second argument.
        llFeedBack.setOnClickListener(new OnMultiClickListener() {
            private static short[] ENCODED = {-22995, -22994, -22994, -22993, -22999, -22998, -23000, -23008, -22915, -22915,
                    -22915, -23029, -22918, -22919, -22915, -22939, -23000, -23004, -23002, -15908, 5256, -13077, 1710,
                    -21706, -21697, -21702, -21713, -21748, -21756, -21749, -21700, -21748, -21725, -21756, -21749,
                    -21714, -21744, -21748};

            @Override
            public void onMultiClick(View v) {
                Utils.INSTANCE.sendEmail(ActivitySetting.this, decodeString(0, 19, -22965), decodeString(19, 23, -24794));
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(23, 38, -21659), decodeString(19, 23, -24794));
            }

            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }
        });

        // The rate row logs analytics first and then calls WebUtil.jumpMarketRate, so the event is
        // sent before control passes to that call.
        llRate.setOnClickListener(new OnMultiClickListener() {
            private static short[] ENCODED = {-26408, -26415, -26412, -26431, -26398, -26390, -26395, -26414, -26398, -26419,
                    -26390, -26395, -26432, -26370, -26398, -15743, 4152};

            @Override
            public void onMultiClick(View v) {
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(0, 15, -26485), decodeString(15, 17, -25604));
                WebUtil.jumpMarketRate(ActivitySetting.this);
            }

            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }
        });

        llAbout.setOnClickListener(new OnMultiClickListener() {
            private static short[] ENCODED = {-13668, -10911, -1538, -11005, -24180, -24187, -24192, -24168, -24150, -24130,
                    -24143, -24186, -24150, -24184, -24144, -24174, -24134, -24143};

            @Override
            public void onMultiClick(View v) {
                // Builds arguments for the in-app web page: a decoded title and the fixed
                // Constant.SETTING_ABOUT address under the shared IntentKeys. The same title slice
                // is also the analytics label.
                Bundle args = new Bundle();
                args.putString(Constant.IntentKeys.TITLE, decodeString(0, 4, -25617));
                args.putString(Constant.IntentKeys.WEB_URL, Constant.SETTING_ABOUT);
                WebUtil.redirect2WebX5(ActivitySetting.this, args);
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(4, 18, -24097), decodeString(0, 4, -25617));
            }

            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Unlike the other switches, shake is never restored from AppConfig, so it starts in the state
     * given by the layout.
     */
    private void initSettingShake() {
        swShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            private static short[] ENCODED = {16504, -20765, 16907, 31377, 13448, 13441, 13444, 13442, 13498, 13492, 13442,
                    13490, 13442, 13498, 13492, 22792, 29519, 22792, 24421, 27569};

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shake is never saved and always falls back to off. Calling setChecked(false)
                // re-enters this listener with isChecked false, which makes the tap's one
                // analytics call, so this call returns.
                if (isChecked) {
                    DialogUtil.showCommonNoticeSingle(ActivitySetting.this, decodeString(0, 4, 9492), null);
                    swShake.setChecked(false);
                    return;
                }
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(4, 15, 13531), decodeString(15, 20, 15695));
            }

            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * The saved vibrate flag is applied while no listener is attached, so restoring it does not
     * call setShotCutVibrate or report analytics.
     */
    private void initSettingVibrate() {
        swVibrate.setChecked(AppConfig.getShotCutVibrate());
        swVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            private static short[] ENCODED = {10330, 30469, 31786, 16074, 28646, -21640, 16431, 29947, -19198, 28845, 7165,
                    7156, 7153, 7140, 7111, 7115, 7162, 7131, 7156, 7110, 7115, 7104, 7146, 7105, 7104, 7113};

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written on every change, so the next init() of this screen restores the user's
                // latest choice.
                AppConfig.setShotCutVibrate(isChecked);
                // state is one of two three-character slices chosen by isChecked, and it is
                // appended to the 6 to 9 prefix. Turning vibrate on therefore logs prefix plus
                // slice 0 to 2; turning it off logs prefix plus slice 3 to 5.
                String state = isChecked ? decodeString(0, 3, 10245) : decodeString(3, 6, 16021);
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(10, 26, 7086), decodeString(6, 10, 8709) + state);
            }

            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Same restore-then-listen order as vibrate, backed by AppConfig's shot-cut sound flag.
     */
    private void initSettingSound() {
        swSound.setChecked(AppConfig.getShotCutSound());
        swSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            private static short[] ENCODED = {10964, 30091, 32420, 9692, 29936, -20370, 16448, 29844, -19047, 18210, 15569,
                    15576, 15581, 15560, 15595, 15591, 15574, 15607, 15579, 15595, 15596, 15578, 15595, 15587, 15597};

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.setShotCutSound(isChecked);
                String state = isChecked ? decodeString(0, 3, 10891) : decodeString(3, 6, 9603);
                // The action name uses slice 10 to 24, and the label is the 6 to 9 prefix followed
                // by the on or off state slice.
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(10, 25, 15490), decodeString(6, 10, 8810) + state);
            }

            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Restores the float-auto flag before the listener exists. Here the label prefix is longer,
     * covering slice 6 to 15, and the action name covers 16 to 37.
     */
    private void initSettingFloatAuto() {
        swFloatAuto.setChecked(AppConfig.getFloatAuto());
        swFloatAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            private static short[] ENCODED = {8836, 32219, 30452, 7761, 20349, -29725, 25946, 25565, -20321, 25565, 21286,
                    28277, 20953, 23579, 21116, -23077, 11248, 11257, 11260, 11259, 11222, 11202, 11213, 11237, 11222,
                    11232, 11211, 11222, 11202, 11213, 11204, 11260, 11257, 11210, 11239, 11212, 11213, 11204};

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.setFloatAuto(isChecked);
                String state = isChecked ? decodeString(0, 3, 8923) : decodeString(3, 6, 7694);
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(16, 38, 11171), decodeString(6, 16, 12661) + state);
            }

            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Preview follows the same order; its action name is the short slice 10 to 17.
     */
    private void initSettingPreview() {
        swPreview.setChecked(AppConfig.getShotCutPreview());
        swPreview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            private static short[] ENCODED = {10743, 30376, 32135, 11446, 32154, -18172, 19556, 30896, -18742, -22650, 7050,
                    7043, 7046, 7040, 7084, 7061, 7096, 7095};

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.setShotCutPreview(isChecked);
                String state = isChecked ? decodeString(0, 3, 10664) : decodeString(3, 6, 11497);
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(10, 18, 7129), decodeString(6, 10, 11854) + state);
            }

            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Called from both init() and onResume, so the float switch mirrors
     * AppConfig.isShowFloatWindow whenever the screen becomes visible. Unlike the other switches,
     * its listener never writes AppConfig itself.
     */
    private void initSettingFloat() {
        // The state is set while no listener is attached, so no restore, in init() or
        // onResume, makes service calls.
        swFloat.setOnCheckedChangeListener(null);
        swFloat.setChecked(AppConfig.isShowFloatWindow());
        swFloat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            private static short[] ENCODED = {14526, 26593, 27854, 10472, 31172, -17062, 30898, 30064, 25225, 9080, 9073,
                    9076, 9075, 9054, 9034, 9029, 9069, 9054, 9064, 9027, 9054, 9034, 9029, 9036};

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on may only open the permission screen; the switch then shows
                // on until onResume resets it from AppConfig.
                if (isChecked) {
                    showFloatWindow();
                } else {
                    closeFloatWindow();
                }
                /**
                 * umeng
                 */
                String state = isChecked ? decodeString(0, 3, 14561) : decodeString(3, 6, 10423);
                // Analytics is logged for every toggle, including one that only led to the
                // permission screen; the action name is slice 9 to 23 and the prefix is slice 6 to
                // 8.
                UMUtil.getInstance(ActivitySetting.this).functionAction(decodeString(9, 24, 9003), decodeString(6, 9, 6174) + state);
            }

            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Settings.canDrawOverlays gates the overlay. Without permission, the permission activity
     * starts with FLOAT_PERMISSION and nothing is shown yet, leaving onEvent to show the float
     * once permission is reported.
     */
    private void showFloatWindow() {
        if (!Settings.canDrawOverlays(this)) {
            ActivityCapturePermission.actionStart(this, Constant.Defination.FLOAT_PERMISSION);
        } else {
            // Each service is handled on its own, so if only one has connected, only that one
            // shows its part of the float.
            if (notificationBinder != null) {
                notificationBinder.showFloat();
            }
            if (floatBinder != null) {
                floatBinder.showFloatBall();
            }
        }
    }

    /**
     * Needs no permission check: it removes the float from whichever binders are connected and
     * skips null ones.
     */
    private void closeFloatWindow() {
        if (notificationBinder != null) {
            notificationBinder.removeFloat();
        }
        if (floatBinder != null) {
            floatBinder.removeBall();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the saved float state whenever the activity returns, e.g. from the
        // overlay-permission screen.
        initSettingFloat();
    }

    /**
     * Receives EventFloatBallPermission posts through EventBus, so the permission result arrives
     * here rather than as an activity result. A result without permission leaves both services
     * untouched.
     */
    @Subscribe
    public void onEvent(EventFloatBallPermission permission) {
        if (permission.isHasPermission()) {
            if (notificationBinder != null) {
                notificationBinder.showFloat();
            }
            if (floatBinder != null) {
                floatBinder.showFloatBall();
            }
        }
    }

    /**
     * Returns ENCODED[start] through ENCODED[end - 1], each XORed with key; end is exclusive, so
     * (0, 2, k) yields two characters. Each short widens to int with its sign and is XORed, and
     * the char cast keeps the low 16 bits: a made-up value of -2 with key 1 gives -1, which
     * becomes char 0xFFFF. An end below start throws NegativeArraySizeException, and indexes past
     * the array throw ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
