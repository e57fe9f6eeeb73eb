/*
 * Keeps an ongoing foreground notification whose custom buttons send broadcasts carrying a command
 * string to a receiver registered in init, which dispatches screenshot, float-ball, home and other
 * actions. Screenshot requests come in through actionStart, onStartCommand and handleIntent, which
 * either reuses a stored projection grant or opens the permission screen; startScreenshot then
 * schedules the capture on the main looper. The float ball belongs to FloatService, which is
 * reached through the static floatBinder obtained by binding in onCreate. EventBus events and
 * NotificationBinder callers drive the same show and hide paths as the buttons. The string
 * constants are built when the class loads, by XOR over slices of encodedChars.
 */
package com.dorvalia.screen.capture.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.zenvivel.dtcommon.utils.PackageUtils;
import com.pd.ScreenRecording.util.notification.NotificationUtil;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.MyApplication;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.event.EventFloatBall;
import com.dorvalia.screen.capture.event.EventFloatBallPermission;
import com.dorvalia.screen.capture.util.StatusBarUtil;
import com.dorvalia.screen.capture.util.SystemUtil;
import com.dorvalia.screen.capture.util.UMUtil;
import com.dorvalia.screen.capture.util.screenshot.ScreenshotManage;
import com.dorvalia.screen.capture.util.screenshot.ScreenshotUtils;
import com.dorvalia.screen.capture.view.activity.ActivityCapturePermission;

import java.io.File;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NotificationService extends Service implements SensorEventListener {

    /**
     * The same id is used for notify and startForeground, so every re-post replaces the one
     * foreground notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 110112;
    /**
     * Holds the source for every string in this class: decode takes a slice of it and XORs each
     * element with a key, so each constant depends on both its index range and its key.
     */
    private static short[] encodedChars = {-11368, -11378, -11367, -11363, -11390, -11384, -11378, -11323, -11382, -11384, -11361,
            -11390, -11388, -11387, -11323, -11368, -11384, -11367, -11378, -11378, -11387, -11368, -11389, -11388,
            -11361, -14362, -14367, -14341, -14358, -14367, -14341, -14384, -14357, -14354, -14341, -14354, -12885,
            -12884, -12874, -12889, -12884, -12874, -12899, -12895, -12883, -12890, -12889, -7808, -14795, -14786,
            -14793, -14792, -14792, -14797, -14790, -14807, -14791, -14792, -14797, -14807, -14792, -14793, -14789,
            -14797, -680, -679, -702, -673, -688, -673, -683, -681, -702, -673, -679, -680, -4930, -4944, -4935, -4990,
            -4946, -4930, -4945, -4936, -4936, -4941, -4946, -4939, -4942, -4951, -15188, -15198, -15189, -15216,
            -15193, -15200, -15198, -15190, -6755, -6765, -6758, -6751, -6755, -6766, -6757, -6753, -6772, -26088,
            -26087, -26110, -26081, -26091, -26093, -26071, -26108, -26093, -26091, -26093, -26081, -26112, -26093,
            -26108, -26071, -26089, -26091, -26110, -26081, -26087, -26088, -16485, -16486, -16511, -16484, -16490,
            -16496, -16470, -16482, -16496, -16500, -16470, -16496, -16509, -16496, -16485, -16511, -28826, -28824,
            -28831, -28838, -28819, -28822, -28824, -28832, -27151, -27137, -27146, -27187, -27167, -27151, -27168,
            -27145, -27145, -27140, -27167, -27142, -27139, -27162, -16775, -16777, -16770, -16827, -16772, -16778,
            -16779, -16773, -16786, -16827, -16791, -16782, -16779, -16787, -31418, -31416, -31423, -31366, -31421,
            -31415, -31414, -31420, -31407, -31366, -31411, -31412, -31423, -31424, -29918, -29908, -29915, -29922,
            -29918, -29907, -29916, -29920, -29901, 23395, 23413, 23394, 23398, 23417, 23411, 23413, 23358, 23409,
            23411, 23396, 23417, 23423, 23422, 23358, 23395, 23411, 23394, 23413, 23413, 23422, 23395, 23416, 23423,
            23396, 23063, 23056, 23050, 23067, 23056, 23050, 23073, 23066, 23071, 23050, 23071, 22081, 22086, 22108,
            22093, 22086, 22108, 22135, 22091, 22087, 22092, 22093, 27181, 27180, 27191, 27178, 27168, 27174, 27164,
            27185, 27174, 27168, 27174, 27178, 27189, 27174, 27185, 27164, 27170, 27168, 27191, 27178, 27180, 27181,
            -13633, -13647, -13640, -13693, -13638, -13648, -13645, -13635, -13656, -13693, -13644, -13643, -13640,
            -13639, -31626, 16616, -19031, -18325, -20590, -18466, -18560, -18530, -18537, 29210, 29243, 29216, 29245,
            29234, 29245, 29239, 29237, 29216, 29245, 29243, 29242, 29191, 29233, 29222, 29218, 29245, 29239, 29233,
            30269, 30268, 30225, 30240, 30263, 30259, 30246, 30263, 30312, 30322, 10921, 10919, 10926, 10901, 10924,
            10918, 10917, 10923, 10942, 10901, 10937, 10914, 10917, 10941, 23576, 17180, 23178, 22344, 16561, -2499,
            -2532, -2553, -2534, -2539, -2534, -2544, -2542, -2553, -2534, -2532, -2531, -2528, -2538, -2559, -2555,
            -2534, -2544, -2538, -7921, -7922, -7885, -7916, -7935, -7918, -7916, -7901, -7921, -7923, -7923, -7935,
            -7922, -7932, -7846, -7872, 30556, 30546, 30555, 30560, 30556, 30547, 30554, 30558, 30541, 10557, 10547,
            10554, 10497, 10555, 10547, 10542, 10538, 10535, 26111, 26097, 26104, 26051, 26106, 26096, 26099, 26109,
            26088, 26051, 26100, 26101, 26104, 26105, 28103, 28105, 28096, 28155, 28098, 28104, 28107, 28101, 28112,
            28155, 28119, 28108, 28107, 28115, -11124, -11134, -11125, -11088, -11129, -11136, -11134, -11126, 24836,
            24842, 24835, 24888, 24852, 24836, 24853, 24834, 24834, 24841, 24852, 24847, 24840, 24851, 13359, 13369,
            13358, 13354, 13365, 13375, 13369, 13426, 13373, 13375, 13352, 13365, 13363, 13362, 13426, 13370, 13360,
            13363, 13373, 13352, 5987, 5986, 6009, 5988, 5998, 5992, 5970, 5990, 5992, 6004, 5970, 5992, 6011, 5992,
            5987, 6009, 24267, 24266, 24273, 24268, 24262, 24256, 24314, 24279, 24256, 24262, 24256, 24268, 24275,
            24256, 24279, 24314, 24260, 24262, 24273, 24268, 24266, 24267, 32204, 32218, 32205, 32201, 32214, 32220,
            32218, 32145, 32222, 32220, 32203, 32214, 32208, 32209, 32145, 32204, 32220, 32205, 32218, 32218, 32209,
            32204, 32215, 32208, 32203, 25356, 25389, 25398, 25387, 25380, 25387, 25377, 25379, 25398, 25387, 25389,
            25388, 25361, 25383, 25392, 25396, 25387, 25377, 25383};
    /**
     * The public constants are computed once when the class initializes, so decode and
     * encodedChars must be initialized before they are, which the order of declarations here
     * ensures.
     */
    public static String CMD_CLEAR = decode(379, 388, 30527);
    public static String CMD_EMPTY = decode(388, 397, 10590);
    public static String CMD_SCREENSHOT = decode(433, 447, 24935);
    public static String CMD_FLOAT_SHOW = decode(411, 425, 28068);
    public static String CMD_FLOAT_HIDE = decode(397, 411, 26012);
    public static String CMD_HOME = decode(425, 433, -11025);
    public static String SCREENSHOT = decode(505, 530, 32191);
    public static String FLOAT = decode(447, 467, 13404);
    public static String KEY_EVENT = decode(467, 483, 5901);
    private static String TAG = decode(530, 549, 25410);
    public static String RECEIVER_ACTION = decode(483, 505, 24229);
    /**
     * Static, so a delay set by one actionStart call also applies to every later capture until
     * another call changes it.
     */
    private static int statusBarHideDelay = Constant.STATUS_BAR_HIDE_DELAY;
    /**
     * The projection grant from the first request that carried one; handleIntent reuses it for
     * later requests for as long as this service instance lives.
     */
    private Intent mResultIntent;
    /**
     * Keeps the value -1 when the request's result-code extra is missing.
     */
    private int mResultCode = 0;
    /**
     * Replaced on each capture; onDestroy stops the projection held here last.
     */
    private MediaProjection mMediaProjection;
    private String mScreenshotFilePath;
    private Context context;
    private NotificationBinder noticeBinder;
    private Notification mNotification;
    private RemoteViews mRemoteViews;
    /**
     * Static, so the binder outlives a service instance; initFloatService passes its current value
     * to the new connection, and the null checks below cover the time before the first bind
     * completes.
     */
    private static FloatService.FloatBinder floatBinder;
    private FloatServiceConnection floatConnection;


    /**
     * Only a request whose action equals the fixed string is forwarded. The grant extras are added
     * only when both resultIntent and resultCode are non-null, so a call without them makes
     * handleIntent open the permission screen unless a grant is already stored.
     */
    public static void actionStart(Context context, String action, Intent resultIntent, Integer resultCode, int hideDelay) {
        if (action.equals(decode(0, 25, -11285))) {
            Intent intent = new Intent(context, NotificationService.class);
            intent.setAction(action);
            if (resultIntent != null && resultCode != null) {
                intent.putExtra(decode(25, 36, -14449), resultIntent);
                intent.putExtra(decode(36, 47, -12862), resultCode);
            }
            context.startService(intent);
            // Set after startService returns; startScreenshot reads the field later, when the
            // command is handled, so the new delay is the one that capture uses.
            statusBarHideDelay = hideDelay;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder created in onCreate, so bound clients reach the float show and hide
        // paths through it.
        return noticeBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Created before any bind can arrive, since onBind hands out this field.
        noticeBinder = new NotificationBinder();
        Log.d(decode(296, 315, 29268), decode(315, 325, 30290));
        // init registers the receiver, starts binding FloatService and posts the foreground
        // notification; EventBus registration follows, so float events posted before this point
        // are not delivered here.
        init();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(decode(344, 363, -2445), decode(363, 379, -7840));
        handleIntent(intent);
        // With START_STICKY the system may restart the service after killing it and pass a null
        // intent, which handleIntent ignores.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Then it releases what onCreate and startScreenshot set up: the last projection, the
        // FloatService binding, the receiver and the EventBus subscription. Each of these was
        // registered exactly once in onCreate, so the unregister calls have a matching
        // registration.
        NotificationUtil.INSTANCE.deleteNotification();
        if (mMediaProjection != null) {
            mMediaProjection.stop();
        }
        unbindService(floatConnection);
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // The listener runs when ScreenshotManage finishes a capture. startScreenshot calls toggle
        // on the float binder before the capture, and onScreenshotFinish calls it again
        // afterwards, so the two calls pair up around each shot.
        ScreenshotManage.Companion.getInstance().init(MyApplication.getContext(), new ScreenshotManage.OnShotListener() {
            // This anonymous class has its own four-element array and decode, which shadow the
            // outer ones, so decode(0, 4, ...) inside it reads only this array.
            private short[] encodedChars = {-5377, -9469, -5435, -9654};

            @Override
            public void onScreenshotFinish() {
                ToastUtil.showToast(getBaseContext(), decode(0, 4, -30507));
                if (floatBinder != null) {
                    floatBinder.toggle();
                }
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedChars[start + i] ^ key);
                }
                return new String(chars);
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(decode(251, 273, 27203));
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts that the platform allows from
        // this app; it handles the single action added to the filter.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);


        initFloatService();
        // Runs after initFloatService, but the bind completes asynchronously, so on a first start
        // floatBinder is still null when createNotification picks the float state, and only the
        // notification is updated then.
        createNotification();
    }


    private void initFloatService() {
        // The connection reports the binder through onConnect, which stores it in the static field
        // and gives it this service as its main context, so FloatService can call back here.
        floatConnection = new FloatServiceConnection(floatBinder);
        floatConnection.setIConnection(new FloatServiceConnection.IConnection() {
            @Override
            public void onConnect(FloatService.FloatBinder binder) {
                floatBinder = binder;
                floatBinder.setMainContext(NotificationService.this);
            }
        });
        Intent intent = new Intent(this, FloatService.class);
        bindService(intent, floatConnection, BIND_AUTO_CREATE);
    }

    private Notification createNotification() {
        // A one-character channel id; the NotificationCompat builder below must use the same id so
        // the notification lands in this channel on Android O and later.
        String channelId = decode(47, 48, -7759);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW together with the null sound and vibration keeps the ongoing
            // notification silent; VISIBILITY_SECRET hides it on the lock screen.
            NotificationChannel channel = new NotificationChannel(channelId, decode(48, 64, -14730), NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            NotificationManager manager = (NotificationManager) getSystemService(decode(64, 76, -714));
            manager.createNotificationChannel(channel);
        }

        mRemoteViews = new RemoteViews(getPackageName(), R.layout.view_remote_record);
        // Each button gets its own broadcast PendingIntent from getPendingIntent, which sets a
        // distinct request code per command.
        mRemoteViews.setOnClickPendingIntent(R.id.rlScreenCut, getPendingIntent(this, decode(76, 90, -4899)));

        // On first creation mNotification is still null, so these callbacks only prepare the float
        // button in mRemoteViews, which the builder below then uses. onShowFloatCb may instead
        // open the overlay permission screen when that permission is missing.
        if (AppConfig.isShowFloatWindow()) {
            onShowFloatCb();
        } else {
            onHideFloatCb();
        }

        mRemoteViews.setTextViewText(R.id.itName, PackageUtils.getAppName(this));
        mRemoteViews.setOnClickPendingIntent(R.id.rlHome, getPendingIntent(this, decode(90, 98, -15153)));
        mRemoteViews.setOnClickPendingIntent(R.id.iv_vrr_close, getPendingIntent(this, decode(98, 107, -6658)));
        // setOngoing keeps the notification from being swiped away; the custom content view is the
        // mRemoteViews that later callbacks change in place.
        mNotification = new NotificationCompat.Builder(this, channelId)
                .setVisibility(Notification.VISIBILITY_SECRET)
                .setSmallIcon(R.drawable.ic_logo)
                .setWhen(System.currentTimeMillis())
                .setTicker("")
                .setVibrate(null)
                .setOngoing(true)
                .setCustomContentView(mRemoteViews).build();
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, mNotification);

        // Promotes the service to the foreground with the notification just posted under the same
        // id.
        startForeground(NOTIFICATION_ID, mNotification);
        return mNotification;
    }

    private void navToCapturePermission() {
        ActivityCapturePermission.actionStart(this, Constant.Defination.SCREEN_SHOT_FROM_NOTIFICATION);
    }

    /**
     * A null intent (for example after a sticky restart), a null action, or any other action does
     * nothing.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals(decode(204, 229, 23312))) {
            // The first request that carries a grant stores it; a request without one opens the
            // permission screen. Once a grant is stored, later requests go straight to
            // startScreenshot and ignore any new extras.
            if (mResultIntent == null) {
                if (intent.getParcelableExtra(decode(229, 240, 23166)) != null) {
                    //获取录屏Intent
                    mResultIntent = intent.getParcelableExtra(decode(229, 240, 23166));
                    // Read under a different key than the grant intent; a missing code gives -1.
                    mResultCode = intent.getIntExtra(decode(240, 251, 22056), -1);
                    startScreenshot();
                } else {
                    navToCapturePermission();
                }
            } else {
                startScreenshot();
            }
        }
    }

    private void startScreenshot() {
        // A new projection is requested from the stored code and intent for each capture, and the
        // field is replaced.
        mMediaProjection = ScreenshotUtils.getMediaProjection(this, mResultCode, mResultIntent);
        if (NotificationService.floatBinder != null) {
            NotificationService.floatBinder.toggle();
        }
        // The name is the current time in milliseconds between the gallery folder and a fixed
        // suffix from decode(292, 296, ...). With a time of 1234, for example, the result is
        // LOCAL_GALLERY_PATH, then the separator, then "1234", then that suffix.
        mScreenshotFilePath = Constant.LOCAL_GALLERY_PATH + File.separator + System.currentTimeMillis() + decode(292, 296, -18448);
        File f = new File(Constant.LOCAL_GALLERY_PATH);
        // Creates the gallery folder, and any missing parents, on the first capture that finds it
        // absent.
        if (!f.exists()) {
            f.mkdirs();
        }
        // The capture runs on the main looper after statusBarHideDelay ms (500 unless actionStart
        // changed it). This gives the toggle and status bar changes time to reach the screen. It
        // keeps this request's projection and path, which a later request replaces in the fields.
        final MediaProjection projection = mMediaProjection;
        final String path = mScreenshotFilePath;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenshotManage.Companion.getInstance().startScreenShot(projection, path);
            }
        }, statusBarHideDelay);
    }


    /**
     * Handles the command broadcasts sent by the notification buttons. Its own encodedChars and
     * decode shadow the service's, so every decode call in this class reads this array.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        private short[] encodedChars = {27250, 27251, 27240, 27253, 27263, 27257, 27203, 27246, 27257, 27263, 27257, 27253,
                27242, 27257, 27246, 27203, 27261, 27263, 27240, 27253, 27251, 27250, 31036, 31037, 31014, 31035, 31025,
                31031, 30989, 31033, 31031, 31019, 30989, 31031, 31012, 31031, 31036, 31014, 27531, 27525, 27532, 27575,
                27520, 27527, 27525, 27533, 24816, 24830, 24823, 24780, 24800, 24816, 24801, 24822, 24822, 24829, 24800,
                24827, 24828, 24807, 27749, 27755, 27746, 27737, 27744, 27754, 27753, 27751, 27762, 27737, 27765, 27758,
                27753, 27761, 29903, 29889, 29896, 29939, 29898, 29888, 29891, 29901, 29912, 29939, 29892, 29893, 29896,
                29897, 25546, 25540, 25549, 25590, 25546, 25541, 25548, 25544, 25563, 22123, 22117, 22131, 22112, 22119,
                22090, 22110, 22097, 22137, 22090, 22140, 22103, 22090, 22110, 22097, 22104, 31469, 31459, 31477, 31462,
                31473, 31436, 31440, 31466, 31441, 31446, 31436, 31456, 31452, 16170, -3998, -3711, 22107, 22101, 22083,
                22096, 22085, 22118, 22122, 22111, 22118, 22113, 22120, 8153, 8636, 274, 3280, 6953, 25057, 16062,
                13713, 13983, 15197, 11428, 22124, 1856, -15394, 30807, 30838, 30829, 30832, 30847, 30832, 30842, 30840,
                30829, 30832, 30838, 30839, 30794, 30844, 30827, 30831, 30832, 30842, 30844, 22213, 22212, 22264, 22223,
                22217, 22223, 22211, 22236, 22223, 22160, 22154, 13212, 1178, 14511, -16178, -14672, 8527, 13554, 8306,
                6177, 6236, 29624, 29623, 29629, 29611, 29622, 29616, 29629, 29687, 29610, 29628, 29613, 29613, 29616,
                29623, 29630, 29610, 29687, 29592, 29577, 29577, 29574, 29591, 29590, 29581, 29584, 29599, 29584, 29594,
                29592, 29581, 29584, 29590, 29591, 29574, 29578, 29596, 29581, 29581, 29584, 29591, 29598, 29578, 25207,
                25208, 25202, 25188, 25209, 25215, 25202, 25144, 25190, 25188, 25209, 25184, 25215, 25202, 25203, 25188,
                25144, 25203, 25198, 25186, 25188, 25207, 25144, 25175, 25158, 25158, 25161, 25158, 25175, 25173, 25181,
                25175, 25169, 25171};

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts with any other action, or with a null action, are dropped.
            if (!Objects.equals(intent.getAction(), decode(0, 22, 27164))) {
                return;
            }
            // requireNonNull makes a matching broadcast without the command extra throw a
            // NullPointerException instead of falling through the branches. A command that matches
            // none of the branches does nothing.
            String cmd = Objects.requireNonNull(intent.getStringExtra(decode(22, 38, 31058)));
            // This name is shared by the analytics calls of the float show and float hide
            // branches.
            String eventName = decode(97, 113, 22079);
            if (cmd.equals(decode(88, 97, 25513))) {
                Log.d(decode(154, 173, 30745), decode(173, 194, 22186));
                Intent activityIntent = new Intent();
                // Launches an activity by action, passing this app's package name as an extra.
                // FLAG_ACTIVITY_NEW_TASK is required because a service is not an Activity context.
                activityIntent.setAction(decode(194, 236, 29657));
                String packageName = getPackageName();
                activityIntent.putExtra(decode(236, 270, 25110), packageName);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(activityIntent);
            } else if (cmd.equals(decode(46, 60, 24723))) {
                // This path uses Constant.STATUS_BAR_HIDE_DELAY directly, not the static
                // statusBarHideDelay that actionStart can change.
                ScreenshotUtils.startScreenShot(NotificationService.this, Constant.STATUS_BAR_HIDE_DELAY);
                UMUtil.getInstance(context).functionAction(decode(129, 140, 22031), decode(140, 142, 32243));
            } else if (cmd.equals(decode(60, 74, 27654))) {
                UMUtil.getInstance(context).functionAction(eventName, decode(142, 148, 25022));
                // The analytics event is recorded before the float state changes, so it is logged
                // even when onShowFloatCb only opens the permission screen.
                onShowFloatCb();
            } else if (cmd.equals(decode(74, 88, 29868))) {
                UMUtil.getInstance(context).functionAction(eventName, decode(148, 154, 22067));
                onHideFloatCb();
            } else if (cmd.equals(decode(38, 46, 27624))) {
                // The status bar is collapsed before going home.
                StatusBarUtil.collapseStatusBar(NotificationService.this);
                SystemUtil.jumpHome(NotificationService.this);
                UMUtil.getInstance(context).functionAction(decode(113, 126, 31417), decode(126, 129, 27124));
            }
        }

        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedChars[start + i] ^ key);
            }
            return new String(chars);
        }
    };


    /**
     * Builds a broadcast PendingIntent with the receiver's action and the command in a Bundle.
     * PendingIntents that differ only in extras count as the same one, so each command gets its
     * own request code (6, 3, 2, 5 or 1) to keep its extra separate.
     */
    private PendingIntent getPendingIntent(Context context, String cmd) {
        Intent intent = new Intent();
        intent.setAction(decode(107, 129, -25994));
        Bundle bundle = new Bundle();
        bundle.putString(decode(129, 145, -16395), cmd);
        intent.putExtras(bundle);

        PendingIntent pendingIntent = null;
        int flag;
        // From Android S on, FLAG_IMMUTABLE is used alone; on older versions FLAG_UPDATE_CURRENT
        // makes a matching PendingIntent take the latest extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        if (cmd.equals(decode(195, 204, -29887))) {
            pendingIntent = PendingIntent.getBroadcast(context, 6, intent, flag);
        } else if (cmd.equals(decode(181, 195, -31451))) {
            pendingIntent = PendingIntent.getBroadcast(context, 3, intent, flag);
        } else if (cmd.equals(decode(167, 181, -16870))) {
            pendingIntent = PendingIntent.getBroadcast(context, 2, intent, flag);
        } else if (cmd.equals(decode(153, 167, -27246))) {
            pendingIntent = PendingIntent.getBroadcast(context, 5, intent, flag);
        } else if (cmd.equals(decode(145, 153, -28923))) {
            pendingIntent = PendingIntent.getBroadcast(context, 1, intent, flag);
        }
        // This stays null for a command that matches none of the five cases.
        return pendingIntent;
    }


    /**
     * When overlay permission is missing, this opens the permission screen instead of showing the
     * ball. The grant then comes back as an EventFloatBallPermission, which calls showFloatCb
     * directly.
     */
    public void onShowFloatCb() {
        StatusBarUtil.collapseStatusBar(this);
        if (!Settings.canDrawOverlays(this)) {
            ActivityCapturePermission.actionStart(NotificationService.this, Constant.Defination.FLOAT_PERMISSION);
        } else {
            showFloatCb();
        }
    }

    /**
     * Changes the icon, the click command and the label of the float button in the shared
     * RemoteViews. The change reaches the screen only through the notify call, which runs only
     * once mNotification exists.
     */
    private void showFloatCb() {
        mRemoteViews.setImageViewResource(R.id.ivFloat, R.drawable.ic_notification_close_float);
        // The button's click is pointed at a new command here; onHideFloatCb sets it to a
        // different one, so a tap runs the command set by the last show or hide.
        mRemoteViews.setOnClickPendingIntent(R.id.rlFloat, getPendingIntent(NotificationService.this, decode(273, 287, -13604)));
        mRemoteViews.setTextViewText(R.id.tvFloat, decode(287, 292, -11003));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        if (mNotification != null) {
            notificationManager.notify(NOTIFICATION_ID, mNotification);
        }
        // While FloatService is not yet bound, only the notification changes and no ball is shown.
        if (NotificationService.floatBinder != null) {
            NotificationService.floatBinder.showFloatBall();
        }
    }

    /**
     * Unlike the show path, hiding needs no overlay permission, so it updates the notification and
     * removes the ball directly.
     */
    public void onHideFloatCb() {
        StatusBarUtil.collapseStatusBar(this);
        mRemoteViews.setImageViewResource(R.id.ivFloat, R.drawable.ic_notification_show_float);
        mRemoteViews.setOnClickPendingIntent(R.id.rlFloat, getPendingIntent(this, decode(325, 339, 10954)));
        mRemoteViews.setTextViewText(R.id.tvFloat, decode(339, 344, 14886));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        if (mNotification != null) {
            notificationManager.notify(NOTIFICATION_ID, mNotification);
        }
        if (NotificationService.floatBinder != null) {
            NotificationService.floatBinder.removeBall();
        }
    }

    /**
     * Runs on the thread that posts the event, and routes to the same show or hide path as the
     * notification buttons.
     */
    @Subscribe
    public void onEvent(EventFloatBall event) {
        if (event.isShow()) {
            onShowFloatCb();
        } else {
            onHideFloatCb();
        }
    }

    @Subscribe
    public void onEvent(EventFloatBallPermission event) {
        // A denial changes nothing; a grant skips the permission check in onShowFloatCb and shows
        // the ball.
        if (event.isHasPermission()) {
            showFloatCb();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Gives bound clients the same show and hide paths as the notification's float button,
     * including the permission check when showing.
     */
    public class NotificationBinder extends Binder {

        public void showFloat() {
            onShowFloatCb();
        }

        public void removeFloat() {
            onHideFloatCb();
        }
    }

    // XOR-decodes the slice [start, end) of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        // The result has end - start characters: decode(379, 388, k) builds nine characters from
        // indices 379 to 387. Each short is widened to int, XORed with the key, and cast to char,
        // which keeps the low 16 bits.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

}
