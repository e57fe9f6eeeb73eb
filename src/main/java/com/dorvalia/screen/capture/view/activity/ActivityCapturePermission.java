/*
 * Asks for the permission that the stored caller code needs and turns the outcome into an EventBus
 * post or a NotificationService start. actionStart keeps the caller code in a static field and
 * launches the activity. init routes FLOAT_PERMISSION callers through a dialog, a cardPermission
 * request if needed, and the overlay settings screen. Every other caller goes through
 * cardPermission and then the system screen-capture consent. Both flows return through
 * onActivityResult, which checks the request code against the stored caller and finishes; declined
 * dialogs or permission requests finish without posting anything.
 */
package com.dorvalia.screen.capture.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.util.BasicPermissionUtil;
import com.dorvalia.common.view.dialog.ICommonDialog;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.MyApplication;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.event.EventFloatBallPermission;
import com.dorvalia.screen.capture.event.EventShot;
import com.dorvalia.screen.capture.event.EventWebScroll;
import com.dorvalia.screen.capture.service.NotificationService;
import com.dorvalia.screen.capture.util.DialogUtil;
import com.dorvalia.screen.capture.util.PermissionUtil;
import com.dorvalia.screen.capture.util.StatusBarUtil;
import com.dorvalia.screen.capture.util.SystemUtil;
import com.dorvalia.screen.capture.view.activity.base.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Obtains the overlay or screen-capture permission for the caller given in requestFrom. It reports the
 * outcome through EventBus and finishes itself.
 */
public class ActivityCapturePermission extends BaseActivity {

    /**
     * Encoded text for this class's decode calls; each caller pairs a fixed slice with its own
     * key, so slices and keys must stay together.
     */
    private static short[] STRING_DATA = {28017, 27066, 23287, 20985, 23254, 16809, 29082, 30033, 17298, 25296, 24720, 20643,
            21608, -13273, 27691, 26372, 801, 16972, 16748, 26739, 25475, 21608, -23173, 800, 13089, 32206, 24801, 801,
            25603, 25181, 32253, 28095, 17923, 32033, 28521, 21781, 18961, 800, 21608, -23173, -2118, -2126, -2125,
            -2114, -2122, -2168, -2137, -2139, -2120, -2115, -2126, -2124, -2141, -2114, -2120, -2119, -2115, -2115,
            -2115, -2115, -2115, -2115, -2115, -1399, -1394, -1399, -1388, -1363, -1403, -1404, -1399, -1407, -1363,
            -1407, -1394, -1407, -1401, -1403, -1390, -1318, -1344, 25233, 25247, 25219, 25253, 25235, 25225, 25253,
            25225, 25241, 25224, 25247, 25247, 25236, 25225, 25234, 25237, 25230, -26590, -26572, -26589, -26585,
            -26568, -26574, -26572, -26497, -26576, -26574, -26587, -26568, -26562, -26561, -26497, -26590, -26574,
            -26589, -26572, -26572, -26561, -26590, -26567, -26562, -26587, -13482, -13480, -13500, -13470, -13484,
            -13490, -13470, -13490, -13474, -13489, -13480, -13480, -13485, -13490, -13483, -13486, -13495};
    private static String KEY_IS_SCREENSHOT = decode(123, 140, -13507);
    /**
     * Static so that actionStart can pass the caller code to the instance it launches; init and
     * onActivityResult read it, and a later actionStart call overwrites it for any instance still
     * open.
     */
    private static int requestFrom;
    private boolean mIsScreenshot;
    private MediaProjectionManager mManager;

    /**
     * Records the caller before starting, since the Intent built here carries no caller code or
     * extras.
     */
    public static void actionStart(Context context, int from){
        requestFrom = from;
        Intent intent = new Intent(context, ActivityCapturePermission.class);
        // A non-Activity context, such as a service or the application, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_capture_permission;
    }

    @Override
    protected void init() {
        //初始化参数
        if(requestFrom == Constant.Defination.FLOAT_PERMISSION){
            initFloatPermission();
        }else {
            // actionStart adds no extras, so on that path this stays at its false default.
            mIsScreenshot = getIntent().getBooleanExtra(decode(81, 98, 25338), false);
            initShotPermissions();
        }


    }

    private void initFloatPermission() {
        // The dialog appears only when cardPermission or the overlay permission is missing;
        // with both held, the grant is reported at once.
        if(!PermissionUtil.checkPermission(PermissionUtil.cardPermission) || !Settings.canDrawOverlays(this)) {
            // Sure leads to the overlay settings screen, after a cardPermission request if it is
            // still missing; cancel and close finish with no event posted.
            DialogUtil.showImageNoticeDialog(this, decode(0, 5, 3833), decode(5, 8, 4626), decode(8, 40, 13099), R.drawable.bg_float_authorize, new ICommonDialog() {
                // Separate encoded table: decode calls inside this dialog callback resolve to this
                // array, not the activity's.
                private static short[] STRING_DATA = {-3807, -3792, -3790, -3782, -3792, -3786, -3788, -3733, -6926, -6915, -6921,
                        -6943, -6916, -6918, -6921, -6979, -6944, -6922, -6937, -6937, -6918, -6915, -6924, -6944,
                        -6979, -6926, -6928, -6937, -6918, -6916, -6915, -6979, -6946, -6958, -6947, -6958, -6956,
                        -6954, -6964, -6948, -6971, -6954, -6975, -6945, -6958, -6966, -6964, -6973, -6954, -6975,
                        -6946, -6950, -6976, -6976, -6950, -6948, -6947};

                @Override
                public void onSurePressed() {
                    if(!PermissionUtil.checkPermission(PermissionUtil.cardPermission)){
                        PermissionUtil.getPermission(PermissionUtil.cardPermission, new BasicPermissionUtil.IPermission() {
                            // Innermost table: decode inside this permission callback reads from
                            // here, so the same slice indices give different text than in the
                            // enclosing classes.
                            private static short[] STRING_DATA = {24919, 24902, 24900, 24908, 24902, 24896, 24898, 24861, 19769,
                                    19766, 19772, 19754, 19767, 19761, 19772, 19830, 19755, 19773, 19756, 19756, 19761,
                                    19766, 19775, 19755, 19830, 19769, 19771, 19756, 19761, 19767, 19766, 19830, 19733,
                                    19737, 19734, 19737, 19743, 19741, 19719, 19735, 19726, 19741, 19722, 19732, 19737,
                                    19713, 19719, 19720, 19741, 19722, 19733, 19729, 19723, 19723, 19729, 19735, 19734};

                            @Override
                            public void onSuccess() {
                                // Opens the system screen named by the decoded action, with a URI
                                // made from a decoded prefix plus this app's package name; the
                                // return arrives in onActivityResult under
                                // REQUEST_FLOAT_WINDOW_OPEN.
                                startActivityForResult(new Intent(decode(8, 57, 19800),
                                        Uri.parse(decode(0, 8, 24871) + SystemUtil.getPackageName(ActivityCapturePermission.this))),
                                        BasicConstant.IntentKeysBase.IntentRequest.REQUEST_FLOAT_WINDOW_OPEN);
                            }

                            @Override
                            public void onFail(List<String> permissions) {
                                // A denied request finishes without posting
                                // EventFloatBallPermission, so listeners receive nothing.
                                finishAct();
                            }

                            @Override
                            public void onFailAlways(List<String> permissions) {
                                finishAct();
                            }

                            // XOR-decodes a slice of STRING_DATA
                            private static String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int index = 0; index < end - start; index++) {
                                    chars[index] = (char) (STRING_DATA[start + index] ^ key);
                                }
                                return new String(chars);
                            }
                        });
                    }else {
                        // Same launch as after a granted request, but decoded from the dialog's
                        // own table with different keys.
                        startActivityForResult(new Intent(decode(8, 57, -7021),
                                Uri.parse(decode(0, 8, -3759) + SystemUtil.getPackageName(ActivityCapturePermission.this))),
                                BasicConstant.IntentKeysBase.IntentRequest.REQUEST_FLOAT_WINDOW_OPEN);
                    }
                }

                @Override
                public void onCancelPressed() {
                    finishAct();
                }

                @Override
                public void onClosePressed() {
                    finishAct();
                }

                // XOR-decodes a slice of STRING_DATA
                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (STRING_DATA[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
        } else {
            // Both checks passed: success is reported at once and the activity closes without
            // showing any UI.
            EventBus.getDefault().post(new EventFloatBallPermission(true));
            finishAct();
        }
    }

    private void initShotPermissions() {
        // cardPermission must be held before the capture consent is requested; a denial finishes
        // with no event.
        if(!PermissionUtil.checkPermission(PermissionUtil.cardPermission)){
            //存储权限
            PermissionUtil.getPermission(PermissionUtil.cardPermission, new BasicPermissionUtil.IPermission() {
                @Override
                public void onSuccess() {
                    initMediaManager();
                }

                @Override
                public void onFail(List<String> permissions) {
                    finishAct();
                }

                @Override
                public void onFailAlways(List<String> permissions) {
                    finishAct();
                }
            });
        }else{
            initMediaManager();
        }
    }

    /**
     * 初始化获取截屏权限
     */
    private void initMediaManager() {
        // The consent Intent comes from the MediaProjectionManager system service; its result
        // comes back to onActivityResult under MEDIA_PERMISSION_CODE.
        try {
            mManager = (MediaProjectionManager)getSystemService(decode(40, 56, -2089));
            Intent captureIntent = mManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, Constant.Notification.MEDIA_PERMISSION_CODE);
            StatusBarUtil.closeSystemDialog(MyApplication.getContext());
        } catch (Exception e) {
            // Any exception is only logged; finishAct is not called here, so no event is posted
            // from this path and the activity stays open.
            Log.e(decode(56, 63, -2084), decode(63, 81, -1312), e);
        }
    }

    /**
     * Passing 0 for both animations right after finish removes the exit transition.
     */
    private void finishAct() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success needs request 44, RESULT_OK and a non-null data Intent, or, back from the
        // overlay settings screen (which returns no result), the overlay permission held.
        // Anything else takes the failure branch.
        if((requestCode == Constant.Notification.MEDIA_PERMISSION_CODE && resultCode == Activity.RESULT_OK && data != null)
                || (requestCode == BasicConstant.IntentKeysBase.IntentRequest.REQUEST_FLOAT_WINDOW_OPEN && Settings.canDrawOverlays(this))){
            // Only the notification caller gets the consent data and resultCode forwarded, to
            // NotificationService with a decoded string and Constant.STATUS_BAR_HIDE_DELAY; the
            // other callers only get an event.
            if(requestFrom ==Constant.Defination.SCREEN_SHOT_FROM_NOTIFICATION){
                NotificationService.actionStart(this, decode(98, 123, -26543), data, resultCode, Constant.STATUS_BAR_HIDE_DELAY);
            }else if(requestFrom == Constant.Defination.SCREEN_SHOT_FROM_WEBVIEW){
                EventBus.getDefault().post(new EventWebScroll(1));
            }else if(requestFrom == Constant.Defination.FLOAT_PERMISSION){
                EventBus.getDefault().post(new EventFloatBallPermission(true));
            }
        }else{
            // Failure events mirror the success ones with 0 or false. A requestFrom value matching none
            // of the three posts nothing.
            if(requestFrom ==Constant.Defination.SCREEN_SHOT_FROM_NOTIFICATION){
                EventBus.getDefault().post(new EventShot(0));
            }else if(requestFrom == Constant.Defination.SCREEN_SHOT_FROM_WEBVIEW){
                EventBus.getDefault().post(new EventWebScroll(0));
            }else if(requestFrom == Constant.Defination.FLOAT_PERMISSION){
                EventBus.getDefault().post(new EventFloatBallPermission(false));
            }
        }
        // Reached on every result, success or failure, so the activity closes after its single
        // request.
        finishAct();
    }

    // XOR-decodes a slice of STRING_DATA
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }
}
