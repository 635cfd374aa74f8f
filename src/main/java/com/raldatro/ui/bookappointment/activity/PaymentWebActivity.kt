/*
 * Shows a payment page in a WebView and returns to the caller once the flow lands on the
 * appointments login redirect. onCreate loads the address from the launching intent, enables
 * JavaScript and installs a client that shows the progress bar during each load. When a finished
 * URL matches the redirect prefix, the activity returns RESULT_OK with the caller's
 * AppointmentType and closes.
 */
package com.raldatro.ui.bookappointment.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.raldatro.R
import com.qualevia.tapngosdk.MytMoneySdkSettings

class PaymentWebActivity : AppCompatActivity() {

    private var isRedirected: Boolean = false
    var URL: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_payment_web)

        // Only a debuggable build pays against the SDK's sandbox.
        MytMoneySdkSettings.setSandboxMode((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        val settings = findViewById<WebView>(R.id.webView1).getSettings()
        settings.setJavaScriptEnabled(true) // enabling javascript
        // The launching intent must carry a "Data" string; without it the !! throws and onCreate
        // fails.
        URL = intent.getStringExtra("Data")!!

        findViewById<WebView>(R.id.webView1).loadUrl(URL)
        // to stay in the webview even when you click on the internal hyperlinks
        findViewById<WebView>(R.id.webView1).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                findViewById<ProgressBar>(R.id.progressBar).visibility=View.VISIBLE
                Log.d("WebView", "your current url when webpage loading.. finish" + url)
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                findViewById<ProgressBar>(R.id.progressBar).visibility=View.GONE
                super.onPageFinished(view, url)
                Log.d("WebView", url)

                if (url.startsWith(
                        System.getProperty("pages.base.url", "https://portal.example/") + "Home/Login?redirectURL=/Patient/MyAppointments",true
                    )) {
                var mIntent= Intent()
                // Passes back the AppointmentType extra received at launch; if it was absent, null
                // is stored.
                mIntent.putExtra(
                    "AppointmentType",
                    intent.getStringExtra("AppointmentType")
                )
                setResult(Activity.RESULT_OK, mIntent)
                finish()
                }

            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                println("when you click on any interlink on webview that time you got url :-$url")
                // The default returns false, so followed links load inside this WebView rather
                // than in an external browser.
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

    }


}
