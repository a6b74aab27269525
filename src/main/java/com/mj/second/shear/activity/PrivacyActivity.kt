/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the type extra that start puts in
 * the intent. After each page finishes loading, JavaScript is run in it to insert the company name
 * and app name from string resources, plus a contact value written as a literal.
 */
package com.mj.second.shear.activity

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import com.mj.second.shear.R
import com.mj.second.shear.ViewIds
import com.mj.second.shear.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

class PrivacyActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, type: Int) {
            // A null context makes start do nothing instead of throwing.
            if (context == null) {
                return
            }
            context.startActivity<PrivacyActivity>("type" to type)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        // A missing extra reads as 0 and opens the privacy policy.
        val type = intent.getIntExtra("type", 0);
        // JavaScript has to be enabled for the evaluateJavascript calls below to reach functions
        // in the page.
        findViewById<WebView>(ViewIds.webView).settings.javaScriptEnabled = true

        findViewById<WebView>(ViewIds.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // These run after every finished load and call functions that the asset page
                // itself has to define; the result callbacks are empty, so return values are
                // ignored.
                findViewById<WebView>(ViewIds.webView).evaluateJavascript("setCompany('${getString(R.string.companyname)}')") { }
                findViewById<WebView>(ViewIds.webView).evaluateJavascript("textModify('${getString(R.string.app_name)}')") { }
                findViewById<WebView>(ViewIds.webView).evaluateJavascript("setQQ('contact@mail.example')") { }
            }
        }
        when (type) {
            0 -> {
                findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("隐私政策")
                findViewById<WebView>(ViewIds.webView).loadUrl("file:///android_asset/privacy_policy.html")
            }
            2->{
                findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("购买须知")
                findViewById<WebView>(ViewIds.webView).loadUrl("file:///android_asset/vip.html")
            }
            else -> {
                // Any type other than 0 or 2 lands here, for example the 1 passed from
                // MineActivity.
                findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("用户协议")
                findViewById<WebView>(ViewIds.webView).loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }
}
