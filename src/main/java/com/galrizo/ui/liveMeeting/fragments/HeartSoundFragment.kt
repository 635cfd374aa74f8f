/*
 * Shows a list of heart sound recordings fetched from the server and lets a tap either download a
 * recording to a folder on external storage or open the copy already saved there. onCreateView
 * inflates the layout, attaches the adapter to arrayList_heartSound and then requests the list.
 * setData refills that list and switches between the list and the "no data" text. downloadFiles
 * saves a file named from the row id and marks the row downloaded. The adapter, setData and
 * downloadFiles all share the one list, and setAdapter has to run before any response arrives
 * because setData and onComplete dereference the adapter with !!.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.galrizo.ui.liveMeeting.model.history.response.heartSound.HeartSound
import com.galrizo.ui.liveMeeting.model.history.response.heartSound.HeartSoundResponse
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
import org.json.JSONException
import unnamed.ApiProvider
import unnamed.Network

class HeartSoundFragment : Fragment() {
    lateinit var rootView: View
    /**
     * The adapter receives this list by reference, so changing it and calling notifyDataSetChanged
     * updates the rows; the position passed to onItemClick indexes this same list.
     */
    private val arrayList_heartSound = ArrayList<HeartSound>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_heart_sound, container, false)
        // The adapter must exist before getHeartSound, since setData and downloadFiles reach it
        // through adapter!!.
        setAdapter()
        getHeartSound()
        return rootView
    }



    /**
     * Builds a vertical list whose tap handler opens a recording that is already saved or starts
     * its download; any exception during setup is swallowed.
     */
    private fun setAdapter() {
        try {
            rootView.findViewById<RecyclerView>(R.id.rvHeartSound).apply {
                layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
                adapter = RecyclerAdapter(activity!!, arrayList_heartSound, object : RecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int, item: BaseData, values: String) {
                        item as HeartSound
                        // downloadFiles sets isDownloaded to true when a download completes, so
                        // after that a tap opens the saved copy.
                        if (item.isDownloaded) {

                            val mimeType = Utils.getMimeType(item.url)
                            if (mimeType?.contains("video")!!) {
                                // For example, row id 42 with a URL ending in "rec.mp4" resolves
                                // to Doctors247/42.mp4 under external storage.
                                val directory = File(Environment.getExternalStorageDirectory().toString() + "/Doctors247")
                                // The player receives the File itself as the "file" extra: the
                                // row id followed by the URL's extension, as downloadFiles saved it.
                                val file = File(directory,item.iD.toString() + item.url.substring(item.url.lastIndexOf(".")))

                                val  intent =  Intent(this@apply.context, MyPlayerActivity::class.java)
                                intent.putExtra("file", file)
                                context.startActivity(intent)
                            } else {
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                val directory = File(Environment.getExternalStorageDirectory().toString() + "/Doctors247")
                                // The file is wrapped in a content URI from the packageName +
                                // ".fileprovider" authority, and the read-grant flag on the next
                                // line lets the receiving app open that URI.
                                intent.setDataAndType(FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(directory, item.iD.toString() + item.url.substring(item.url.lastIndexOf(".")))), "audio/*")
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                                context.startActivity(intent)
                            }
                        } else {
                            // This tap only starts the download; the recording opens on a later
                            // tap once onComplete has marked the row.
                            downloadFiles(item.url, item.iD.toString(), position)
                        }
                    }
                })
                setHasFixedSize(true)
            }
        }catch (e:Exception)
        {

        }

    }

    /**
     * Asks the server for the recordings of the user whose key is saved under "uniquekey" and
     * routes the reply to setData or to the empty state.
     */
    fun getHeartSound() {

        try {
            val request = CommonRequest()
            request.uniqueKey = loadPreferences(activity!!, "uniquekey")

            val deferred = ApiProvider.provideApi().getHeartSoundAsync(request = request)
            // doOnSubscribe shows the progress indicator. Both success and doOnTerminate hide it,
            // so hiding it twice has to be harmless.
            Network.request(
                   activity!!, deferred, success = {
                    activity!!.hideProgress()
                    val jsonObject=returnJsonObject(it)
                        if (jsonObject.getString("Message") == "Success") {
                            // The same JSON object is parsed again with Gson into the typed
                            // response that setData reads.
                            val heartSoundResponse = Gson().fromJson(jsonObject.toString(),HeartSoundResponse::class.java)
                            setData(heartSoundResponse)
                        } else if (jsonObject.getString("Message") == "Failed") {
                            // A "Failed" message is shown as an empty list; any message other than
                            // "Success" or "Failed" leaves the views as they were.
                            rootView.findViewById<TextView>(R.id.txtHeartNoDataFound).visibility = View.VISIBLE
                            rootView.findViewById<RecyclerView>(R.id.rvHeartSound).visibility=View.GONE
                        }

            }, error = {
                activity!!.hideProgress()
                try {
                    // Each dialog offers a retry of the same request
                    when (it) {
                        is SocketTimeoutException -> {
                            activity!!.showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) { getHeartSound() }
                            }
                        }
                        is UnknownHostException -> {
                            // An unknown host and a refused connection both show the same
                            // connection message.
                            activity!!.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) { getHeartSound() }
                            }
                        }
                        is ConnectException -> {
                            activity!!.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) { getHeartSound() }
                            }
                        }
                        else -> activity!!.showDialog {
                            setMessage(resources.getString(R.string.str_fail))
                            positiveButton(getString(R.string.str_ok)) { getHeartSound() }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            },
                doOnSubscribe = {
                    activity!!.showProgress()
                },
                doOnTerminate = {
                    activity!!.hideProgress()
                }
            )

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Copies the response rows into the shared list and shows either the list or the "no data"
     * text; any exception is swallowed.
     */
    private fun setData(it: HeartSoundResponse) {
        try {
            // Rows replace any earlier ones, so a retry from the failure dialogs or the view
            // recreated from the back stack shows each recording once.
            arrayList_heartSound.clear()
            arrayList_heartSound.addAll(it.response.heartSound)
            // When the server returns zero rows, the list is hidden and the "no data" text is
            // shown, the same result as a "Failed" message.
            if (!arrayList_heartSound.isEmpty()) {
                rootView.findViewById<TextView>(R.id.txtHeartNoDataFound).visibility = View.GONE
                rootView.findViewById<RecyclerView>(R.id.rvHeartSound).visibility=View.VISIBLE
            }
            else
            {
                rootView.findViewById<TextView>(R.id.txtHeartNoDataFound).visibility = View.VISIBLE
                rootView.findViewById<RecyclerView>(R.id.rvHeartSound).visibility=View.GONE
            }
            // Needed because the adapter holds the list that was just cleared and refilled.
            rootView.findViewById<RecyclerView>(R.id.rvHeartSound).adapter!!.notifyDataSetChanged()

        }catch (e:Exception)
        {

        }

    }
    /**
     * The saved name is the id plus everything from the URL's last dot onward; for example id "7"
     * with a URL ending in "beat.wav" gives Doctors247/7.wav, the same path the tap handler
     * rebuilds.
     */
    fun downloadFiles(url: String, id: String, position: Int) {

            val dotIndex = url.lastIndexOf(".")
            val extension = url.substring(dotIndex)
            val directory = File(Environment.getExternalStorageDirectory().path + "/Doctors247" )
            if (!directory.exists()) {
                // The folder is created on first use so the download has a target directory.
                directory.mkdirs()
            }
            val outputFile = File(directory, id + extension)
            // The library writes straight to directory/id+extension; the progress listener is
            // empty, so nothing is shown while the download runs.
            val anRequest = Rx2AndroidNetworking.download(url, directory.absolutePath, id + extension)
                    .build()
                    .setDownloadProgressListener { bytesDownloaded, totalBytes ->

                    }
            // The download runs on the IO scheduler, and its callbacks come back on the main
            // thread so onComplete can update the RecyclerView.
            anRequest.downloadObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: String) {
                    activity?.loge("next", "next")
                }

                // A failure is only logged, so the row stays not downloaded and another tap starts
                // the download again.
                override fun onError(e: Throwable) {
                    activity?.loge("error", "erro")
                }

                override fun onComplete() {
                    activity?.loge("complete", "completer" + outputFile.absolutePath)
                    // position is the index captured at tap time, so the row is marked against
                    // whatever the list holds at completion.
                    arrayList_heartSound[position].isDownloaded = true
                    rootView.findViewById<RecyclerView>(R.id.rvHeartSound).adapter!!.notifyDataSetChanged()
                }

            })
    }


        companion object {

        /**
         * Returns a fragment with no arguments; all its data comes from the request made in
         * onCreateView.
         */
        fun newInstance(): HeartSoundFragment {

            return HeartSoundFragment()
        }
    }





}
