/*
 * Calls SoundService's binder, AVFileUtil and NotificationUtil directly against Robolectric's
 * media, scanner and notification shadows. ShadowMediaPlayer plays only data sources registered
 * with addMediaInfo or addException, so each sound test registers every path and URI form before
 * playing. A create listener collects every MediaPlayer the code makes, so the tests can check
 * players they never receive. File tests write zero-filled files of chosen sizes into the app's
 * files folder and give the metadata shadow a duration for the video.
 */
package com.dorvalia.screen.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.dorvalia.screen.capture.service.SoundService;
import com.dorvalia.screen.capture.util.file.AVFileUtil;
import com.ido.screen.record.bean.VideoInfo;
import com.pd.ScreenRecording.util.file.BaseObservableBean;
import com.pd.ScreenRecording.util.notification.NotificationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ImgInfo;

/** Sound playback, media file helpers and the ongoing notification, each through its own calls. */
@RunWith(RobolectricTestRunner.class)
public class MediaCallsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes size zero bytes; the content never matters, only the name and the length.
     */
    private File file(File dir, String name, int size) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    @Test
    public void soundServicePlaysAPathAndAUri() throws Exception {
        File sound = file(app.getFilesDir(), "shot.ogg", 16);
        Uri uri = Uri.fromFile(sound);
        // MediaInfo(3000, 0) gives the source a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player the service creates, including those whose source then fails.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // bound as ViewOutBall binds it
        Intent intent = new Intent(app, SoundService.class);
        // onBind is called directly and its result cast to SoundBinder, as a bound client would
        // receive it.
        SoundService.SoundBinder binder = (SoundService.SoundBinder) Robolectric.buildService(SoundService.class, intent).create().get().onBind(intent);
        binder.startSound(sound.getPath());
        binder.startSound(app, uri);
        // Running the due tasks lets both players start, so two players exist and both report
        // playing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, players.size());
        for (MediaPlayer player : players) {
            assertTrue(player.isPlaying());
        }
    }

    @Test
    public void soundServiceReleasesEachPlayerWhenItEndsOrCannotStart() throws Exception {
        File sound = file(app.getFilesDir(), "shot.ogg", 16);
        File missing = new File(app.getFilesDir(), "none.ogg");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(sound)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // addException makes setDataSource throw this IOException for the missing file, registered
        // for both the path form and the URI form.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing.getPath()), new IOException("no file"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(missing)), new IOException("no file"));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent intent = new Intent(app, SoundService.class);
        SoundService.SoundBinder binder = (SoundService.SoundBinder) Robolectric.buildService(SoundService.class, intent).create().get().onBind(intent);
        binder.startSound(sound.getPath());
        binder.startSound(app, Uri.fromFile(sound));
        // The IOException reaches the caller, so both failing calls are counted.
        int failed = 0;
        try {
            binder.startSound(missing.getPath());
        } catch (IOException e) {
            failed++;
        }
        try {
            binder.startSound(app, Uri.fromFile(missing));
        } catch (IOException e) {
            failed++;
        }
        assertEquals(2, failed);
        // 4 seconds is past the 3000 ms duration, so both playing sources complete.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Four players: the two failed calls still created one each, and all four must end
        // released in END.
        assertEquals(4, players.size());
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void mediaFilesOfAFolderAreListedRenamedAndDeleted() throws Exception {
        File dir = new File(app.getFilesDir(), "media");
        AVFileUtil.INSTANCE.createDirectory(dir.getPath());
        File clip = file(dir, "clip.mp4", 4096);
        File pic = file(dir, "pic.png", 8);
        File anim = file(dir, "anim.gif", 8);
        file(dir, "note.txt", 8);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");

        // Of the four files only clip.mp4 counts as a video; the png, gif and txt are left out.
        ArrayList<BaseObservableBean> videos = AVFileUtil.INSTANCE.getVideos(dir.getPath());
        assertEquals(1, videos.size());
        VideoInfo video = (VideoInfo) videos.get(0);
        assertEquals("clip", video.getName());
        assertEquals(2000, video.getDuration());
        // 4096 bytes divided by 1024 is 4, printed with two decimals and a KB suffix.
        assertEquals("4.00KB", video.getSize());
        ArrayList<BaseObservableBean> images = AVFileUtil.INSTANCE.getImgs(dir.getPath());
        // png and gif both count as images and the txt does not; the regex accepts either name
        // because the order is not fixed, and names lose their extension.
        assertEquals(2, images.size());
        assertTrue(((ImgInfo) images.get(0)).getName().matches("pic|anim"));

        File renamed = new File(dir, "renamed.png");
        // A successful rename both moves the file and hands the new path to the media scanner.
        assertTrue(AVFileUtil.INSTANCE.reNameFile(app, pic.getPath(), renamed.getPath()));
        assertTrue(renamed.exists() && !pic.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(renamed.getPath()));
        assertTrue(AVFileUtil.INSTANCE.deleteFile(app, clip.getPath(), false));
        assertFalse(AVFileUtil.INSTANCE.fileIsExist(clip.getPath()));
        // A file URI resolves back to the plain file path.
        assertEquals(anim.getPath(), AVFileUtil.INSTANCE.getPathFromUri(app, Uri.fromFile(anim)));
    }

    @Test
    public void ongoingNotificationIsPostedThenDeleted() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Exactly one notification is posted, marked both ongoing and not clearable.
        NotificationUtil.INSTANCE.createNotification(app);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertTrue((posted.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue((posted.get(0).flags & Notification.FLAG_NO_CLEAR) != 0);
        NotificationUtil.INSTANCE.deleteNotification();
        // Deleting leaves the manager shadow with no notifications.
        assertEquals(0, shadowOf(manager).size());
    }
}
