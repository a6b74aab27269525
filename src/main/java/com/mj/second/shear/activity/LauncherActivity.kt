/*
 * Passes straight through: initData starts the ad SDK first, then opens MainActivity, and finish
 * closes this screen so Back from the home screen does not return here.
 */
package com.mj.second.shear.activity

import com.mj.second.shear.R
import com.mj.second.shear.ads.AdSdkInitializer
import com.mj.second.shear.base.BaseActivity
import org.jetbrains.anko.startActivity

/**
 * Opened once the privacy terms are agreed: starts the ad SDK, then the home screen.
 */
class LauncherActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    override fun initData() {
        AdSdkInitializer.initAds()
        startActivity<MainActivity>()
        finish()
    }
}
