/*
 * Shows a web page, with JavaScript enabled, in a WebView at the URL passed in the "weburl" intent
 * extra.
 */
package com.raldatro.ui.loginSignup.activity

import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.raldatro.R

class WebViewActivity : AppCompatActivity() {
    var url : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val settings: WebSettings =findViewById<WebView>(R.id.webView).getSettings()
        settings.setJavaScriptEnabled(true)
        // Because of the non-null assertion, starting this activity without that extra throws
        // here.
        url = intent.getStringExtra("weburl")!!
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }
}
