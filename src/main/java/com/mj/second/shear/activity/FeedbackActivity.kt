/*
 * Shows the feedback screen. The back button and the submit label both close it, and submit first
 * shows a long thank-you toast.
 */
package com.mj.second.shear.activity

import android.widget.TextView
import android.widget.Toast
import com.mj.second.shear.R
import com.mj.second.shear.ViewIds
import com.mj.second.shear.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class FeedbackActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initData() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("给点意见")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        // The handler reads no field of the layout: it only shows the toast and then finishes the
        // activity.
        findViewById<TextView>(ViewIds.tv_submit).setOnClickListener {
            Toast.makeText(this, "谢谢您的宝贵意见~", Toast.LENGTH_LONG).show()
            finish()
        }

    }
}
