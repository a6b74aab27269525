/*
 * Lets the user trim two videos on one screen and joins the trimmed parts into one new video file.
 * Each video gets its own VideoView, play button and slice seek bar, and the listeners write the
 * chosen start and end seconds into fields. onPermissionGranted then runs three steps in sequence,
 * each started from the previous step's success callback: trim the first video, trim the second,
 * then merge both at the size of the taller source. The two trimmed files are temporary and are
 * deleted once the merge finishes or a later step fails.
 */
package com.mj.second.shear.activity.function

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import com.luck.picture.lib.PictureSelector
import com.mj.second.shear.R
import com.mj.second.shear.ViewIds
import com.mj.second.shear.util.MediaUtils
import com.mj.second.shear.view.video.VideoUtils
import com.mj.second.shear.view.video.view.VideoSliceSeekBar
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import d.DownloadCallback
import d.VideoClip
import d.VideoProcessor
import org.jetbrains.anko.startActivity
import java.util.ArrayList

class JoinerActivity : BaseVideoActivity() {

    /**
     * Output size for the merge step. readVideoSizes sets it on the worker thread before the first
     * process call is posted, so mergeVideos reads the final values.
     */
    private var outWidth = 0
    private var outHeight = 0

    // 裁剪时长
    private var startTime1 = 0
    /**
     * Each start/end pair holds whole seconds and is written only by its seek bar listener, so
     * both stay 0 until that bar reports a change.
     */
    private var endTime1 = 0
    private var startTime2 = 0
    private var endTime2 = 0

    // 暂停时位置备份
    private var position1 = 100
    /**
     * Playback positions in milliseconds. onPause records a position only if that view is playing,
     * but onResume seeks to both every time, so the first resume seeks each view to 100 ms.
     */
    private var position2 = 100

    companion object {
        /**
         * Passes the path list as an extra under the key "videoPaths".
         */
        fun start(context: Context, videoPaths: ArrayList<String>) {
            context.startActivity<JoinerActivity>("videoPaths" to videoPaths)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_function_joiner
    }

    /**
     * The players and seek bars are set up only when checkVideoPaths passes, so the trim fields
     * then keep their defaults.
     */
    override fun initData() {
        initTopBar(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "视频拼接")
        if (checkVideoPaths())
            initVideos()
    }

    /**
     * Pauses both previews so they do not play during processing, then starts the trim, trim,
     * merge sequence behind a progress indicator.
     */
    override fun onPermissionGranted() {
        if (findViewById<VideoView>(ViewIds.video_view1).isPlaying)
            findViewById<VideoView>(ViewIds.video_view1).pause()
        if (findViewById<VideoView>(ViewIds.video_view2).isPlaying)
            findViewById<VideoView>(ViewIds.video_view2).pause()

        showProgress()
        // Size probing and output path creation run on a plain background thread. The first
        // VideoProcessor.process call is then posted back to the UI thread.
        Thread(Runnable {
            // 提取视频尺寸，保证拼接的两个视频长宽一致
            readVideoSizes()
            // 输出视频地址
            val outPath = createOutputPath()
            val clip1 = VideoClip(videoPaths[0])
            // The second argument is a length, not an end time. For example, start 2 and end 9
            // give a 7-second clip from second 2.
            clip1.setClipRange(startTime1, endTime1 - startTime1)
            runOnUiThread {
                VideoProcessor.process(clip1, VideoProcessor.ProcessOptions(outPath),
                    object : DownloadCallback {
                        override fun onProgress(progress: Float) {
                            println("progress: $progress")
                        }

                        override fun onFailure() {
                            runOnUiThread {
                                dismissProgress()
                                // At this step only the first output path exists, so it is the
                                // only file removed.
                                MediaUtils.deleteVideoByPath(this@JoinerActivity, outPath)
                                Toast.makeText(
                                    this@JoinerActivity,
                                    "处理失败，可能视频格式不支持或已处理过！",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }

                        override fun onSuccess() {
                            runOnUiThread {
                                // The second trim starts only after the first has succeeded, and
                                // it carries the first output path forward so later steps can
                                // merge or delete it.
                                cutVideoSegment(outPath)
                            }
                        }
                    })
            }
        }).start()
    }

    /**
     * The size of the taller video wins. For example, 720x1280 and 1080x1920 give 1080x1920. If
     * the heights are equal, the second video's size is used.
     */
    private fun readVideoSizes() {
        val (w1, h1) = readVideoSize(videoPaths[0])
        val (w2, h2) = readVideoSize(videoPaths[1])
        println("w1=$w1, h1=$h1")
        println("w2=$w2, h2=$h2")
        if (h1 > h2) {
            outWidth = w1
            outHeight = h1
        } else {
            outWidth = w2
            outHeight = h2
        }
    }

    /**
     * Trims the second video into a new temporary file and, on success, hands both temporary paths
     * to mergeVideos.
     */
    private fun cutVideoSegment(firstOut: String) {
        val outPath = createOutputPath()
        val clip2 = VideoClip(videoPaths[1])
        clip2.setClipRange(startTime2, endTime2 - startTime2)
        VideoProcessor.process(clip2, VideoProcessor.ProcessOptions(outPath),
            object : DownloadCallback {
                override fun onProgress(progress: Float) {
                    println("progress: $progress")
                }

                override fun onFailure() {
                    runOnUiThread {
                        dismissProgress()
                        // Both temporary outputs are removed here, the first trim's file and this
                        // step's own file.
                        deleteTempVideos(firstOut, outPath)
                        Toast.makeText(
                            this@JoinerActivity,
                            "处理失败，可能视频格式不支持或已处理过！",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

                override fun onSuccess() {
                    runOnUiThread {
                        mergeVideos(firstOut, outPath)
                    }
                }
            })
    }

    /**
     * Joins the two trimmed files in order, first then second, into a third path, using the width
     * and height chosen by readVideoSizes.
     */
    private fun mergeVideos(firstOut: String, nextOut: String) {
        val outPath = createOutputPath()
        val videoClips = ArrayList<VideoClip>()
        videoClips.add(VideoClip(firstOut))
        videoClips.add(VideoClip(nextOut))
        val options = VideoProcessor.ProcessOptions(outPath)
        // Both clips are written at this one size, so the joined video has a single frame size.
        options.setOutputWidth(outWidth)
        options.setOutputHeight(outHeight)
        VideoProcessor.merge(videoClips, options,
            object : DownloadCallback {
                override fun onProgress(progress: Float) {
                    println("progress: $progress")
                }

                override fun onFailure() {
                    runOnUiThread {
                        dismissProgress()
                        // The trimmed segments are removed when the merge fails.
                        deleteTempVideos(firstOut, nextOut)
                        Toast.makeText(
                            this@JoinerActivity,
                            "处理失败，可能视频格式不支持或已处理过！",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

                override fun onSuccess() {
                    runOnUiThread {
                        dismissProgress()
                        // Only the two intermediate files are deleted. The merged file is then
                        // registered with the media scanner so it appears in media queries.
                        deleteTempVideos(firstOut, nextOut)
                        MediaUtils.scanMediaFile(this@JoinerActivity, outPath)
                        Toast.makeText(context, "保存成功~", Toast.LENGTH_SHORT).show()
                        // Opens the merged file in PictureSelector's external video preview, then
                        // closes this screen.
                        PictureSelector.create(this@JoinerActivity).externalPictureVideo(outPath)
                        finish()
                    }
                }
            })
    }

    /**
     * Deletes both intermediate trim outputs by path through MediaUtils.
     */
    private fun deleteTempVideos(firstOut: String, nextOut: String) {
        MediaUtils.deleteVideoByPath(context, firstOut)
        MediaUtils.deleteVideoByPath(context, nextOut)
    }

    /**
     * The first video is started through playVideo, while the second only gets its path, so only
     * the first plays on open.
     */
    private fun initVideos() {
        initVideo1()
        initVideo2()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initVideo1() {
        // Seek bar setup waits until the player is prepared, because the bar's range comes from
        // mp.duration in milliseconds.
        findViewById<VideoView>(ViewIds.video_view1).setOnPreparedListener { mp ->
            findViewById<VideoSliceSeekBar>(ViewIds.video_seek_bar1)
                .setSeekBarChangeListener(object : VideoSliceSeekBar.SeekBarChangeListener {

                    override fun SeekBarValueChanged(leftThumbIndex: Int, rightThumbIndex: Int) {
                        findViewById<TextView>(ViewIds.tv_time1_1).text =
                            VideoUtils.formatTimeUnit(leftThumbIndex)
                        findViewById<TextView>(ViewIds.tv_time2_1).text =
                            VideoUtils.formatTimeUnit(rightThumbIndex)
                        // 裁剪时长
                        startTime1 = leftThumbIndex / 1000
                        // Thumb values are on the 0 to duration millisecond scale, and integer
                        // division truncates them to whole seconds. For example, thumbs at 2500
                        // and 9800 give 2 and 9.
                        endTime1 = rightThumbIndex / 1000
                        findViewById<TextView>(ViewIds.tv_video_cutter_time1).text =
                            VideoUtils.formatRemainingTime("裁剪时长：", endTime1, startTime1)
                    }
                })
            // The listener is registered before these setters, so any change the bar reports from
            // them already updates the fields. The initial range spans the whole clip.
            findViewById<VideoSliceSeekBar>(ViewIds.video_seek_bar1).setMaxValue(mp.duration)
            findViewById<VideoSliceSeekBar>(ViewIds.video_seek_bar1).setLeftProgress(0)
            findViewById<VideoSliceSeekBar>(ViewIds.video_seek_bar1).setRightProgress(mp.duration)
            // A minimum gap of 0 lets both thumbs meet, which makes a zero-length range possible.
            findViewById<VideoSliceSeekBar>(ViewIds.video_seek_bar1).setProgressMinDiff(0)
        }
        // 播放视频
        playVideo(findViewById<VideoView>(ViewIds.video_view1), videoPaths[0])
        // 单击暂停
        findViewById<VideoView>(ViewIds.video_view1).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (findViewById<VideoView>(ViewIds.video_view1).isPlaying) {
                    findViewById<VideoView>(ViewIds.video_view1).pause()
                    findViewById<QMUIAlphaImageButton>(ViewIds.ib_play1).visibility = View.VISIBLE
                }
            }
            // Returning false leaves the touch event unconsumed, so the view's own touch handling
            // still runs after the pause.
            false
        }

        // 点击播放按钮（播放）
        findViewById<QMUIAlphaImageButton>(ViewIds.ib_play1).setOnClickListener {
            // Only one preview plays at a time: starting this one pauses the other and shows the
            // other's play button again.
            if (findViewById<VideoView>(ViewIds.video_view2).isPlaying) {
                findViewById<VideoView>(ViewIds.video_view2).pause()
                findViewById<QMUIAlphaImageButton>(ViewIds.ib_play2).visibility = View.VISIBLE
            }
            findViewById<QMUIAlphaImageButton>(ViewIds.ib_play1).visibility = View.GONE
            findViewById<VideoView>(ViewIds.video_view1).start()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initVideo2() {
        // Only the source is set here. Playback of this view begins when its play button is
        // pressed.
        findViewById<VideoView>(ViewIds.video_view2).setVideoPath(videoPaths[1])
        // Same setup as the first video, but these thumbs write startTime2 and endTime2.
        findViewById<VideoView>(ViewIds.video_view2).setOnPreparedListener { mp ->
            findViewById<VideoSliceSeekBar>(ViewIds.video_seek_bar2)
                .setSeekBarChangeListener(object : VideoSliceSeekBar.SeekBarChangeListener {

                    override fun SeekBarValueChanged(leftThumbIndex: Int, rightThumbIndex: Int) {
                        // 更新裁剪时长
                        findViewById<TextView>(ViewIds.tv_time1_2).text =
                            VideoUtils.formatTimeUnit(leftThumbIndex)
                        findViewById<TextView>(ViewIds.tv_time2_2).text =
                            VideoUtils.formatTimeUnit(rightThumbIndex)
                        // 裁剪时长
                        startTime2 = leftThumbIndex / 1000
                        endTime2 = rightThumbIndex / 1000
                        findViewById<TextView>(ViewIds.tv_video_cutter_time2).text =
                            VideoUtils.formatRemainingTime("裁剪时长：", endTime2, startTime2)
                    }
                })
            findViewById<VideoSliceSeekBar>(ViewIds.video_seek_bar2).setMaxValue(mp.duration)
            findViewById<VideoSliceSeekBar>(ViewIds.video_seek_bar2).setLeftProgress(0)
            findViewById<VideoSliceSeekBar>(ViewIds.video_seek_bar2).setRightProgress(mp.duration)
            findViewById<VideoSliceSeekBar>(ViewIds.video_seek_bar2).setProgressMinDiff(0)
        }
        // 循环播放
        findViewById<VideoView>(ViewIds.video_view2).setOnCompletionListener {
            // When the second preview reaches its end, it restarts from 0 instead of stopping.
            findViewById<VideoView>(ViewIds.video_view2).seekTo(0)
            findViewById<VideoView>(ViewIds.video_view2).start()
        }
        // 单击暂停
        findViewById<VideoView>(ViewIds.video_view2).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (findViewById<VideoView>(ViewIds.video_view2).isPlaying) {
                    findViewById<VideoView>(ViewIds.video_view2).pause()
                    findViewById<QMUIAlphaImageButton>(ViewIds.ib_play2).visibility = View.VISIBLE
                }
            }
            // As with the first view, the touch is not consumed.
            false
        }

        // 点击播放按钮（播放）
        findViewById<QMUIAlphaImageButton>(ViewIds.ib_play2).setOnClickListener {
            // Mirrors the first play button: the first preview is paused before this one starts.
            if (findViewById<VideoView>(ViewIds.video_view1).isPlaying) {
                findViewById<VideoView>(ViewIds.video_view1).pause()
                findViewById<QMUIAlphaImageButton>(ViewIds.ib_play1).visibility = View.VISIBLE
            }
            findViewById<QMUIAlphaImageButton>(ViewIds.ib_play2).visibility = View.GONE
            findViewById<VideoView>(ViewIds.video_view2).start()
        }
    }

    /**
     * Saves the position and pauses each playing preview before the superclass pause runs, and
     * shows its play button so the user can resume manually.
     */
    override fun onPause() {
        if (findViewById<VideoView>(ViewIds.video_view1).isPlaying) {
            position1 = findViewById<VideoView>(ViewIds.video_view1).currentPosition
            findViewById<VideoView>(ViewIds.video_view1).pause()
            findViewById<QMUIAlphaImageButton>(ViewIds.ib_play1).visibility = View.VISIBLE
        }
        if (findViewById<VideoView>(ViewIds.video_view2).isPlaying) {
            position2 = findViewById<VideoView>(ViewIds.video_view2).currentPosition
            findViewById<VideoView>(ViewIds.video_view2).pause()
            findViewById<QMUIAlphaImageButton>(ViewIds.ib_play2).visibility = View.VISIBLE
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Only seeks and does not restart playback. The play buttons left visible by onPause are
        // how playback resumes.
        findViewById<VideoView>(ViewIds.video_view1).seekTo(position1)
        findViewById<VideoView>(ViewIds.video_view2).seekTo(position2)
    }
}
