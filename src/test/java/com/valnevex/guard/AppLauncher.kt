/*
 * Builds the launch intent for the app's own package, so the screen opened here is whichever
 * launcher activity the manifest declares. The walk over the view tree prints every visible,
 * non-blank text. The laid-out decor view is then drawn into a bitmap, which is saved as a PNG.
 */
package com.valnevex.guard

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.io.File

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in Robolectric, its host here, as a user starts it: the manifest's Application,
 * then its launcher activity. Prints the texts the screen shows and writes target/screenshot.png.
 * Kept out of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is not visible, and the check also stops
        // recursion into hidden subtrees.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        println("Started ${app.javaClass.name}, showing ${screen.name}:")
        val root = activity.window.decorView
        printTexts(root)
        // The bitmap matches the decor view's laid-out size, which setup() has already measured.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Drawing real pixels relies on the native graphics mode set on the class.
        root.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        // The PNG format is lossless, so the quality value of 100 has no effect. The path is
        // relative to the working directory.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
