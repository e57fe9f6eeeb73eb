/*
 * Builds a splash screen inside a host ViewGroup and fills it either with a local countdown over a
 * custom image or with a splash ad taken from a list of ad platforms tried in order. The
 * constructor inflates the layout and attaches it. show() then applies the builder's options and
 * starts either the timer or the first platform in advOrderArr. Each platform listener reports
 * back through callBack, and a load failure calls next(), which advances the shared showIndex and
 * tries the following platform until the list runs out and the splash fails. Success, failure,
 * click and VIP states reach the builder's callback and then destroy(), which stops the timer and
 * cleans the builder.
 */
package com.zenvivel.switchmodel.splash

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import api.splash.Splash_API_HW
import api.splash.Splash_API_KS
import api.splash.Splash_API_TT
import api.splash.Splash_API_TT_MORE
import api.splash.Splash_API_TX

import com.zenvivel.dtcommon.utils.DevicesUtils_HuaWei
import com.zenvivel.dtcommon.utils.NetWorkUtils
import com.zenvivel.dtcommon.utils.PackageUtils
import com.zenvivel.switchmodel.R
import com.zenvivel.switchmodel.SMADVTypeEnum
import com.zenvivel.umlibrary.UMPostUtils

/**
 * Holds one splash session. The view references, the countdown and the index into the ad order are
 * all fields, so an instance serves one show() run at a time. The views are inflated only once, in
 * the constructor, while show() resets the index and reapplies the defaults on every call.
 */
class SplashView {
//完整时间差量
    private var duration = 5
//校准时间差量
    private val delayTime = 1000
    private lateinit var mInflater: LayoutInflater
    /**
     * Root of the inflated splash layout. initView adds it to the builder's ViewGroup, and every
     * other view field is looked up inside it.
     */
    private lateinit var mSpView: View
    /**
     * Gets its bitmap in initView, using a different PackageUtils call depending on the SDK level.
     */
    private lateinit var mAppIcon: ImageView
    /**
     * Custom background image, set from logoBgResId in setDefault. Every ad listener hides it in
     * onLoaded so the ad can take its place.
     */
    private lateinit var mGGImg: ImageView
    private lateinit var mAppName: TextView
    private lateinit var mVip: TextView
    /**
     * Shows the remaining countdown through setDuration. In logo mode with at least 3 seconds,
     * tapping it ends the splash as a success.
     */
    private lateinit var mSkipBtn: TextView
    /**
     * Bottom area holding the icon and the app name. It is hidden once an ad reports that it has
     * loaded.
     */
    private lateinit var mIconLayout: RelativeLayout
    /**
     * Supplies the context, host view group, ad order, position IDs, display flags and callback.
     * It must be assigned before initView runs, because the context getter reads it.
     */
    private val splashBuilder: SplashViewBuilder
    /**
     * Bound to the main looper, so countdown ticks and the 500 ms delayed click callbacks run on
     * the UI thread and may touch the views.
     */
    private val mHandler = Handler(Looper.getMainLooper())
//聚合广告展示参数索引
    private var showIndex = 0
    /**
     * Container handed to every ad platform's load call, which draws its splash into it.
     */
    private lateinit var mBodyLayout: FrameLayout
    /**
     * Set by the VIP button. While it is true, time-over and dismiss events do not report success,
     * so only the VIP callback ends the session.
     */
    private var isVip = false

    /**
     * Property initializers, including mHandler and timerRunnable, run before this constructor
     * body. The lateinit views exist only after initView, so setDuration and setDefault must not
     * run before it.
     */
    constructor(splashBuilder: SplashViewBuilder) {
        this.splashBuilder = splashBuilder
        initView()
    }

    /**
     * Stores the remaining seconds and writes them into the skip button. The callers pass a value
     * that has already been decremented.
     */
    private fun setDuration(duration: Int) {
        this.duration = duration
        // The format pattern comes from the shared companion table, and the duration is its only
        // argument.
        mSkipBtn.text = String.format(decryptString(561, 566, -6217), duration)
    }

//主布局初始化
    private fun initView() {
        // Starts the ad order at its first entry; show() resets it again on every run.
        showIndex = 0
        mInflater = LayoutInflater.from(splashBuilder.context)
        // Inflated with a null root, so the layout takes its params from the addView call below,
        // which places it in the host group.
        mSpView = mInflater.inflate(R.layout.splash_layout, null)
        mAppIcon = mSpView.findViewById(R.id.bottom_appIcon)
        // From API 26 (O) onward the icon comes from getAppIconFor26; older versions use
        // getAppIcon. Both calls take the package name of the builder's context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAppIcon.setImageBitmap(PackageUtils.getAppIconFor26(context, context.packageName))
        } else {
            mAppIcon.setImageBitmap(PackageUtils.getAppIcon(context, context.packageName))
        }
        mGGImg = mSpView.findViewById(R.id.GGImg)
        mAppName = mSpView.findViewById(R.id.bottom_appName)
        mSkipBtn = mSpView.findViewById(R.id.skipText)
        mVip = mSpView.findViewById(R.id.splash_vip)
        mIconLayout = mSpView.findViewById(R.id.iconLayout)
        mBodyLayout = mSpView.findViewById(R.id.sp_body_layout)
        mAppName.text = PackageUtils.getAppName(context)
        val viewGroup = splashBuilder.viewGroup
        // Because the view is attached here, the splash layout is in place as soon as the
        // constructor returns, before show() picks logo or ad mode.
        viewGroup.addView(mSpView)
    }

//开屏回调splashState：状态值
    private fun callBack(splashState: Int) {
        // Dispatches a state constant from the companion. SplashShow only notifies the listener.
        // Success, failure, click and VIP notify it and then call destroy, so each of them ends
        // the session. If no callback is set, nothing runs at all, including destroy, and an
        // unknown state is ignored.
        if (splashBuilder.callBack != null) {
            if (splashState == SplashShow) {
                splashBuilder.callBack?.onShow()
            } else if (splashState == SplashSuccess) {
                splashBuilder.callBack?.onSuccess()
                destroy()
            } else if (splashState == SplashFail) {
                splashBuilder.callBack?.onFailed()
                destroy()
            } else if (splashState == SplashClick) {
                splashBuilder.callBack?.onClick()
                destroy()
            } else if (splashState == SplashVip) {
                splashBuilder.callBack?.onVipClick()
                destroy()
            }
        }
    }

//释放
    fun destroy() {
        // Removes pending timer ticks so a countdown cannot report SplashSuccess after the session
        // has ended, then lets the builder release what it holds.
        try {
            mHandler.removeCallbacks(timerRunnable)
            splashBuilder.clean()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from the removal or from clean is caught and reported as an analytics
            // event. The event carries the top stack frame's file, line and method, joined by
            // separators from the shared table. The exception is not rethrown.
            val element = e.stackTrace[0]
            val params: MutableMap<String, String> = HashMap()
            val fileAndMethod = """${decryptString(910, 915, -29067)}${element.fileName}${decryptString(915, 921, -29013)}${element.lineNumber}${decryptString(921, 929, -27991)}${element.methodName}"""
            params[decryptString(929, 940, -25392)] = fileAndMethod

            UMPostUtils.onEventMap(context.applicationContext, decryptString(971, 983, -26879), params)
        }
    }

//显示广告
    fun show() {
        // Every run starts the waterfall at the first platform and reapplies the VIP, background
        // image and skip settings before choosing a mode.
        showIndex = 0
        setDefault()
        // Logo mode ignores the ad platforms and the network. It only runs the local countdown
        // over the custom image, and its first tick is posted with no delay.
        if (splashBuilder.isShowLogo) {
            onPostUm(decryptString(983, 991, -14858))
            mHandler.post(timerRunnable)
        } else {
            // Ad mode needs a network. Without one, the method posts an event, logs and fails at
            // once, without trying any platform.
            if (NetWorkUtils.isNetworkAvailable(context)) {
                val orderArr = splashBuilder.advOrderArr
                // A null or empty order leaves no platform to try, so the session fails after
                // logging and reporting.
                if (!orderArr.isNullOrEmpty()) {
                    UMPostUtils.onEvent(context.applicationContext, decryptString(1033, 1044, -10445))

                    // Starts the waterfall at index 0. Later entries are reached only through
                    // next(), when a platform fails or is unavailable.
                    showOtherSDK(splashBuilder.advOrderArr[showIndex])
                } else {
                    Log.e(decryptString(991, 1002, -1980), decryptString(1080, 1105, -1338))
                    onPostUm(decryptString(1105, 1117, -505))
                    callBack(SplashFail)
                }
            } else {
                UMPostUtils.onEvent(context.applicationContext, decryptString(1117, 1128, -800))
                Log.e(decryptString(991, 1002, -1980), decryptString(1128, 1149, -13140))
                callBack(SplashFail)
            }
        }
    }

//直接展示客户自定义的广告图
    private val timerRunnable: Runnable = object : Runnable {
        // Ticks once per second. Example with countDownDuration 5: the immediate first run shows
        // 4, then 3, 2 and 1 follow a second apart. The run after 1 is shown reports
        // SplashSuccess, about four seconds after show(). Each tick schedules the next one, so
        // removing this runnable in destroy stops the chain.
        override fun run() {
            if (duration == 1) {
                callBack(SplashSuccess)
            } else {
                duration--
                setDuration(duration)
                // The next tick is scheduled only after the text update, so at most one tick is
                // pending at any time.
                mHandler.postDelayed(this, delayTime.toLong())
            }
        }
    }

//开屏展示第三方SDK
    private fun showOtherSDK(type: SMADVTypeEnum) {
        // Loads one platform from the order. isClick is local to each call and captured by the
        // listener created below, so every attempt starts unclicked. Once it is set, time-over and
        // dismiss events stop reporting success, and the delayed SplashClick ends the session
        // instead. Inside each listener object, decryptString resolves to that listener's own
        // private method and table. Calls outside the listeners use the companion's table.
        var isClick = false
        when (type) {
            SMADVTypeEnum.CSJ -> {
                // A missing API instance or an empty position ID both move on to the next platform
                // rather than failing the whole splash.
                val ttAPI = Splash_API_TT.getInstance()
                if (ttAPI != null) {
                    if (!splashBuilder.ttNativePosID.isNullOrEmpty()) {
                        // Passes clickEyePosition along with the position ID and the body
                        // container; no other platform receives it.
                        ttAPI.LoadSplash(context, splashBuilder.ttNativePosID, mBodyLayout, splashBuilder.clickEyePosition, object : Splash_API_TT.TTSplashListener {

                            // Encoded characters read only by this listener's own decryptString.
                            private val encodedStrings = shortArrayOf(27585, 27613, 27612, 27590, 27537, 27525, -25862, -25878,
                                    -25869, -25894, -25867, -25872, -25862, -25870, -31443, -31474, -31470, -31457,
                                    -31475, -31466, -31448, -31465, -31461, -31479, -31394, -31436, -31444, -31446,
                                    -31446, -31429, -31476, -31476, -31471, -31476, -31420, -18636, -18672, -18674,
                                    -18669, -18684, -18673, -18646, -18680, -18685, -18686, -18677, -23800, -23784,
                                    -23807, -23763, -23798, -23806, -23801, -23727, -23800, -23804, -23793, -23794,
                                    -23722, -17481, -17414, -17436, -17424, -17494, 996, 1012, 1005, 971, 1000, 998,
                                    995, 6123, 6095, 6117, 6121, 6120, 6090, 6119, 6143, 6121, 6131, 6130, 1526,
                                    1500, 1500, 1490, 1526, 1532, 23676, 23660, 23669, 23628, 23671, 23664, 23656)

                            // Once the ad has loaded, the icon row and the background image are
                            // hidden so the ad fills the screen.
                            override fun onLoaded() {
                                onPostUm(decryptString(64, 71, 903))
                                mIconLayout.visibility = View.GONE
                                mGGImg.visibility = View.GONE
                            }
                            override fun onShow() {
                                callBack(SplashShow)
                                onPostUm(decryptString(88, 95, 23583))
                            }

                            // A load or show error hands control to next(), which tries the
                            // following platform or fails if none is left.
                            override fun onError(code: Int, message: String?) {
                                Log.e(decryptString(35, 46, -18585), decryptString(14, 35, -31362) + code + " " + message)
                                onPostUm(decryptString(46, 59, -23701) + code + decryptString(59, 64, -17513) + message)
                                next()
                            }

                            // Marks the click, then reports SplashClick 500 ms later through the
                            // main handler; callBack then destroys the session.
                            override fun onClicked() {
//                                UM打点
                                onPostUm(decryptString(6, 14, -25959))
//                                标记是否点击
                                isClick = true
//                                延时回调点击事件
                                mHandler.postDelayed({ callBack(SplashClick) }, 500)
                            }

                            // Reports SplashSuccess only if neither a click nor the VIP button has
                            // already taken over ending the session.
                            override fun onTimeOver() {
                                if (!isClick && !isVip) {
                                    callBack(SplashSuccess)
                                }
                            }

                            //解码字符串
                            private fun decryptString(start: Int, end: Int, salt: Int): String {
                                // Decodes the half-open range from start to end of this listener's
                                // table by XOR-ing each entry with salt, giving one char per
                                // entry. For example, start 6 and end 14 give 8 characters. An
                                // index past the table's size throws.
                                val length = end - start
                                val chars = CharArray(length)
                                for (i in 0 until length) {
                                    chars[i] = (encodedStrings[start + i].toInt() xor salt).toChar()
                                }
                                return String(chars)
                            }
                        })
                    } else {
                        // Reached when the position ID is null or empty: the attempt is logged and
                        // skipped.
                        Log.e(decryptString(598, 609, -26307), decryptString(757, 780, -27100))
                        next()
                    }
                } else {
                    Log.e(decryptString(598, 609, -26307), decryptString(780, 801, -31574))
                    next()
                }
            }
            SMADVTypeEnum.CSJMORE -> {
                // Uses its own singleton and position ID, and is loaded without clickEyePosition.
                val ttAPI = Splash_API_TT_MORE.getInstance()
                if (ttAPI != null) {
                    if (!splashBuilder.ttMoreNativePosID.isNullOrEmpty()) {
                        // The context is cast to Activity here, so for this entry the builder's
                        // context must be an Activity, or the cast throws ClassCastException.
                        ttAPI.LoadSplash(context as Activity, splashBuilder.ttMoreNativePosID, mBodyLayout, object : Splash_API_TT_MORE.TTSplashListener {

                            // Encoded characters read only by this listener's own decryptString.
                            private val encodedStrings = shortArrayOf(31620, 31640, 31641, 31619, 31700, 31680, -24814, -24830,
                                    -24805, -24772, -24802, -24829, -24812, -24782, -24803, -24808, -24814, -24806,
                                    -24417, -24433, -24426, -24399, -24429, -24434, -24423, -24390, -24419, -24427,
                                    -24432, -24378, -24417, -24429, -24424, -24423, -24383, -31079, -31020, -31030,
                                    -31010, -31100, 4342, 4326, 4351, 4312, 4346, 4327, 4336, 4313, 4346, 4340,
                                    4337, 3972, 4000, 3978, 3974, 3975, 4005, 3976, 3984, 3974, 3996, 3997, 7218,
                                    7192, 7192, 7190, 7218, 7224, 17246, 17230, 17239, 17264, 17234, 17231, 17240,
                                    17262, 17237, 17234, 17226)

                            override fun onLoaded() {
                                onPostUm(decryptString(40, 51, 4245))
                                mIconLayout.visibility = View.GONE
                                mGGImg.visibility = View.GONE
                            }

                            override fun onShow() {
                                callBack(SplashShow)
                                onPostUm(decryptString(68, 79, 17213))
                            }

                            // The listener has no one-argument onError, so the call below resolves
                            // to the outer onError(String). That path reports SplashFail rather
                            // than moving on to the next platform.
                            override fun onError(code: Int, message: String?) {
                                onPostUm(decryptString(18, 35, -24324) + code + decryptString(35, 40, -31047) + message)
                                onError(decryptString(18, 35, -24324) + code + decryptString(35, 40, -31047) + message)
                            }

                            override fun onClicked() {
//                                UM打点
                                onPostUm(decryptString(6, 18, -24719))
//                                标记是否点击
                                isClick = true
//                                延时回调点击事件
                                mHandler.postDelayed({ callBack(SplashClick) }, 500)
                            }

                            // Reports success only when there was no click and the VIP button was
                            // not pressed.
                            override fun onTimeOver() {
                                if (!isClick && !isVip) {
                                    callBack(SplashSuccess)
                                }
                            }

                            //解码字符串
                            private fun decryptString(start: Int, end: Int, salt: Int): String {
                                val length = end - start
                                val chars = CharArray(length)
                                for (i in 0 until length) {
                                    chars[i] = (encodedStrings[start + i].toInt() xor salt).toChar()
                                }
                                return String(chars)
                            }
                        })
                    } else {
                        Log.e(decryptString(598, 609, -26307), decryptString(858, 885, -24785))
                        next()
                    }
                } else {
                    Log.e(decryptString(598, 609, -26307), decryptString(885, 910, -25601))
                    next()
                }
            }
            SMADVTypeEnum.GDT -> {
                // Follows the same pattern as the first platform but without a context argument.
                // The position ID check guards the load call directly.
                val txAPI = Splash_API_TX.getInstance()
                if (txAPI != null) {
                    if (!splashBuilder.txNativePosID.isNullOrEmpty())
                        txAPI.loadSplashTx(mBodyLayout, splashBuilder.txNativePosID, object : Splash_API_TX.TXSplashListener {

                            // Encoded characters read only by this listener's own decryptString.
                            private val encodedStrings = shortArrayOf(-20423, -20443, -20444, -20418, -20375, -20355, -29502,
                                    -29503, -29487, -29466, -29495, -29492, -29498, -29490, 19329, 19341, 19334,
                                    19335, 19188, 19178, 19198, 26570, 26601, 26613, 26616, 26602, 26609, 26575,
                                    26608, 26620, 26606, 26553, 26590, 26589, 26573, 26591, 26616, 26608, 26613,
                                    26531, 19134, 19098, 19076, 19097, 19086, 19077, 19104, 19074, 19081, 19080,
                                    19073, 31949, 31965, 31940, 31976, 31951, 31943, 31938, 31892, 31949, 31937,
                                    31946, 31947, 31891, 26755, 26830, 26832, 26820, 26782, 5194, 5230, 5188, 5192,
                                    5193, 5227, 5190, 5214, 5192, 5202, 5203, 2274, 2248, 2248, 2246, 2274, 2280,
                                    5224, 5227, 5243, 5187, 5216, 5230, 5227, 26114, 26113, 26129, 26166, 26125,
                                    26122, 26130)

                            override fun onLoaded() {
                                mIconLayout.visibility = View.GONE
                                mGGImg.visibility = View.GONE
                                onPostUm(decryptString(86, 93, 5135))
                            }

                            // This platform's show event: it reports SplashShow, which notifies
                            // without ending the session.
                            override fun onPresent() {
                                onPostUm(decryptString(93, 100, 26213))
                                callBack(SplashShow)
                            }

                            // Dismissal ends a normal view as success, unless a click or the VIP
                            // button already owns the ending.
                            override fun onDismissed() {
                                if (!isClick && !isVip) {
                                    callBack(SplashSuccess)
                                }
                            }

                            // Failure codes arrive as strings on this platform. The failure is
                            // logged, reported and passed on to next().
                            override fun onFailed(code: String, msg: String) {
                                Log.e(decryptString(40, 51, 19181), decryptString(21, 40, 26521) + code + ":" + msg)
                                onPostUm(decryptString(51, 64, 31918) + code + decryptString(64, 69, 26787) + msg)
                                next()
                            }

                            // Same click handling as the other platforms: mark the click, then
                            // send SplashClick after 500 ms.
                            override fun onClick() {
                                onPostUm(decryptString(6, 14, -29531))
                                isClick = true
                                mHandler.postDelayed({ callBack(SplashClick) }, 500)
                            }

                            //解码字符串
                            private fun decryptString(start: Int, end: Int, salt: Int): String {
                                val length = end - start
                                val chars = CharArray(length)
                                for (i in 0 until length) {
                                    chars[i] = (encodedStrings[start + i].toInt() xor salt).toChar()
                                }
                                return String(chars)
                            }

                        })
                    else {
                        Log.e(decryptString(598, 609, -26307), decryptString(713, 736, -30778))
                        next()
                    }
                } else {
                    Log.e(decryptString(598, 609, -26307), decryptString(736, 757, -28017))
                    next()
                }
            }
            SMADVTypeEnum.KS -> {
                // This branch loads without checking ksNativePosID first; only a missing API
                // instance skips to next().
                val ksAPI = Splash_API_KS.getInstance()
                if (ksAPI != null) {
                    ksAPI.loadSplashKS(mBodyLayout, splashBuilder.ksNativePosID, object : Splash_API_KS.KSSplashListener {

                        private val encodedStrings = shortArrayOf(-18224, -18228, -18227, -18217, -18304, -18284, -30860, -30868,
                                -30884, -30861, -30858, -30852, -30860, 31346, 31340, 31352, 27762, 27729, 27725,
                                27712, 27730, 27721, 27767, 27720, 27716, 27734, 27649, 27754, 27762, 27748, 27731,
                                27731, 27726, 27731, 27675, 32632, 32604, 32578, 32607, 32584, 32579, 32614, 32580,
                                32591, 32590, 32583, 26857, 26865, 26820, 26851, 26859, 26862, 26808, 26849, 26861,
                                26854, 26855, 26815, 27284, 27353, 27335, 27347, 27273, 8022, 8050, 8024, 8020,
                                8021, 8055, 8026, 8002, 8020, 8014, 8015, 858, 880, 880, 894, 858, 848, 9613, 9621,
                                9642, 9609, 9607, 9602, 30565, 30589, 30557, 30566, 30561, 30585)

                        // Hides the icon row and the background image once the ad has loaded, then
                        // posts the load event.
                        override fun onLoaded() {
                            mIconLayout.visibility = View.GONE
                            mGGImg.visibility = View.GONE
                            onPostUm(decryptString(80, 86, 9702))
                        }

                        // Reports success only after a click has happened and VIP was not pressed.
                        override fun onDownloadTipsDismiss() {
                            if (isClick && !isVip) {
                                callBack(SplashSuccess)
                            }
                        }

                        // Left empty: cancelling or showing the download tips changes no state
                        // here.
                        override fun onDownloadTipsCancel() {

                        }

                        override fun onDownloadTipsShow() {

                        }

                        override fun onPresent() {
                            callBack(SplashShow)
                            onPostUm(decryptString(86, 92, 30478))
                        }

                        // Reports success on dismissal only when there was no click and the VIP
                        // button was not pressed.
                        override fun onDismissed() {
                            if (!isClick && !isVip) {
                                callBack(SplashSuccess)
                            }
                        }

                        // Logs and reports the integer code and message, then tries the next
                        // platform.
                        override fun onFailed(code: Int, msg: String) {
                            Log.e(decryptString(35, 46, 32555), decryptString(16, 35, 27681) + code + " " + msg)
                            onPostUm(decryptString(46, 58, 26754) + code + decryptString(58, 63, 27316) + msg)
                            next()
                        }

                        // Like the download-tip dismissal, a skip reports success only when a
                        // click happened and VIP was not pressed.
                        override fun onSkipped() {
                            if (isClick && !isVip) {
                                callBack(SplashSuccess)
                            }
                        }

                        // Marks the click, then reports SplashClick 500 ms later through the main
                        // handler.
                        override fun onClick() {
                            onPostUm(decryptString(6, 13, -30945))
//                            标记是否点击
                            isClick = true
//                            延时回调点击事件
                            mHandler.postDelayed({ callBack(SplashClick) }, 500)
                        }

                        //解码字符串
                        private fun decryptString(start: Int, end: Int, salt: Int): String {
                            val length = end - start
                            val chars = CharArray(length)
                            for (i in 0 until length) {
                                chars[i] = (encodedStrings[start + i].toInt() xor salt).toChar()
                            }
                            return String(chars)
                        }

                    })
                } else {
                    Log.e(decryptString(598, 609, -26307), decryptString(693, 713, -26661))
                    next()
                }
            }

            SMADVTypeEnum.HW -> {
//                判断手机是否为华为设备
                if (DevicesUtils_HuaWei.isHuaWeiRom() || DevicesUtils_HuaWei.isHonorRom()) {
                    val hwAPI = Splash_API_HW.getInstance()
                    if (hwAPI != null) {
                        // Passes logoBgResId along with the position ID. hwNativePosID is not
                        // checked for emptiness before loading.
                        hwAPI.LoadSplash(context, splashBuilder.hwNativePosID, mBodyLayout, splashBuilder.logoBgResId, object : Splash_API_HW.HWSplashListener {

                            // Encoded characters read only by this listener's own decryptString.
                            private val encodedStrings = shortArrayOf(25310, 25282, 25283, 25305, 25230, 25242, -25288, -25305,
                                    -25325, -25284, -25287, -25293, -25285, -19218, -19254, -19244, -19255, -19234,
                                    -19243, -19216, -19246, -19239, -19240, -19247, -30747, -30778, -30758, -30761,
                                    -30779, -30754, -30752, -30753, -30765, -30783, -30826, -30826, -30722, -30751,
                                    -30826, -30754, -30783, -30731, -30758, -30753, -30763, -30755, -32509, -32480,
                                    -32452, -32463, -32477, -32456, -32506, -32455, -32459, -32473, -32400, -32488,
                                    -32505, -32491, -32478, -32478, -32449, -32478, -32406, -20836, -20808, -20826,
                                    -20805, -20820, -20825, -20862, -20832, -20821, -20822, -20829, -21294, -21299,
                                    -21252, -21285, -21293, -21290, -21376, -21287, -21291, -21282, -21281, -21369,
                                    -18777, -18710, -18700, -18720, -18758, 10143, 10171, 10129, 10141, 10140, 10174,
                                    10131, 10123, 10141, 10119, 10118, 7635, 7673, 7673, 7671, 7635, 7641, 6747, 6724,
                                    6783, 6748, 6738, 6743, 30201, 30182, 30146, 30201, 30206, 30182, -4769, -4741,
                                    -4763, -4744, -4753, -4764, -4799, -4765, -4760, -4759, -4768, -6583, -6550, -6538,
                                    -6533, -6551, -6542, -6580, -6541, -6529, -6547, -6598, -6598, -6574, -6579, -6598,
                                    -6539, -6540, -6578, -6541, -6537, -6529, -6571, -6548, -6529, -6552)

                            //                            已加载事件回调
                            override fun onLoaded() {
                                mIconLayout.visibility = View.GONE
                                mGGImg.visibility = View.GONE
                                onPostUm(decryptString(110, 116, 6707))
                            }

                            //                             展示事件回调
                            override fun onShow() {
                                onPostUm(decryptString(116, 122, 30097))
                                callBack(SplashShow)
                            }

                            //                             错误事件回调
                            override fun onError(code: Int, message: String?) {
                                Log.e(decryptString(65, 76, -20785), decryptString(46, 65, -32432) + code + " " + message)
                                onPostUm(decryptString(76, 88, -21318) + code + decryptString(88, 93, -18809) + message)
                                next()
                            }

                            // Besides posting the event and marking the click, this platform also
                            // writes a log line before the delayed SplashClick.
                            override fun onClicked() {
                                onPostUm(decryptString(6, 13, -25264))
                                Log.e(decryptString(13, 24, -19267), decryptString(24, 46, -30794))
                                isClick = true
//                                延时回调点击事件
                                mHandler.postDelayed({ callBack(SplashClick) }, 500)
                            }

                            // Logs the time-over, then reports success only when there was no
                            // click and the VIP button was not pressed.
                            override fun onTimeOver() {
                                Log.e(decryptString(122, 133, -4852), decryptString(133, 158, -6630))
                                if (!isClick && !isVip) {
                                    callBack(SplashSuccess)
                                }
                            }

                            //解码字符串
                            private fun decryptString(start: Int, end: Int, salt: Int): String {
                                val length = end - start
                                val chars = CharArray(length)
                                for (i in 0 until length) {
                                    chars[i] = (encodedStrings[start + i].toInt() xor salt).toChar()
                                }
                                return String(chars)
                            }

                        })
                    } else {
                        // A missing API instance is logged and skipped to the next platform.
                        Log.e(decryptString(598, 609, -26307), decryptString(646, 666, -25217))

                        next()
                    }
                } else {
                    next()
                }
            }
            else -> {
                // Any enum value without its own branch fails the session at once through onError,
                // rather than advancing to the next platform.
                Log.e(decryptString(598, 609, -26307), decryptString(609, 633, -24733))
                onError(decryptString(633, 646, -26095))
            }
        }
    }

//外层加载新一级广告平台判定
    private fun next() {
        // Pre-increments the shared index before comparing. Example with three entries: after
        // index 0 fails, the check 1 < 3 loads entry 1. After entry 2 fails, 3 < 3 is false and
        // the session fails. showOtherSDK can call next() synchronously, so a run of unavailable
        // platforms nests one call per skipped entry.
        if (++showIndex < splashBuilder.advOrderArr.size) {
            showOtherSDK(splashBuilder.advOrderArr[showIndex])
        } else {
            onError(decryptString(440, 454, -25428))
        }
    }

    /**
     * Read through the builder on every access, never cached.
     */
    private val context: Context
        get() = splashBuilder.context

    //开屏内部监听设置
    private fun setDefault() {
//        判断是否显示会员按钮
        if (splashBuilder.isShowVip) {
            // The VIP button disables itself on the first tap, so a second tap cannot send a
            // second VIP callback. isVip is set before callBack, so later time-over and dismiss
            // events are suppressed.
            mVip.visibility = View.VISIBLE
            mVip.setOnClickListener { v ->
                v.isEnabled = false
                isVip = true
                onPostUm(decryptString(539, 547, -19691))
                callBack(SplashVip)
            }
        }
        // -1 means no custom background. Any other value is loaded as a drawable with the
        // context's theme and made visible.
        if (splashBuilder.logoBgResId != -1) {
            mGGImg.setImageDrawable(context.resources.getDrawable(splashBuilder.logoBgResId, context.theme))
            mGGImg.visibility = View.VISIBLE
        }
        if (splashBuilder.isShowLogo) {
            // The countdown length is taken from the builder only in logo mode. In ad mode,
            // duration keeps its previous value and the skip button stays hidden.
            duration = splashBuilder.countDownDuration
            // Lengths below 3 get no skip button, so the timer alone ends the splash. A tap
            // disables the button and reports SplashSuccess, which destroys the session and stops
            // the timer.
            if (splashBuilder.countDownDuration >= 3) {
                mSkipBtn.setOnClickListener { v ->
                    v.isEnabled = false
                    callBack(SplashSuccess)
                }
                mSkipBtn.visibility = View.VISIBLE
            }
        }
    }

    //异常回调
    private fun onError(msg: String) {
        // Logs the message with a prefix from the shared table and ends the session with
        // SplashFail. It is used when the waterfall runs out, for enum values without a branch,
        // and by one platform's error path.
        Log.e(decryptString(465, 476, -22274), decryptString(454, 465, -23702) + msg)
        callBack(SplashFail)
    }

    //    打点统计
    private fun onPostUm(msg: String) {
        // Wraps the message as the single value of a new map and sends it under a fixed event ID.
        // The load, show, click and error steps above report through here.
        val value: MutableMap<String, String> = HashMap()
        value[decryptString(476, 480, -14768)] = msg
        UMPostUtils.onEventMap(context.applicationContext, decryptString(511, 515, -14476), value)
    }

    /**
     * Holds the state codes that callBack dispatches on, plus the encoded table read by the outer
     * decryptString.
     */
    companion object {
        private const val SplashShow = 0

        private const val SplashSuccess = 1

        private const val SplashClick = 2

        private const val SplashFail = 3

        private const val SplashVip = 4

        /**
         * Encoded characters for the strings used outside the listener objects. Callers address
         * them by start and end index, so any edit must keep the existing ranges in place.
         */
        private val encodedStrings = shortArrayOf(763, 760, 740, 745, 763, 736, 714, 765, 737, 740, 748, 749, 762, 21794, 21793, 21821,
                21808, 21794, 21817, 21779, 21796, 21816, 21821, 21813, 21812, 21795, 21887, 21810, 21822, 21823, 21797,
                21812, 21801, 21797, 3027, 3015, 3034, 3032, 2973, 3014, 3013, 3033, 3028, 3014, 3037, 3063, 3008, 3036,
                3033, 3025, 3024, 3015, 2971, 3030, 3034, 3035, 3009, 3024, 3021, 3009, 2972, 6212, 6240, 6215, 6223, 6213,
                6216, 6237, 6220, 6235, 607, 635, 604, 596, 606, 595, 582, 599, 576, 540, 603, 604, 596, 606, 595, 582, 599,
                538, 608, 540, 606, 595, 587, 605, 583, 582, 540, 577, 578, 606, 595, 577, 602, 621, 606, 595, 587, 605,
                583, 582, 542, 530, 604, 583, 606, 606, 539, 2418, 2380, 2415, 2377, 2422, 2426, 2408, 799, 801, 770, 804,
                795, 791, 773, 860, 788, 795, 796, 790, 804, 795, 791, 773, 816, 779, 827, 790, 858, 800, 860, 795, 790,
                860, 784, 797, 774, 774, 797, 799, 813, 787, 770, 770, 827, 785, 797, 796, 859, 2621, 2577, 2592, 2592,
                2585, 2611, 2623, 2622, 2286, 2256, 2291, 2261, 2282, 2278, 2292, 2221, 2277, 2282, 2285, 2279, 2261, 2282,
                2278, 2292, 2241, 2298, 2250, 2279, 2219, 2257, 2221, 2282, 2279, 2221, 2244, 2244, 2250, 2286, 2276, 2218,
                10488, 10438, 10469, 10435, 10492, 10480, 10466, 10427, 10483, 10492, 10491, 10481, 10435, 10492, 10480,
                10466, 10455, 10476, 10460, 10481, 10429, 10439, 10427, 10492, 10481, 10427, 10487, 10490, 10465, 10465,
                10490, 10488, 10442, 10484, 10469, 10469, 10459, 10484, 10488, 10480, 10428, 10432, 10494, 10461, 10491,
                10436, 10440, 10458, 10371, 10443, 10436, 10435, 10441, 10491, 10436, 10440, 10458, 10479, 10452, 10468,
                10441, 10373, 10495, 10371, 10436, 10441, 10371, 10462, 10438, 10436, 10461, 10489, 10440, 10453, 10457,
                10372, 2525, 2531, 2496, 2534, 2521, 2517, 2503, 2462, 2518, 2521, 2526, 2516, 2534, 2521, 2517, 2503, 2546,
                2505, 2553, 2516, 2456, 2530, 2462, 2521, 2516, 2462, 2499, 2496, 2524, 2513, 2499, 2520, 2543, 2502, 2521,
                2496, 2457, 2195, 2221, 2190, 2216, 2199, 2203, 2185, 2256, 2200, 2199, 2192, 2202, 2216, 2199, 2203, 2185,
                2236, 2183, 2231, 2202, 2262, 2220, 2256, 2199, 2202, 2256, 2199, 2205, 2193, 2192, 2226, 2207, 2183, 2193,
                2187, 2186, 2263, 676, 666, 697, 671, 672, 684, 702, 743, 687, 672, 679, 685, 671, 672, 684, 702, 651, 688,
                640, 685, 737, 667, 743, 672, 685, 743, 698, 697, 662, 683, 678, 685, 688, 662, 677, 680, 688, 678, 700,
                701, 736, 6476, 6496, 6481, 6481, 6511, 6464, 6476, 6468, -21786, -21787, -21767, -21772, -21786, -21763,
                -21801, -21792, -21764, -21767, -21775, -21776, -21785, -21829, -21772, -21775, -21789, -21798, -21785,
                -21775, -21776, -21785, -21804, -21785, -21785, -21810, -21786, -21763, -21766, -21790, -21796, -21765,
                -21775, -21776, -21779, -21816, -25363, -25408, -25408, -25460, -25345, -25400, -25401, -25460, -25366,
                -25395, -25403, -25408, -25399, -25400, -23751, -23782, -23802, -23797, -23783, -23806, -23748, -23805,
                -23793, -23779, -23734, -22355, -22391, -22377, -22390, -22371, -22378, -22349, -22383, -22374, -22373,
                -22382, -14812, -14807, -14816, -14795, -15612, -15610, -15593, -15584, -15604, -15603, -15593, -15610,
                -15589, -15593, -15541, -15542, -15539, -15614, -15597, -15597, -15601, -15606, -15616, -15614, -15593,
                -15606, -15604, -15603, -15584, -15604, -15603, -15593, -15610, -15589, -15593, -14571, -14576, -14561,
                -14588, 19441, 19402, 19445, 19436, 24370, 24344, 24344, 24342, 24370, 24376, 23926, 23880, 23920, 23922,
                23915, 23897, 23919, 23925, -25411, -25439, -25440, -25414, -25363, -25351, -19613, -19588, -19611, -19626,
                -19591, -19588, -19594, -19586, -19701, -19689, -19690, -19700, -19621, -19633, -150, -172, -148, -146,
                -137, -187, -141, -151, 27204, 26736, -6249, -6254, -6189, -4247, -4256, -4227, -4254, -4242, -4229, -4313,
                -4247, -4256, -4227, -4254, -4242, -4229, -4317, -4305, -4315, -4242, -4227, -4248, -4228, -4314, -25976,
                -25945, -25974, -25983, -25956, -25943, -25980, -25956, -25974, -25968, -25967, -26258, -26294, -26284,
                -26295, -26274, -26283, -26256, -26286, -26279, -26280, -26287, -24784, -24813, -24817, -24830, -24816,
                -24821, -24779, -24822, -24826, -24812, -24765, -24787, -24820, -24765, -24784, -24826, -24817, -24826,
                -24832, -24809, -24765, -24784, -24793, -24792, -26017, -25986, -26063, -26046, -25996, -25987, -25996,
                -25998, -26011, -26063, -26046, -26027, -26022, -25300, -25329, -25325, -25314, -25332, -25321, -25303,
                -25322, -25318, -25336, -25249, -25295, -25328, -25249, -25289, -25304, -25249, -25300, -25285, -25292,
                -27612, -27609, -27589, -27594, -27612, -27585, -27627, -27614, -27586, -27589, -27597, -27598, -27611,
                -27527, -27588, -27612, -27623, -27594, -27613, -27586, -27615, -27598, -27641, -27592, -27612, -27618,
                -27629, -26744, -26709, -26697, -26694, -26712, -26701, -26739, -26702, -26690, -26708, -26629, -26731,
                -26700, -26629, -26736, -26744, -26629, -26744, -26721, -26736, -30827, -30794, -30806, -30809, -30795,
                -30802, -30832, -30801, -30813, -30799, -30746, -30840, -30807, -30746, -30847, -30846, -30830, -30746,
                -30826, -30807, -30795, -30833, -30846, -27940, -27905, -27933, -27922, -27908, -27929, -27943, -27930,
                -27926, -27912, -27985, -27967, -27936, -27985, -27960, -27957, -27941, -27985, -27940, -27957, -27964,
                -27017, -27052, -27064, -27067, -27049, -27060, -27022, -27059, -27071, -27053, -27132, -27030, -27061,
                -27132, -27033, -27017, -27026, -27132, -27020, -27061, -27049, -27027, -27040, -31495, -31526, -31546,
                -31541, -31527, -31550, -31492, -31549, -31537, -31523, -31606, -31516, -31547, -31606, -31511, -31495,
                -31520, -31606, -31495, -31506, -31519, -25471, -25446, -25469, -25469, -25393, -25460, -25458, -25471,
                -25471, -25472, -25445, -25393, -25459, -25462, -25393, -25460, -25458, -25444, -25445, -25393, -25445,
                -25472, -25393, -25471, -25472, -25471, -25406, -25471, -25446, -25469, -25469, -25393, -25445, -25450,
                -25441, -25462, -25393, -25458, -25471, -25461, -25443, -25472, -25466, -25461, -25407, -25458, -25441,
                -25441, -25407, -25426, -25460, -25445, -25466, -25447, -25466, -25445, -25450, -24708, -24737, -24765,
                -24754, -24740, -24761, -24711, -24762, -24758, -24744, -24817, -24735, -24768, -24817, -24724, -24708,
                -24731, -24734, -24768, -24739, -24758, -24817, -24705, -24768, -24740, -24730, -24725, -25684, -25713,
                -25709, -25698, -25716, -25705, -25687, -25706, -25702, -25720, -25633, -25679, -25712, -25633, -25668,
                -25684, -25675, -25678, -25712, -25715, -25702, -25633, -25684, -25669, -25676, -29133, -29156, -29159,
                -29168, -29112, -29050, -28953, -28990, -28987, -28978, -29034, -28028, -27932, -27956, -27939, -27967,
                -27962, -27955, -28012, -25420, -25419, -25436, -25423, -25421, -25416, -25451, -25438, -25438, -25409,
                -25438, -25314, -25316, -25331, -25286, -25322, -25321, -25331, -25316, -25343, -25331, -25263, -25264,
                -25257, -25320, -25335, -25335, -25323, -25328, -25318, -25320, -25331, -25328, -25322, -25321, -25286,
                -25322, -25321, -25331, -25316, -25343, -25331, -26777, -26771, -26784, -26766, -26775, -26786, -26777,
                -26784, -26776, -26771, -26780, -26779, -14971, -14946, -14951, -14975, -14918, -14951, -14959, -14951,
                -2025, -1997, -2003, -2000, -2009, -2004, -2039, -2005, -2016, -2015, -2008, -11346, -11348, -11331, -11382,
                -11354, -11353, -11331, -11348, -11343, -11331, -11295, -11296, -11289, -11352, -11335, -11335, -11355,
                -11360, -11350, -11352, -11331, -11360, -11354, -11353, -11382, -11354, -11353, -11331, -11348, -11343,
                -11331, -10411, -10401, -10414, -10432, -10405, -10388, -10432, -10425, -10414, -10431, -10425, -1261,
                -1264, -1268, -1279, -1261, -1272, -1246, -1259, -1271, -1268, -1276, -1275, -1262, -1202, -1279, -1276,
                -1258, -1233, -1262, -1276, -1275, -1262, -1247, -1262, -1262, -1221, -1261, -1272, -1265, -1257, -1239,
                -1266, -1276, -1275, -1256, -1219, -1387, -1354, -1366, -1369, -1355, -1362, -1392, -1361, -1373, -1359,
                -1306, -1400, -1367, -1306, -1401, -1374, -1360, -1399, -1356, -1374, -1373, -1356, -1401, -1356, -1356,
                -407, -408, -442, -413, -440, -395, -413, -414, -395, -442, -395, -395, -882, -881, -833, -887, -882, -876,
                -891, -878, -882, -891, -876, -13057, -13092, -13120, -13107, -13089, -13116, -13062, -13115, -13111,
                -13093, -13172, -13086, -13117, -13172, -13086, -13111, -13096, -13061, -13117, -13090, -13113)

        //解码字符串
        private fun decryptString(start: Int, end: Int, salt: Int): String {
            // Same XOR decoding as the listeners' copies, but over the companion table. The
            // half-open range yields end minus start characters, and a range past the table throws
            // ArrayIndexOutOfBoundsException.
            val length = end - start
            val chars = CharArray(length)
            for (i in 0 until length) {
                chars[i] = (encodedStrings[start + i].toInt() xor salt).toChar()
            }
            return String(chars)
        }
    }

}
