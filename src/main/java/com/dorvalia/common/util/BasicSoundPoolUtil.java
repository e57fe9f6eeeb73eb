/*
 * Creates SoundPool instances with music-stream attributes and loads, plays, stops and releases
 * samples from app assets. A lazily created singleton holds noticePool: each playSoundNotice
 * releases the previous notice pool, builds a new one-stream pool and plays the asset once it has
 * loaded. Every method that takes a pool does nothing when it is null. The default notice asset
 * path comes from decode over the static table.
 */
package com.dorvalia.common.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dorvalia.common.BasicApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class BasicSoundPoolUtil {

    private static BasicSoundPoolUtil soundPoolUtil;
    // The pool of the last playSoundNotice, released when the next one starts.
    private SoundPool noticePool;
    private static short[] encoded = {-15224, -15217, -15221, -15202, -15163, -15228, -15227, -15202, -15229, -15223,
            -15217, -15164, -15203, -15221, -15204};

    /**
     * 获取单例
     */
    public static BasicSoundPoolUtil getInstance() {
        // Created on the first call; later calls return the same instance.
        if (soundPoolUtil == null) {
            soundPoolUtil = new BasicSoundPoolUtil();
        }
        return soundPoolUtil;
    }

    /**
     * 创建SoundPool
     */
    public SoundPool createSoundPool(int size) {
        // createSoundPool and createSoundPoolSingle build identical pools: size caps the number of
        // streams playing at once, and the audio attributes use the legacy music stream.
        SoundPool pool = null;
        SoundPool.Builder poolBuilder = new SoundPool.Builder();
        poolBuilder.setMaxStreams(size);

        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);

        poolBuilder.setAudioAttributes(attrBuilder.build());
        pool = poolBuilder.build();

        return pool;
    }

    /**
     * 创建SoundPool
     */
    public SoundPool createSoundPoolSingle(int size) {
        SoundPool pool = null;
        SoundPool.Builder poolBuilder = new SoundPool.Builder();
        poolBuilder.setMaxStreams(size);

        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);

        poolBuilder.setAudioAttributes(attrBuilder.build());
        pool = poolBuilder.build();
        return pool;
    }

    /**
     * 播放音频
     */
    public void playSound(SoundPool pool, AssetFileDescriptor afd, final float volume) {
        if (pool != null) {
            // load is asynchronous: the sample is played once the pool reports it loaded, to the
            // listener set before the load.
            final int[] sound = new int[1];
            pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Completions for other samples and failed loads (non-zero status) are
                    // ignored.
                    if (sampleId == sound[0] && status == 0) {
                        playSound(soundPool, sampleId, volume);
                    }
                }
            });
            sound[0] = pool.load(afd, 1);
        }
    }

    /**
     * 加载音频数组
     */
    public HashMap<Integer, Integer> loadSoundMap(Context context, SoundPool pool, List<String> soundList) {
        // Keys are list indexes. Each value is the loaded sound id, or -1 if opening or loading
        // threw. With a null pool, no entry is added for that index.
        HashMap<Integer, Integer> map = new HashMap<>();
        AssetManager manager = context.getAssets();
        for (int i = 0; i < soundList.size(); i++) {
            try {
                AssetFileDescriptor fileDescriptor = manager.openFd(soundList.get(i));
                if (pool != null) {
                    int soundId = pool.load(fileDescriptor, 1);
                    map.put(i, soundId);
                }
                // The pool keeps its own copy of the descriptor.
                fileDescriptor.close();
            } catch (Exception e) {
                map.put(i, -1);
            }
        }
        return map;
    }

    /**
     * 播放音频
     */
    public void playSound(SoundPool pool, int sound, float volume) {
        if (pool != null) {
            // Plays at the same volume on both channels, with priority 1, no loop (0) and normal
            // rate (1f).
            pool.play(sound, volume, volume, 1, 0, 1f);
        }
    }

    /**
     * 停止音频
     */
    public void stopSound(SoundPool pool) {
        if (pool != null) {
            // SoundPool has no stream 0 and no stop-all; this halts every stream of the pool.
            pool.autoPause();
        }
    }

    /**
     * 停止音频
     */
    public void stopSound(SoundPool pool, int sound) {
        if (pool != null) {
            pool.stop(sound);
        }
    }

    /**
     * 释放资源
     */
    public void releaseSound(SoundPool pool) {
        if (pool != null) {
            // After release, the pool must not be used again; playSoundNotice replaces noticePool
            // right after this call.
            pool.release();
        }
    }


    public void playSoundNotice() {
        // Plays the asset at the decoded default path (the whole table, range 0 to 15) at full
        // volume.
        playSoundNotice(decode(0, 15, -15126), 1f);
    }

    public void playSoundNotice(String path, float volume) {
        try {
            // The asset is opened before the old pool is released, so a missing asset throws
            // IOException and the current notice pool is left untouched.
            AssetFileDescriptor fileDescriptor = BasicApplication.getContext().getAssets().openFd(path);
            releaseSound(noticePool);
            noticePool = createSoundPool(1);
            playSound(noticePool, fileDescriptor, volume);
            // The descriptor is closed as soon as the load is queued; playback starts later, in
            // the load-complete listener.
            fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 按区间与密钥还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
