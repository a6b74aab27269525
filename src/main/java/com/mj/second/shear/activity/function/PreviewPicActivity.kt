/*
 * Shows the picture named by the "imagePath" extra, loaded by Glide into the preview view, under a
 * top bar whose back button only finishes the screen. No path check is made: whatever the extra
 * holds, null included, goes straight to Glide.
 */
package com.mj.second.shear.activity.function

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.mj.second.shear.R
import com.mj.second.shear.ViewIds
import com.mj.second.shear.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

/**
 * Shows one picture over the whole screen.
 */
class PreviewPicActivity : BaseActivity() {

    companion object {
        fun start(context: Context, path: String) {
            context.startActivity<PreviewPicActivity>("imagePath" to path)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_preview_pic
    }

    override fun initData() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("预览")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        Glide.with(this).load(intent.getStringExtra("imagePath")).into(findViewById<ImageView>(ViewIds.iv_preview))
    }
}
