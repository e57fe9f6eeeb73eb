/*
 * Drives the app under Robolectric as a console session: main runs the single test method run,
 * which prepares persistent device storage, restores granted permissions, creates the manifest's
 * providers, opens the launcher activity and then reads one command per line from standard input.
 * After the first screen and after each command, step settles the main looper, turns started and
 * stopped services and started activities into Robolectric controllers, closes screens whose
 * activities are finishing, and prints what is visible. The back stack is a list of Screen
 * records, where a record without a controller stands for a system screen that only commands such
 * as overlay, consent, grant, deny or back can close. The running instance is kept in a static
 * field so that the context shadow can create and bind the app's services through the same
 * services map.
 */
package com.dorvalia.screen.capture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.QueuedWork;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The app's start under Robolectric, played as a device would: MyApplication is created, the
 * launcher activity started, every activity and service the app starts is built and run, and the
 * user's and the system's answers come as commands on standard input (see the README). Host
 * behaviour only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.HostContextShadow.class, ScreenCapture.Projection.class, ScreenCapture.Frame.class})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppHost {

    /** The device's storage, kept from one start to the next: the app's data, the shared storage, the granted permissions. */
    private static final File DEVICE = new File("target/device").getAbsoluteFile();
    // Holds one permission name per line; run reads it at start and a grant command rewrites it
    // with every permission the manifest requests.
    private static final File GRANTED = new File(DEVICE, "granted-permissions");

    // Set only after the JUnit run has returned, so the shutdown hook prints its line only when
    // the process ends while the app is still running.
    private static boolean hostEnded;

    public static void main(String[] args) {
        // the app may end its process itself (System.exit), as when the agreement is refused
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (!hostEnded) {
                System.out.println("[app process ended]");
            }
        }));
        // JUnitCore runs the @Test methods of AppHost, here just run; a failure's trace goes to
        // standard output, next to the session's own lines.
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Raised before System.exit so that this planned exit does not print the app-ended line;
        // the exit code is 0 on success and 1 otherwise.
        hostEnded = true;
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One screen in the back stack: an activity of the app, or a system screen (activity null). */
    private static class Screen {
        /**
         * Null for a system screen, so activity() returns null and lifecycle calls skip the
         * screen.
         */
        ActivityController<? extends Activity> controller;
        Intent intent;
        /**
         * -1 for a plain start; close delivers a result to the caller only when this is zero or
         * more.
         */
        int requestCode;
        /**
         * The screen that receives this one's result when it closes; it may have left the stack by
         * then, and then nothing is delivered.
         */
        Screen caller;

        Activity activity() {
            return controller == null ? null : controller.get();
        }
    }

    // Static so that the static HostContextShadow can reach the running instance; it stays null
    // until run sets it, and binds made before that get only the plain shadow behaviour.
    private static AppHost host;
    private Application app;
    private final List<Screen> stack = new ArrayList<>();
    // Keyed by service class name, so repeated starts and binds of one class reuse one controller
    // until a stop removes it.
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    // Pre-incremented at each onStartCommand, so the first start id is 1 and ids keep growing
    // across all services.
    private int startId;
    // Requests already answered, so a second grant or deny does not answer the same last request
    // again.
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    @Test
    public void run() throws Exception {
        host = this;
        // what the app stores lies on the device's storage, which is there before the app starts
        ShadowEnvironment.setExternalStorageDirectory(new File(DEVICE, "sdcard").toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(new File(DEVICE, "sdcard").toPath());
        app = RuntimeEnvironment.getApplication();
        if (GRANTED.exists()) {
            // Permissions granted in an earlier run are granted again before any activity exists.
            shadowOf(app).grantPermissions(Files.readAllLines(GRANTED.toPath()).toArray(new String[0]));
        }
        // a device creates the manifest's content providers with the process
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Class.forName loads the class named in the manifest; asSubclass throws if it is not
            // a ContentProvider, and that error ends run.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create();
        }
        // frames (layout, animations) come as time passes, so that an endless animation cannot hold a step
        ShadowChoreographer.setPaused(true);
        // a device's package manager has the launcher icon of every installed app
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));
        // The launcher activity is found the way a home screen finds it: by MAIN and LAUNCHER in
        // the app's own package.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, info.activityInfo.name);
        // The root screen has request code -1 and no caller, so it never delivers a result.
        open(launch, -1, null);
        // Settles and prints the first screen before any command is read.
        step();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Commands are read until end of input; blank lines and lines starting with # are skipped
        // without an echo and without a step.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // A limit of 3 keeps everything after the second word as one part: "type name
                // hello world" types "hello world", and "touch knob 30 0 200" passes "30 0 200" on
                // to be split again.
                command(line.split("\\s+", 3));
            } catch (Throwable t) {
                System.out.println("! " + t);
            }
            step();
        }
        // Runs once input ends, before the test method returns and the process exits.
        QueuedWork.waitToFinish();  // the preferences' last writes reach the storage
    }

    private void command(String[] c) throws Exception {
        switch (c[0]) {
            case "tap":
                View v = find(c[1]);
                // With a third word the view is taken as a list and that row is tapped; otherwise
                // the view itself is clicked.
                if (c.length > 2) {
                    tapRow(v, Integer.parseInt(c[2]));
                } else {
                    v.performClick();
                }
                break;
            case "link":
                TextView text = (TextView) find(c[1]);
                Spanned spanned = (Spanned) text.getText();
                // N indexes the ClickableSpan array that getSpans returns for the whole text, and
                // that span's onClick gets the TextView.
                spanned.getSpans(0, spanned.length(), ClickableSpan.class)[Integer.parseInt(c[2])].onClick(text);
                break;
            case "home":
                if (top() != null && top().controller != null) {
                    // Home only pauses and stops the top activity and keeps it on the stack; a
                    // system screen on top is left alone.
                    top().controller.pause().stop();
                }
                break;
            case "return":
                if (top() != null && top().controller != null) {
                    // Mirrors home: the stopped top activity restarts and resumes.
                    top().controller.restart().resume();
                }
                break;
            case "type":
                ((EditText) find(c[1])).setText(c.length > 2 ? c[2] : "");
                break;
            case "back":
                back();
                break;
            case "wait":
                pass(Long.parseLong(c[1]));
                break;
            case "grant":
            case "deny":
                // The word itself picks the answer; every other word in the same case falls
                // through to the usage line.
                permissions(c[0].equals("grant"));
                break;
            case "overlay":
                // The overlay permission is granted first, then the newest overlay settings screen
                // closes with RESULT_CANCELED, and the app has to check the permission itself.
                ShadowSettings.setCanDrawOverlays(true);
                finishSystemScreen(Settings_ACTION_MANAGE_OVERLAY, Activity.RESULT_CANCELED, null);
                break;
            case "consent":
                // Any word other than "yes", or none at all, counts as a refusal, which closes the
                // screen with RESULT_CANCELED and no data.
                boolean yes = c.length > 1 && c[1].equals("yes");
                finishSystemScreen("MediaProjectionPermission", yes ? Activity.RESULT_OK : Activity.RESULT_CANCELED, yes ? ScreenCapture.consent() : null);
                break;
            case "page":
                for (View w : visibleViews()) {
                    if (w instanceof WebView) {
                        // the shadow's performSuccessfulPageLoadClientCallbacks only acts on later loads
                        WebView web = (WebView) w;
                        // The client's callbacks are called directly with the view's current URL,
                        // so each visible WebView reports a started and finished load.
                        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
                        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
                    }
                }
                break;
            case "touch":
                // Without offsets the touch is 0, 0 with no hold: a down and an up at the view's
                // centre, which is a tap.
                touch(find(c[1]), c.length > 2 ? c[2].split("\\s+") : new String[]{"0", "0"});
                break;
            case "notify":
                notificationButton(c[1]).performClick();
                break;
            case "keyboard":
                keyboard(Integer.parseInt(c[1]));
                break;
            case "gallery":
                // Queries to the MediaStore authority from here on reach a Gallery over the named
                // folder.
                ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(new File(c[1])));
                break;
            default:
                // An unknown command prints the usage line; step still runs afterwards.
                System.out.println("! commands: tap ID [ROW], link ID N, home, return, type ID TEXT, back, wait MS, grant, deny, overlay, consent yes|no, page, keyboard PX, gallery FOLDER, touch ID [DX DY [MS]], notify ID");
        }
    }

    // The display's full height, read once at the first keyboard command, so each later command
    // subtracts from the full height and not from an already shortened one: with 1920 px,
    // "keyboard 800" leaves 1120 and "keyboard 0" restores 1920.
    private int displayHeight;

    /** The soft keyboard covers PX pixels at the bottom of the display (0: it is closed). */
    private void keyboard(int px) {
        ShadowDisplay display = Shadow.extract(((android.view.WindowManager) app.getSystemService(Application.WINDOW_SERVICE)).getDefaultDisplay());
        if (displayHeight == 0) {
            displayHeight = app.getResources().getDisplayMetrics().heightPixels;
        }
        display.setHeight(displayHeight - px);
        // The top activity's window lays out again at the new display height when the next frame
        // comes.
        top().activity().getWindow().getDecorView().requestLayout();
    }

    private static final String Settings_ACTION_MANAGE_OVERLAY = android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION;

    // ---- activities ----

    private Screen top() {
        // The last element of stack is the screen in front; null when the stack is empty.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    // System screens are pushed with no controller and leave the screen below running; an activity
    // follows the device's order: the one below pauses, the new one is set up (created, started
    // and resumed), and only then is the one below stopped.
    private void open(Intent intent, int requestCode, Screen caller) {
        Screen screen = new Screen();
        screen.intent = intent;
        screen.requestCode = requestCode;
        screen.caller = caller;
        Class<? extends Activity> cls = activityClass(intent);
        Screen below = top();
        if (cls == null) {
            System.out.println("[system screen] " + intent);
            stack.add(screen);
            return;
        }
        if (below != null && below.controller != null) {
            below.controller.pause();
        }
        stack.add(screen);
        System.out.println("[activity started] " + cls.getSimpleName());
        // The new screen is already on the stack while setup runs its lifecycle, so top() returns
        // it to anything that runs after.
        screen.controller = Robolectric.buildActivity(cls, intent).setup();
        if (below != null && below.controller != null) {
            below.controller.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<?> cls = Class.forName(component.getClassName());
            return Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    // Removes the screen, ends its lifecycle, hands its result to the caller and resumes the
    // screen uncovered. For an activity the result comes from its own setResult and replaces the
    // arguments, which therefore only matter for system screens.
    private void close(Screen screen, int resultCode, Intent data) {
        boolean wasTop = screen == top();
        stack.remove(screen);
        if (screen.controller != null) {
            ShadowActivity shadow = shadowOf(screen.activity());
            resultCode = shadow.getResultCode();
            data = shadow.getResultIntent();
            // a screen below the top was paused and stopped when the one above it opened
            (wasTop ? screen.controller.pause().stop() : screen.controller).destroy();
        }
        Screen caller = screen.caller;
        // A result goes back only for a start with a request code, and only to a caller that is an
        // activity still on the stack.
        if (screen.requestCode >= 0 && caller != null && caller.controller != null && stack.contains(caller)) {
            shadowOf(caller.activity()).receiveResult(screen.intent, resultCode, data);
        }
        Screen now = top();
        // Only closing the front screen uncovers anything; a screen closed from lower in the stack
        // leaves the top as it is.
        if (wasTop && now != null && now.controller != null) {
            now.controller.restart().resume();
        }
        if (stack.isEmpty()) {
            System.out.println("[app closed]");
        }
    }

    // Searches from the top down, so the newest matching system screen closes; the match tests the
    // intent's string form, and nothing happens when none matches.
    private void finishSystemScreen(String what, int resultCode, Intent data) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (s.controller == null && String.valueOf(s.intent).contains(what)) {
                close(s, resultCode, data);
                return;
            }
        }
    }

    private void back() {
        // A shown dialog of the front screen, or one tied to no activity, takes the back press
        // first, and only one dialog gets it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !behind(d.getWindow().getDecorView())) {
                d.onBackPressed();
                return;
            }
        }
        Screen top = top();
        if (top == null) {
            return;
        }
        if (top.controller == null) {
            // A system screen simply goes away with RESULT_CANCELED.
            close(top, Activity.RESULT_CANCELED, null);
        } else {
            // The activity decides; if it finishes itself, the next step closes it.
            top.activity().onBackPressed();
        }
    }

    // ---- the device's part: settle the app after each step ----

    private void step() throws InterruptedException {
        // At most 50 rounds, and at least four, because the loop stops early only once round is
        // past 2 with nothing changed. Each round after the first sleeps 20 ms so that work on
        // other threads can post to the main looper, then runs the main looper for one frame
        // delay, which also lets the paused choreographer draw a frame.
        for (int round = 0; round < 50; round++) {
            Thread.sleep(round == 0 ? 0 : 20);
            ShadowLooper.idleMainLooper(ShadowChoreographer.getFrameDelay().toMillis(), TimeUnit.MILLISECONDS);
            boolean changed = false;
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                // Each started intent gets onStartCommand with flags 0 and the next start id;
                // service creates the controller on the first start of a class.
                service(started).withIntent(started).startCommand(0, ++startId);
                changed = true;
            }
            while ((started = shadowOf(app).getNextStoppedService()) != null) {
                // A stopped service is destroyed and forgotten, so its next start or bind creates
                // a fresh instance; a stop for a class never built only counts as a change.
                ServiceController<? extends Service> sc = services.remove(started.getComponent().getClassName());
                if (sc != null) {
                    sc.destroy();
                }
                changed = true;
            }
            changed |= startedActivities();
            // Iterates over a copy because close removes screens from stack.
            for (Screen s : new ArrayList<>(stack)) {
                if (s.controller != null && (s.activity().isFinishing() || s.activity().isDestroyed())) {
                    close(s, Activity.RESULT_CANCELED, null);
                    changed = true;
                }
            }
            if (!changed && round > 2) {
                break;
            }
        }
        // Prints once per command, after the app has settled or the 50 rounds have run out.
        print();
    }

    /** Every intent opened so far, by identity (Intent has no equals of its own). */
    private final Set<Intent> opened = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Activities started for a result come in both of Robolectric's lists; each is opened once.
     * After one from the plain list (which has no request code) the next round looks again, so
     * what the new screen starts for a result is taken from the other list, with its code.
     */
    private boolean startedActivities() {
        // Ends as the topmost screen that has an activity; its shadow is the one asked for intents
        // started for a result.
        Activity any = null;
        for (Screen s : stack) {
            any = s.activity() != null ? s.activity() : any;
        }
        boolean changed = false;
        if (any != null) {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(any).getNextStartedActivityForResult()) != null) {
                // add returns false for an intent object already opened from either list, so each
                // start opens one screen.
                if (opened.add(next.intent)) {
                    open(next.intent, next.requestCode, resultTaker());
                    changed = true;
                }
            }
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (opened.add(next)) {
                // A plain start has no request code, so the new screen will give no result even
                // though the current top is recorded as its caller.
                open(next, -1, top());
                return true;
            }
        }
        return changed;
    }

    /** The result goes to the screen that asked: the topmost activity that is not finishing. */
    private Screen resultTaker() {
        // Skips system screens and activities that are finishing, so an activity that started
        // another and then finished does not receive the result; with no such activity the top
        // screen, possibly null, is used.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (s.activity() != null && !s.activity().isFinishing()) {
                return s;
            }
        }
        return top();
    }

    private ServiceController<? extends Service> service(Intent intent) {
        // Throws if the intent has no component; only explicit service intents are handled.
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> sc = services.get(name);
        if (sc == null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                // The controller is built with the first intent and only created; onStartCommand
                // or onBind is left to the callers.
                sc = Robolectric.buildService(cls, intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, sc);
            System.out.println("[service started] " + name);
        }
        return sc;
    }

    /** Binding a service of the app creates it first when needed and hands its binder over; the app's data is kept on the device. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class HostContextShadow extends ShadowContextImpl {
        @Implementation
        protected File getDataDir() {
            // Points the app's data directory into the device folder, so files and preferences
            // outlive one run.
            return new File(DEVICE, "data");
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection conn, int flags) {
            // The service is created on first bind through the host's map and onBind is called on
            // each bind; the binder is registered for the component before super runs, so super's
            // bind hands it to the ServiceConnection.
            if (host != null && intent.getComponent() != null) {
                Service s = host.service(intent).get();
                shadowOf(host.app).setComponentNameAndServiceForBindService(intent.getComponent(), s.onBind(intent));
            }
            return super.bindService(intent, conn, flags);
        }
    }

    // Every pending system permission screen is removed without close, so no onActivityResult
    // follows; the answer reaches each activity's last request through onRequestPermissionsResult
    // instead.
    private void permissions(boolean granted) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // the system's permission dialog goes away; its answer comes through onRequestPermissionsResult
        stack.removeIf(s -> s.controller == null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(s.intent.getAction()));
        if (granted && info.requestedPermissions != null) {
            // A grant covers every permission in the manifest, not only the ones asked for; a deny
            // revokes nothing granted before and leaves the file as it is.
            shadowOf(app).grantPermissions(info.requestedPermissions);
            // Overwrites the file with the full requested list.
            Files.write(GRANTED.toPath(), Arrays.asList(info.requestedPermissions));
        }
        for (Screen s : new ArrayList<>(stack)) {
            if (s.activity() == null) {
                continue;
            }
            ShadowActivity.PermissionsRequest request = shadowOf(s.activity()).getLastRequestedPermission();
            // Only the newest request of each activity is looked at, and one already answered is
            // skipped.
            if (request != null && !answered.contains(request)) {
                answered.add(request);
                int[] results = new int[request.requestedPermissions.length];
                // Every permission in the request gets the same answer: all granted or all denied.
                Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                s.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
    }

    // ---- what the user sees ----

    private List<View> roots() {
        // Collects the windows in front, in order: the top activity's window, then its shown
        // dialogs, then window-manager views that belong neither to a covered screen nor to a
        // screen behind; a window already listed is not added again.
        List<View> roots = new ArrayList<>();
        Screen top = top();
        if (top != null && top.activity() != null) {
            roots.add(top.activity().getWindow().getDecorView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && !roots.contains(d.getWindow().getDecorView()) && !behind(d.getWindow().getDecorView())) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        for (View overlay : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (!roots.contains(overlay) && !underTop(overlay) && !behind(overlay)) {
                roots.add(overlay);
            }
        }
        return roots;
    }

    /** The window of a screen below the top one is covered by it. */
    private boolean underTop(View window) {
        for (Screen s : stack) {
            // Compares by identity with each lower activity's decor view, so only whole activity
            // windows count as covered.
            if (s != top() && s.activity() != null && s.activity().getWindow().getDecorView() == window) {
                return true;
            }
        }
        return false;
    }

    /**
     * A dialog belongs to the screen that showed it: while another screen lies over that screen, its
     * windows are behind with it, and when it is destroyed they go with it.
     */
    private boolean behind(View window) {
        // Unwraps ContextWrappers until an Activity is reached; a window whose context leads to no
        // Activity, such as the application, is never behind.
        Context c = window.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        // With an empty stack every activity's window counts as behind.
        return c instanceof Activity && (top() == null || c != top().activity());
    }

    private List<View> visibleViews() {
        List<View> all = new ArrayList<>();
        for (View root : roots()) {
            collect(root, all);
        }
        return all;
    }

    private void collect(View v, List<View> out) {
        // A view that is INVISIBLE or GONE is skipped along with its whole subtree; the rest is
        // listed parent before children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private String idName(View v) {
        // App resources carry package id 0x7f in their top byte, so framework ids and generated
        // ones print no name; an id whose name lookup throws is treated the same way.
        if (v.getId() == View.NO_ID || v.getId() < 0x7f000000) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The last matching view: dialogs and overlays come after the activity, as they lie above it. */
    private View find(String id) {
        // The last match in visibleViews order wins, which puts a dialog or overlay view before an
        // activity view with the same id.
        View found = null;
        for (View v : visibleViews()) {
            if (id.equals(idName(v))) {
                found = v;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("no visible view " + id);
        }
        // a dialog in front takes every tap until it is closed
        List<View> roots = roots();
        Activity activity = top() == null ? null : top().activity();
        // A shown dialog whose window is among the roots blocks views of the top activity's
        // window; views in the dialog or in overlay windows still pass.
        if (activity != null && found.getRootView() == activity.getWindow().getDecorView() && ShadowDialog.getShownDialogs().stream().anyMatch(d -> roots.contains(d.getWindow().getDecorView()))) {
            throw new IllegalStateException(id + " is under the dialog in front");
        }
        return found;
    }

    private void tapRow(View list, int position) {
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            // The list is scrolled to the row and laid out at a fixed 1080 by 1920, so a view
            // holder for that position exists before the tap.
            rv.scrollToPosition(position);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            tapInside(rv.findViewHolderForAdapterPosition(position).itemView);
        } else if (list instanceof AbsListView) {
            AbsListView lv = (AbsListView) list;
            // The row index is turned into a child index by subtracting the first visible
            // position, so the row must be laid out on screen.
            lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, lv.getItemIdAtPosition(position));
        } else {
            ((ViewGroup) list).getChildAt(position).performClick();
        }
    }

    // Toasts already printed; print shows only the newest toast, and only when the count has
    // grown.
    private int toasts;

    /** A finger on a row hits the row, or the first part of it that takes taps. */
    private boolean tapInside(View v) {
        // Depth first: a view with a click listener, or a leaf view, gets performClick, and the
        // first child whose subtree handles the click ends the search.
        if (v.hasOnClickListeners() || !(v instanceof ViewGroup)) {
            return v.performClick();
        }
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View child = g.getChildAt(i);
            if ((child.hasOnClickListeners() || child instanceof ViewGroup) && tapInside(child)) {
                return true;
            }
        }
        return false;
    }

    private void print() {
        if (shadowOf(app).getShownToasts().size() > toasts) {
            toasts = shadowOf(app).getShownToasts().size();
            String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
            View view = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
            List<View> inToast = new ArrayList<>();
            // A toast with a custom view and no plain text shows the text of the last TextView in
            // it.
            if (text == null && view != null) {
                collect(view, inToast);
            }
            for (View v : inToast) {
                text = v instanceof TextView ? ((TextView) v).getText().toString() : text;
            }
            System.out.println("[toast] " + text);
        }
        Screen top = top();
        // The header names the top activity's class, or for a system screen its intent's action,
        // or its component when it has no action.
        System.out.println("== " + (top == null ? "(no screen)" : top.activity() == null ? "[system] " + (top.intent.getAction() != null ? top.intent.getAction() : top.intent.getComponent())
                : top.activity().getClass().getSimpleName()));
        for (View v : visibleViews()) {
            String id = idName(v);
            String text = v instanceof TextView ? ((TextView) v).getText().toString()
                    : v.getContentDescription() != null ? v.getContentDescription().toString() : null;
            // Non-null only for an overlay window's root, so its position can be printed.
            android.view.WindowManager.LayoutParams window = v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    ? (android.view.WindowManager.LayoutParams) v.getLayoutParams() : null;
            // Views with no id name, no text or content description and no overlay window are left
            // out.
            if (id == null && (text == null || text.isEmpty()) && window == null) {
                continue;
            }
            StringBuilder line = new StringBuilder("  ").append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (text != null && !text.isEmpty()) {
                line.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            if (v instanceof Checkable && ((Checkable) v).isChecked()) {
                line.append(" [checked]");
            }
            if (v.isSelected()) {
                line.append(" [selected]");
            }
            if (window != null) {
                line.append(" [overlay at ").append(window.x).append(',').append(window.y).append(']');
            }
            System.out.println(line);
        }
        // Each notification is listed after the screen, with only its views that have an id name.
        for (View root : notificationViews()) {
            System.out.println("  [notification]");
            List<View> all = new ArrayList<>();
            collect(root, all);
            for (View v : all) {
                if (idName(v) != null) {
                    System.out.println("    " + idName(v) + " " + v.getClass().getSimpleName()
                            + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
                }
            }
        }
    }

    /** MS milliseconds pass on Android's clock and the wall clock, frame by frame: one long jump of the clock draws no frames. */
    private void pass(long ms) throws InterruptedException {
        // The time passes in slices of one frame delay and the last slice is shorter: with a 16 ms
        // delay, "wait 40" runs 16, 16 and 8 ms. Zero or negative time does nothing.
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        for (long t = 0; t < ms; t += frame) {
            Thread.sleep(Math.min(frame, ms - t));
            ShadowLooper.idleMainLooper(Math.min(frame, ms - t), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A finger put down at the centre of the view, moved by DX, DY pixels and lifted at once; with a
     * hold of MS milliseconds it stays down that long first and moves in steps of at most 10 px, a
     * frame after each. As on a phone, the events enter the view's window at its root, in window
     * coordinates (raw ones on screen), and each parent on the way down may watch or take them.
     */
    private void touch(View v, String[] d) throws InterruptedException {
        float dx = Float.parseFloat(d[0]), dy = Float.parseFloat(d[1]);
        long hold = d.length > 2 ? Long.parseLong(d[2]) : -1;
        // Without a hold there is one move; with a hold the move is cut into ceil(max(|dx|, |dy|)
        // / 10) steps, at least one: dx 35, dy -12 gives 4 steps of 8.75 and -3 px.
        int steps = hold < 0 ? 1 : (int) Math.max(1, Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)) / 10));
        // a view out of sight is scrolled into it first, as a person would before putting a finger on it
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre in window coordinates, read after the scroll request so it reflects the
        // view's new place.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        finger(root, t, MotionEvent.ACTION_DOWN, x, y);
        // With no hold, hold is -1 and pass does nothing.
        pass(hold);
        // A touch with no offset sends no move events, only the down and the up.
        for (int i = 1; i <= steps && (dx != 0 || dy != 0); i++) {
            // Every event in the gesture carries the down time t, as events of one gesture do.
            finger(root, t, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
            pass(hold < 0 ? 0 : ShadowChoreographer.getFrameDelay().toMillis());
        }
        finger(root, t, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** One touch event at X, Y in the window of ROOT; its raw point is that point on screen. */
    private void finger(View root, long down, int action, float x, float y) {
        int[] window = new int[2];
        root.getLocationOnScreen(window);
        // The raw point adds the window's offset on screen; setLocation then sets the point the
        // root dispatches with, in window coordinates.
        MotionEvent e = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, window[0] + x, window[1] + y, 0);
        e.setLocation(x, y);
        root.dispatchTouchEvent(e);
        // The event goes back to the pool once dispatch has returned.
        e.recycle();
    }

    /** The app's notifications as the shade draws them: each one's custom view applied to a parent. */
    private List<View> notificationViews() {
        // Only notifications with a contentView are shown; each call inflates new views, so what
        // the notify command clicks is a fresh copy.
        List<View> views = new ArrayList<>();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (n.contentView != null) {
                views.add(n.contentView.apply(app, new FrameLayout(app)));
            }
        }
        return views;
    }

    /** The notification's view with that id: its click sends the PendingIntent the app set on it. */
    private View notificationButton(String id) {
        for (View root : notificationViews()) {
            // The id name is resolved among this package's resources, so only ids of the app
            // itself are found.
            View v = root.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no notification view " + id);
    }

    /** The device's image store, served from a folder the user names. */
    public static class Gallery extends ContentProvider {
        private final File folder;

        Gallery(File folder) {
            this.folder = folder;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Image files are matched by extension in any case; listFiles returns null when the
            // folder is missing or is not a directory, and then the cursor is empty.
            File[] files = folder.listFiles((dir, name) -> name.matches("(?i).+\\.(png|jpe?g|webp)"));
            MatrixCursor cursor = new MatrixCursor(projection);
            if (files == null) {
                return cursor;
            }
            // Newest first by modification time; _ID is the 1-based place in that order, so ids
            // shift when files are added.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (int i = 0; i < files.length; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    // Only _ID, DATA and DISPLAY_NAME are filled; every other requested column is
                    // null.
                    row[c] = column.equals(MediaStore.MediaColumns._ID) ? (Object) (long) (i + 1)
                            : column.equals(MediaStore.MediaColumns.DATA) ? files[i].getAbsolutePath()
                            : column.equals(MediaStore.MediaColumns.DISPLAY_NAME) ? files[i].getName()
                            : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
