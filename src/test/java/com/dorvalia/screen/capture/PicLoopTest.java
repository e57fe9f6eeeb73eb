/*
 * Tests the reorder screen, both on its own and as reached from the joint and dialogue tools. Each
 * tool opens with three picks of heights 500, 400 and 600. Its change-order button records a start
 * of ActivityPicLoop, and reverse() opens that recorded intent by hand, reverses the order and
 * confirms. After one main-looper pass, the tool's layout must show the pictures in reverse order.
 * The drag test instead listens on EventBus for the EventPicLoop that the confirm posts, and
 * compares the order of its keys.
 */
package com.dorvalia.screen.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;

import com.dorvalia.screen.capture.view.activity.ActivityPicDialogue;
import com.dorvalia.screen.capture.view.activity.ActivityPicJoint;
import com.dorvalia.screen.capture.view.activity.ActivityPicLoop;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.screen.capture.event.EventPicLoop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Reorder: the tool's picks go to ActivityPicLoop and come back in the new order. */
@RunWith(RobolectricTestRunner.class)
public class PicLoopTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keeps each opened controller so close() can destroy it.
     */
    private final PicSupport screens = new PicSupport();

    @After
    public void close() {
        screens.closeAll();
    }

    /**
     * Three distinct heights, so every position can be identified by height.
     */
    private File[] images() throws Exception {
        return new File[]{PicSupport.png(dir.getRoot(), "a.png", 300, 500), PicSupport.png(dir.getRoot(), "b.png", 300, 400),
                PicSupport.png(dir.getRoot(), "c.png", 300, 600)};
    }

    /** Opens the reorder screen from the tool, reverses the order and confirms it. */
    private void reverse() {
        // Robolectric records the start without launching anything, so the recorded intent, with
        // the tool's extras, is opened here.
        Intent loopIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityPicLoop.class.getName(), loopIntent.getComponent().getClassName());
        ActivityPicLoop loop = screens.open(ActivityPicLoop.class, loopIntent);
        loop.findViewById(R.id.llLoop).performClick();
        // tvRightText confirms the order; the loop screen must be finishing afterwards.
        loop.findViewById(R.id.tvRightText).performClick();
        assertTrue(loop.isFinishing());
    }

    @Test
    public void theJointIsRebuiltInTheReversedOrder() throws Exception {
        ActivityPicJoint joint = screens.open(ActivityPicJoint.class, PicSupport.picks(images()));
        joint.findViewById(R.id.llChangeLoop).performClick();
        reverse();
        // A supplier that is always true returns after a single idle, which only drains the main
        // looper once so the tool can rebuild.
        PicSupport.settle(() -> true);
        LinearLayout pics = joint.findViewById(R.id.llPics);
        assertEquals(3, pics.getChildCount());
        assertEquals(600, PicJointTest.imageHeight(pics.getChildAt(0)));
        assertEquals(400, PicJointTest.imageHeight(pics.getChildAt(1)));
        assertEquals(500, PicJointTest.imageHeight(pics.getChildAt(2)));
    }

    @Test
    public void theDialogueIsRebuiltInTheReversedOrder() throws Exception {
        ActivityPicDialogue dialogue = screens.open(ActivityPicDialogue.class, PicSupport.picks(images()));
        dialogue.findViewById(R.id.llChangeLoop).performClick();
        reverse();
        PicSupport.settle(() -> true);
        android.widget.RelativeLayout pics = dialogue.findViewById(R.id.rlPics);
        // The dialogue's layout has five children for three picks. The pictures are read at 0, 3
        // and 4; children 1 and 2 are not checked.
        assertEquals(5, pics.getChildCount());
        assertEquals(600, PicJointTest.imageHeight(pics.getChildAt(0)));
        assertEquals(400, PicJointTest.imageHeight(pics.getChildAt(3)));
        assertEquals(500, PicJointTest.imageHeight(pics.getChildAt(4)));
    }

    /**
     * Copies the key set of each event into a new list, so the recorded order cannot change if the
     * map is changed later. It is public so EventBus can invoke it.
     */
    public static class Orders {
        final List<List<Integer>> got = new ArrayList<>();

        @Subscribe
        public void on(EventPicLoop event) {
            got.add(new ArrayList<>(event.getCheckBean().getPickBmp().keySet()));
        }
    }

    private static void touch(RecyclerView list, int action, float y) {
        list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 20, y, 0));
    }

    @Test
    public void aLongPressDragMovesARow() throws Exception {
        ActivityPicLoop loop = screens.open(ActivityPicLoop.class, PicSupport.picks(images()));
        RecyclerView list = loop.findViewById(R.id.rvLoop);
        // The list is measured and laid out by hand at 320×1000; without this it has no child rows
        // to grab.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 1000);
        View first = list.getChildAt(0);
        // Presses at the first row's vertical centre. The 1-second idle then lets the long press
        // fire, which starts the drag.
        touch(list, MotionEvent.ACTION_DOWN, first.getTop() + first.getHeight() / 2f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 0.8 of a row past the first row's bottom. For example, with 100 px rows at 0–100, the
        // finger moves to 100 and then to 180, well into the second row.
        float below = first.getBottom() + first.getHeight() * 0.8f;
        touch(list, MotionEvent.ACTION_MOVE, first.getBottom());
        touch(list, MotionEvent.ACTION_MOVE, below);
        touch(list, MotionEvent.ACTION_UP, below);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Orders orders = new Orders();
        // The subscriber is registered only around the confirm click. The finally block
        // unregisters it even if the click throws.
        EventBus.getDefault().register(orders);
        try {
            loop.findViewById(R.id.tvRightText).performClick();
        } finally {
            EventBus.getDefault().unregister(orders);
        }
        // Exactly one event, with the first row moved below the second: 1, 0, 2.
        assertEquals(Arrays.asList(Arrays.asList(1, 0, 2)), orders.got);
    }
}
