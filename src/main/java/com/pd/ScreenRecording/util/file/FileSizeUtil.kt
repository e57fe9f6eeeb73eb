package com.pd.ScreenRecording.util.file

import java.io.File
import java.text.DecimalFormat

object FileSizeUtil {

    /** The size of a file, or of a folder with all it holds, in B, KB, MB or GB; "" when it can't be read. */
    fun getAutoFileOrFilesSize(filePath: String): String {
        val size = try {
            sizeOf(File(filePath))
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        val format = DecimalFormat("0.00")
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> format.format(size / 1024.0) + "KB"
            size < 1024 * 1024 * 1024 -> format.format(size / (1024.0 * 1024)) + "MB"
            else -> format.format(size / (1024.0 * 1024 * 1024)) + "GB"
        }
    }

    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()
}
