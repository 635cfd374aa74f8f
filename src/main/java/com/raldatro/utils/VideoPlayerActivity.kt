/*
 * Plays a local video file, passed in the launch intent, in an EasyVideoPlayer view and registers
 * itself as that view's callback. Only the preparing, prepared and error events are logged, and
 * the other callbacks do nothing.
 */
package com.raldatro.utils

import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.raldatro.R
import com.afollestad.easyvideoplayer.EasyVideoCallback
import com.afollestad.easyvideoplayer.EasyVideoPlayer
import com.galrizo.utils.loge

import java.io.File

class VideoPlayerActivity : AppCompatActivity(), EasyVideoCallback {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)

        // The caller must put a File under the "file" extra, because a missing extra makes this
        // non-null cast throw.
        val file = intent.extras?.get("file") as File
        loge(this, "EVP-Sample-------", file.absolutePath)
        // The player view is looked up by ID, and the non-null assertion throws if the layout
        // lacks it.
        findViewById<EasyVideoPlayer>(R.id.player)!!.setCallback(this)
        findViewById<EasyVideoPlayer>(R.id.player)!!.setSource(Uri.fromFile(file))
    }

    override fun onStarted(easyVideoPlayer: EasyVideoPlayer) {}

    override fun onPaused(easyVideoPlayer: EasyVideoPlayer) {}

    override fun onPreparing(easyVideoPlayer: EasyVideoPlayer) {
        Log.e("EVP-Sample", "onPreparing()")
    }

    override fun onPrepared(easyVideoPlayer: EasyVideoPlayer) {
        Log.e("EVP-Sample", "onPrepared()")
    }

    override fun onBuffering(percent: Int) {}

    override fun onError(easyVideoPlayer: EasyVideoPlayer, e: Exception) {
        Log.e("EVP-Sample", e.toString())
    }

    override fun onCompletion(easyVideoPlayer: EasyVideoPlayer) {}

    override fun onRetry(easyVideoPlayer: EasyVideoPlayer, uri: Uri) {}

    override fun onSubmit(easyVideoPlayer: EasyVideoPlayer, uri: Uri) {}
}
