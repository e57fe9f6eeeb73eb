/*
 * Loads and caches small bitmaps keyed by a download id, and hands each one to a waiting callback.
 * A caller registers interest through requestBitmap, which answers at once if the bitmap is
 * already cached. Otherwise loadBitmap fetches the url on a background task, decodes it scaled
 * toward a 60dp square, logs its size, and stores it. A second chained task then passes the cached
 * result to the pending callback. The callbacks map is the only state shared between the
 * registering side and the loading side.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.event.EventLogger;
import com.ss.android.downloadlib.logging.AdLogger;
import com.ss.android.downloadlib.settings.AsyncTasks;
import com.ss.android.downloadlib.settings.AsyncTasks.Task;
import com.ss.android.downloadlib.settings.JsonUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.LruCache;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BitmapCache extends LruCache<Long, Bitmap> {
    /**
     * Holds at most one pending callback per id, because a later request for the same id
     * overwrites the earlier one. Soft references keep this map from keeping a callback alive, so
     * a collected callback is silently skipped.
     */
    private final Map<Long, SoftReference<BitmapCallback>> callbacks = new HashMap<>();
    public static BitmapCache getInstance() {
        return InstanceHolder.INSTANCE;
    }
    private BitmapCache() {
        super(8, 8);
    }
    /**
     * Either delivers the cached bitmap immediately or parks the callback until a later loadBitmap
     * for the same id finishes. Parking only works if loadBitmap is called afterwards.
     */
    public void requestBitmap(long downloadId, BitmapCallback callback) {
        if (get(downloadId) != null) {
            callback.onBitmapLoaded(get(downloadId));
        } else {
            callbacks.put(downloadId, new SoftReference<>(callback));
        }
    }
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    private static class InstanceHolder {
        private static BitmapCache INSTANCE = new BitmapCache();
    }

    /**
     * Each exit removes the pending callback for key, except the empty-url exit. A cache hit
     * notifies synchronously, and a fetch notifies from callbackTask once the download task has
     * run.
     */
    public void loadBitmap(long key, long adId, String url) {
        if (get(key) != null) {
            SoftReference<BitmapCallback> reference = callbacks.remove(key);
            if (reference != null && reference.get() != null) {
                reference.get().onBitmapLoaded(get(key));
            }
            return;
        }

        // Returns without touching callbacks, so any callback registered for this key stays
        // pending.
        if (TextUtils.isEmpty(url)) {
            ComplianceReporter.report(12, adId);
            return;
        }

        Task<Object, Object> task = new Task<Object, Object>() {
            @Override
            public Object run(Object param) {
                InputStream is = null;
                try {
                    IDownloadHttpConnection connection = DownloadComponentManager.downloadWithConnection(true, 0, url, null);
                    if (connection != null) {
                        is = new BufferedInputStream(connection.getInputStream());

                        // Marking with an unbounded limit lets the buffered stream keep every byte
                        // the bounds-only decode reads. The reset below can then rewind to the
                        // start, and without it the full decode would begin mid-stream or reset
                        // would fail.
                        is.mark(Integer.MAX_VALUE);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;

                        BitmapFactory.decodeStream(is, null, options);
                        int width = options.outWidth;
                        int height = options.outHeight;

                        int size = JsonUtils.dip2Px(AdDownloadManager.getContext(), 60.0F);
                        // The sample size is computed from the real dimensions just read, so the
                        // full decode below allocates a scaled-down bitmap rather than the
                        // original size.
                        options.inSampleSize = calculateInSampleSize(size, size, options);
                        options.inJustDecodeBounds = false;

                        is.reset();
                        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.putOpt($(0, 17, 1871), $(17, 28, 275));
                            jsonObject.putOpt($(28, 41, 3457), width);
                            jsonObject.putOpt($(41, 54, 4509), height);
                            // -1 marks a failed decode (null bitmap), so the logged event still
                            // records the source width and height.
                            jsonObject.putOpt($(54, 62, 3119), bitmap == null ? -1 : bitmap.getByteCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EventLogger.getInstance().sendEvent($(62, 78, 4970), jsonObject, adId);

                        // Stored even when decoding returned null. callbackTask reads the cache,
                        // not this local, to get the result.
                        BitmapCache.this.put(key, bitmap);
                    }
                } catch (Exception e) {
                    AdLogger.getInstance().logException(e, $(78, 100, 2064));
                } finally {
                    DownloadUtils.safeClose(is);
                }
                return null;
            }
        };

        // Runs after the download task through then(). It passes whatever the cache holds for key,
        // which can be null if the fetch or decode failed.
        Task<Object, Object> callbackTask = new Task<Object, Object>() {
            @Override
            public Object run(Object param) {
                SoftReference<BitmapCallback> reference = callbacks.remove(key);
                if (reference != null && reference.get() != null) {
                    reference.get().onBitmapLoaded(BitmapCache.this.get(key));
                }
                return null;
            }
        };

        // The order matters: the callback task must follow the download task so that get(key) sees
        // the stored bitmap.
        AsyncTasks.create(task, null).then(callbackTask).start();
    }

    /**
     * Rounds each dimension ratio and takes the smaller, so the result favours the less-shrunk
     * side. For example, a 600x300 image against 180x180 gives ratios 3.33 and 1.67, which round
     * to 3 and 2, so the result is 2. A 200x80 image gives round(1.11)=1 and round(0.44)=0, so the
     * result is 0, and BitmapFactory treats values of 1 or below as no subsampling.
     */
    private static int calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        int inSampleSize = 1;

        if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
            final float widthRatio = (float) options.outWidth / reqWidth;
            final float heightRatio = (float) options.outHeight / reqHeight;
            inSampleSize = Math.min(Math.round(widthRatio), Math.round(heightRatio));
        }

        return inSampleSize;
    }

    /**
     * Shared table for every key produced by $. Each start/end pair used in this class must lie
     * inside it.
     */
    private static short[] encodedStrings = {};

    // Decodes a string stored XOR-masked in encodedStrings.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
