/*
 * Runs the first-start flow. StartActivity shows a privacy dialog: one button continues to
 * LauncherActivity, which starts MainActivity, and the other closes the screen. The dialog's
 * message holds links to the agreement and policy pages. After agreeing, a later start skips the
 * dialog, so the answer outlives the activity.
 */
package com.mj.second.shear

import android.widget.Button
import android.widget.TextView
import com.mj.second.shear.activity.LauncherActivity
import com.mj.second.shear.activity.MainActivity
import com.mj.second.shear.activity.PrivacyActivity
import com.mj.second.shear.activity.StartActivity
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
import android.text.Spanned
import android.text.style.ClickableSpan

/** The first start and its privacy dialog. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() = Host.setUp()

    private fun start() = Robolectric.buildActivity(StartActivity::class.java).setup().get()

    /**
     * ShadowDialog.reset clears the recorded dialog. The null after the second start therefore
     * proves no dialog was shown then, rather than finding the old one.
     */
    @Test
    fun agreeOpensLauncherThenMainAndTheNextStartSkipsTheDialog() {
        val start = start()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.positive).performClick()
        assertTrue(start.isFinishing)
        val next = shadowOf(start).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, next.component!!.className)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, next).setup().get()
        val main = shadowOf(launcher).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        Robolectric.buildActivity(MainActivity::class.java, main).setup()

        ShadowDialog.reset()
        val again = start()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(LauncherActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    /**
     * Refusing finishes the screen and starts nothing. The dialog is still the latest one recorded
     * but is no longer showing.
     */
    @Test
    fun refuseClosesWithoutLauncher() {
        val start = start()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.negtive).performClick()
        assertTrue(start.isFinishing)
        assertNull(shadowOf(start).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun linksOpenAgreementAndPolicy() {
        val start = start()
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message)
        val text = message.text as Spanned
        // Offset 10 of the message lies in the agreement link (type 1) and offset 17 in the policy
        // link (type 0). getSpans over an empty range returns the spans that cover that point.
        for ((at, type) in listOf(10 to 1, 17 to 0)) {
            text.getSpans(at, at, ClickableSpan::class.java)[0].onClick(message)
            val intent = shadowOf(start).nextStartedActivity
            assertEquals(PrivacyActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("type", -1))
        }
    }
}
