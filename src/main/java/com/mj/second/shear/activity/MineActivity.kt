/*
 * Builds the personal settings screen. Four icon resources feed MineIconAdapter in a vertical
 * list, and each click is routed by its position, so the icon order and the when branches must
 * stay in step. The top bar gets a transparent background, and its back button finishes the
 * activity.
 */
package com.mj.second.shear.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.mj.second.shear.R
import com.mj.second.shear.ViewIds
import com.mj.second.shear.adapter.MineIconAdapter
import com.mj.second.shear.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

class MineActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_mine
    }

    override fun initData() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("我的")
        // Alpha 0 hides the bar's background, so the layout behind it shows through.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setBackgroundAlpha(0)
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // The order here is the click order: feedback, about us, user agreement, privacy policy.
        ArrayList<Int>().apply {
            add(R.mipmap.icon_set_feedback)
            add(R.mipmap.icon_set_about_us)
            add(R.mipmap.icon_set_user_agreement)
            add(R.mipmap.icon_set_privacy_policy)
        }.apply {
            val adapter = MineIconAdapter(this)
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    when (position) {
                        0 -> {
                            startActivity<FeedbackActivity>()
                        }
                        1 -> {
                            startActivity<AboutUsActivity>()
                        }
                        // Type 1 has no branch of its own in PrivacyActivity and falls to its else
                        // case, which loads the user agreement. Position 3 passes 0, which loads
                        // the privacy policy.
                        2 -> {
                            PrivacyActivity.start(this@MineActivity, 1)
                        }
                        3 -> {
                            PrivacyActivity.start(this@MineActivity, 0)
                        }
                    }
                }
            })
            //recyclerView
            findViewById<RecyclerView>(ViewIds.recycler_mine).layoutManager = LinearLayoutManager(this@MineActivity)
            findViewById<RecyclerView>(ViewIds.recycler_mine).adapter = adapter
        }
    }
}
