/*
 * Tests the picker with a gallery that a fake MediaStore provider serves from a temporary folder
 * of 8×8 PNGs. Every permission the app requests is granted so the scan can run. open() waits
 * until the grid adapter holds one item per image written. cell() scrolls the grid and lays it out
 * at 1080×1920, then returns the bound row. next() clicks Next and returns the recorded activity
 * start, or null if there was none. The tests cover pick numbering, the pick cap with renumbering,
 * the camera cell, and the dialogue tool's two-pick minimum.
 */
package com.dorvalia.screen.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.screen.capture.bean.CheckBitmapMapBean;
import com.dorvalia.screen.capture.bean.PhotoPickBean;
import com.dorvalia.screen.capture.view.activity.ActivityPicDialogue;
import com.dorvalia.screen.capture.view.activity.ActivityPicJoint;
import com.dorvalia.screen.capture.view.activity.ActivityPicPicker;
import com.dorvalia.screen.capture.view.adapter.AdapterPhotoPicker;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The picker: the gallery scan fills the grid, picks are numbered and capped, Next opens a tool. */
@RunWith(RobolectricTestRunner.class)
public class PicPickerTest {
    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final PicSupport screens = new PicSupport();
    private ActivityPicPicker picker;
    private RecyclerView grid;

    @After
    public void close() {
        screens.closeAll();
    }

    /**
     * from selects which tool Next opens. The images are named 0.png, 1.png, … in the gallery
     * folder.
     */
    private void open(int from, int images) throws Exception {
        for (int i = 0; i < images; i++) {
            PicSupport.png(gallery.getRoot(), i + ".png", 8, 8);
        }
        // Queries on the MediaStore authority now reach a provider over this folder.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new AppHost.Gallery(gallery.getRoot()));
        // Grants exactly the permissions the manifest requests.
        String[] wanted = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(wanted);
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.IntentKeys.PIC_FROM, from);
        picker = screens.open(ActivityPicPicker.class, bundle);
        grid = picker.findViewById(R.id.rvPhoto);
        PicSupport.settle(() -> grid.getAdapter().getItemCount() == images);
    }

    private View cell(int position) {
        // Robolectric performs no layout pass by itself. Without the measure and layout,
        // findViewHolderForAdapterPosition returns null for the position.
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int position) {
        cell(position).findViewById(R.id.rlPhoto).performClick();
    }

    private Intent next() {
        // Advances the main looper's clock by one second before Next, so tasks delayed by earlier
        // clicks have run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        picker.findViewById(R.id.llNext).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void scannedImagesArePickedInOrderToTheJointAndAnEmptyPickGoesNowhere() throws Exception {
        open(Constant.Defination.PIC_FROM_JOINT, 3);
        tap(0);
        // A second tap on the same cell unpicks it, leaving no picks, so Next starts nothing.
        tap(0);
        assertNull(next());
        tap(2);
        tap(0);
        // The labels follow tap order, not grid position: cell 2, tapped first, shows "1", and
        // cell 0 shows "2".
        assertEquals("1", ((TextView) cell(2).findViewById(R.id.tvIndex)).getText().toString());
        assertEquals("2", ((TextView) cell(0).findViewById(R.id.tvIndex)).getText().toString());
        Intent joint = next();
        assertEquals(ActivityPicJoint.class.getName(), joint.getComponent().getClassName());
        // The intent is passed through a Parcel first, so the bean is read as the tool would
        // receive it.
        CheckBitmapMapBean bean = (CheckBitmapMapBean) PicSupport.parcelled(joint).getBundleExtra(Constant.IntentKeys.BUNDLE).getSerializable(Constant.IntentKeys.PIC_MAP);
        // The map keys keep pick order, 2 then 0, after the Parcel round trip.
        assertEquals(Arrays.asList(2, 0), new ArrayList<>(bean.getPickBmp().keySet()));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickingStopsAtTheCapAndAnUnpickRenumbers() throws Exception {
        // One image more than the cap, so the last click should be refused.
        open(Constant.Defination.PIC_FROM_JOINT, Constant.ALBUM_PICK_COUNT_MAX + 1);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i <= Constant.ALBUM_PICK_COUNT_MAX; i++) {
            cells.add(cell(i).findViewById(R.id.rlPhoto));
        }
        for (View c : cells) {
            c.performClick();
        }
        // The list holds the same bean objects as the check map, so changes made to their operate
        // indexes later are visible through it.
        List<PhotoPickBean> picked = new ArrayList<>(((com.dorvalia.screen.capture.view.adapter.AdapterPhotoPicker) grid.getAdapter()).getCheckMap().values());
        assertEquals(Constant.ALBUM_PICK_COUNT_MAX, picked.size());
        // The refused click over the cap shows a toast.
        assertNotNull(ShadowToast.getLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Unpicking the first pick shifts every later zero-based index down by one: the second
        // pick goes from 1 to 0, and the last goes from cap−1 to cap−2.
        cells.get(0).performClick();
        assertEquals(0, picked.get(1).getOperateIndex());
        assertEquals(Constant.ALBUM_PICK_COUNT_MAX - 2, picked.get(Constant.ALBUM_PICK_COUNT_MAX - 1).getOperateIndex());
    }

    @Test
    public void aCameraCellCallsTheCameraAndPicksNothing() throws Exception {
        open(Constant.Defination.PIC_FROM_JOINT, 1);
        List<String> calls = new ArrayList<>();
        AdapterPhotoPicker adapter = (AdapterPhotoPicker) grid.getAdapter();
        // Records which callback the adapter invokes.
        adapter.setIPhotoPicker(new AdapterPhotoPicker.IPhotoPicker() {
            @Override
            public void clickCamera() {
                calls.add("camera");
            }

            @Override
            public void clickItem(int position) {
                calls.add("item " + position);
            }
        });
        // A bean of type 1, which the test expects the adapter to route to clickCamera.
        PhotoPickBean camera = new PhotoPickBean() {
            @Override
            public int getType() {
                return 1;
            }
        };
        // The grid now holds only this single cell.
        adapter.setDataList(new ArrayList<>(Arrays.asList(camera)));
        View cell = cell(0);
        // a finger on the cell's centre
        long t = SystemClock.uptimeMillis();
        float x = cell.getWidth() / 2f, y = cell.getHeight() / 2f;
        // A real DOWN and UP, 200 ms apart at the cell's centre, send the tap through the touch
        // path rather than performClick.
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("camera"), calls);
        // The camera cell must leave nothing picked.
        assertTrue(adapter.getCheckMap().isEmpty());
    }

    @Test
    public void dialogueNeedsTwoPicks() throws Exception {
        open(Constant.Defination.PIC_FROM_DIALOGUE, 2);
        tap(0);
        // With one pick the dialogue is not started, and the picker stays open.
        assertNull(next());
        assertFalse(picker.isFinishing());
        tap(1);
        assertEquals(ActivityPicDialogue.class.getName(), next().getComponent().getClassName());
    }
}
