/*
 * One shared instance returns the fixed function keys; each call builds a new list in the same
 * order.
 */
package app.guide

/**
 * The function keys in the order the result screen offers them as a guide.
 */
class KeywordList {

    fun getKeywords(): List<String> = listOf("clean", "video", "wechat", "speed", "virus", "cool", "battery")

    companion object {
        @JvmField
        val instance = KeywordList()
    }
}
