/*
 * Opens the text pages, the Mine list, and the feedback and about screens under Robolectric, then
 * checks titles, started intents, toasts and which asset pages load. Robolectric's WebView does
 * not run page scripts. The tests therefore read the asset files to check that each page pulls in
 * page.js and that page.js defines the functions the app calls.
 */
package com.mj.second.shear

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mj.second.shear.activity.AboutUsActivity
import com.mj.second.shear.activity.FeedbackActivity
import com.mj.second.shear.activity.MineActivity
import com.mj.second.shear.activity.PrivacyActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The text pages, the Mine screen, feedback and about. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Before
    fun setUp() = Host.setUp()

    /**
     * Types 0, 1 and 2 pick the policy, agreement and purchase-notes pages with their titles.
     * onPageFinished is called by hand because the shadow WebView never finishes a load by itself.
     * After that call, the last script the app ran is setQQ with the contact text.
     */
    @Test
    fun privacyPagesLoadTheirAssetAndTitleAndFillThePage() {
        for ((type, page, title) in listOf(Triple(0, "privacy_policy.html", "隐私政策"),
                Triple(1, "user_agreement.html", "用户协议"), Triple(2, "vip.html", "购买须知"))) {
            val intent = Intent(Host.app, PrivacyActivity::class.java).putExtra("type", type)
            val activity = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
            assertEquals(title, activity.findViewById<QMUITopBarLayout>(R.id.top_bar).topBar.title.toString())
            val webView = activity.findViewById<WebView>(R.id.webView)
            assertEquals("file:///android_asset/$page", shadowOf(webView).lastLoadedUrl)
            assertTrue(activity.assets.open(page).bufferedReader().readText().contains("<script src=\"page.js\">"))
            val script = activity.assets.open("page.js").bufferedReader().readText()
            for (function in listOf("setCompany", "textModify", "setQQ")) assertTrue(script.contains("function $function("))
            shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
            assertEquals("setQQ('contact@mail.example')", shadowOf(webView).lastEvaluatedJavascript)
        }
    }

    /**
     * The rows, in order, open feedback, about, the user agreement (type 1) and the privacy policy
     * (type 0). -1 is the default given to getIntExtra, so it shows that the first two rows send
     * no type.
     */
    @Test
    fun mineRowsOpenTheirScreens() {
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val rows = mine.findViewById<RecyclerView>(R.id.recycler_mine)
        val expected = listOf(FeedbackActivity::class.java to -1, AboutUsActivity::class.java to -1,
            PrivacyActivity::class.java to 1, PrivacyActivity::class.java to 0)
        expected.forEachIndexed { position, (screen, type) ->
            rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            val intent = shadowOf(mine).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("type", -1))
        }
    }

    /**
     * Submitting with nothing typed still thanks the user ('thank you for your valuable feedback')
     * and closes the screen.
     */
    @Test
    fun feedbackThanksAndCloses() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        feedback.findViewById<TextView>(R.id.tv_submit).performClick()
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun aboutShowsTitleAndVersion() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("关于我们", about.findViewById<QMUITopBarLayout>(R.id.top_bar).topBar.title.toString())
        assertEquals("V1.1", about.findViewById<TextView>(R.id.tv_app_version).text.toString())
    }
}
