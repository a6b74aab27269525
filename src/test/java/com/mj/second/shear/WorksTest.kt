/*
 * Checks the My works grid of MainActivity: which files of the app's image and video folders it
 * lists and opens, its empty and no-access states, and a tool button that goes through the
 * PictureSelector gallery to the joiner. Each test calls Host.setUp itself after the ad counters
 * are reset, so the access test can start without storage permission. main() waits until loading
 * ends in either items or an empty text, so a grid that fills after setup returns is still seen.
 */
package com.mj.second.shear

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.PictureVideoPlayActivity
import com.mj.second.shear.activity.MainActivity
import com.mj.second.shear.activity.function.JoinerActivity
import com.mj.second.shear.activity.function.PreviewPicActivity
import com.mj.second.shear.ads.AdConfig
import com.mj.second.shear.ads.AdSdkInitializer
import com.mj.second.shear.adapter.MediaWorkAdapter
import com.qmuiteam.qmui.widget.QMUIEmptyView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The My works grid, storage access, and a tool button through the gallery. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorksTest {
    /**
     * Zeroing both counters before initAds gives each test the same ad state whatever ran before.
     * The joiner test then raises videoCounter itself.
     */
    @Before
    fun setUp() {
        AdConfig.videoCounter = 0
        AdConfig.fullScreenCounter = 0
        AdSdkInitializer.initAds()
    }

    private fun picture(file: File): File {
        file.parentFile.mkdirs()
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun main(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.waitUntil { main.findViewById<RecyclerView>(R.id.recycler_my_work).adapter!!.itemCount > 0 ||
                main.findViewById<QMUIEmptyView>(R.id.empty_view).findViewById<TextView>(com.qmuiteam.qmui.R.id.empty_view_title).text.isNotEmpty() }
        return main
    }

    private fun grid(main: Activity) = main.findViewById<RecyclerView>(R.id.recycler_my_work)

    /**
     * Only the app's folders count, so the picture in the cache folder is left out. Pictures come
     * before videos, with flag 0 for a picture and 2 for a video, and cell labels 图片 and 视频. A
     * picture cell opens the preview with its path; a video cell opens the gallery library's
     * player.
     */
    @Test
    fun gridListsPicturesThenVideosOfTheAppFoldersAndOpensThem() {
        Host.setUp()
        val video = Host.makeVideo(File(Host.app.getVideoDir(), "v.mp4"), 32, 32, 1)
        val image = picture(File(Host.app.getImageDir(), "p.png"))
        picture(File(Host.app.externalCacheDir, "elsewhere.png"))
        val main = main()
        val works = (grid(main).adapter as MediaWorkAdapter).data
        assertEquals(listOf(image.path to 0, video.path to 2), works.map { it.path to it.flag })
        val cells = (0..1).map { grid(main).findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("图片", "视频"), cells.map { it.findViewById<TextView>(R.id.tv_item).text.toString() })
        cells[0].performClick()
        val preview = shadowOf(main).nextStartedActivity
        assertEquals(PreviewPicActivity::class.java.name, preview.component!!.className)
        assertEquals(image.path, preview.getStringExtra("imagePath"))
        cells[1].performClick()
        assertEquals(PictureVideoPlayActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /**
     * With both folders empty, the empty view shows 还没有作品哦~ ('no works yet').
     */
    @Test
    fun emptyFoldersShowTheEmptyText() {
        Host.setUp()
        assertEquals("还没有作品哦~", main().findViewById<QMUIEmptyView>(R.id.empty_view).findViewById<TextView>(com.qmuiteam.qmui.R.id.empty_view_title).text.toString())
    }

    /**
     * The picture is written before access is granted, so the reload after the grant has one item
     * to find. A refused request shows the no-access text. Its button asks for the app's details
     * settings with request code 1025, and a result from there, once access is granted, reloads
     * the grid.
     */
    @Test
    fun withoutAccessThePromptOpensSettingsAndTheGrantReloads() {
        Host.setUp(grant = false)
        picture(File(Host.app.getImageDir(), "p.png"))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // The system answers the storage request with a refusal.
        val request = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, Intent())
        val empty = main.findViewById<QMUIEmptyView>(R.id.empty_view)
        assertEquals("未授予访问存储权限，无法查看我的作品", empty.findViewById<TextView>(com.qmuiteam.qmui.R.id.empty_view_title).text.toString())
        empty.findViewById<TextView>(com.qmuiteam.qmui.R.id.empty_view_button).performClick()
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(1025, settings.requestCode)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        Host.grantStorage()
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, Intent())
        Host.waitUntil { grid(main).adapter!!.itemCount == 1 }
    }

    /**
     * The gallery is another activity, so it is built from the started intent and driven by hand:
     * both videos are ticked and confirmed. The joiner gets both paths in either order, hence the
     * comparison as a set.
     */
    @Test
    fun joinerButtonOpensTheGalleryAndTheChosenVideosOpenTheJoiner() {
        Host.setUp()
        val first = Host.makeVideo(File(Host.app.getVideoDir(), "a.mp4"), 32, 32, 1)
        val second = Host.makeVideo(File(Host.app.getVideoDir(), "b.mp4"), 32, 32, 1)
        val main = main()
        // Past the first call, the counter lets the tool open without an ad.
        AdConfig.videoCounter = 1
        // PictureSelector drops a call that comes within 800 ms (wall clock) of the one before.
        Thread.sleep(800)
        main.findViewById<View>(R.id.btn_joiner).performClick()
        Host.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val gallery = Robolectric.buildActivity(PictureSelectorActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = gallery.findViewById<RecyclerView>(com.luck.picture.lib.R.id.picture_recycler)
        Host.waitUntil { list.adapter!!.itemCount == 2 }
        for (position in 0..1) list.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<View>(com.luck.picture.lib.R.id.btnCheck).performClick()
        gallery.findViewById<View>(com.luck.picture.lib.R.id.picture_tv_ok).performClick()
        Host.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val joiner = shadowOf(main).nextStartedActivity
        assertEquals(JoinerActivity::class.java.name, joiner.component!!.className)
        assertEquals(setOf(first.path, second.path), joiner.getStringArrayListExtra("videoPaths")!!.toSet())
    }
}
