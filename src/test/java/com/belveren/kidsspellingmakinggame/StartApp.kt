/*
 * Renders the launched menu's whole window into a bitmap under native graphics and writes it to a
 * PNG file.
 */
package com.belveren.kidsspellingmakinggame

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start: launches the app as a device's launcher does and saves the menu to target/menu.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        Device.prepare()
        val menu = Device.launch()
        val screen = menu.window.decorView
        // setup has already laid out the decor view; a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working folder, and target must exist or opening the file
        // throws.
        File("target/menu.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${menu.javaClass.name}; its screen is in target/menu.png")
    }
}
