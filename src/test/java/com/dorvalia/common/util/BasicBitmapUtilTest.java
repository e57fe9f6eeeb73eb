/*
 * Runs the common library's bitmap saving and picture sharing against Robolectric activities.
 * Results that the helpers post to the main thread are read only after the main looper is drained.
 */
package com.dorvalia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.dorvalia.screen.capture.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Saving bitmaps into the gallery folder, and sharing saved pictures. */
@RunWith(RobolectricTestRunner.class)
public class BasicBitmapUtilTest {

    @Test
    public void savedBitmapIsANewFileInTheGalleryFolder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<File> saved = new ArrayList<>();
        // savePic is called from a separate thread with a 4×4 bitmap.
        Thread worker = new Thread(() -> BasicBitmapUtil.savePic(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), true, new BasicBitmapUtil.ISavePic() {
            public void onSuccess(File file) { saved.add(file); }
            public void onError() { }
        }));
        worker.start();
        worker.join();
        // Nothing has arrived by the time the worker ends, so savePic delivers onSuccess through
        // the main looper rather than on the calling thread.
        assertTrue(saved.isEmpty());
        // Running the queued main-thread work delivers the callback; the saved file's parent must
        // be exactly the gallery folder.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(Constant.LOCAL_GALLERY_PATH), saved.get(0).getParentFile());
        assertTrue(saved.get(0).exists());
    }

    @Test
    public void sharedPictureGoesOutAsAStreamOfItsSavedFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BasicShareUtil.shareWxPicList(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 0);
        // Idling first lets any posted work finish before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share.getComponent());
        assertNotNull(share.getType());
        ArrayList<Uri> uris = null;
        // The key of the list extra is not named here; whichever extra holds an ArrayList is taken
        // as the stream list.
        for (String key : share.getExtras().keySet()) {
            if (share.getExtras().get(key) instanceof ArrayList) {
                uris = share.getParcelableArrayListExtra(key);
            }
        }
        assertEquals(1, uris.size());
        // The single shared URI points to a file that exists, so the bitmap was written before
        // sharing.
        assertTrue(new File(uris.get(0).getPath()).exists());
    }

    @Test
    public void shareToAnAbsentAppStopsAtItsNoticeWhateverTheFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(activity.getCacheDir(), "shot.png");
        assertTrue(picture.createNewFile());
        // With an existing file, the call ends at a toast whose text is kept for comparison.
        BasicShareUtil.shareToSinaFriends(activity, picture.getPath());
        String notice = ShadowToast.getTextOfLatestToast();
        assertNotNull(notice);
        BasicShareUtil.shareToSinaFriends(activity, new File(activity.getCacheDir(), "gone.png").getPath());
        // A missing file gets the same notice and neither call starts an activity, so the outcome
        // does not depend on the file.
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
