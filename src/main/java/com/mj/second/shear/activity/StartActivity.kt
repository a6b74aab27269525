/*
 * Entry screen that puts the privacy dialog in front of LauncherActivity: declining finishes this
 * screen, while accepting opens the launcher and then finishes.
 */
package com.mj.second.shear.activity

import com.mj.second.shear.R
import com.mj.second.shear.base.BaseActivity
import com.mj.second.shear.view.PrivacyDialog
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    override fun initData() {
        val result = PrivacyDialog.showPrivacy(this, object : PrivacyDialog.OnClickBottomListener {
            override fun onNegtiveClick() {
                finish()
            }

            override fun onPositiveClick() {
                startActivity<LauncherActivity>()
                finish()
            }
        })

        // When showPrivacy returns false, the code does not wait for a dialog click and opens the
        // launcher at once.
        if (result.not()) {
            startActivity<LauncherActivity>()
            finish()
        }

    }

}
