/*
 * Plays a local video file passed in the launching intent's "file" extra, using an EasyVideoPlayer
 * from the layout. onCreate reads the File, logs its path, registers this activity as the player's
 * callback and sets the file's URI as the source. Of the callbacks, only onPreparing, onPrepared
 * and onError do anything, and each of them only logs.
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

class MyPlayerActivity :AppCompatActivity(), EasyVideoCallback {
    private var player: EasyVideoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_player)
        // The extra must be a File; if it is missing or of another type, this cast throws and the
        // activity fails to start.
        val file = intent.extras?.get("file") as File
        player = findViewById<EasyVideoPlayer>(R.id.player)
        loge(this,"EVP-Sample-------",file.absolutePath)
        player!!.setCallback(this)
        player!!.setSource(Uri.fromFile(file))
    }

    override fun onStarted(player: EasyVideoPlayer) {

    }

    override fun onPaused(player: EasyVideoPlayer) {

    }

    override fun onPreparing(player: EasyVideoPlayer) {
        Log.e("EVP-Sample", "onPreparing()")
    }

    override fun onPrepared(player: EasyVideoPlayer) {
        Log.e("EVP-Sample", "onPrepared()")
    }

    override fun onBuffering(percent: Int) {

    }

    /**
     * Errors are only logged; the activity stays open and shows the user nothing.
     */
    override fun onError(player: EasyVideoPlayer, e: Exception) {
        Log.e("EVP-Sample", e.toString())
    }

    override fun onCompletion(player: EasyVideoPlayer) {

    }

    override fun onRetry(player: EasyVideoPlayer, source: Uri) {

    }

    override fun onSubmit(player: EasyVideoPlayer, source: Uri) {

    }


}
