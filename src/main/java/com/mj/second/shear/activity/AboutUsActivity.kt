/*
 * Shows a static about screen: it titles the top bar, sends the back button to the normal back
 * handling and fills the version label with text fixed in code.
 */
package com.mj.second.shear.activity

import android.annotation.SuppressLint
import android.widget.TextView
import com.mj.second.shear.R
import com.mj.second.shear.ViewIds
import com.mj.second.shear.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class AboutUsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("关于我们")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        // The version is a literal written here, not read from the installed package.
        findViewById<TextView>(ViewIds.tv_app_version).text = "V1.1"
    }
}
