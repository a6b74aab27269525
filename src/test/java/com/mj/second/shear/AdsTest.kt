/*
 * Robolectric tests that pin down the ad behaviour the screens rely on. A rewarded ad dialog comes
 * before the picker, and closing it opens the picker. A banner's dislike list removes the banner.
 * Both counters show an ad on calls 1, 7 and 13. Disabled or blocked ads go straight to the
 * picker. Only the activity that asked reacts to a close. Storage permission either runs the work
 * or offers the settings screen. AdConfig is shared across tests, so setUp zeroes the counters and
 * restore turns ads back on.
 */
package com.mj.second.shear

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.luck.picture.lib.PictureSelectorActivity
import com.mj.second.shear.activity.MainActivity
import com.mj.second.shear.activity.MineActivity
import com.mj.second.shear.ads.AdCloseEvent
import com.mj.second.shear.ads.AdConfig
import com.mj.second.shear.ads.AdDialogCloseEvent
import com.mj.second.shear.ads.AdManager
import com.mj.second.shear.ads.AdSdkInitializer
import com.mj.second.shear.util.PermissionUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The ads and the save permission, and the ad rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * Records both kinds of close event in arrival order, once registered on the default bus.
     */
    class Events {
        val seen = ArrayList<Any>()

        @Subscribe
        fun on(event: AdCloseEvent) = seen.add(event)

        @Subscribe
        fun on(event: AdDialogCloseEvent) = seen.add(event)
    }

    @Before
    fun setUp() {
        Host.setUp()
        AdConfig.videoCounter = 0
        AdConfig.fullScreenCounter = 0
        AdSdkInitializer.initAds()
    }

    @After
    fun restore() {
        AdConfig.adEnabled = true
        AdConfig.adBlocked = false
    }

    private fun main(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for a banner view, or for ads being off or blocked. ShadowDialog is then reset so
        // that dialogs opened during start-up are not taken as the latest one.
        Host.waitUntil { main.findViewById<FrameLayout>(R.id.banner_container).childCount > 0 || AdConfig.adBlocked || !AdConfig.adEnabled }
        ShadowDialog.reset()
        return main
    }

    /**
     * A depth-first search that returns the first TextView whose text matches exactly, or null.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    private fun Dialog.tap(text: String) = window!!.decorView.withText(text)!!.performClick()

    private fun pickerOpened(main: Activity): Boolean {
        // The condition holds at once, so this idles the main looper only once.
        // nextStartedActivity then takes the intent off Robolectric's queue, so each check sees
        // only activities started since the last one.
        Host.waitUntil(5) { true }
        return shadowOf(main).nextStartedActivity?.component?.className == PictureSelectorActivity::class.java.name
    }

    @Test
    fun rewardGateShowsTheAdAndItsCloseOpensThePicker() {
        val main = main()
        main.findViewById<View>(R.id.btn_cc).performClick()
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing && ad.window!!.decorView.withText("广告") != null)
        assertTrue(!pickerOpened(main))
        Thread.sleep(800) // PictureSelector drops a call within 800 ms of the one before.
        ad.tap("关闭")
        assertTrue(pickerOpened(main))
    }

    @Test
    fun bannerDislikeRemovesTheBanner() {
        val banner = main().findViewById<FrameLayout>(R.id.banner_container)
        // The storage grant asked for the interstitial once.
        assertEquals(1, AdConfig.fullScreenCounter)
        banner.getChildAt(0).withText("×")!!.performClick()
        val dislike = ShadowDialog.getLatestDialog()
        val reasons = dislike.findViewById<ListView>(R.id.lv_dislike_custom)
        val names = (0 until reasons.adapter.count).map { reasons.adapter.getView(it, null, reasons).let { v -> (v as TextView).text.toString() } }
        assertEquals(listOf("不感兴趣", "内容重复", "屏蔽该广告主", "屏蔽该类广告"), names)
        // Clicking the third reason must remove the banner view and dismiss the dialog.
        reasons.performItemClick(null, 2, 2)
        assertEquals(0, banner.childCount)
        assertTrue(!dislike.isShowing)
    }

    @Test
    fun countersShowOnTheFirstSeventhAndThirteenthCall() {
        val activity = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val events = Events().also { EventBus.getDefault().register(it) }
        val manager = AdManager.getInstance().setActivity(activity)
        manager.loadFullScreenVideo(false)
        // The same 13 rounds run first for the feed ad and then for the full-screen ad. Each round
        // dismisses any dialog so the next call starts clean.
        for (call in listOf<() -> Unit>({ manager.requestFeedVideoAd() }, { manager.showFullScreenAdIfReady() })) {
            val shown = ArrayList<Int>()
            events.seen.clear()
            for (i in 1..13) {
                ShadowDialog.reset()
                call()
                Host.waitUntil(5) { true }
                ShadowDialog.getLatestDialog()?.let { shown.add(i); it.dismiss() }
                Host.waitUntil(5) { true }
            }
            // Dialogs appear on the first call and on every sixth call after it. Of 13 feed calls,
            // 3 show an ad and 10 post an AdDialogCloseEvent, while the full-screen run needs an
            // AdCloseEvent from all 13 calls.
            assertEquals(listOf(1, 7, 13), shown)
            // The feed ad posts nothing when it shows; the full-screen ad posts on its close.
            assertEquals(if (events.seen.first() is AdDialogCloseEvent) 10 else 13, events.seen.size)
        }
    }

    @Test
    fun disabledOrBlockedAdsOpenThePickerAtOnce() {
        AdConfig.adEnabled = false
        val main = main()
        // Waits out the picker's 800 ms guard against repeated calls.
        Thread.sleep(800)
        main.findViewById<View>(R.id.btn_cc).performClick()
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(pickerOpened(main))
        AdConfig.adBlocked = true
        val blocked = main()
        assertEquals(0, blocked.findViewById<FrameLayout>(R.id.banner_container).childCount)
        Thread.sleep(800)
        blocked.findViewById<View>(R.id.btn_croper).performClick()
        assertTrue(pickerOpened(blocked))
    }

    @Test
    fun onlyTheAskingActivityHandlesTheAdCloseOnce() {
        val main = main()
        // A close event that no screen asked for must not open the picker.
        EventBus.getDefault().post(AdCloseEvent())
        assertTrue(!pickerOpened(main))
        // With the counter past the first call, the tap is expected to open the picker at once. A
        // later stray close must not open it again.
        AdConfig.videoCounter = 1
        Thread.sleep(800)
        main.findViewById<View>(R.id.btn_compress_img).performClick()
        assertTrue(pickerOpened(main))
        Thread.sleep(800)
        EventBus.getDefault().post(AdCloseEvent())
        assertTrue(!pickerOpened(main))
    }

    @Test
    fun savePermissionRunsTheWorkOrShowsTheSettingsDialog() {
        val activity = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        var ran = 0
        // Storage is granted in setUp, so the work runs before requestPermissions returns.
        PermissionUtils.requestPermissions(activity, { ran++ }, *storage)
        assertEquals(1, ran)
        shadowOf(Host.app).denyPermissions(*storage)
        PermissionUtils.requestPermissions(activity, { ran++ }, *storage)
        // Once the permissions are denied, the request starts an activity for result. Feeding back
        // an empty OK result brings up the settings dialog.
        Host.waitUntil(5) { shadowOf(activity).peekNextStartedActivityForResult() != null }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.window!!.decorView.withText("未授予相关权限，功能无法正常使用，是否跳转应用管理权限？") != null)
        dialog.tap("是")
        val settings = shadowOf(activity).nextStartedActivityForResult
        // Tapping yes opens the app details settings with request code 1025, and the work has
        // still run only once.
        assertEquals(listOf(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, 1025, 1), listOf(settings.intent.action, settings.requestCode, ran))
    }
}
