/*
 * Supplies ad-placement type strings and answers whether given placements are switched on or in
 * what order they run, by decoding keys from one packed character table and passing them with a
 * Context to the SMHolder singleton. The six public type fields start empty and are filled once by
 * the init block when the object is first accessed. The query methods decode their key again on
 * every call and keep no state of their own, so each result reflects whatever SMHolder reports at
 * that moment.
 */
package com.dorvalia.screen.capture

import android.content.Context

import com.zenvivel.switchmodel.SMADVTypeEnum
import com.zenvivel.switchmodel.SMHolder

object ADVConstant {

    /**
     * Each decoded key reads its own half-open index range of this table, so inserting or removing
     * entries shifts every later range.
     */
    private val encodedStrings = shortArrayOf(22573, 22561, 22560, 22586, 22571, 22582, 22586, 22949, 22950, 22953, 22953, 22946,
            22965, 8641, 8653, 8652, 8662, 8647, 8666, 8662, 14596, 14615, 14606, 14606, 14653, 14612, 14603, 14598,
            14599, 14605, 24172, 24160, 24161, 24187, 24170, 24183, 24187, 19501, 19498, 19504, 19489, 19510, 19493,
            19495, 19504, 19501, 19499, 19498, 16763, 16759, 16758, 16748, 16765, 16736, 16748, 21637, 21638, 21658,
            21655, 21637, 21662, 5658, 5654, 5655, 5645, 5660, 5633, 5645, 12858, 12857, 12837, 12840, 12858, 12833,
            -17179, -17178, -17175, -17175, -17182, -17163, -13955, -13960, -14013, -13958, -13959, -13959, -13960,
            -12614, -12629, -12629, -12668, -12628, -12614, -12617, -12617, 13919, 13900, 13909, 13909, 13926, 13903,
            13904, 13917, 13916, 13910, -22886, -22883, -22905, -22890, -22911, -22894, -22896, -22905, -22886, -22884,
            -22883, 27134, 27133, 27105, 27116, 27134, 27109)

    // Each character is the table entry XOR-ed with the key
    private fun decodeString(start: Int, end: Int, key: Int): String {
        val sb = StringBuilder()
        // The output length is end minus start, so an end at or below start yields an empty
        // string, and a range past the table's end throws.
        for (i in 0 until (end - start)) {
            sb.append((encodedStrings[start + i].toInt() xor key).toChar())
        }
        return sb.toString()
    }

    /**
     * Exposed to Java as a plain static field; it holds an empty string only until the init block
     * below assigns it, and other code may reassign it later.
     */
    @JvmField
    var SPLASH_ADV_TYPE = ""
    @JvmField
    var MAIN_INTERACTION_MORE_ADV_TYPE = ""
    @JvmField
    var APP_WALL_ADV_TYPE = ""
    @JvmField
    var AD_BANNER_GROMORE_ADV_TYPE = ""
    @JvmField
    var AD_FEED_GROMORE_ADV_TYPE = ""
    @JvmField
    var FULLVIDEO_MORE_ADV_TYPE = ""

    /**
     * The key is the six characters at indices 55 to 60.
     */
    fun getSpOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context, decodeString(55, 61, 21750))
    }

    /**
     * The placement order comes from SMHolder as an array of SMADVTypeEnum values for the
     * six-character key at indices 68 to 73.
     */
    fun getSpOrder(context: Context): Array<SMADVTypeEnum> {
        return SMHolder.getInstance().getADVModeOrder(context,(
            decodeString(68, 74, 12873)))
    }

    fun getBannerOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context,(
            decodeString(7, 13, 22983)))
    }

    fun getFullVideoOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context,(
            decodeString(20, 30, 14690)))
    }

    fun getMainInteractionOpen(context: Context): Boolean {
        return SMHolder.getInstance().isOpen(context,(
            decodeString(37, 48, 19524)))
    }

    /**
     * This block must stay below encodedStrings, because Kotlin runs object initializers in
     * declaration order and decodeString would otherwise read a table that is not yet set.
     */
    init {
        SPLASH_ADV_TYPE = decodeString(116,122,27021)
        MAIN_INTERACTION_MORE_ADV_TYPE = decodeString(105,116,-22797)
        APP_WALL_ADV_TYPE = decodeString(87,95,-12581)
        AD_BANNER_GROMORE_ADV_TYPE = decodeString(74,80,-17273)
        AD_FEED_GROMORE_ADV_TYPE = decodeString(80,87,-14052)
        FULLVIDEO_MORE_ADV_TYPE = decodeString(95,105,13881)
    }
}
