/*
 * Shows a PDF, whose address comes in the fragment arguments, inside a WebView with a progress
 * bar. newInstance stores the address under the "pdfUrl" key. onCreateView reads it back, points
 * the WebView at the hosted viewer and attaches a client that shows the progress bar while a page
 * loads and hides it when the page finishes.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.raldatro.R

import kotlinx.android.synthetic.main.fragment_viewdownload_prescription.view.*

class ViewDownLoadPrescriptionFragment : Fragment() {

    private lateinit var rootView: View
    private var pdfUrl: String? = null

    companion object {
        /**
         * onCreateView takes the address only from the "pdfUrl" argument that is set here.
         */
        fun newInstance(pdfUrl: String): ViewDownLoadPrescriptionFragment {
            val fragment = ViewDownLoadPrescriptionFragment()
            val args = Bundle()
            args.putString("pdfUrl", pdfUrl)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_viewdownload_prescription, container, false)
        // If no argument was set, pdfUrl stays null and the string template below puts the text
        // null into the viewer URL.
        pdfUrl = arguments?.getString("pdfUrl")

        // The PDF is rendered through the Google Docs embedded viewer
        rootView.webView11.settings.javaScriptEnabled = true
        rootView.webView11.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=$pdfUrl")

        rootView.webView11.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // This runs on every page start, including links followed inside the viewer, and
                // onPageFinished hides the bar again.
                rootView.progressBa1.visibility = View.VISIBLE
                Log.d("WebView", "your current url when webpage loading.. finish" + url)
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                rootView.progressBa1.visibility = View.GONE
                super.onPageFinished(view, url)
                Log.d("WebView", url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                println("when you click on any interlink on webview that time you got url :-$url")
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        return rootView
    }
}
