/*
 * Requests the card permission group through BasicPermissionUtil and records each callback, in
 * order, in result. It does so once with everything granted and once with everything denied on the
 * request screen. It also checks that the vendor settings helpers start nothing on the test host.
 */
package com.dorvalia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dorvalia.common.BasicConfig;
import com.dorvalia.common.R;
import com.dorvalia.common.util.devices.DevicesUtils;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runtime permissions through AndPermission 1.x, and the vendor permission screens. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> result = new ArrayList<>();

    /**
     * Each callback appends its name; onFail also appends the refused permissions, so the list
     * shows both order and content.
     */
    private final BasicPermissionUtil.IPermission listener = new BasicPermissionUtil.IPermission() {
        public void onSuccess() { result.add("success"); }
        public void onFail(List<String> list) { result.add("fail"); result.addAll(list); }
        public void onFailAlways(List<String> list) { result.add("always"); }
    };

    @Test
    public void grantedPermissionsCallBackSuccess() {
        // Granted before the request, so no request screen is needed.
        shadowOf(app).grantPermissions(BasicPermissionUtil.cardPermission);
        shadowOf(app).grantPermissions(BasicPermissionUtil.locationPermission);
        assertTrue(BasicPermissionUtil.checkPermission(BasicPermissionUtil.cardPermission));
        BasicPermissionUtil.getPermission(BasicPermissionUtil.cardPermission, listener);
        // Success arrives before getPermission returns, and only once.
        assertEquals(Arrays.asList("success"), result);
        assertTrue(BasicConfig.hasRequestLocation());
    }

    @Test
    public void refusedPermissionsCallBackFailWithAToast() {
        BasicPermissionUtil.getPermission(BasicPermissionUtil.cardPermission, listener);
        // With nothing granted, the request goes to the library's permission screen. The screen is
        // built from that same intent, so its answer reaches the listener.
        Intent request = shadowOf(app).getNextStartedActivity();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, request).create().get();
        String[] asked = request.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every asked permission is answered as denied.
        screen.onRequestPermissionsResult(0, asked, denied);
        assertEquals("fail", result.get(0));
        assertTrue(result.containsAll(Arrays.asList(BasicPermissionUtil.cardPermission)));
        // A refusal also shows the picture_toast4 text.
        assertEquals(app.getString(R.string.picture_toast4), ShadowToast.getTextOfLatestToast());
        // The flag is true here even though nothing was granted.
        assertTrue(BasicConfig.hasRequestLocation());
    }

    @Test
    public void vendorSettingsScreenOpensNothingWhenNoneIsThere() {
        DevicesUtils.openAppDetailSetting(app);
        DevicesUtils.openDevicesPermissionBoard(app);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
