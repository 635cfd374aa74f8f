/*
 * Handles a video returned by the Album camera. It checks the raw file's extension and size, then
 * stores the file and its bytes on the shared UploadFragment. The path is shown only when the
 * fragment's type check passes.
 */
package com.galrizo.ui.bookappointment.fragment

import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.raldatro.R
import com.yanzhenjie.album.Action
import java.io.File

internal class VideoResultAction(private val listener: ShowFileChooserListener) : Action<String> {
    override fun onAction(result: String) {

        Log.d("tonActivityResult", "File Path: " + result)
        // Takes the text from the last dot, e.g. "/x/clip.mp4" gives ".mp4"; a path with no dot
        // gives "".
        listener.fragment.extension = if (result.lastIndexOf(".") < 0) "" else result.substring(result.lastIndexOf("."))
        val picture = File(result)
        // Size is counted in whole megabytes by integer division: 15,728,640 bytes gives 15 and
        // passes, while 16,777,216 bytes gives 16 and is refused.
        var file_size = picture.length() / (1024 * 1024)
        Log.d("onActivityResult", "File Path: " + file_size)
        // Only .mp3 and .mp4, in any case, continue; other extensions leave uploadFile as it was.
        if (listener.fragment.extension.equals(".mp3", ignoreCase = true) || listener.fragment.extension.equals(".mp4", ignoreCase = true)) {
            if (file_size <= 15) {
                if (listener.fragment.uploadFile != null) {
                    listener.fragment.uploadFile = null
                }
                listener.fragment.uploadFile = picture
                // Bytes are kept even if checkType then fails, since only uploadFile is cleared.
                listener.fragment.dataByte = listener.fragment.fullyReadFileToBytes(picture)
                if (listener.fragment.checkType()) {
                    listener.fragment.rootView.findViewById<TextView>(R.id.tvPath).visibility=View.VISIBLE
                    listener.fragment.rootView.findViewById<TextView>(R.id.tvPath).text =result
                } else {
                    listener.fragment.uploadFile = null;
                }


            } else {
                Toast.makeText(listener.fragment.activity, "you can not upload file more than 15MB ", Toast.LENGTH_LONG).show()
            }
        }
    }
}
