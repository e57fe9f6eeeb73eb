package com.ido.screen.record.bean

import com.pd.ScreenRecording.util.file.BaseObservableBean

/** A video file found by AVFileUtil: duration in milliseconds, size as readable text. */
class VideoInfo : BaseObservableBean() {
    var id: Int = 0
    var path: String? = null
    var name: String? = null
    var duration: Long = 0
    var size: String = ""
}
