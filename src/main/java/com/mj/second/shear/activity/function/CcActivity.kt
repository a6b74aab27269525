/*
 * Lets the user pick a start and an end on a two-thumb bar over the video, then cuts that span
 * out. When the VideoView is prepared, the bar is scaled to the duration in milliseconds. Every
 * thumb change then rewrites the time labels, the length label and the whole-second startTime and
 * endTime fields. onPermissionGranted builds the clip from those two fields.
 */
package com.mj.second.shear.activity.function

import android.content.Context
import android.widget.TextView
import android.widget.VideoView
import com.mj.second.shear.R
import com.mj.second.shear.ViewIds
import com.mj.second.shear.view.video.VideoUtils
import com.mj.second.shear.view.video.view.VideoSliceSeekBar
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import d.VideoClip
import d.VideoProcessor
import org.jetbrains.anko.startActivity

/**
 * Cuts the range chosen with the two thumbs out of one video.
 */
class CcActivity : BaseVideoActivity() {

    // 裁剪范围（秒）
    private var startTime = 0
    /**
     * Whole seconds, truncated from the bar's milliseconds, so a 10500 ms video gives endTime 10.
     * Both fields stay 0 until the bar first reports.
     */
    private var endTime = 0

    companion object {
        fun start(context: Context, path: String) {
            context.startActivity<CcActivity>("videoPath" to path)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_function_cc
    }

    override fun initData() {
        initTopBar(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "视频剪切")
        if (checkVideoPath())
            initVideo()
    }

    private fun initVideo() {
        // Seek bar values are in milliseconds, as mp.duration is.
        findViewById<VideoView>(ViewIds.video_view).setOnPreparedListener { mp ->
            findViewById<VideoSliceSeekBar>(ViewIds.video_seek_bar)
                .setSeekBarChangeListener(object : VideoSliceSeekBar.SeekBarChangeListener {
                    override fun SeekBarValueChanged(leftThumbIndex: Int, rightThumbIndex: Int) {
                        findViewById<TextView>(ViewIds.tv_time1).text =
                            VideoUtils.formatTimeUnit(leftThumbIndex)
                        findViewById<TextView>(ViewIds.tv_time2).text =
                            VideoUtils.formatTimeUnit(rightThumbIndex)
                        startTime = leftThumbIndex / 1000
                        endTime = rightThumbIndex / 1000
                        findViewById<TextView>(ViewIds.tv_video_cutter_time).text =
                            VideoUtils.formatRemainingTime("裁剪时长：", endTime, startTime)
                    }
                })
            // The listener is attached first so that each of these four calls reports and fills
            // the labels and times. The last report has left at 0 and right at the full duration.
            findViewById<VideoSliceSeekBar>(ViewIds.video_seek_bar).setMaxValue(mp.duration)
            findViewById<VideoSliceSeekBar>(ViewIds.video_seek_bar).setLeftProgress(0)
            findViewById<VideoSliceSeekBar>(ViewIds.video_seek_bar).setRightProgress(mp.duration)
            // With the thumbs one second apart, endTime - startTime is at least 1 after
            // truncation; for example, 2999 and 3999 give 2 and 3. For a video under a second, the
            // gap is clamped to the video's length and both times become 0.
            findViewById<VideoSliceSeekBar>(ViewIds.video_seek_bar).setProgressMinDiff(1000)
        }
        initPreview(findViewById(ViewIds.video_view), findViewById<QMUIAlphaImageButton>(ViewIds.ib_play), videoPath)
    }

    override fun onPermissionGranted() {
        val clip = VideoClip(videoPath)
        clip.setClipRange(startTime, endTime - startTime)
        processVideo(findViewById(ViewIds.video_view), clip, VideoProcessor.ProcessOptions(createOutputPath()))
    }
}
