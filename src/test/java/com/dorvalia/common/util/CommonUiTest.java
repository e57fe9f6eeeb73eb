/*
 * Drives the common library's UI helpers inside Robolectric: toasts from the main thread and a
 * worker, the notice and loading dialogs, and asynchronous image loading. It also covers hiding
 * the keyboard, the sound pool and the web screen reached through an intent. Work the helpers post
 * to the main thread appears only after the main looper is idled, so most tests idle it before
 * asserting. A custom SoundPool shadow lets a descriptor-loaded sound be tracked by path.
 */
package com.dorvalia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.R;
import com.dorvalia.common.view.ActivityWeb;
import com.dorvalia.common.view.dialog.ICommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** Toasts, dialogs, image loading, keyboard, sound pool and the web page of the common library. */
@RunWith(RobolectricTestRunner.class)
public class CommonUiTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each call gets a fresh activity, created, started and resumed by setup().
     */
    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void toastsShowTheirText() {
        ToastUtil.showToast(app, "Saved to the gallery");
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast());
        ToastUtil.showToast("Interval too short");
        assertEquals("Interval too short", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.BOTTOM, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void toastFromAWorkerThreadShowsOnTheMainThreadAndTheWorkerGoesOn() throws Exception {
        Thread worker = new Thread(() -> ToastUtil.showToast(app, "Saved from the worker"));
        // A daemon thread, so a worker stuck inside showToast cannot keep the test JVM alive.
        worker.setDaemon(true);
        worker.start();
        // Waits at most five seconds; the worker must have ended, so showToast returns off the
        // main thread without waiting for the toast.
        worker.join(5000);
        assertFalse(worker.isAlive());
        // The toast appears only once the main looper runs what the worker posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved from the worker", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontMatchingLeavesEmptyTextAtItsSize() {
        TextView view = new TextView(activity());
        ToastUtil.autoMatchFont(view);
        float size = view.getTextSize();
        // Laying out a 300 × 40 box gives the matcher a size; with no text, the font size must
        // stay exactly the same.
        view.layout(0, 0, 300, 40);
        assertEquals(size, view.getTextSize(), 0f);
    }

    @Test
    public void noticeDialogCallsBackSureAndCancel() {
        Activity activity = activity();
        ArrayList<String> calls = new ArrayList<>();
        ICommonDialog listener = new ICommonDialog() {
            public void onSurePressed() { calls.add("sure"); }
            public void onCancelPressed() { calls.add("cancel"); }
            public void onClosePressed() { calls.add("close"); }
        };
        BasicDialogUtil.showCommonNotice(activity, "Yes", "No", "Remove the ball?", false, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Remove the ball?", ((TextView) dialog.findViewById(R.id.common_notice_msg)).getText().toString());
        dialog.findViewById(R.id.common_notice_sure).performClick();
        // Pressing sure both calls back and dismisses the dialog.
        assertFalse(dialog.isShowing());
        BasicDialogUtil.showCommonNotice(activity, "Yes", "No", "Remove the ball?", false, listener);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_notice_cancel).performClick();
        // Exactly sure, then cancel, and no close, so neither button also reports a close.
        assertEquals(java.util.Arrays.asList("sure", "cancel"), calls);
    }

    @Test
    public void loadingDialogClosesFromAWorkerThread() throws Exception {
        BasicDialogUtil.showLoadingSmall(activity(), "Saving", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saving", ((TextView) dialog.findViewById(R.id.common_loading_msg)).getText().toString());
        // Dismissal is requested off the main thread; the dialog closes only after the main looper
        // runs the posted work.
        Thread worker = new Thread(BasicDialogUtil::dismissLoadingSmall);
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // A second dismissal, with no loading dialog open, must not throw.
        BasicDialogUtil.dismissLoadingSmall();
    }

    @Test
    public void imageIsLoadedIntoTheView() throws Exception {
        ImageView view = new ImageView(activity());
        view.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
        ImageLoader.load(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), view);
        // Loading is asynchronous: up to 50 tries 20 ms apart, about one second, idling the main
        // looper each time so a posted result reaches the view.
        for (int i = 0; i < 50 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void keyboardIsClosed() {
        Activity activity = activity();
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is shown first, so closing it has an effect to check.
        imm.showSoftInput(edit, 0);
        KeyboardUtil.closeKeyboard(edit, activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void soundPoolMarksAMissingAssetAndPlaysNothingWithoutPool() {
        BasicSoundPoolUtil util = BasicSoundPoolUtil.getInstance();
        // A missing asset maps to -1 in the returned sound map instead of failing the whole list.
        assertEquals(Integer.valueOf(-1), util.loadSoundMap(app, util.createSoundPool(2), Collections.singletonList("none.mp3")).get(0));
        // A null pool is accepted and nothing is played.
        util.playSound(null, 1, 1f);
    }

    /** Robolectric's pool loads no file descriptor; this one files it under a path instead. */
    @Implements(SoundPool.class)
    public static class ShadowSoundPoolFd extends ShadowSoundPool {
        @Implementation
        protected int load(AssetFileDescriptor afd, int priority) {
            // Robolectric's pool tracks sounds by path, so a descriptor load is recorded under the
            // name of the file the test writes.
            return load("clip.ogg", priority);
        }
    }

    @Test
    @Config(shadows = ShadowSoundPoolFd.class)
    public void soundFromADescriptorPlaysOnceItIsLoaded() throws Exception {
        File clip = new File(app.getCacheDir(), "clip.ogg");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[64]);
        }
        SoundPool pool = BasicSoundPoolUtil.getInstance().createSoundPool(1);
        BasicSoundPoolUtil.getInstance().playSound(pool, new AssetFileDescriptor(
                ParcelFileDescriptor.open(clip, ParcelFileDescriptor.MODE_READ_ONLY), 0, clip.length()), 1f);
        ShadowSoundPool shadow = shadowOf(pool);
        // Nothing plays before the load completes, so playSound waits for the pool's load-complete
        // signal.
        assertFalse(shadow.wasPathPlayed("clip.ogg"));
        shadow.notifyPathLoaded("clip.ogg", true);
        // Reporting a successful load for that path makes the pending sound play.
        assertTrue(shadow.wasPathPlayed("clip.ogg"));
    }

    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        Activity activity = activity();
        Bundle bundle = new Bundle();
        bundle.putString(BasicConstant.IntentKeysBase.TITLE, "About");
        bundle.putString(BasicConstant.IntentKeysBase.WEB_URL, "https://example.com/about.html");
        // Starts the web screen with the bundle; the test then launches the started intent itself.
        BasicWebUtil.redirect2WebX5(activity, bundle);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<ActivityWeb> controller = Robolectric.buildActivity(ActivityWeb.class, intent).setup();
        ActivityWeb web = controller.get();
        assertEquals("About", ((TextView) web.findViewById(R.id.common_web_title)).getText().toString());
        WebView webView = web.findViewById(R.id.common_web_view);
        // The URL from the bundle reaches the page's WebView unchanged.
        assertEquals("https://example.com/about.html", shadowOf(webView).getLastLoadedUrl());
        web.findViewById(R.id.common_web_back).performClick();
        assertTrue(web.isFinishing());
        // Going back finishes the web screen without opening another one.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
