/*
 * Holds switch-model settings: a debug flag and four strings decoded from one packed character
 * table when the object initializes. The decoded values are public mutable fields that Java sees
 * as statics, so any caller may overwrite them at runtime. The table must stay declared first,
 * because object properties initialize in declaration order.
 */
package com.zenvivel.switchmodel.util

object SwitchModelConfig {

    private val encodedStrings = shortArrayOf(8263, 8283, 8283, 8287, 8284, 8213, 8192, 8192, 8284, 8268, 8285, 8266, 8266, 8257,
            8193, 8270, 8287, 8262, 8193, 8263, 8270, 8256, 8284, 8256, 8282, 8222, 8221, 8220, 8193, 8268, 8256, 8258,
            8213, 8222, 8223, 8223, 8223, 8223, 8192, 8316, 8282, 8287, 8287, 8256, 8285, 8283, 8316, 8266, 8285, 8281,
            8262, 8268, 8266, 8192, 8296, 8266, 8283, 8314, 8257, 8262, 8256, 8257, 8302, 8267, 8281, 8266, 8285, 8283,
            8262, 8284, 8266, 8258, 8266, 8257, 8283, 8208, 8283, 8262, 8258, 8266, 8210, 21261, 21289, 21303, 21290,
            21309, 21302, 21267, 21297, 21306, 21307, 21298, 27195, 27155, 27178, 27193, 27185, 27152, 27181, 27138,
            27177, 27171, 27193, 27180, 27184, 27149, 27203, 27181, 27177, 27209, 27153, 27189, 27147, 27180, 27151,
            27193, 27202, 27165, 27168, 27213, 27190, 27196, 27192, 27147, -23354, -23409, -23408, -23399, -23380,
            -23419, -23376, -23364, -23364, -23395, -23359, -23386, -23405, -23376, -23423, -23380)

    var DEBUG = false

    /**
     * Reads indices 0 to 80; the four ranges run back to back (0–81, 81–92, 92–124, 124–140) and
     * together cover the whole 140-entry table.
     */
    @JvmField
    var SERVER = decodeString(0, 81, 8239)

    @JvmField
    var Tag = decodeString(81, 92, 21342)

    @JvmField
    var appKey = decodeString(92, 124, 27258)

    @JvmField
    var appid = decodeString(124, 140, -23306)

    // Each character is the table entry XOR-ed with the key
    private fun decodeString(start: Int, end: Int, key: Int): String {
        val sb = StringBuilder()
        // Each entry is XOR-ed with the key and truncated to a 16-bit char, so the same table
        // entry yields different characters under different keys.
        for (i in 0 until (end - start)) {
            sb.append((encodedStrings[start + i].toInt() xor key).toChar())
        }
        return sb.toString()
    }
}
