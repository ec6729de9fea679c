/*
 * Sizes and deletes file trees.
 */
package app.util

import java.io.File

class FileUtils {
    companion object {
        /** The bytes of a file, or of all files below a folder. */
        fun getFileSize(file: File): Long = file.walk().filter { it.isFile }.sumOf { it.length() }

        /** Deletes a file or a folder with all it holds; returns the bytes of the files deleted. */
        fun delete(file: File): Long = file.walkBottomUp().sumOf {
            // Bottom-up order empties a folder before its own delete is tried; a file that fails
            // to delete counts 0, and a missing path gives 0.
            val size = if (it.isFile) it.length() else 0L
            if (it.delete()) size else 0L
        }
    }
}
