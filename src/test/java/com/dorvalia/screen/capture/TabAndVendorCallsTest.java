/*
 * Checks, under Robolectric, a tab activity built on BaseTabActivity and the static helpers that
 * open store pages and vendor settings screens. TabScreen builds its views in init and sends every
 * tab tap through changeTabs together with the tab now shown, so the tests can watch the tab
 * fragments attach and detach. The helper tests steer the shadow application and package manager:
 * checkActivities(true) makes an activity start fail when nothing resolves, and the
 * EveryScreenThere shadow makes every query resolve. Tests that force the static isV5 field reset
 * it to null in a finally block, so later tests in the same JVM see it unset.
 */
package com.dorvalia.screen.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorvalia.common.util.devices.DevicesUtils_MIUI;
import com.dorvalia.common.weight.CustomerFrameLayout;
import com.dorvalia.screen.capture.view.activity.base.BaseTabActivity;
import com.zenvivel.dtcommon.utils.ChannelMgr;
import com.zenvivel.dtcommon.utils.DevicesUtils_HuaWei;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

/** The tab base with CustomerFrameLayout tabs; the market and vendor helpers of dtcommon and common. */
@RunWith(RobolectricTestRunner.class)
public class TabAndVendorCallsTest {

    /**
     * An empty fragment; only its class matters, because the test finds the added fragment by its
     * class name used as the tag.
     */
    public static class FirstTab extends Fragment {
    }

    public static class SecondTab extends Fragment {
    }

    /** Two tabs above the fragments' place; a tap on a tab shows its fragment. */
    public static class TabScreen extends BaseTabActivity<CustomerFrameLayout> {
        /**
         * The tab views are kept in fields so the test can click them and read their selected
         * state and their fragment.
         */
        CustomerFrameLayout first;
        CustomerFrameLayout second;
        /**
         * The tab now shown; each tap passes it to changeTabs as the old tab and stores the tab
         * that comes back, so the next tap knows what to replace.
         */
        CustomerFrameLayout current;
        /**
         * The holder's id is generated when the field is initialised, so it exists before init
         * gives it to the FrameLayout and to changeTabs.
         */
        int body = View.generateViewId();

        @Override
        protected Context getContext() {
            // The activity itself serves as the context the base class asks for.
            return this;
        }

        @Override
        protected int setLayout() {
            // The launch screen's layout is reused only for its container view, into which init
            // adds the tab column.
            return R.layout.activity_launch;
        }

        @Override
        protected void init() {
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(first = tab(FirstTab.class));
            column.addView(second = tab(SecondTab.class));
            FrameLayout place = new FrameLayout(this);
            place.setId(body);
            column.addView(place);
            ((FrameLayout) findViewById(R.id.container)).addView(column);
            // There is no old tab on the first call, so null is passed; the tab that comes back
            // becomes current, and the first tap then has something to replace.
            current = changeTabs(null, first, body);
        }

        private CustomerFrameLayout tab(Class<?> fragment) {
            // The fragment's class name goes in through the common_fragment attribute, as it would
            // from an XML layout.
            CustomerFrameLayout tab = new CustomerFrameLayout(this,
                    Robolectric.buildAttributeSet().addAttribute(R.attr.common_fragment, fragment.getName()).build());
            // The listener reads current when the tap happens, not when the tab is made, so it
            // always replaces whichever tab was shown last.
            tab.setOnClickListener(v -> current = changeTabs(current, (CustomerFrameLayout) v, body));
            return tab;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tabsShowTheirFragmentAndSwitchOnATap() {
        // setup runs create, start and resume, so init has built the tabs and shown the first
        // fragment before the checks.
        ActivityController<TabScreen> controller = Robolectric.buildActivity(TabScreen.class).setup();
        TabScreen screen = controller.get();
        FragmentManager fm = screen.getSupportFragmentManager();
        // The instanceof check also fails if no fragment carries this tag, since null is never an
        // instance.
        Fragment first = fm.findFragmentByTag(FirstTab.class.getName());
        assertTrue(first instanceof FirstTab && first.isAdded() && screen.first.isSelected());

        screen.second.performClick();
        // The tab switch goes through a fragment transaction; idling the main looper lets it
        // commit before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The old fragment is detached, not removed, and stays in the fragment manager for reuse.
        assertTrue(first.isDetached() && !screen.first.isSelected() && screen.second.isSelected());
        assertTrue(fm.findFragmentByTag(SecondTab.class.getName()).isAdded());

        screen.first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame proves that tapping back reattaches the very same fragment instance instead
        // of making a new one.
        assertSame(first, screen.first.getmFragment());
        assertFalse(first.isDetached());
        assertTrue(screen.second.getmFragment().isDetached());
        // Destroying the controller ends the activity's lifecycle so it does not carry over into
        // later tests.
        controller.destroy();
    }

    @Test
    public void marketHelpersReadMetaDataAndOpenStores() {
        // the manifest declares no channel: the reads fall back to "" and no channel check holds
        assertEquals("", ChannelMgr.getUmengChannel(app));
        assertFalse(ChannelMgr.isGooglePlay(app));
        // a store that is not installed has no launch intent
        assertFalse(ChannelMgr.jumpMarket("no.such.store", "no.such.store.Main", "com.example.game", app));
        // For the same store that is not installed, getMarket gives null just as jumpMarket gives
        // false.
        assertNull(ChannelMgr.getMarket("no.such.store", "no.such.store.Main", "com.example.game", app));

        // the settings screen's rate row passes itself
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without checkActivities, the shadow records the start even though no store resolves it;
        // the rating link ends in this app's own package name.
        ChannelMgr.appRate(activity);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith(app.getPackageName()));
        // The store helper here targets the package it is given, not this app.
        ChannelMgr.jump2XiaomiMarket(activity, "com.example.game");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("com.example.game"));
        // no store at all on the device: a toast instead of the rating page
        shadowOf(app).checkActivities(true);
        // ShadowToast counts the toasts shown during this test, so exactly one means a single
        // fallback message and no page opened.
        ChannelMgr.appRate(activity, "42");
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void vendorHelpersCheckTheDeviceFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // On the Robolectric device every vendor check answers false, and no ROM version code is
        // found.
        assertFalse(DevicesUtils_HuaWei.isHuaWeiRom() || DevicesUtils_HuaWei.isHonorRom());
        assertFalse(DevicesUtils_HuaWei.isHarmonyOs());
        assertNull(DevicesUtils_HuaWei.getHWRomVersionCode());
        // another maker's device: the vendor screens are not opened
        DevicesUtils_HuaWei.openAutoHuaweiSetting(activity);
        DevicesUtils_HuaWei.openHuaweiWindowActivity(activity);
        // Neither opener started anything, because the device check came first.
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW);
        // An empty package manager resolves nothing for ACTION_VIEW; once one activity with a
        // matching filter is registered, the same intent counts as available.
        assertFalse(DevicesUtils_HuaWei.isIntentAvailable(activity, view));
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, new IntentFilter(Intent.ACTION_VIEW));
        assertTrue(DevicesUtils_HuaWei.isIntentAvailable(activity, view));

        // The package name passed in ends the store link that is started.
        DevicesUtils_HuaWei.jump2HuaweiMarket(activity, "com.example.game");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("com.example.game"));
        // the common library's shortcut check: without the vendor's policy class it answers "enabled"
        assertTrue(com.dorvalia.common.util.devices.DevicesUtils_HuaWei.isShortcutEnableInHuaWei(app));
    }

    /** A device where every screen asked for is installed. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class EveryScreenThere extends ShadowApplicationPackageManager {
        /**
         * Every query returns one empty ResolveInfo, so code that checks for a target before
         * starting an activity goes ahead.
         */
        @Implementation
        protected List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
            return Collections.singletonList(new ResolveInfo());
        }
    }

    @Test
    @Config(shadows = EveryScreenThere.class)
    public void miuiScreensOpenFromTheApplicationContext() {
        // a MIUI v5 device
        ReflectionHelpers.setStaticField(DevicesUtils_MIUI.class, "isV5", true);
        // isV5 is forced true only for this call and cleared in finally, even on failure, so no
        // other test sees it set.
        try {
            DevicesUtils_MIUI.openMiuiPermissionsActivity(app);
        } finally {
            ReflectionHelpers.setStaticField(DevicesUtils_MIUI.class, "isV5", null);
        }
        // Both helpers get the application rather than an activity, so any start from them needs
        // FLAG_ACTIVITY_NEW_TASK.
        DevicesUtils_MIUI.openAutoMIUISetting(app);
        // Two starts are expected, one for each helper call, and the mask test checks only the
        // new-task bit among whatever other flags are set.
        for (int i = 0; i < 2; i++) {
            int flags = shadowOf(app).getNextStartedActivity().getFlags();
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, flags & Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Test
    public void miuiScreensAndMarketMissingOpenNothing() {
        // From here on, starts throw unless something resolves, and nothing does; the test passes
        // only if the helpers keep that failure from escaping.
        shadowOf(app).checkActivities(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setStaticField(DevicesUtils_MIUI.class, "isV5", true);
        try {
            DevicesUtils_MIUI.openMiuiPermissionsActivity(activity);
        } finally {
            ReflectionHelpers.setStaticField(DevicesUtils_MIUI.class, "isV5", null);
        }
        DevicesUtils_MIUI.jump2XiaomiMarket(activity, "com.example.game");
        // Neither the permissions screen nor the store page was recorded as started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
