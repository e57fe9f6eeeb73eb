package unnamed

import com.pd.ScreenRecording.util.file.BaseObservableBean

/** An image file found by AVFileUtil. */
class ImgInfo : BaseObservableBean() {
    var id: Int = 0
    var path: String? = null
    var name: String? = null
}
