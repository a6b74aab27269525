/*
 * Shows the picture from the "imagePath" extra with its pixel size and file size, and lets the
 * user pick a quality on a seek bar. In onPermissionGranted it decodes the whole file, writes it
 * as a new JPEG at that quality into the app's Pictures folder, and closes. The quality label and
 * the saved file both read the bar through quality(), so the bar holds the only state.
 */
package com.mj.second.shear.activity.function

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.mj.second.shear.App
import com.mj.second.shear.R
import com.mj.second.shear.ViewIds
import com.mj.second.shear.util.FileUtils
import com.mj.second.shear.util.ImageUtils
import com.mj.second.shear.util.MediaUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity
import java.io.File
import java.io.FileOutputStream

/**
 * Saves a picture again as JPEG at the chosen quality.
 */
class CompressImgActivity : BaseVideoActivity() {

    companion object {
        fun start(context: Context, path: String) {
            context.startActivity<CompressImgActivity>("imagePath" to path)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_function_compress_img
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        initTopBar(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "图片压缩")
        if (!checkImagePath()) {
            return
        }
        Glide.with(this).load(imagePath).into(findViewById<ImageView>(ViewIds.iv_image))
        val size = ImageUtils.getImageSize(imagePath)
        findViewById<TextView>(ViewIds.tv_image_size).text = "尺寸：${size[0]} × ${size[1]}"
        findViewById<TextView>(ViewIds.tv_file_size).text = "大小：${FileUtils.getFormattedFileSize(File(imagePath))}"
        findViewById<SeekBar>(ViewIds.sb_quality).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(ViewIds.tv_quality).text = "质量：${quality()}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Set after the listener is attached so that the change fills the quality label with 80
        // right away.
        findViewById<SeekBar>(ViewIds.sb_quality).progress = 80
    }

    // 质量 1-100
    private fun quality(): Int {
        // Keeps the value inside Bitmap.compress's 0..100 range and lifts 0 to 1.
        return findViewById<SeekBar>(ViewIds.sb_quality).progress.coerceIn(1, 100)
    }

    override fun onPermissionGranted() {
        val bitmap = BitmapFactory.decodeFile(imagePath)
        // decodeFile returns null for a file it cannot read or decode; in that case nothing is
        // written and the screen stays open.
        if (bitmap == null) {
            Toast.makeText(this, "图片有误，压缩失败！", Toast.LENGTH_SHORT).show()
            return
        }
        val outPath = "${App.getContext().getImageDir()}/img_${FileUtils.getTimeStampFileName("yyyyMMdd_HHmmss")}.jpg"
        // use closes the stream even if compress throws. The output is JPEG whatever the input
        // format was.
        FileOutputStream(outPath).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality(), it) }
        MediaUtils.scanMediaFile(this, outPath)
        Toast.makeText(this, "保存成功~", Toast.LENGTH_SHORT).show()
        finish()
    }
}
