/*
 * Handles a photo taken through the Album camera. It compresses the photo, checks the extension
 * and size, and stores the result on the shared UploadFragment as the file and bytes to upload.
 * The path is shown only when the fragment's type check passes.
 */
package com.galrizo.ui.bookappointment.fragment

import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.raldatro.R
import com.yanzhenjie.album.Action
import id.zelory.compressor.Compressor
import java.io.File

internal class ImageResultAction(private val listener: ShowFileChooserListener) : Action<String> {
    override fun onAction(result: String) {
        // The compressed copy, not the captured file, becomes the candidate upload, so its path
        // and size drive every check below.
        var compressedImageFile = Compressor(listener.fragment.dashboardActivity).compressToFile(File(result))
        var rootPath = compressedImageFile.getAbsolutePath()
        Log.d("onActivityResult", "File Path: " + rootPath)

        listener.fragment.extension = if (rootPath.lastIndexOf(".") < 0) "" else rootPath.substring(rootPath.lastIndexOf("."))
        val picture = File(rootPath)
        // Size is counted in whole megabytes by integer division: 5,900,000 bytes gives 5 and is
        // accepted, while 6,291,456 bytes gives 6 and is refused.
        var file_size = picture.length() / (1024 * 1024)
        Log.d("onActivityResult", "File Path: " + file_size)
        // Only .jpg, .jpeg and .png, in any case, go further; any other extension leaves the
        // previous upload untouched apart from the extension field set above.
        if (listener.fragment.extension.equals(".JPG", ignoreCase = true) || listener.fragment.extension.equals(".png", ignoreCase = true) || listener.fragment.extension.equals(".JPEG", ignoreCase = true)) {
            if (file_size <= 5) {
                if (listener.fragment.uploadFile != null) {
                    listener.fragment.uploadFile = null
                }
                listener.fragment.uploadFile = picture
                listener.fragment.dataByte = listener.fragment.fullyReadFileToBytes(picture)
                // dataByte is assigned before checkType runs, and a failed check clears only
                // uploadFile.
                if (listener.fragment.checkType()) {
                    listener.fragment.rootView.findViewById<TextView>(R.id.tvPath).visibility=View.VISIBLE
                    listener.fragment.rootView.findViewById<TextView>(R.id.tvPath).text = rootPath
                } else {
                    listener.fragment.uploadFile = null;
                }

            } else {
                Toast.makeText(listener.fragment.activity, "you can not upload file more than 5MB ", Toast.LENGTH_LONG).show()
            }
        }

    }
}
