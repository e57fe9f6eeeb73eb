/*
 * Lists recorded videos and images from storage directories, deletes and renames them while
 * keeping the system media index current, and resolves content and document URIs to file paths.
 * Every literal string this object uses is rebuilt by getStc from the XOR'd STRING_DATA table.
 * This covers directory names, file suffixes, intent actions, authorities, MIME types, log tags
 * and column names, so changing one means changing both the numbers and the index range passed in.
 * getVideos and getImgs share one flow: check the directory, list it, sort newest first with
 * FileComparator, then wrap matching regular files in beans. deleteFile and reNameFile end with
 * indexFile so the media scanner sees the change, and getPathFromUri falls back on
 * queryAbsolutePath when a URI must be looked up through the content resolver.
 */
package com.dorvalia.screen.capture.util.file

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log

import androidx.core.content.FileProvider

import com.ido.screen.record.bean.VideoInfo
import com.pd.ScreenRecording.util.file.BaseObservableBean
import com.pd.ScreenRecording.util.file.FileSizeUtil

import java.io.File
import java.util.ArrayList
import java.util.Comparator
import java.util.Locale

import kotlin.text.Regex

import unnamed.ImgInfo

object AVFileUtil {
    /**
     * Passed to sortWith in getVideos and getImgs, so both listings come back with the most
     * recently modified file at index 0.
     */
    class FileComparator : Comparator<File> {
        //将文件按最后一次修改时间的顺序 降序
        override fun compare(file1: File?, file2: File?): Int {
            // Descending by lastModified, so the newest file comes first. A file that is older
            // than the other returns 1 and sorts after it; equal times return 0. Null arguments
            // throw through !!.
            return file2!!.lastModified().compareTo(file1!!.lastModified())
        }
    }

    //编码后的字符串数据，由getStc解码
    private val STRING_DATA = shortArrayOf(6340, 6352, 6343, 6391, 6374, 6385, 6385, 6394, 6342, 6385, 6391, 6395, 6374, 6384,
        6385, 6374, 7261, 7277, 7292, 7275, 7275, 7264, 7261, 7270, 7265, 7290, 2117, 2137, 2136, 2114, 2065, 2128,
        2114, 2065, 2139, 2128, 2119, 2128, 2079, 2141, 2128, 2143, 2134, 2079, 2146, 2117, 2115, 2136, 2143, 2134,
        10263, 2136, 2143, 2134, 2073, 2114, 2117, 2128, 2115, 2117, 2168, 2143, 2133, 2132, 2121, 2077, 2065, 2132,
        2143, 2133, 2168, 2143, 2133, 2132, 2121, 2072, 728, 735, 725, 724, 713, 759, 728, 733, 724, 21464, 21460,
        21462, 21397, 21466, 21461, 21471, 21449, 21460, 21458, 21471, 21397, 21451, 21449, 21460, 21453, 21458,
        21471, 21470, 21449, 21448, 21397, 21471, 21460, 21452, 21461, 21463, 21460, 21466, 21471, 21448, 21397,
        21471, 21460, 21464, 21454, 21462, 21470, 21461, 21455, 21448, 21604, 21608, 21610, 21545, 21606, 21609,
        21603, 21621, 21608, 21614, 21603, 21545, 21602, 21631, 21619, 21602, 21621, 21609, 21606, 21611, 21620,
        21619, 21608, 21621, 21606, 21600, 21602, 21545, 21603, 21608, 21604, 21618, 21610, 21602, 21609, 21619,
        21620, -15282, -15294, -15296, -15357, -15284, -15293, -15287, -15265, -15294, -15292, -15287, -15357,
        -15267, -15265, -15294, -15269, -15292, -15287, -15288, -15265, -15266, -15357, -15296, -15288, -15287,
        -15292, -15284, -15357, -15287, -15294, -15282, -15272, -15296, -15288, -15293, -15271, -15266, -12891,
        -12898, -12901, -12914, -12901, -3450, -3433, -3454, -3426, 1078, 1082, 1083, 1057, 1072, 1069, 1057, 1081,
        1078, 1075, 1082, 1039, 1086, 1067, 1079, 12954, 12949, 12959, 12937, 12948, 12946, 12959, 13013, 12946,
        12949, 12943, 12958, 12949, 12943, 13013, 12954, 12952, 12943, 12946, 12948, 12949, 13013, 12982, 12990,
        12991, 12978, 12986, 12964, 12968, 12984, 12986, 12981, 12981, 12990, 12969, 12964, 12968, 12984, 12986,
        12981, 12964, 12989, 12978, 12983, 12990, 1282, 1354, 1349, 1344, 1353, 1372, 1374, 1347, 1370, 1349, 1352,
        1353, 1374, -9333, -9318, -9329, -9325, 25390, 25377, 25380, 25389, 25353, 25386, 25403, 25383, 25380,
        25405, 25404, 25389, 25368, 25385, 25404, 25376, 14491, 15233, 15123, 4194, 1965, 4249, 1484, 2492, 20409,
        20406, 20403, 20410, 20401, 20414, 20402, 20410, 23324, 23326, 23311, 23359, 23326, 23325, 23322, 23310,
        23319, 23311, 23379, 23378, 16690, 16686, 16687, 16693, 16742, 16679, 16693, 16742, 16684, 16679, 16688,
        16679, 16744, 16682, 16679, 16680, 16673, 16744, 16661, 16690, 16692, 16687, 16680, 16673, 16751, 16744,
        16690, 16681, 16650, 16681, 16689, 16675, 16692, 16645, 16679, 16693, 16675, 16750, 16682, 16681, 16677,
        16679, 16682, 16675, 16751, 16989, 16899, 16925, 16916, 20334, 20263, 20265, 20262, -30458, -30454, -30453,
        -30447, -30464, -30435, -30447, -26107, -26110, -26087, -31312, -31301, -31305, -31331, -31312, -25803,
        -26008, -26012, -26010, -26075, -26006, -26011, -26001, -25991, -26012, -26014, -26001, -26075, -25989,
        -25991, -26012, -25987, -26014, -26001, -26002, -25991, -25992, -26075, -26010, -26002, -26001, -26014,
        -26006, -26075, -26001, -26012, -26008, -25986, -26010, -26002, -26011, -25985, -25992, -25354, -25367,
        -25372, -25371, -25361, -19741, -19737, -19733, -19731, -19729, -29982, -29962, -29977, -29974, -29972,
        -29291, -29287, -29285, -29224, -29289, -29288, -29294, -29308, -29287, -29281, -29294, -29224, -29293,
        -29298, -29310, -29293, -29308, -29288, -29289, -29286, -29307, -29310, -29287, -29308, -29289, -29295,
        -29293, -29224, -29294, -29287, -29291, -29309, -29285, -29293, -29288, -29310, -29307, -26871, -26869,
        -26864, -26860, -26856, -26869, -26880, -18741, -18793, -18800, -18805, -18794, -18811, -18813, -18815,
        -18741, -28465, -28477, -28479, -28542, -28467, -28478, -28472, -28450, -28477, -28475, -28472, -28542,
        -28452, -28450, -28477, -28454, -28475, -28472, -28471, -28450, -28449, -28542, -28472, -28477, -28453,
        -28478, -28480, -28477, -28467, -28472, -28449, -28542, -28472, -28477, -28465, -28455, -28479, -28471,
        -28478, -28456, -28449, -25492, -25473, -25495, -25564, -29955, -29967, -29968, -29974, -29957, -29968,
        -29974, -30044, -30031, -30031, -29958, -29967, -29975, -29968, -29966, -29967, -29953, -29958, -29971,
        -30031, -29970, -29973, -29956, -29966, -29961, -29955, -30015, -29958, -29967, -29975, -29968, -29966,
        -29967, -29953, -29958, -29971, -28133, -28155, -28136, -28156, -28115, -28132, -28132, -28151, -28158,
        -28152, -28151, -28152, -28123, -28152, -28092, -28103, -28130, -28155, -28094, -28132, -28147, -28130,
        -28129, -28151, -19894, -28158, -28160, -28157, -28147, -28152, -28129, -28082, -28091, -28096, -28084,
        -28152, -28157, -28145, -28123, -28152, -28094, -28136, -28157, -28128, -28157, -28158, -28149, -28092,
        -28091, -28091, -26196, -26208, -26207, -26181, -26198, -26207, -26181, -29420, -29413, -29410, -29417,
        -17738, -17735, -17732, -17739, -17775, -17742, -17757, -17729, -17732, -17755, -17756, -17739, -17792,
        -17743, -17756, -17736, -11815, -11581, -4522, -15065, -11544, -14884, -12151, -8967, -30323, -30334,
        -30329, -30322, -30331, -30326, -30330, -30322, -30388, -30384, -30383, -30389, -30440, -30375, -30389,
        -30440, -30382, -30375, -30386, -30375, -30442, -30380, -30375, -30378, -30369, -30442, -30357, -30388,
        -30390, -30383, -30378, -30369, -30447, -30442, -30388, -30377, -30348, -30377, -30385, -30371, -30390,
        -30341, -30375, -30389, -30371, -30448, -30447, -30608, -30669, -30674, -30614, -18335, -18320, -18313,
        -18332, -18319, -18324, -18326, -18325, -11535, -11523, -11524, -11546, -11529, -11542, -11546, -10393,
        -10392, -10387, -10396, -10415, -10400, -10379, -10391, -15235, -15239, -15243, -15245, -15247, -15301,
        -15298, -9237, -9228, -9223, -9224, -9230, -9294, -9289, 9617, 9629, 9628, 9606, 9623, 9610, 9606, 14079,
        14076, 14068, 14016, 14065, 14052, 14072, 15612, 15607, 15589, 15554, 15603, 15590, 15610)

    /**
     * Built once when the object is first used: external storage root, the segment decoded from
     * indices [0, 16) with key 6292, then a trailing separator so callers can append a file name
     * directly.
     */
    val SCREEN_RECORD_PATH =
        Environment.getExternalStorageDirectory().path + File.separator + getStc(0, 16, 6292) + File.separator
    /**
     * Uses the same first segment as SCREEN_RECORD_PATH plus a second one from [16, 26), so this
     * directory sits inside the record directory and also ends with a separator.
     */
    val SCREEN_IMG_PATH =
        Environment.getExternalStorageDirectory().path + File.separator + getStc(
            0,
            16,
            6292
        ) + File.separator + getStc(16, 26, 7182) + File.separator


    //按区间[start, end)解码字符串数据，每个字符与key异或
    private fun getStc(start: Int, end: Int, key: Int): String {
        // Each short in the half-open range is XOR'd with the key and becomes one char, so
        // getStc(0, 16, key) yields exactly 16 characters. toChar keeps only the low 16 bits,
        // which lets negative table entries and negative keys still map to ordinary characters.
        return StringBuilder().apply {
            for (i in start until end) {
                append((STRING_DATA[i].toInt() xor key).toChar())
            }
        }.toString()
    }

    //创建文件存储的目录
    fun createDirectory(path: String) {
        // mkdirs also creates missing parent directories; its Boolean result is ignored, so a
        // failure to create the path is not reported to the caller.
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    //文件是否存在
   fun fileIsExist(path: String): Boolean {
        val file = File(path)
        // True for directories as well as regular files.
        return file.exists()
    }

    //获取目录下的视频文件，按修改时间降序
    fun getVideos(fileAbsolutePath: String): ArrayList<BaseObservableBean> {
        // Never returns null: a missing directory, or a listFiles result of null, both give an
        // empty list.
        val mVideoBeans: ArrayList<BaseObservableBean> = arrayListOf()
        val file = File(fileAbsolutePath)
        if (!file.exists()) {
            Log.e(getStc(662, 664, -29044), getStc(664, 670, -29743))
            return mVideoBeans
        }
        // listFiles returns null when the path is not a directory or cannot be read.
        val files = file.listFiles() ?: return mVideoBeans

        try {
            // If sorting throws, the error is only printed and the array keeps the order listFiles
            // gave.
            files.sortWith(FileComparator())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The id is the index in the whole sorted array, including directories and non-matching
        // files, so ids can skip. For example, if files[1] is a directory, the first two videos
        // get ids 0 and 2.
        for (i in files.indices) {
            try {
                if (!files[i].isDirectory) {
                    // The name is trimmed and lowercased before the suffix test, so the match
                    // ignores case and surrounding spaces.
                    if (files[i].name.trim().lowercase(Locale.getDefault())
                            .endsWith(getStc(717, 721, -30626))
                    ) {
                        val video_bean = VideoInfo()
                        video_bean.id = i
                        video_bean.path = files[i].path
                        video_bean.name = getFileNameNoEx(files[i].name)
                        video_bean.duration = AudioVideoUtils.getVideoDuration(files[i].path)
                        // Size is looked up only for a positive duration. A file with duration 0
                        // is still added, but without a size, and an empty size string also leaves
                        // the field unset.
                        if (video_bean.duration > 0) {
                            val fileSize =
                                FileSizeUtil.getAutoFileOrFilesSize(video_bean.path!!)
                            if (fileSize != "") {
                                video_bean.size = fileSize
                            }
                        }
                        mVideoBeans.add(video_bean)
                    }
                }
            } catch (e: Exception) {
                // An exception for one file skips only that entry; the loop continues with the
                // next index.
                e.printStackTrace()
            }
        }
        return mVideoBeans
    }

    /**
     * Follows the same steps as getVideos but accepts either of two suffixes and fills no duration
     * or size; ids are again indices into the full sorted array.
     */
    fun getImgs(fileAbsolutePath: String): ArrayList<BaseObservableBean> {
        val imgBeans: ArrayList<BaseObservableBean> = arrayListOf()
        val file = File(fileAbsolutePath)
        if (!file.exists()) {
            Log.e(getStc(302, 304, 26574), getStc(304, 310, 24212))
            return imgBeans
        }
        val files = file.listFiles() ?: return imgBeans

        try {
            files.sortWith(FileComparator())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        for (i in files.indices) {
            try {
                if (!files[i].isDirectory) {
                    if (files[i].name.trim().lowercase(Locale.getDefault())
                            .endsWith(getStc(375, 379, 17011))
                        || files[i].name.trim().lowercase(Locale.getDefault())
                            .endsWith(getStc(379, 383, 20288))
                    ) {
                        val imgBean = ImgInfo()
                        imgBean.id = i
                        imgBean.path = files[i].path
                        imgBean.name = getFileNameNoEx(files[i].name)
                        imgBeans.add(imgBean)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return imgBeans
    }


    private fun getFileNameNoEx(filename: String?): String? {
        // A null or empty name is returned unchanged.
        if (filename != null && filename.isNotEmpty()) {
            // Cuts at the last dot, so "a.b.ext" gives "a.b", a name with no dot is returned
            // whole, and ".hidden" gives an empty string.
            val dot = filename.lastIndexOf('.')
            if (dot > -1 && dot < filename.length) {
                return filename.substring(0, dot)
            }
        }
        return filename
    }

    fun deleteFile(context: Context, filePath: String, isImg: Boolean): Boolean {
        // Starts as true, so a path that is not an existing regular file is reported as deleted;
        // the result reflects only file.delete, never the broadcast below.
        var deleted = true
        val file = File(filePath)
        if (file.isFile && file.exists()) {
            deleted = file.delete()
        }
        try {
            // After deletion, an intent whose action comes from [224, 269) is broadcast with data
            // pointing at the SCREEN_RECORD_PATH directory, not at filePath.
            val intent = Intent(getStc(224, 269, 13051))
            val uri: Uri
            // From API 24 a content URI from FileProvider is used together with the read-grant
            // flag. The authority is the package name plus a decoded suffix; if no provider is
            // declared under that authority, getUriForFile throws, and the empty catch then also
            // skips indexFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                uri =
                    FileProvider.getUriForFile(
                        context,
                        context.packageName + getStc(269, 282, 1324),
                        File(SCREEN_RECORD_PATH)
                    )
            } else {
                uri = Uri.fromFile(File(SCREEN_RECORD_PATH))
            }
            intent.data = uri
            context.sendBroadcast(intent)
            // Rescanning the deleted path lets the media scanner drop its entry.
            indexFile(context, filePath)
        } catch (e: Exception) {
        }
        return deleted
    }

    fun reNameFile(context: Context, oldPath: String, newPath: String): Boolean {
        var status = false
        try {
            val file = File(oldPath)
            // Returns false when the old file is missing or renameTo fails; only a successful
            // rename rescans, and only the new path is scanned.
            if (file.exists()) {
                val newFile = File(newPath)
                if (file.renameTo(newFile)) {
                    //更新媒体库
                    indexFile(context, newPath)
                    status = true
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return status
    }

    //通知媒体库扫描文件
    fun indexFile(context: Context, filePath: String) {
        // Scanning is asynchronous: the callback runs after the scan finishes and logs the scanned
        // path, so the index may not reflect the change when this method returns.
        MediaScannerConnection.scanFile(
            context, arrayOf(filePath),
            arrayOf(getStc(744, 751, -15340), getStc(751, 758, -9315))
        ) { s, _ ->
            Log.e(getStc(76, 85, 689), s)
        }
    }

    /**
     * Document URIs are dispatched on their authority against three decoded strings; other URIs
     * are dispatched on their scheme. An unmatched authority or scheme leaves strPath null.
     */
    fun getPathFromUri(context: Context, uri: Uri): String? {
        var strPath: String? = null
        if (DocumentsContract.isDocumentUri(context, uri)) {
            when (uri.authority) {
                getStc(451, 488, -29194) -> {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // The document id is split on a one-character pattern into a type and the
                    // rest; an id without that separator makes split[1] throw, and nothing here
                    // catches it.
                    val split =
                        docId.split(Regex(getStc(398, 399, -25841))).toTypedArray()
                    val type = split[0]
                    // When the type equals the decoded token the rest is taken relative to the
                    // external storage root; otherwise the path is a decoded prefix, then the
                    // type, a slash and the rest.
                    strPath = if (getStc(488, 495, -26759) == type) {
                        Environment.getExternalStorageDirectory().absolutePath + "/" + split[1]
                    } else {
                        StringBuilder(getStc(495, 504, -18716)).append(type).append('/').append(split[1])
                            .toString()
                    }
                }

                getStc(504, 545, -28500) -> {
                    val content = DocumentsContract.getDocumentId(uri)
                    strPath =
                        if (content.startsWith(getStc(545, 549, -25570))) {
                            Regex(getStc(545, 549, -25570)).replaceFirst(content, "")
                        } else {
                            val contentUri =
                                ContentUris.withAppendedId(Uri.parse(getStc(549, 585, -30050)), content.toLong())
                            queryAbsolutePath(context, contentUri)
                        }
                }

                getStc(399, 436, -26101) -> {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split =
                        docId.split(Regex(getStc(398, 399, -25841))).toTypedArray()
                    val type = split[0]
                    // Maps the type token to a MediaStore collection; any other token returns null
                    // from the whole function at once.
                    var contentUri = when (type) {
                        getStc(436, 441, -25472) -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        getStc(441, 446, -19830) -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        getStc(446, 451, -30077) -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> return null
                    }
                    // Appends the numeric part as a row id, so an id part "42" gives the
                    // collection URI followed by "/42".
                    contentUri =
                        ContentUris.withAppendedId(contentUri, split[1].toLong())
                    strPath = queryAbsolutePath(context, contentUri)
                }
            }
        } else {
            val scheme = uri.scheme
            // One scheme is resolved through a content resolver query; the other uses the URI's
            // path directly.
            if (getStc(635, 642, -26161) == scheme) {
                strPath = queryAbsolutePath(context, uri)
            } else if (getStc(642, 646, -29326) == scheme) {
                strPath = uri.path
            }
        }
        return strPath
    }

    private fun queryAbsolutePath(context: Context, uri: Uri): String? {
        var strPath: String? = null
        var cursor: Cursor? = null
        // The projection holds a single decoded column name, so only the first row's value for
        // that column is read.
        val projection = arrayOf(getStc(200, 205, -12806))
        val data = projection[0]
        try {
            // Returns null when query returns null, when there are no rows, or when any exception
            // is thrown; the finally block closes the cursor in every case.
            cursor = context.contentResolver.query(uri, projection, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                // Throws if the provider does not return the column; the catch below turns that
                // into a null result.
                val columnIndex = cursor.getColumnIndexOrThrow(data)
                strPath = cursor.getString(columnIndex)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return strPath
    }

    /**
     * 判断URI是否是外部文件
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean {
        // Exact string comparison with a decoded authority; a URI with no authority gives false.
        return getStc(126, 163, 21511) == uri.authority
    }

    /**
     * 判断URI是否是下载文件
     */
    private fun isDownloadsDocument(uri: Uri): Boolean {
        // Same exact comparison as above, against the authority decoded from [85, 126).
        return getStc(85, 126, 21435) == uri.authority
    }

    /**
     * 判断URI是否是多媒体文件
     */
    private fun isMediaDocument(uri: Uri): Boolean {
        // Same exact comparison, against the authority decoded from [163, 200).
        return getStc(163, 200, -15315) == uri.authority
    }

}
