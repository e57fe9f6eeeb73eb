package com.dorvalia.screen.capture.util.file

import android.media.MediaMetadataRetriever

object AudioVideoUtils {

    /** The duration of a media file in milliseconds, 0 when it can't be read. */
    fun getVideoDuration(path: String): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        } finally {
            retriever.release()
        }
    }
}
