/*
 * Plays audio from a Uri or from a path string through SoundBinder, which binding clients receive
 * from onBind; the service holds no player itself. Each startSound call sets the source and starts
 * async preparation, then attaches listeners. Prepared starts playback after logging, buffering
 * updates are logged, and completion releases the player. Separate calls run as independent
 * players.
 */
package com.dorvalia.screen.capture.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.dorvalia.common.util.LogUtil;

import java.io.IOException;

/**
 * Bound, sticky service whose binder plays audio; each startSound call creates its own
 * MediaPlayer, released when its playback ends or when it cannot start.
 */
public class SoundService extends Service {

    private SoundBinder soundBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        soundBinder = new SoundBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return soundBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public static class SoundBinder extends Binder {

        /**
         * Each player is released once its playback ends; an error that stops it ends there too,
         * as no error listener is set.
         */
        private final MediaPlayer.OnCompletionListener releaseOnCompletion = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        };

        public void startSound(Context ctx, Uri uri) throws IOException {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                // With a null uri no source is set, so prepareAsync runs on an idle player and
                // throws IllegalStateException, which the catch below handles.
                if (uri != null) {
                    mediaPlayer.setDataSource(ctx, uri);
                }
                mediaPlayer.prepareAsync();
            } catch (IOException | RuntimeException e) {
                // A player that cannot start is released before the failure reaches the caller.
                mediaPlayer.release();
                throw e;
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Character data read only through decodeString below, in the index ranges 0 to 13
                // and 13 to 24.
                private short[] encodedChars = {-21766, -21821, -21819, -21809, -21815, -2642, -15927, -12501, -7078,
                        -1174, -3157, -3808, -14148, -23997, -23942, -23940, -23946, -23952, -745, -13968, -14446,
                        -4893, -14365, 14186};

                @Override
                public void onPrepared(MediaPlayer player) {
                    // The second log converts the duration from milliseconds to whole seconds by
                    // integer division; for example, 125400 ms logs 125.
                    LogUtil.e(decodeString(0, 13, -21844));
                    LogUtil.e(decodeString(13, 24, -24043), player.getDuration() / 1000 + "");
                    player.start();
                }

                // Decodes a slice of encodedChars XOR-ed with the given key.
                private String decodeString(int start, int end, int key) {
                    // Builds end minus start chars, each the short at start plus index XOR-ed with
                    // the key and narrowed to a char. An end past the array length throws
                    // ArrayIndexOutOfBoundsException.
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedChars[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnCompletionListener(releaseOnCompletion);
            // Buffering callbacks only log; they do not change playback.
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                private short[] encodedChars = {19092, 22656, 22713, 22719, 22709, 22707, -10483, 1648, 17092, 17149,
                        17147, 17137, 17143, 10005, 3172, -10259, 7220};

                @Override
                public void onBufferingUpdate(MediaPlayer player, int i) {
                    // The percent argument runs from 0 to 100 and is followed by the one-char text
                    // from slot 0.
                    LogUtil.e(decodeString(1, 8, 22742), i + decodeString(0, 1, 19121));
                    // The duration is in whole seconds, computed as in the prepared listener.
                    LogUtil.e(decodeString(8, 17, 17042), player.getDuration() / 1000 + "");
                }

                // Decodes a slice of encodedChars XOR-ed with the given key.
                private String decodeString(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedChars[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
        }

        /**
         * Same flow as the Uri overload, but the source is a file path or URL string. A null path
         * leaves the player idle, so prepareAsync throws and the player is released before the
         * exception reaches the caller.
         */
        public void startSound(String path) throws IOException {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                if (path != null) {
                    mediaPlayer.setDataSource(path);
                }
                mediaPlayer.prepareAsync();
            } catch (IOException | RuntimeException e) {
                mediaPlayer.release();
                throw e;
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Read only through this listener's decodeString, in the ranges 0 to 13 and 13 to
                // 24.
                private short[] encodedChars = {-16942, -16917, -16915, -16921, -16927, -7546, -10527, -10237, -3214,
                        -5054, -7037, -6648, -8300, -20461, -20438, -20436, -20442, -20448, -4281, -9440, -10814, -333,
                        -10829, 9530};

                @Override
                public void onPrepared(MediaPlayer player) {
                    LogUtil.e(decodeString(0, 13, -17020));
                    LogUtil.e(decodeString(13, 24, -20411), player.getDuration() / 1000 + "");
                    // Playback starts only here, after preparation completes; startSound itself
                    // returns before any sound plays.
                    player.start();
                }

                // Decodes a slice of encodedChars XOR-ed with the given key.
                private String decodeString(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedChars[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnCompletionListener(releaseOnCompletion);
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                // Slot 0 supplies the suffix after the percent; slots 1 to 8 and 8 to 17 supply
                // the two log labels.
                private short[] encodedChars = {19692, 21933, 21908, 21906, 21912, 21918, -9696, 2909, 18622, 18567,
                        18561, 18571, 18573, 11631, 1566, -8809, 5710};

                @Override
                public void onBufferingUpdate(MediaPlayer player, int i) {
                    LogUtil.e(decodeString(1, 8, 22011), i + decodeString(0, 1, 19657));
                    LogUtil.e(decodeString(8, 17, 18664), player.getDuration() / 1000 + "");
                }

                // Decodes a slice of encodedChars XOR-ed with the given key.
                private String decodeString(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedChars[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
        }
    }
}
