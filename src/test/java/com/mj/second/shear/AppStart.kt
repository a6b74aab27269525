/*
 * Drives the real start path. StartActivity and its privacy dialog are captured, and the dialog's
 * positive button is tapped. Each next screen is then built from the intent its predecessor
 * started, because Robolectric records started activities instead of launching them.
 */
package com.mj.second.shear

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Button
import com.mj.second.shear.activity.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README): runs the app in Robolectric from its launcher, agrees to the privacy
 * terms and reaches the home screen, writing a PNG of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        Host.setUp()
        var activity: Activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        shot(activity.window.decorView, "1-start")
        val dialog = ShadowDialog.getLatestDialog()
        shot(dialog.window!!.decorView, "2-privacy-dialog")
        dialog.findViewById<Button>(R.id.positive).performClick()
        // LauncherActivity, then MainActivity, each started by the one before.
        for (step in 3..4) {
            val next = shadowOf(activity).nextStartedActivity
            // Building from the recorded intent passes its extras on to the new activity.
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
        // The home screen is captured only after a banner view has been added; otherwise the test
        // fails after 60 seconds.
        Host.waitUntil { (activity.findViewById<View>(R.id.banner_container) as android.view.ViewGroup).childCount > 0 }
        shot(activity.window.decorView, "3-main")
    }

    private fun shot(view: View, name: String) {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The absolute path is printed so the run shows where each PNG went.
        println(file.absolutePath)
    }
}
