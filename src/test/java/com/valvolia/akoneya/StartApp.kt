package com.valvolia.akoneya

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app from its launcher (SplashScreenActivity, then MainActivity after its delay) against
 * the stand-ins, prints what the screen shows and saves it as target/start-screen.png. Not a test:
 * the normal run skips it. Run: `mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        StandIns.start()
        try {
            StandIns.preferences.setBooleanData("is_first_time", false)
            val main = StandIns.launchMain()
            StandIns.waitFor("the home news rows") { (main.findViewById<RecyclerView>(R.id.rv_home)?.childCount ?: 0) > 2 }
            println("Screen: ${main.javaClass.name}")
            StandIns.visibleTexts(main).forEach { println("  $it") }
            val root = main.window.decorView.rootView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/start-screen.png")
        } finally {
            StandIns.stop()
        }
    }
}
