/*
 * Crops every frame to the largest centred rectangle of the chosen width-to-height ratio and
 * writes the result through processVideo.
 */
package com.mj.second.shear.activity.function

import android.content.Context
import com.mj.second.shear.R
import com.mj.second.shear.ViewIds
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import d.VideoClip
import d.VideoProcessor
import org.jetbrains.anko.startActivity

/**
 * Crops the picture of a video to the largest centred region of the chosen frame ratio.
 */
class CroperActivity : BaseVideoActivity() {

    /**
     * RATIOS keeps the order of the labels passed to initChoices, because choiceIndex() indexes
     * the array directly.
     */
    companion object {
        // 画面比例（宽:高）
        val RATIOS = arrayOf(intArrayOf(1, 1), intArrayOf(4, 3), intArrayOf(16, 9))

        fun start(context: Context, path: String) {
            context.startActivity<CroperActivity>("videoPath" to path)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_function_choice
    }

    override fun initData() {
        initTopBar(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "视频裁剪")
        if (checkVideoPath()) {
            initChoices("1:1", "4:3", "16:9")
            initPreview(findViewById(ViewIds.video_view), findViewById<QMUIAlphaImageButton>(ViewIds.ib_play), videoPath)
        }
    }

    override fun onPermissionGranted() {
        val size = readVideoSize(videoPath)
        val ratio = RATIOS[choiceIndex()]
        // The region keeps the whole height when the video is wider than the ratio, else the
        // whole width.
        var width = size[0]
        var height = size[1]
        // Cross-multiplying compares the video's shape with the ratio without fractions, and the
        // cut side is rounded down to even. For example, 1920x1080 at 1:1 gives 1080x1080, while
        // 720x1280 at 16:9 gives a height of 405, rounded to 404.
        if (width * ratio[1] > height * ratio[0]) {
            width = height * ratio[0] / ratio[1] / 2 * 2
        } else {
            height = width * ratio[1] / ratio[0] / 2 * 2
        }
        val clip = VideoClip(videoPath)
        // Half of the leftover on each axis centres the region, so 1920x1080 at 1:1 starts at x
        // 420, y 0.
        clip.setCropRegion((size[0] - width) / 2, (size[1] - height) / 2, width, height)
        processVideo(findViewById(ViewIds.video_view), clip, VideoProcessor.ProcessOptions(createOutputPath()))
    }
}
