/*
 * Writes a scaled-down copy of the whole video at three quarters, a half or a third of its width
 * and height, as chosen from the three options.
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
 * Writes a smaller copy of a video, at the chosen share of its width and height.
 */
class CompressVidActivity : BaseVideoActivity() {

    /**
     * SCALES keeps the order of the labels passed to initChoices, because choiceIndex() indexes
     * the array directly.
     */
    companion object {
        // 输出尺寸（分子/分母）
        val SCALES = arrayOf(intArrayOf(3, 4), intArrayOf(1, 2), intArrayOf(1, 3))

        fun start(context: Context, path: String) {
            context.startActivity<CompressVidActivity>("videoPath" to path)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_function_choice
    }

    override fun initData() {
        initTopBar(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "视频压缩")
        if (checkVideoPath()) {
            initChoices("3/4", "1/2", "1/3")
            initPreview(findViewById(ViewIds.video_view), findViewById<QMUIAlphaImageButton>(ViewIds.ib_play), videoPath)
        }
    }

    override fun onPermissionGranted() {
        val size = readVideoSize(videoPath)
        val scale = SCALES[choiceIndex()]
        val options = VideoProcessor.ProcessOptions(createOutputPath())
        options.setOutputWidth(size[0] * scale[0] / scale[1] / 2 * 2)
        // Multiplying before dividing keeps precision, and /2*2 rounds down to an even size. For
        // example, 1080 at 3/4 gives 810, and 1366 at 1/3 gives 455, rounded to 454.
        options.setOutputHeight(size[1] * scale[0] / scale[1] / 2 * 2)
        processVideo(findViewById(ViewIds.video_view), VideoClip(videoPath), options)
    }
}
