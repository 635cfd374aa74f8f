/*
 * Shows a list of lung sound recordings fetched from the server and lets the user download or play
 * each one. onCreateView inflates rootView, binds a RecyclerView to arrayList_lungsSound and then
 * requests the list, whose response setData copies into that same list. Tapping a row downloads it
 * into the Doctors247 folder on external storage if it is not yet downloaded, or opens the stored
 * file otherwise: video in MyPlayerActivity, anything else through an audio viewer. downloadFiles
 * and the click handler must build the same folder and id-plus-extension file name, and both
 * depend on rootView having been set in onCreateView.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.raldatro.utils.MyPlayerActivity
import com.androidnetworking.utils.Utils
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.liveMeeting.model.history.response.lungSound.LungSound
import com.galrizo.ui.liveMeeting.model.history.response.lungSound.LungSoundResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.loge
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.google.gson.Gson
import com.rx2androidnetworking.Rx2AndroidNetworking
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.fragment_lungs_sound.view.*
import org.json.JSONException
import unnamed.ApiProvider
import unnamed.Network

class LungsSoundFragment : Fragment() {

    /**
     * Assigned in onCreateView before any other method runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    /**
     * This instance is handed to the adapter in setAdapter; setData and downloadFiles change it in
     * place and then call notifyDataSetChanged.
     */
    private val arrayList_lungsSound = ArrayList<LungSound>()

    companion object {
        fun newInstance(): LungsSoundFragment = LungsSoundFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_lungs_sound, container, false)

        // setAdapter runs before getLungsSound so the adapter already exists when setData or
        // downloadFiles call notifyDataSetChanged on it.
        setAdapter()
        getLungsSound()

        return rootView
    }

    private fun setAdapter() {
        // Any exception here, such as activity being null under activity!!, is swallowed and
        // leaves the list without an adapter.
        try {
            rootView.rvLungsSound.layoutManager = LinearLayoutManager(
                activity!!,
                RecyclerView.VERTICAL,
                false
            )
            rootView.rvLungsSound.adapter =
                RecyclerAdapter(
                    activity!!,
                    arrayList_lungsSound,
                    object : RecyclerAdapter.OnItemClickListener {
                        override fun onItemClick(
                            view: View,
                            position: Int,
                            baseData: BaseData,
                            tag: String
                        ) {
                            val data: LungSound = baseData as LungSound
                            // The isDownloaded flag alone decides between opening the stored file
                            // and starting a download; it is set only in downloadFiles'
                            // onComplete.
                            if (data.isDownloaded) {
                                val type = Utils.getMimeType(data.uRL)
                                // The MIME type guessed from the URL chooses the branch: types
                                // containing "video" go to the in-app player, and every other type
                                // is sent out as audio.
                                if (type?.contains("video")!!) {
                                    // Pass the downloaded file into the player activity
                                    val path =
                                        Environment.getExternalStorageDirectory().toString() + "/Doctors247"
                                    // The file name is the id plus the URL's extension, as
                                    // downloadFiles saved it.
                                    val file = File(path, data?.iD.toString() + data.uRL.substring(data.uRL.lastIndexOf(".")))

                                    val intent =
                                        Intent(
                                            rootView.rvLungsSound.context,
                                            MyPlayerActivity::class.java
                                        )
                                    // File is Serializable, so the intent stores it under the key
                                    // "file".
                                    intent.putExtra("file", file)
                                    rootView.rvLungsSound.context.startActivity(intent)
                                } else {
                                    val intent = Intent()
                                    intent.action = Intent.ACTION_VIEW
                                    val path =
                                        Environment.getExternalStorageDirectory().toString() + "/Doctors247"
                                    // The audio branch opens the same file, shared through the
                                    // app's FileProvider.
                                    intent.setDataAndType(
                                        FileProvider.getUriForFile(rootView.context, rootView.context.packageName + ".fileprovider", File(path, data?.iD.toString() + data.uRL.substring(data.uRL.lastIndexOf(".")))),
                                        "audio/*"
                                    )
                                    // Without this flag the receiving app could not read the
                                    // content URI returned by FileProvider.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    rootView.rvLungsSound.context.startActivity(intent)
                                }
                            } else {
                                // The row's position is passed so that onComplete can mark the
                                // same list entry as downloaded.
                                downloadFiles(data.uRL, data.iD.toString(), position)
                            }

                        }

                    })
            rootView.rvLungsSound.setHasFixedSize(true)
        } catch (e: Exception) {
        }
    }

    /**
     * Also called again from each error dialog's OK button, so one failure can lead to several
     * requests in a row.
     */
    internal fun getLungsSound() {

        try {
            val request = CommonRequest()
            // The request carries only the unique key stored in preferences under "uniquekey".
            request.uniqueKey = loadPreferences(activity!!, "uniquekey")

            val api = ApiProvider.provideApi().getLungSoundAsync(request = request)

            // The third callback shows the progress indicator; the success, error and fourth
            // callbacks all hide it.
            Network.request(activity!!, api, {
                hideProgress(activity!!)

                val jsonObject = returnJsonObject(it)
                // The Message field picks the outcome: "Success" parses and shows the list,
                // "Failed" shows the no-data text, and any other value leaves the views as they
                // are.
                if (jsonObject.getString("Message") == "Success") {
                    val jsonString = jsonObject.toString()
                    // The JSONObject is turned back into a string so Gson can map the whole body
                    // onto LungSoundResponse.
                    val model = Gson().fromJson(jsonString, LungSoundResponse::class.java)
                    setData(model)
                } else if (jsonObject.getString("Message") == "Failed") {
                    rootView.txtLungsNoDataFound.visibility = View.VISIBLE
                    rootView.rvLungsSound.visibility = View.GONE
                }
            }, { errorCall ->
                hideProgress(activity!!)

                try {
                    // Timeouts get the timeout message, unknown-host and connect errors share the
                    // connection message, and all other errors get the generic failure message.
                    if ((errorCall is SocketTimeoutException)) {
                        activity!!.showDialog {
                            setMessage(resources.getString(R.string.str_timeout))
                            positiveButton(getString(R.string.str_ok)) {
                                getLungsSound()
                            }
                        }
                    } else if (errorCall is UnknownHostException) {
                        activity!!.showDialog {
                            setMessage(resources.getString(R.string.str_connection))
                            positiveButton(getString(R.string.str_ok)) {
                                getLungsSound()
                            }
                        }
                    } else if (errorCall is ConnectException) {
                        activity!!.showDialog {
                            setMessage(resources.getString(R.string.str_connection))
                            positiveButton(getString(R.string.str_ok)) {
                                getLungsSound()
                            }
                        }
                    } else {
                        activity!!.showDialog {
                            setMessage(resources.getString(R.string.str_fail))
                            positiveButton(getString(R.string.str_ok)) {
                                getLungsSound()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Covers failures while building the dialog, such as the fragment no longer
                    // being attached to an activity.
                    e.printStackTrace()
                }
            }, {
                activity!!.showProgress()
            }, {
                hideProgress(activity!!)
            })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun setData(model: LungSoundResponse) {
        try {
            // Items replace any earlier ones, so a retry or a reload shows each once. A null
            // lungSound list throws and is swallowed by the catch, leaving the views unchanged.
            arrayList_lungsSound.clear()
            arrayList_lungsSound.addAll(model.response.lungSound!!)
            // An empty list shows the no-data text instead of the RecyclerView.
            if (!arrayList_lungsSound.isEmpty()) {
                rootView.txtLungsNoDataFound.visibility = View.GONE
                rootView.rvLungsSound.visibility = View.VISIBLE
            } else {
                rootView.txtLungsNoDataFound.visibility = View.VISIBLE
                rootView.rvLungsSound.visibility = View.GONE
            }

            rootView.rvLungsSound.adapter!!.notifyDataSetChanged()
        } catch (e: Exception) {

        }
    }

    /**
     * Saves url into the Doctors247 folder on external storage, named id plus the URL's extension,
     * and marks the row at position as downloaded once the download completes.
     */
    internal fun downloadFiles(url: String, id: String, position: Int) {
        val ext = url.substring(url.lastIndexOf("."))
        val storageDir = Environment.getExternalStorageDirectory().path
        // This folder path must stay the same as the one the click handler builds, or downloaded
        // files will not be found.
        val dir = File("$storageDir/Doctors247")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // outputFile is only used in the completion log; the library writes the file itself from
        // the directory and name passed below.
        val outputFile = File(dir, id + ext)

        // The download runs on the IO scheduler and reports on the main thread, so onComplete can
        // update the adapter directly.
        Rx2AndroidNetworking.download(url, dir.absolutePath, id + ext)
            .build()
            .setDownloadProgressListener { bytesDownloaded, totalBytes ->
            }
            .downloadObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {


                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: String) {
                    // activity is null here if the fragment has been left before the download
                    // reports back.
                    activity?.loge("next", "next")
                }

                // On error the row stays not downloaded, so the next tap starts the download
                // again.
                override fun onError(e: Throwable) {
                    activity?.loge("error", "erro")
                }

                override fun onComplete() {
                    activity?.loge("complete", "completer" + outputFile.absolutePath)
                    // position is read against the list as it is at completion; a setData call
                    // during the download would have replaced the entries.
                    arrayList_lungsSound[position].isDownloaded = true
                    rootView.rvLungsSound.adapter!!.notifyDataSetChanged()
                }
            })
    }
}
