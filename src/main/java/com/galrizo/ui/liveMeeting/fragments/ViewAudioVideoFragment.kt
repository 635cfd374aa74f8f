/*
 * Shows the audio and video files attached to one appointment, downloads any file the user taps,
 * and opens files already saved. newInstance stores the appointment id in the arguments, and
 * onCreateView reads it back and calls setAdapter, which wires up the list and then calls getData
 * to fill the shared list from the server. Tapping an item that is not yet downloaded calls
 * download, which creates the storage folder and then starts a background DownloadTask. When that
 * task returns a path, onDownloadComplete flips the item's flag, so the next tap opens the saved
 * file instead of downloading it again.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.raldatro.utils.VideoPlayerActivity
import com.galrizo.ui.liveMeeting.model.history.request.PatientDocumentsRequest
import com.galrizo.ui.liveMeeting.model.history.response.AudioVideoFile
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.loge
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException

import kotlinx.android.synthetic.main.fragment_audiovideo.view.*

import unnamed.ApiProvider
import unnamed.Network

class ViewAudioVideoFragment : Fragment() {
    lateinit var rootView: View
    /**
     * Holds the same list object that the adapter receives, so getData can clear and refill it in
     * place and then only needs to notify the adapter.
     */
    internal var arrayList_audioVideo: java.util.ArrayList<AudioVideoFile> = ArrayList()
    /**
     * Along with vidurl, records the URL and id of the last item whose download was started from a
     * tap.
     */
    var id1: String = ""
    private var appointmentId: String? = null

    companion object {
        fun newInstance(appointmentId: String): ViewAudioVideoFragment {
            val fragment = ViewAudioVideoFragment()
            val bundle = Bundle()
            // Stored under the same key that onCreateView reads back.
            bundle.putString("appointmentId", appointmentId)
            fragment.arguments = bundle
            return fragment
        }

        internal fun getMimeType(fileUrl: String): String? {
            // The MIME type comes only from the URL's extension; for example, ".../clip.mp4" gives
            // "mp4", which maps to "video/mp4".
            val extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl)
            val m = MimeTypeMap.getSingleton()
            return m.getMimeTypeFromExtension(extension)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_audiovideo, container, false)
        // Any failure here, such as a missing activity, is swallowed, and the inflated view is
        // returned without an adapter.
        try {
            val args = arguments
            appointmentId = args?.getString("appointmentId")
            setAdapter()
        } catch (ex: Exception) {

        }
        return rootView
    }

    private fun setAdapter() {
        rootView.lvVideos.setLayoutManager(LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false))
        rootView.lvVideos.adapter = RecyclerAdapter(activity!!, arrayList_audioVideo, object : RecyclerAdapter.OnItemClickListener { override fun onItemClick(view: View, pos: Int, data: BaseData, adapter: String) {
            // The cast holds because the adapter is built from the AudioVideoFile list.
            if ((data as AudioVideoFile).isDownloaded) {
                val mimeType = getMimeType(data.document)
                // A type containing "video" opens the in-app player; every other type goes to an
                // external viewer.
                if (mimeType!!.contains("video")) {
                    // The saved file is named after the item id with an .mp4 extension, the same
                    // name that DownloadTask writes.
                    val file: File = File(Environment.getExternalStorageDirectory().toString() + "/Doctors247", data.id.toString() + ".mp4")

                    val intent = Intent(activity!!, VideoPlayerActivity::class.java)
                    intent.putExtra("file", file)
                    activity!!.startActivity(intent)
                } else {
                    val intent = Intent()
                    intent.action = android.content.Intent.ACTION_VIEW

                    intent.setDataAndType(FileProvider.getUriForFile(activity!!, activity!!.packageName + ".fileprovider", File(Environment.getExternalStorageDirectory().toString() + "/Doctors247", data.id.toString() + ".mp4")), "audio/*")
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    rootView.lvVideos.context.startActivity(intent)
                }
            } else {
                vidurl = data!!.document
                id1 = data!!.id.toString()
                download(data.document, data.id.toString(), pos)
            }
        }})

        rootView.lvVideos.setHasFixedSize(true)
        // Runs only after the adapter is set, because getData calls notifyDataSetChanged on it.
        getData()
    }

    var vidurl: String = ""
    internal fun getData() {
        try {
            val request = PatientDocumentsRequest()
            request.appointmentId = appointmentId!!
            request.uniqueKey = loadPreferences(activity!!, "uniquekey")
            // This value is sent to the server as given.
            request.documentType = "6"
            // Besides the success and error handlers, passes two callbacks that show and hide the
            // progress indicator.
            Network.request(activity!!, ApiProvider.provideApi().getPatientDocumentsAsync(request = request), { result ->
                hideProgress(activity!!)
                // Only the exact message "Success" fills the list; any other message shows the
                // empty-state text and leaves the list unchanged.
                if (result.message == "Success") {
                    arrayList_audioVideo.clear()
                    arrayList_audioVideo.addAll(result.response)
                    rootView.lvVideos.adapter!!.notifyDataSetChanged()
                    if (!result.response.isEmpty()) {
                        rootView.tvNoDataFound.visibility = View.GONE
                        rootView.lvVideos.visibility = View.VISIBLE
                    } else {
                        rootView.tvNoDataFound.visibility = View.VISIBLE
                        rootView.lvVideos.visibility = View.GONE
                    }
                } else {
                    rootView.tvNoDataFound.visibility = View.VISIBLE
                    rootView.lvVideos.visibility = View.GONE
                }
            }, {
                hideProgress(activity!!)
                try {
                    ///////SET CUSOM MESSAGE WHEN SOCKET TIMEOUT
                    if (it is SocketTimeoutException) {
                        showDialog(activity!!) {
                            setMessage(resources.getString(R.string.str_timeout))
                            positiveButton(getString(R.string.str_ok)) { getData() }
                        }
                    } else if (it is UnknownHostException) {
                        showDialog(activity!!) {
                            setMessage(resources.getString(R.string.str_connection))
                            positiveButton(getString(R.string.str_ok)) { getData() }
                        }
                    } else if (it is ConnectException) {
                        showDialog(activity!!) {
                            setMessage(resources.getString(R.string.str_connection))
                            positiveButton(getString(R.string.str_ok)) { getData() }
                        }
                    } else {
                        showDialog(activity!!) {
                            setMessage(resources.getString(R.string.str_fail))
                            positiveButton(getString(R.string.str_ok)) { getData() }
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }, { showProgress(activity!!) }, { hideProgress(activity!!) })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun onDownloadComplete(pos: Int) {
        // The flag is toggled rather than set, so an item that was false, which is the only case
        // that starts a download, becomes true.
        arrayList_audioVideo[pos].isDownloaded = !arrayList_audioVideo[pos].isDownloaded
        rootView.lvVideos.adapter!!.notifyDataSetChanged()
        Toast.makeText(rootView.context, "Successfully downloaded.", Toast.LENGTH_SHORT).show()
    }

    /**
     * Only prepares the folder and logs the target path; the document and position are not used
     * here.
     */
    private fun downloadFiles(document: String, id: String, pos: Int) {
        val dirPath = "${Environment.getExternalStorageDirectory().path}/Doctors247"
        val myDir = File(dirPath)
        if (!myDir.exists()) {
            myDir.mkdirs()
        }
        val file = File(myDir, id + ".mp4")
        loge(activity!!, "Click event", (file).absolutePath)
    }

    internal fun download(document: String, id: String, position: Int) {
        // Creates the folder first, because DownloadTask writes into it without creating it.
        downloadFiles(document, id, position)
        DownloadTask(document, id, position).execute("")
    }

    /**
     * Declared inner so onPostExecute can call the fragment's onDownloadComplete; position is the
     * list index captured when the download started.
     */
    inner class DownloadTask (document: String, id: String, val position: Int) : AsyncTask<String, String, String>() {
        val doc: String = document
        val id: String = id

        override fun onPreExecute() {
            super.onPreExecute()
        }
        override fun doInBackground(vararg params: String?): String? {
            val result = downloadfile()
            Log.e("completr", "dhsfdjfd")
            return result
        }

        override fun onPostExecute(result: String?) {
            // A null result means the download failed, so the item keeps its not-downloaded state.
            if (result != null) onDownloadComplete(position)
        }

        fun downloadfile(): String? {
            try {
                val dirPath = Environment.getExternalStorageDirectory().path
                val file = File(dirPath)
                file.mkdir()
                val url = URL(doc)
                val c = url.openConnection() as HttpURLConnection
                c.requestMethod = "GET"
                // A plain GET with no request body.
                c.doOutput = false
                c.connect()

                val PATH = dirPath + "/Doctors247"
                val file1 = File(PATH)

                val outputFile = File(file1, id + ".mp4")
                // Creates or overwrites the file named after the item id.
                val fos = FileOutputStream(outputFile)
                val `is` = c.inputStream

                val buffer = ByteArray(1024)
                var len1: Int

                // Copies the response in chunks of up to 1024 bytes and stops when read returns 0
                // or -1 at the end of the stream.
                while (true) {
                    len1 = `is`.read(buffer)
                    if (len1 <= 0) break
                    fos.write(buffer, 0, len1)
                }
                fos.close()
                Log.e("completr", "dhsfdjfd")
                return outputFile.absolutePath
            } catch (e: IOException) {
                Log.d("Error....", e.toString())
            }
            // Reached only when an IOException was caught, so the caller sees null as failure.
            return null
        }
    }
}
