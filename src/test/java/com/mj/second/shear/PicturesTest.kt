/*
 * Drives the picture compress and preview screens under Robolectric with native graphics, so real
 * PNG and JPEG bytes are encoded and decoded, and checks the helpers those screens lean on for
 * paths, sizes and labels. Each test writes its own 40 × 30 picture through picture(), starts a
 * screen with compress() or a preview intent, and then reads the views, the latest toast and the
 * image folder that saved() lists. Every test first goes through Host.setUp. The single() and
 * zero-count checks on saved() rely on the image folder holding nothing but this test's output.
 */
package com.mj.second.shear

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import com.luck.picture.lib.entity.LocalMedia
import com.mj.second.shear.activity.function.CompressImgActivity
import com.mj.second.shear.activity.function.PreviewPicActivity
import com.mj.second.shear.entity.MediaModel
import com.mj.second.shear.util.FileUtils
import com.mj.second.shear.util.ImageUtils
import com.mj.second.shear.util.MediaUtils
import com.mj.second.shear.util.PictureUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Compress and preview a picture, and the picture rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PicturesTest {
    @Before
    fun setUp() = Host.setUp()

    /**
     * Encodes a blank 40 × 30 ARGB bitmap at quality 100, as PNG unless another format is given.
     * The parent folders are made first so a fresh cache path works, and the returned file is the
     * one passed in.
     */
    private fun picture(file: File, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): File {
        file.parentFile.mkdirs()
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(format, 100, it) }
        return file
    }

    /**
     * setup() takes the screen through create, start and resume, so the views already hold their
     * first values and clicks act at once.
     */
    private fun compress(path: String): CompressImgActivity {
        val intent = Intent(Host.app, CompressImgActivity::class.java).putExtra("imagePath", path)
        return Robolectric.buildActivity(CompressImgActivity::class.java, intent).setup().get()
    }

    /**
     * listFiles gives null for a folder that does not exist, so the image folder must exist before
     * this is called.
     */
    private fun saved() = File(Host.app.getImageDir()).listFiles()!!.toList()

    /**
     * Moving the bar to progress 0 shows 质量：1, so the label is one above the bar. Saving a PNG
     * from the right top-bar text gives exactly one JPEG of the same 40 × 30 size, named img_
     * followed by digit groups of 8, 6 and 5. The save toasts 保存成功~ ('saved') and closes the
     * screen.
     */
    @Test
    fun compressSavesAJpegOfThePictureAndCloses() {
        val source = picture(File(Host.app.externalCacheDir, "in.png"))
        val screen = compress(source.path)
        assertEquals("尺寸：40 × 30", screen.findViewById<TextView>(R.id.tv_image_size).text.toString())
        assertEquals("大小：${FileUtils.getFormattedFileSize(source)}", screen.findViewById<TextView>(R.id.tv_file_size).text.toString())
        screen.findViewById<SeekBar>(R.id.sb_quality).progress = 0
        assertEquals("质量：1", screen.findViewById<TextView>(R.id.tv_quality).text.toString())
        screen.findViewById<View>(R.id.top_bar_right_text).performClick()
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        val out = saved().single()
        assertTrue(out.name.matches(Regex("img_\\d{8}_\\d{6}_\\d{5}\\.jpg")))
        // inJustDecodeBounds reads only the header, so the saved file's type and size are checked
        // without decoding its pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(out.path, bounds)
        assertEquals(listOf("image/jpeg", 40, 30), listOf(bounds.outMimeType, bounds.outWidth, bounds.outHeight))
    }

    /**
     * A text file named .png cannot be decoded. The save tap toasts the failure, writes nothing to
     * the image folder and leaves the screen open.
     */
    @Test
    fun anUndecodablePictureWritesNothing() {
        val junk = File(Host.app.externalCacheDir, "junk.png").apply { parentFile.mkdirs(); writeText("not a picture") }
        val screen = compress(junk.path)
        screen.findViewById<View>(R.id.top_bar_right_text).performClick()
        assertEquals("图片有误，压缩失败！", ShadowToast.getTextOfLatestToast())
        assertEquals(0, saved().size)
        assertFalse(screen.isFinishing)
    }

    /**
     * The preview title is 预览 ('preview'). The image check goes through Host.waitUntil, so a
     * drawable set after setup returns still passes.
     */
    @Test
    fun previewShowsThePicture() {
        val source = picture(File(Host.app.externalCacheDir, "in.png"))
        val intent = Intent(Host.app, PreviewPicActivity::class.java).putExtra("imagePath", source.path)
        val preview = Robolectric.buildActivity(PreviewPicActivity::class.java, intent).setup().get()
        assertEquals("预览", preview.findViewById<QMUITopBarLayout>(R.id.top_bar).topBar.title.toString())
        Host.waitUntil { preview.findViewById<ImageView>(R.id.iv_preview).drawable != null }
    }

    /**
     * Traced from the cases: androidQToPath beats path, and realPath beats both. cutPath wins only
     * when isCut is set, and isCut with no cutPath falls back to path, not to realPath.
     */
    @Test
    fun picturePathPrecedence() {
        fun media(block: LocalMedia.() -> Unit) = PictureUtils.getPicturePath(LocalMedia().apply { path = "/path"; block() })
        assertEquals("/q", media { androidQToPath = "/q" })
        assertEquals("/real", media { androidQToPath = "/q"; realPath = "/real" })
        assertEquals("/cut", media { realPath = "/real"; isCut = true; cutPath = "/cut" })
        assertEquals("/path", media { realPath = "/real"; isCut = true })
        // A content uri resolves to a file path through the media provider. Its first row here is
        // the picture just written to the image folder, so that row's _id leads back to the same
        // path.
        val file = picture(File(Host.app.getImageDir(), "p.png"))
        val rows = Host.app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf("_id"), null, null, null)!!
        rows.moveToFirst()
        assertEquals(file.path, media { path = "content://media/external/images/media/${rows.getLong(0)}" })
        rows.close()
    }

    /**
     * MediaModel's mimeType reads back in capitals without the 'image/' part, and null reads back
     * as empty. 3725000 ms gives 62:05, with minutes not rolled into hours. File sizes step by
     * 1024: 1536 bytes is 1.50KB and 3 shl 20 is 3.00MB, while zero alone has no decimals. The
     * timestamp name is 8 digits, an underscore and 5 digits that don't start with 0.
     */
    @Test
    fun formats() {
        assertEquals(listOf("JPEG", "", "MP4"), listOf("image/jpeg", null, "mp4").map { MediaModel().apply { mimeType = it }.mimeType })
        assertEquals("62:05", MediaUtils.formatDuration(3725000))
        assertEquals(listOf("0B", "512.00B", "1.50KB", "3.00MB", "2.00GB"),
            listOf(0L, 512L, 1536L, 3L shl 20, 2L shl 30).map { FileUtils.formatFileSize(it) })
        assertTrue(FileUtils.getTimeStampFileName(null).matches(Regex("\\d{8}_[1-9]\\d{4}")))
    }

    /**
     * createDirectory makes nested folders and answers false when the folder already exists.
     * deleteFile answers true for a file it removes, and also for a file already gone or an empty
     * path.
     */
    @Test
    fun fileUtilsCreateAndDelete() {
        val dir = File(Host.app.externalCacheDir, "a/b")
        assertTrue(FileUtils.createDirectory(dir.path))
        assertFalse(FileUtils.createDirectory(dir.path))
        val file = File(dir, "f").apply { writeText("x") }
        assertTrue(FileUtils.deleteFile(file.path))
        assertFalse(file.exists())
        assertTrue(FileUtils.deleteFile(file.path))
        assertTrue(FileUtils.deleteFile(""))
    }

    /**
     * EXIF orientation 6 is a 90° turn, so getImageSize reports the turned size, 30 × 40, though
     * the pixels still hold 40 × 30.
     */
    @Test
    fun imageSizeFollowsTheExifRotation() {
        val file = picture(File(Host.app.externalCacheDir, "r.jpg"), Bitmap.CompressFormat.JPEG)
        assertArrayEquals(intArrayOf(40, 30), ImageUtils.getImageSize(file.path))
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        assertArrayEquals(intArrayOf(30, 40), ImageUtils.getImageSize(file.path))
    }
}
