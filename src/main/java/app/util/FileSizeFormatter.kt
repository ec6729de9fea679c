/*
 * Formats a byte count by dividing by 1024 until it is under 1024 or the unit reaches TB, then
 * prints it with at most one decimal.
 */
package app.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class FileSizeFormatter {
    object SizeFormatter {
        private val units = arrayOf("B", "KB", "MB", "GB", "TB")

        /** A human size with at most one decimal, such as "1.5GB", "340MB" or "12KB". */
        @JvmStatic
        fun format(bytes: Long): String {
            var size = bytes.toDouble()
            var unit = 0
            while (size >= 1024 && unit < units.size - 1) {
                size /= 1024
                unit++
            }
            // Locale.US keeps a dot as the decimal sign. For example, 1536 bytes gives 1.5KB and
            // 1023 gives 1023B, and DecimalFormat rounds half-even.
            return DecimalFormat("#.#", DecimalFormatSymbols(Locale.US)).format(size) + units[unit]
        }
    }
}
