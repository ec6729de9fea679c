/*
 * A shared facade over ResetConfig's per-key used flags and times, plus a map from every guide
 * keyword to its used flag.
 */
package app.data

import app.config.ResetConfig
import app.guide.KeywordList

/**
 * Which functions were used and when: ResetConfig's per-key "_used" and "_time" entries.
 */
class FunctionUsage {

    fun isUsed(key: String) = ResetConfig.INSTANCE.isKeyUsed(key)

    fun setUsed(key: String, used: Boolean) = ResetConfig.INSTANCE.setKeyUsed(key, used)

    fun setUsedTime(key: String, time: Long) = ResetConfig.INSTANCE.setKeyTime(key, time)

    /** The used state of each keyword, in KeywordList order. */
    fun getUsage(): Map<String, Boolean> = KeywordList.instance.getKeywords().associateWith { isUsed(it) }

    companion object {
        @JvmField
        val instance = FunctionUsage()
    }
}
