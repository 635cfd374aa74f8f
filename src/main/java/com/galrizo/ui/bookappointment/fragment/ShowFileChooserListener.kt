/*
 * Reacts to a pick in the upload source dialog by comparing the chosen label. Video or image
 * capture goes through the Album camera, with result actions that write back to this fragment. The
 * gallery option opens a system file picker whose result returns to the fragment, and Cancel
 * dismisses the dialog.
 */
package com.galrizo.ui.bookappointment.fragment

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import com.yanzhenjie.album.Album

internal class ShowFileChooserListener(val fragment: UploadFragment, val options: Array<CharSequence>) : DialogInterface.OnClickListener
{

    override fun onClick(dialog: DialogInterface, item: Int)
    {
        // Matching is by exact label text, so options must hold these strings; an unmatched label
        // does nothing.
        if (options[item] == "Capture Video") {
            // Duration and byte limits are set to Long.MAX_VALUE here; the 15 MB cap is applied
            // afterwards in VideoResultAction.
            Album.camera(fragment).video()
                    .quality(0)
                    .limitDuration(Long.MAX_VALUE)
                    .limitBytes(Long.MAX_VALUE)
                    .onResult(VideoResultAction(this))
                    .onCancel(VideoCancelAction)
                    .start()
        } else if (options[item] == "Capture Image") {
            Album.camera(fragment).image()
                    .onResult(ImageResultAction(this))
                    .onCancel(ImageCancelAction)
                    .start()
        } else if (options[item] == "All Files in Gallery") {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/jpg", "image/png", "application/pdf", "video/mp4","audio/*"))
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            try {
                // The chosen file comes back to the fragment under request code FILE_SELECT_CODE;
                // the exception below is thrown when no app handles the chooser.
                fragment.startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), UploadFragment.FILE_SELECT_CODE)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(fragment.dashboardActivity!!, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
            }

        } else if (options[item] == "Cancel") {
            dialog.dismiss()
        }
    }
}
