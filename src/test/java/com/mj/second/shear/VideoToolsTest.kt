/*
 * Runs the cut, crop, compress and join screens on small MP4 files written by Host.makeVideo, then
 * reads the one saved file back with jcodec to check its frame count and size. Every tool saves
 * through save(), which taps the top-bar button and waits for the screen to close, so a save that
 * completes after the tap returns is still seen. The last tests cover the failure toasts, the
 * thumb rules of VideoSliceSeekBar and the time labels.
 */
package com.mj.second.shear

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.VideoView
import com.mj.second.shear.activity.function.CcActivity
import com.mj.second.shear.activity.function.CompressVidActivity
import com.mj.second.shear.activity.function.CroperActivity
import com.mj.second.shear.activity.function.JoinerActivity
import com.mj.second.shear.view.video.VideoUtils
import com.mj.second.shear.view.video.view.VideoSliceSeekBar
import org.jcodec.api.FrameGrab
import org.jcodec.common.io.NIOUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The video tools, on small MP4 files, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class VideoToolsTest {
    @Before
    fun setUp() = Host.setUp()

    private fun input(name: String, width: Int, height: Int, seconds: Int) =
        Host.makeVideo(File(Host.app.externalCacheDir, name), width, height, seconds).path

    /**
     * An ArrayList goes in as a string-list extra and any other value as a string, so the value
     * must be one of those two.
     */
    private fun <T : Activity> open(screen: Class<T>, extra: String, value: Any): T {
        val intent = Intent(Host.app, screen)
        if (value is ArrayList<*>) intent.putStringArrayListExtra(extra, value as ArrayList<String>) else intent.putExtra(extra, value as String)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * Only .mp4 names count, so other files in the video folder don't upset the single() in
     * save().
     */
    private fun outputs() = File(Host.app.getVideoDir()).listFiles()!!.filter { it.name.endsWith(".mp4") }

    /** Taps "处理并保存" and waits until the screen closes; returns the one saved video: frames, width, height. */
    private fun save(activity: Activity): List<Int> {
        activity.findViewById<View>(R.id.top_bar_right_text).performClick()
        Host.waitUntil { activity.isFinishing }
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast())
        val meta = FrameGrab.createFrameGrab(NIOUtils.readableChannel(outputs().single())).videoTrack.meta
        return listOf(meta.totalFrames, meta.videoCodecMeta.size.width, meta.videoCodecMeta.size.height)
    }

    /**
     * Host.prepare gives the VideoView the file before the thumbs move. Thumbs at 1000 and 3000 ms
     * of a 4-second input keep two seconds, shown as 00:00:02. Each second of input gives five
     * frames in these outputs, so the cut has 10 frames at the input's 64 × 48.
     */
    @Test
    fun cutKeepsTheRangeOfTheThumbs() {
        val path = input("in.mp4", 64, 48, 4)
        val cut = open(CcActivity::class.java, "videoPath", path)
        Host.prepare(cut.findViewById(R.id.video_view), path)
        val bar = cut.findViewById<VideoSliceSeekBar>(R.id.video_seek_bar)
        bar.setLeftProgress(1000)
        bar.setRightProgress(3000)
        assertEquals("裁剪时长：00:00:02", cut.findViewById<TextView>(R.id.tv_video_cutter_time).text.toString())
        assertEquals(listOf(10, 64, 48), save(cut))
    }

    /**
     * With the screen's starting ratio, a 64 × 48 input comes out 48 × 48: the full height, with
     * the width cut to match. One second gives 5 frames.
     */
    @Test
    fun cropKeepsTheLargestCentredRegionOfTheRatio() {
        val crop = open(CroperActivity::class.java, "videoPath", input("in.mp4", 64, 48, 1))
        assertEquals(listOf(5, 48, 48), save(crop))
    }

    /**
     * The second choice in the group halves each side, turning 64 × 48 into 32 × 24.
     */
    @Test
    fun compressWritesTheChosenSize() {
        val compress = open(CompressVidActivity::class.java, "videoPath", input("in.mp4", 64, 48, 1))
        val choices = compress.findViewById<RadioGroup>(R.id.rg_choice)
        choices.check(choices.getChildAt(1).id)
        assertEquals(listOf(5, 32, 24), save(compress))
    }

    /**
     * The second video's left thumb moves to 1000 ms, trimming its first second. Two 2-second
     * inputs therefore give 10 + 5 = 15 frames.
     */
    private fun join(first: String, second: String): List<Int> {
        val joiner = open(JoinerActivity::class.java, "videoPaths", arrayListOf(first, second))
        Host.prepare(joiner.findViewById(R.id.video_view1), first)
        Host.prepare(joiner.findViewById(R.id.video_view2), second)
        joiner.findViewById<VideoSliceSeekBar>(R.id.video_seek_bar2).setLeftProgress(1000)
        return save(joiner)
    }

    /**
     * When the heights differ, the taller input's size, 64 × 96, is kept.
     */
    @Test
    fun joinWritesBothTrimsAtTheTallerSizeAndDropsTheTrims() {
        assertEquals(listOf(15, 64, 96), join(input("a.mp4", 64, 96, 2), input("b.mp4", 32, 48, 2)))
    }

    /**
     * With equal heights of 48, the second input's 32 × 48 wins over the first's 64 × 48.
     */
    @Test
    fun joinOfEqualHeightsTakesTheSecondSize() {
        assertEquals(listOf(15, 32, 48), join(input("a.mp4", 64, 48, 2), input("b.mp4", 32, 48, 2)))
    }

    /**
     * Unlike a missing file, an unreadable one does not close the screen at setup. The failure
     * shows only after the tap, so the test waits for the toast, then finds no output and the
     * screen still open.
     */
    @Test
    fun unreadableInputToastsLeavesNoFileAndStays() {
        val junk = File(Host.app.externalCacheDir, "junk.mp4").apply { writeText("not a video") }
        val cut = open(CcActivity::class.java, "videoPath", junk.path)
        cut.findViewById<View>(R.id.top_bar_right_text).performClick()
        Host.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("处理失败，可能视频格式不支持或已处理过！", ShadowToast.getTextOfLatestToast())
        assertEquals(0, outputs().size)
        assertFalse(cut.isFinishing)
    }

    /**
     * A path with no file is caught during setup: the screen toasts at once and finishes.
     */
    @Test
    fun missingVideoClosesTheScreen() {
        val cut = open(CcActivity::class.java, "videoPath", "/nowhere.mp4")
        assertEquals("视频有误或不存在！", ShadowToast.getTextOfLatestToast())
        assertEquals(true, cut.isFinishing)
    }

    /**
     * With max 100 and a minimum gap of 10, asking for a left thumb of 95 stops it at 90. A right
     * value of -5 ends as 0 to 10, keeping the gap from the start, and each change reaches the
     * listener. On a 440-pixel bar, a drag from x 60 to 220, the middle, leaves the right thumb at
     * 50.
     */
    @Test
    fun sliceBarKeepsThumbsInsideAndApart() {
        val bar = VideoSliceSeekBar(Host.app, null)
        val seen = ArrayList<Pair<Int, Int>>()
        bar.setSeekBarChangeListener(object : VideoSliceSeekBar.SeekBarChangeListener {
            override fun SeekBarValueChanged(leftThumbIndex: Int, rightThumbIndex: Int) {
                seen.add(leftThumbIndex to rightThumbIndex)
            }
        })
        bar.setMaxValue(100)
        bar.setProgressMinDiff(10)
        bar.setRightProgress(100)
        bar.setLeftProgress(95)
        assertEquals(90 to 100, seen.last())
        bar.setRightProgress(-5)
        assertEquals(0 to 10, seen.last())
        bar.layout(0, 0, 440, 40)
        val time = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 60f, MotionEvent.ACTION_MOVE to 220f, MotionEvent.ACTION_UP to 220f)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 20f, 0))
        }
        assertEquals(0 to 50, seen.last())
    }

    /**
     * formatTimeUnit takes milliseconds, so 65000 gives 01:05. formatRemainingTime takes seconds
     * after its prefix and adds hours: 3725 is 1 h 2 min 5 s. The same length through
     * MediaUtils.formatDuration gives 62:05.
     */
    @Test
    fun timeFormats() {
        assertEquals("01:05", VideoUtils.formatTimeUnit(65000))
        assertEquals("剩余：01:02:05", VideoUtils.formatRemainingTime("剩余：", 3725, 0))
    }
}
