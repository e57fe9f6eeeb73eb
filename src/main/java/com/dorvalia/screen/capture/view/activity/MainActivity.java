/*
 * Drives the home screen. init looks up the views and requests the float and notification service
 * connections. It then sets up the settings button, a three-column menu read from resource arrays
 * and the agreement text, and starts a full-screen video ad when the intent carries a boolean
 * extra. Each onResume rebuilds the horizontal history strip when the card permission is granted.
 * Menu clicks open the picker or web-shot screens, or show and remove the floating views through
 * two service binders that stay null until their connections call back. Two back presses within
 * two seconds finish the activity.
 */
package com.dorvalia.screen.capture.view.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.fullvideo.FullVideo_API_TT;

import com.zenvivel.toutiaolibrary.TT_FullVideo;
import com.zenvivel.umlibrary.UMPostUtils;
import com.dorvalia.common.util.BasicPermissionUtil;
import com.dorvalia.common.util.ImageLoader;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.common.view.dialog.ICommonDialog;
import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.bean.HistoryPicBean;
import com.dorvalia.screen.capture.bean.MenuBean;
import com.dorvalia.screen.capture.event.EventFloatBallPermission;
import com.dorvalia.screen.capture.service.FloatService;
import com.dorvalia.screen.capture.service.FloatServiceConnection;
import com.dorvalia.screen.capture.service.NotificationService;
import com.dorvalia.screen.capture.service.NotificationServiceConnection;
import com.dorvalia.screen.capture.util.AnimationUtil;
import com.dorvalia.screen.capture.util.DialogUtil;
import com.dorvalia.screen.capture.util.PermissionUtil;
import com.dorvalia.screen.capture.util.StringUtil;
import com.dorvalia.screen.capture.util.UMUtil;
import com.dorvalia.screen.capture.util.screenshot.ScreenshotUtils;
import com.dorvalia.screen.capture.view.activity.base.BaseActivity;
import com.dorvalia.screen.capture.view.adapter.AdapterMainHistory;
import com.dorvalia.screen.capture.view.adapter.AdapterMainMenu;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

    /**
     * Window in milliseconds for the second back press; onBackPressed uses a strict greater-than,
     * so a gap of exactly 2000 still finishes.
     */
    private static final int QUIT_TIME_LENGTH = 2000;//两次返回键的间隔

    /**
     * True until the end of the first onResume, so the history strip's entry animation can only
     * play during that first resume.
     */
    private boolean isFirstLoad = true;

    /**
     * Time of the last back press that showed the toast; 0 means none yet, so the first press
     * always toasts because the current time far exceeds 2000.
     */
    private long backTime = 0;

    private ImageView ivBack;
    private ImageView ivRightIcon;
    private TextView tvAgreement;
    private TextView tvNormalTitle;
    private RecyclerView rvMenu, rvHistory;
    private AdapterMainMenu menuAdapter;
    private AdapterMainHistory historyAdapter;
    private ImageView ivLogo;
    private LinearLayout llHistory;

    /**
     * Static, so the binder is shared by every MainActivity instance; set in the float
     * connection's onConnect and null until then.
     */
    private static FloatService.FloatBinder floatBinder;
    /**
     * Null until the notification connection calls back; every use below checks for null and
     * silently skips the step when absent.
     */
    private NotificationService.NotificationBinder notificationBinder;


    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    /**
     * showHalfSplash reads getIntent(), so the new intent is set first.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        showHalfSplash();
    }

    /**
     * Starts the full-screen video only when the current intent has the decoded boolean extra set;
     * a missing extra defaults to false, so ordinary launches load no video.
     */
    private void showHalfSplash() {

        if (getIntent().getBooleanExtra(decodeString(0,16,-28877),false) ){
            showInteraction();
        }
    }

    /**
     * Holds the latest loader so the ready callback can call show on it; each showInteraction call
     * replaces it with a new instance.
     */
    private TT_FullVideo fullVideo = null;

    /**
     * Loads a full-screen video through TT_FullVideo and reacts through the listener: errors,
     * shows, bar clicks and skips each post an event through UMPostUtils, while completion and
     * close do nothing.
     */
    private void showInteraction() {
        fullVideo = new TT_FullVideo();
        fullVideo.LoadTTFullVideo(this,decodeString(16,25,-8451),1, new FullVideo_API_TT.TTFullVideoListener() {
            // This anonymous class's own table; its decodeString shadows MainActivity's static one
            // inside the class body.
            private final short[] encodedStrings = {-30826, -30822, -30830, -30827, -30812, -30824, -30829, -30822, -30837, -30830,
                    -30827, -30820, -30812, -30837, -30834, -30825, -30825, -30819, -30822, -30830, -30825, -30818,
                    -30817, -19688, -19688, -32422, -32394, -32386, -32391, -32418, -32391, -32413, -32398, -32411,
                    -32394, -32396, -32413, -32386, -32392, -32391, -32430, -32411, -32411, -32392, -32411, 13429,
                    13433, 13425, 13430, 13383, 13435, 13424, 13433, 13416, 13425, 13430, 13439, 13383, 13419, 13424,
                    13431, 13423, 28557, 28545, 28553, 28558, 28607, 28547, 28552, 28545, 28560, 28553, 28558, 28551,
                    28607, 28547, 28556, 28553, 28547, 28555, 23291, 23287, 23295, 23288, 23241, 23285, 23294, 23287,
                    23270, 23295, 23288, 23281, 23241, 23269, 23293, 23295, 23270};

            // Same scheme as the outer decoder: each element in [start, end) is XORed with key and
            // the low 16 bits become a char.
            private String decodeString(int start, int end, int key) {
                char[] stringBuilder = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    stringBuilder[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(stringBuilder);
            }

            @Override
            public void onError(int code, String message) {
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(),decodeString(0,23,-30725));
                // Log text is the message, a decoded separator, then the numeric error code.
                String s = message  + decodeString(23,25,-19659) + code;
                Log.e(decodeString(25,45,-32489),s);
            }

            @Override
            public void onObShow() {
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(),decodeString(45,62,13336));
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onObVideoBarClick() {
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(),decodeString(62,80,28640));
            }

            @Override
            public void onObClose() {
            }

            @Override
            public void onSkippedVideo() {
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(),decodeString(80,97,23190));
            }

            @Override
            public void onFullScreenVideoCachedReady() {
                // isActivityShow is true only between onResume and onPause. A video that becomes
                // ready while paused is not shown here, and no other shown code calls fullVideo.show.
                if(isActivityShow){
                    fullVideo.show(MainActivity.this);
                }

            }
        });
    }

    /**
     * Foreground flag written only by onResume (true) and onPause (false); read by the video ready
     * callback.
     */
    private boolean isActivityShow = false;

    @Override
    protected void init() {
        // All views are looked up first because initSetting, initMenu and showHalfSplash's later
        // steps read these fields.
        ivBack = findViewById(R.id.ivBack);
        ivRightIcon = findViewById(R.id.ivRightIcon);
        tvAgreement = findViewById(R.id.tvAgreement);
        tvNormalTitle = findViewById(R.id.tvNormalTitle);
        rvMenu = findViewById(R.id.rvMenu);
        rvHistory = findViewById(R.id.rvHistory);
        llHistory = findViewById(R.id.llHistory);
        ivLogo = findViewById(R.id.ivLogo);


        tvNormalTitle.setText(decodeString(25,28,26405));
        ivBack.setVisibility(View.GONE);
        ivRightIcon.setVisibility(View.VISIBLE);
        AnimationUtil.viewVerticalTranslateAlphaAnimation(ivLogo,1000,500,-200,0);


        // Connections are only requested here; their callbacks arrive later, so the binders may
        // still be null when menu handlers run.
        initFloatService();

        initNotificationService();

        initSetting();

        initMenu();

        StringUtil.initAgreement(this,tvAgreement);

        // Checks the launch intent; onNewIntent repeats the same check for intents delivered
        // later.
        showHalfSplash();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityShow = true;
        // History is read only with the card permission; without it the strip is left untouched
        // and keeps whatever visibility the layout gives it.
        if (PermissionUtil.checkPermission(PermissionUtil.cardPermission)){
            initHistory();
        }

        // Cleared after the first history load so later resumes rebuild the list without replaying
        // its animation.
        isFirstLoad = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityShow = false;
    }

    private void initFloatService() {
        // On connection the binder is stored, given this activity as its main context, and when
        // AppConfig's auto flag is on the floating views are shown at once through
        // showFloatWindow.
        initFloatService(new FloatServiceConnection.IConnection() {
            @Override
            public void onConnect(FloatService.FloatBinder binder) {
                floatBinder = binder;
                floatBinder.setMainContext(MainActivity.this);

                if (AppConfig.getFloatAuto()){
                    showFloatWindow();
                }
            }
        });
    }

    private void initNotificationService() {
        initNotificationService(new NotificationServiceConnection.IConnection() {
            @Override
            public void onConnect(NotificationService.NotificationBinder binder) {
                notificationBinder = binder;
            }
        });
    }

    /**
     * Runs on each resume that has the permission: a fresh layout manager, adapter and click
     * listener are attached every time, so the strip picks up screenshots taken while the activity
     * was away.
     */
    private void initHistory() {
        List<HistoryPicBean> historyList = ScreenshotUtils.getHistoryList();

        //set recycleview
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvHistory.setLayoutManager(layoutManager);
        historyAdapter = new AdapterMainHistory(this);
        rvHistory.setAdapter(historyAdapter);

        historyAdapter.setIHistory(new AdapterMainHistory.IHistory() {
            private final short[] encodedStrings = {-20739, -20751, -20743, -20738, -20753, -20744, -20743, -20765, -20764, -20737,
                    -20766, -20759, -5997, -5913, 12453, -7104, -17590, -13396, -5394};

            private String decodeString(int start, int end, int key) {
                char[] stringBuilder = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    stringBuilder[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(stringBuilder);
            }

            @Override
            public void clickItem(int position) {
                // The analytics event is posted on every click, even when the list is empty and
                // nothing opens.
                UMUtil.getInstance(MainActivity.this).functionAction(decodeString(0,12,-20816), decodeString(12,19,-17643));
                if (historyList != null && historyList.size()>0){
                    Bundle bundle = new Bundle();
                    // The position indexes the list captured when this listener was created, the
                    // same list handed to the adapter; its absolute path and the history origin
                    // flag go to ActivityPicResult.
                    bundle.putString(Constant.IntentKeys.PIC_URL_LOCAL,historyList.get(position).getResPathAbs());
                    bundle.putInt(Constant.IntentKeys.PIC_FROM, Constant.Defination.PIC_FROM_HISTORY);
                    redirectTo(ActivityPicResult.class,false,bundle);
                }
            }
        });


        // show history list
        if (historyList != null && historyList.size() >0 ){
            // Padding and visibility are set only for a non-empty list; a null or empty list
            // leaves llHistory as it already was.
            llHistory.setPadding(0,
                    (int) getResources().getDimension(R.dimen.y30),
                    0,
                    (int) getResources().getDimension(R.dimen.y110));
            historyAdapter.setDataList(historyList);
            llHistory.setVisibility(View.VISIBLE);

            // Example: the first onResume with three screenshots shows and animates the strip; a
            // later resume with the same list shows it without animation.
            if (isFirstLoad){
                AnimationUtil.viewVerticalTranslateAlphaAnimation(llHistory,1000,1000,500,0);
            }
        }
    }

    private void initMenu() {

        //set recycleview
        menuAdapter = new AdapterMainMenu(this);
        // Items lay out in three columns, so five items fill one row and two cells of the next.
        rvMenu.setAdapter(menuAdapter);
        rvMenu.setLayoutManager(new GridLayoutManager(this,3));
        initAnim();

        //set data
        List<MenuBean> data = new ArrayList<>();
        // Icons and titles come from two parallel resource arrays; the title array sets the count,
        // and an icon entry that is not a resource yields the default id 0.
        TypedArray icon = getResources().obtainTypedArray(R.array.menu_res);
        String[] title = getResources().getStringArray(R.array.menu_str);
        for (int i = 0; i < title.length; i++) {
            MenuBean menuBean = new MenuBean();
            // The title doubles as the id, so duplicate titles give duplicate ids.
            menuBean.setId(title[i]);
            menuBean.setImgRes(icon.getResourceId(i,0));
            menuBean.setTitle(title[i]);
            menuBean.setType(1);
            data.add(menuBean);
        }

        // Released after the loop because a TypedArray must not be read once recycled.
        icon.recycle();

        menuAdapter.setDataList(data);

        menuAdapter.setIMainMenu(new AdapterMainMenu.IMainMenu() {
            private final short[] encodedStrings = {-23939, -23951, -23943, -23938, -23953, -23939, -23947, -23938, -23963, -13158,
                    -3212, -13149, 11143, 9869, -11816, -6900, -15360, 13187, -4094, -5510, -9655, -8574, -1110, -14860,
                    12718, 12079, 11605, -2696, -522, -2554, -2609, -15891, 12542, -8055, 14516, -11899, -12068, -14407,
                    -13701, -8830, -22710, -2027, -3270, -5190, 12068, -3763, -12525, -4690, -4260, -7053, -12048,
                    -8910, -13621, -11658, -6494, 20304, 10076, 14813, -7889, 9649, -7093, 20291, -16001, -13123, -9404,
                    -24180, -3936, 13374};

            private String decodeString(int start, int end, int key) {
                char[] stringBuilder = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    stringBuilder[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(stringBuilder);
            }

            @Override
            public void clickItem(final int position) {
                // The cell's position, not its id, picks the action, so the order of menu_str
                // decides what each cell does.
                String funcTag = decodeString(0,9,-24016);
                switch (position){
                    case 0:
                        // Acts as a toggle: when the float window is not shown it is requested;
                        // when it is, a confirmation dialog asks before both binders remove their
                        // floating views.
                        if (!AppConfig.isShowFloatWindow()){
                            showFloatWindow();
                            UMUtil.getInstance(MainActivity.this).functionAction(funcTag, decodeString(37,43,-22763));
                        }else {
                            DialogUtil.showCommonNotice(MainActivity.this,
                                    decodeString(43,45,-17719),
                                    decodeString(45,47,-23909),
                                    decodeString(47,62,-20388),
                                    false,
                                    new ICommonDialog() {
                                        @Override
                                        public void onSurePressed() {
                                            if (notificationBinder != null){
                                                notificationBinder.removeFloat();
                                            }
                                            if (floatBinder != null){
                                                floatBinder.removeBall();
                                            }
                                        }

                                        @Override
                                        public void onCancelPressed() {

                                        }

                                        @Override
                                        public void onClosePressed() {

                                        }
                                    });
                            // Logged as soon as the dialog is shown, whether or not the user
                            // confirms.
                            UMUtil.getInstance(MainActivity.this).functionAction(funcTag, decodeString(62,68,-24109));
                        }

                        break;
                    case 1:
                        UMUtil.getInstance(MainActivity.this).functionAction(funcTag, decodeString(16,19,-22788));
                        // falls through to the picker handling of case 2
                    case 2:

                        // check card permission
                        if (!PermissionUtil.checkPermission(PermissionUtil.cardPermission)){
                            // Without the card permission a notice dialog comes first; the
                            // permission is requested only on confirm, and the picker opens only
                            // on success, so cancel or refusal leaves the user here.
                            DialogUtil.showCommonNotice(MainActivity.this,
                                    decodeString(19,22,-17983),
                                    decodeString(22,24,-22404),
                                    decodeString(24,33,-22866)
                                    , false, new ICommonDialog() {
                                        @Override
                                        public void onSurePressed() {
                                            PermissionUtil.getPermission(PermissionUtil.cardPermission, new BasicPermissionUtil.IPermission() {
                                                @Override
                                                public void onSuccess() {
                                                    Bundle bundle = new Bundle();
                                                    // The menu position itself, 1 or 2, is passed as the
                                                    // picker's origin value.
                                                    bundle.putInt(Constant.IntentKeys.PIC_FROM, position);
                                                    redirectTo(ActivityPicPicker.class, false, bundle);
                                                }

                                                @Override
                                                public void onFail(List<String> list) {
                                                }

                                                @Override
                                                public void onFailAlways(List<String> list) {
                                                }
                                            });
                                        }

                                        @Override
                                        public void onCancelPressed() {

                                        }

                                        @Override
                                        public void onClosePressed() {

                                        }
                                    });
                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putInt(Constant.IntentKeys.PIC_FROM, position);
                            redirectTo(ActivityPicPicker.class, false, bundle);
                        }
                        // Logged for positions 1 and 2 whether or not the picker actually opened.
                        UMUtil.getInstance(MainActivity.this).functionAction(funcTag, decodeString(33,37,-19591));
                        break;
                    case 3:
                        redirectTo(ActivityWebShotPreview.class);
                        UMUtil.getInstance(MainActivity.this).functionAction(funcTag, decodeString(11,16,-19470));
                        break;
                    case 4:
                        // Position 4 only records an analytics event; positions past 4 match no
                        // case and do nothing.
                        UMUtil.getInstance(MainActivity.this).functionAction(funcTag, decodeString(9,11,-21906));
                        break;
                }
            }
        });
    }

    private void initAnim() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_menu);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Each child starts its animation 0.2 of the animation's duration after the previous one,
        // in adapter order.
        lac.setDelay(0.2f);
        rvMenu.setLayoutAnimation(lac);
    }

    private void initSetting() {
        ImageLoader.load(R.drawable.ic_setting,ivRightIcon);
        // onMultiClick posts a settings analytics event before opening ActivitySetting.
        ivRightIcon.setOnClickListener(new OnMultiClickListener() {
            private final short[] encodedStrings = {-18053, -18057, -18049, -18056, 10202, -11510};

            private String decodeString(int start, int end, int key) {
                char[] stringBuilder = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    stringBuilder[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(stringBuilder);
            }

            @Override
            public void onMultiClick(View v) {
                UMUtil.getInstance(MainActivity.this).functionAction(decodeString(0,4,-18122), decodeString(4,6,-21404));

                redirectTo(ActivitySetting.class);
            }
        });
    }

    private void showFloatWindow(){

        // Without overlay permission the permission screen opens instead; onEvent repeats the show
        // once an EventFloatBallPermission arrives and the permission holds.
        if (!Settings.canDrawOverlays(MainActivity.this)) {
            ActivityCapturePermission.actionStart(MainActivity.this,
                    Constant.Defination.FLOAT_PERMISSION);
        }else {
            // Notification first, then the ball; either step is skipped while its binder is still
            // null.
            if (notificationBinder != null){
                notificationBinder.showFloat();
            }
            if (floatBinder != null){
                floatBinder.showFloatBall();
            }
        }
    }


    @Subscribe
    public void onEvent(EventFloatBallPermission eventFloatBallPermission){

        // The overlay permission is rechecked here, so an event that arrives while it is still
        // denied changes nothing.
        if (Settings.canDrawOverlays(MainActivity.this)) {
            if (notificationBinder != null){
                notificationBinder.showFloat();
            }
            if (floatBinder != null){
                floatBinder.showFloatBall();
            }
        }
    }


    /**
     * Table read by the activity's static decodeString; each anonymous class above carries its
     * own.
     */
    private static short[] encodedStrings = new short[]{-28838, -28864, -28832, -28837, -28836, -28860, -28805, -28846, -28833, -28843, -28832,
            -28861, -28833, -28846, -28864, -28837, -8508, -8504, -8499, -8499, -8503, -8499, -8499, -8507, -8497,
            -4124, 6200, -3105, -32536, -17852, -24100, -32610, 16741, -32609, -21650, -28694};

    /**
     * Decodes chars [start, end) by XORing each short with key and keeping 16 bits; end below
     * start throws NegativeArraySizeException, and an end past the table throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int start, int end, int key) {
        char[] stringBuilder = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            stringBuilder[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(stringBuilder);
    }

    @Override
    public void onBackPressed() {
        long nowTime = System.currentTimeMillis();
        // Example: presses at 10000 and 11500 ms give gaps of 10000 and 1500, so the first shows
        // the toast and stores 10000 while the second finishes; a second press at 12500 would
        // toast again.
        if(nowTime - backTime > QUIT_TIME_LENGTH){
            backTime = nowTime;
            ToastUtil.showToast(this,decodeString(28,36,-11931));
        }else {
            finish();
        }
    }
}
