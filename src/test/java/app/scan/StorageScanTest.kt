/*
 * Tests the scan for installable package files in shared storage, together with the junk screen
 * that deletes what the scan found. Real package files are built with the external aapt tool, and
 * files that are not packages are plain text or directories with a package-like name.
 * StorageScanner is driven through scanStorage, and ApkScanner is driven directly with a listener
 * that records its callbacks. The junk screen's counts and sizes are checked against the same
 * files and then followed into ResultActivity.
 */
package app.scan

import app.scan.apk.ApkScanner
import app.scan.apk.ScanListener
import app.util.FileSizeFormatter.SizeFormatter

import android.content.Intent
import android.os.Environment

import com.valnevex.guard.R
import com.valnevex.guard.click
import com.valnevex.guard.main.function.clean.PhoneJunkActivity
import com.valnevex.guard.nextStarted
import com.valnevex.guard.result.ResultActivity
import com.valnevex.guard.scanStorage
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import com.valnevex.guard.text

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageScanTest {
    /**
     * A getter, so each use reads the current external storage directory.
     */
    private val storage: File get() = Environment.getExternalStorageDirectory()

    /** A real package file, made by aapt from a manifest naming the package and its label. */
    private fun apk(path: String, packageName: String, label: String): File {
        // Parent directories are created first, because aapt writes only the output file.
        val file = File(storage, path).apply { parentFile!!.mkdirs() }
        // createTempFile reserves a unique name. Deleting it and creating a directory in its place
        // gives a fresh directory for the manifest.
        val manifest = File(File.createTempFile("package", "").apply { delete(); mkdirs() }, "AndroidManifest.xml").apply {
            writeText("""<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$packageName">
                <application android:label="$label"/></manifest>""")
        }
        // Needs aapt on the PATH and the framework resources at this host path. -f overwrites, -M
        // names the manifest, -I the included resources and -F the output package.
        val aapt = ProcessBuilder("aapt", "package", "-f", "-M", manifest.path,
            "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", file.path).inheritIO().start()
        // A non-zero exit means no usable package file, so the test stops here.
        assertEquals(0, aapt.waitFor())
        return file
    }

    private fun file(path: String, text: String) = File(storage, path).apply { parentFile!!.mkdirs(); writeText(text) }

    @Test
    fun scanFindsExactlyThePackagesInSharedStorage() {
        val one = apk("Download/one.apk", "com.example.one", "One")
        // The upper-case extension and nested folders must still be found.
        val two = apk("a/b/Two.APK", "com.example.two", "Two")
        file("notes.txt", "text")
        // The .apk name holds text, so it must be rejected by its content, not by its name.
        file("fake.apk", "not a package")
        // A directory named like a package must also be skipped.
        File(storage, "folder.apk").mkdirs()

        val scanner = scanStorage()
        // Sorting by name makes the order independent of the directory walk.
        val found = scanner.items.sortedBy { it.name }
        assertEquals(listOf("One", "Two"), found.map { it.name })
        assertEquals(listOf("com.example.one", "com.example.two"), found.map { it.packageName })
        assertEquals(listOf(one.absolutePath, two.absolutePath), found.map { it.path })
        assertEquals(listOf(one.length(), two.length()), found.map { it.size })
        // The total is the sum of the two file lengths, because the text files add nothing.
        assertEquals(one.length() + two.length(), scanner.totalSize)
    }

    @Test
    fun apkScannerSkipsWhatIsNoPackageAndReportsOnce() {
        val found = mutableListOf<Long>()
        val finished = mutableListOf<Pair<Int, Long>>()
        val scanner = ApkScanner(RuntimeEnvironment.getApplication(), object : ScanListener {
            override fun onItemFound(category: ScanCategory, size: Long) {
                found += size
            }

            override fun onScanFinished(category: ScanCategory, items: List<ScanItem>, totalSize: Long) {
                finished += items.size to totalSize
            }
        })
        val real = apk("one.apk", "com.example.one", "One")
        // Only the real package produces onItemFound, so found should end up holding exactly its
        // length.
        for (file in listOf(file("fake.apk", "x"), file("a.txt", "x"), real)) scanner.addFile(file, true)
        scanner.addFile(File(storage, "dir.apk").apply { mkdirs() }, false)
        scanner.run()
        // The second run must report nothing again. finished holding a single entry shows the scan
        // reports once.
        scanner.run()
        assertEquals(listOf(real.length()), found)
        assertEquals(listOf(1 to real.length()), finished)
    }

    /**
     * page_source "home" is given so the test can check that it is passed on to the result screen.
     */
    private fun openJunk() = Robolectric.buildActivity(PhoneJunkActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PhoneJunkActivity::class.java).putExtra("page_source", "home")).setup().get()

    @Test
    fun junkScreenCleansTheFoundPackagesAndSaysHowMuch() {
        val apks = listOf(apk("one.apk", "com.example.one", "One"), apk("two.apk", "com.example.two", "Two"))
        val size = apks.sumOf { it.length() }
        // The scan runs before the junk screen opens, so the screen reads its finished results.
        scanStorage()
        val junk = openJunk()
        assertEquals("发现2个安装包，共${SizeFormatter.format(size)}", junk.text(R.id.tv_function_info))
        junk.click(R.id.btn_action)
        // Clicking the action deletes every found file, then closes the screen and opens the
        // result.
        assertFalse(apks.any { it.exists() })
        assertTrue(junk.isFinishing)
        val intent = junk.nextStarted()
        assertEquals(ResultActivity::class.java.name, intent.component!!.className)
        assertEquals("clean", intent.getStringExtra("type"))
        // value carries the byte total of the deleted packages, with 0 as the fallback when the
        // extra is missing.
        assertEquals(size, intent.getLongExtra("value", 0))
        assertEquals("home", intent.getStringExtra("page_source"))
        val result = Robolectric.buildActivity(ResultActivity::class.java, intent).setup().get()
        assertEquals("${SizeFormatter.format(size)}已清理", result.text(R.id.tv_result_size))
    }

    @Test
    fun junkScreenWithNothingFoundSaysThePhoneIsClean() {
        scanStorage()
        val junk = openJunk()
        assertEquals("未发现垃圾，手机很干净", junk.text(R.id.tv_function_info))
        junk.click(R.id.btn_action)
        val result = Robolectric.buildActivity(ResultActivity::class.java, junk.nextStarted()).setup().get()
        // With nothing deleted, the result screen shows a fixed message instead of a size.
        assertEquals("手机很干净", result.text(R.id.tv_result_size))
    }
}
