package com.pd.ScreenRecording.util.file

/** Common base of the media file beans that AVFileUtil lists. */
open class BaseObservableBean
