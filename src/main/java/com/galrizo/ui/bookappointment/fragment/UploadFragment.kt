/*
 * Lets a patient attach one document to an appointment and send it to a server as a multipart
 * upload. The user first picks a document type in the spinner, whose label is stored in type.
 * Tapping the choose-file card checks the storage permissions and opens a chooser dialog. The
 * picked file comes back through onActivityResult, which sets extension, size-checks the file,
 * stores it in uploadFile and validates it against the current type. Tapping upload runs the
 * uploadFile() validation and, only if it passes, callUploadData, so the type should be chosen
 * before the file. A coroutine scope tied to parentJob carries the permission request and is
 * cancelled in onDestroy.
 */
package com.galrizo.ui.bookappointment.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.raldatro.R
import com.raldatro.service.multipart.APIInterface
import com.raldatro.service.multipart.CallBackKt
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.utils.JavaUtils
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isConnectedToInternet
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.eazypermissions.common.model.PermissionResult
import com.eazypermissions.coroutinespermission.PermissionManager

import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URISyntaxException
import java.util.Collections
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The layout is passed to the Fragment constructor, so the framework inflates fragment_upload
 * itself and onViewCreated only looks up views and wires listeners.
 */
class UploadFragment : Fragment(R.layout.fragment_upload) {

    /**
     * Shadows Fragment.getActivity() inside this class. It is set in onAttach and can be replaced
     * through setActivity, and most methods dereference it with !!.
     */
    private var activity: PatientDashboardActivity? = null
    val dashboardActivity get() = activity
    lateinit var rootView: View
    var spinner: Spinner? = null
    /**
     * Read from the arguments bundle in onViewCreated and sent as the appointment part of the
     * request in callUploadData.
     */
    private var appointmentId: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The unchecked cast means attaching this fragment to any other host activity throws
        // ClassCastException.
        activity = context as PatientDashboardActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view

        // Requires the "appointmentId" argument that newInstance stores. A fragment built without
        // arguments throws here.
        appointmentId = arguments!!.getString("appointmentId")

        // Index 0 is a placeholder that validation treats as "no type". Labels 1 to 6 become ids
        // "1" to "6" by matching their exact text, case-insensitively, in checkDataType and in
        // callUploadData, so renaming a label here breaks that mapping.
        val arrayAdapter =
            arrayListOf<String>("Select Type", "Medical Letters", "Medical Records", "Lab Reports", "Radiology Images", "Misc Images", "Audio and Video files")
        val adapter =
            ArrayAdapter<String>(activity!!, android.R.layout.simple_spinner_dropdown_item, arrayAdapter)
        spinner = rootView.findViewById(R.id.spinner)
        spinner!!.setAdapter(adapter)
        adapter.notifyDataSetChanged()

        // Stores the selected label text, not its position, in the type field. Every later step
        // derives the numeric id from that text.
        spinner!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                Toast.makeText(dashboardActivity!!, "Please select Refer specialist", Toast.LENGTH_LONG)
                    .show()
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                type = parent!!.getItemAtPosition(position) as String
            }
        })
        // Selection and type are both reset to the placeholder so that, until the user actively
        // picks, uploadFile() rejects the form with "Please select document type".
        spinner!!.setSelection(0)
        type = "Select Type"

        rootView.findViewById<CardView>(R.id.cvChooseFile)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Permissions are checked first. The chooser only opens directly when all of
                    // them are already granted.
                    getPermission()
                }
            })

        rootView.findViewById<ImageView>(R.id.ivTitle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dashboardActivity!!.openDrawer()
            }

        })

        rootView.findViewById<CardView>(R.id.cvUpload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // uploadFile() returns the freshly computed isValid. callUploadData runs only when
                // every check passed.
                if (uploadFile()) {
                    callUploadData()
                }
            }

        })
    }

    companion object {
        val TAG = "UploadFragment"
        /**
         * Request code matched in onActivityResult. Results carrying any other code are passed
         * straight to super.
         */
        val FILE_SELECT_CODE = 0

        /**
         * Stores the id under the same "appointmentId" key that onViewCreated reads back.
         */
        fun newInstance(appointmentId: String): UploadFragment {
            val fragment = UploadFragment()
            val args = Bundle()
            args.putString("appointmentId", appointmentId)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Overrides the reference set in onAttach. Passing null makes every later activity!! call
     * throw.
     */
    fun setActivity(activity: PatientDashboardActivity?) {
        this.activity = activity
    }

    /**
     * Holds the spinner label, e.g. "Lab Reports". checkDataType turns it into an id.
     */
    var type: String = ""
    var file: File? = null
    /**
     * The accepted file from onActivityResult. It is reset to null when checkType rejects it, and
     * both upload methods dereference it with !!.
     */
    var uploadFile: File? = null

    /**
     * Holds only the most recent result of uploadFile() or checkType(). Each call overwrites it.
     */
    var isValid : Boolean = false
    /**
     * Checks run in this order: a real type is selected, then a file is present, then the
     * extension is allowed for the type id. For example, "Lab Reports" maps to "3", so ".txt" is
     * refused while ".pdf" passes. For ids 1 to 5 only the listed extensions are refused, so an
     * unlisted one such as ".gif" passes.
     */
    private fun uploadFile(): Boolean {
        // This local holds the numeric id and shadows the field. this.type below still means the
        // spinner label.
        val type = checkDataType()
        if (TextUtils.isEmpty(this.type) || this.type.equals("Select Type", true)) {
            Toast.makeText(activity!!, "Please select document type", Toast.LENGTH_SHORT).show()
            isValid = false
        } else {
            // A file counts as missing only when uploadFile is null and the path label is also
            // empty.
            if (uploadFile == null && rootView.findViewById<TextView>(R.id.tvPath).getText() == ""
            ) {
                Toast.makeText(activity!!, "No file chosen", Toast.LENGTH_SHORT).show()
                isValid = false
            } else if (type.equals("1", true) || type.equals("2", true) || type.equals("3", true) || type.equals("4", true) || type.equals("5", true)) {
                if (extension.equals(".mp4", true) || extension.equals(".mp3", true) || extension.equals(".apk", true) ||
                    extension.equals(".txt", true) || extension.equals(".docx", true) || extension.equals(".xlsx", true) ||
                    extension.equals(".pptx", true) || extension.equals(".dat", true) || extension.equals(".jar", true)) {
                    Toast.makeText(activity!!, "Please upload files having extensions: jpg, jpeg, png", Toast.LENGTH_LONG).show()
                    isValid = false
                } else {
                    isValid = true
                }
            } else if (type.equals("2", true) || type.equals("2", true) || type.equals("4", true) || type.equals("4", true)) {
                if (extension.equals(".mp4", true) || extension.equals(".mp3", true) || extension.equals(".apk", true) ||
                    extension.equals(".txt", true) || extension.equals(".docx", true) || extension.equals(".xlsx", true) ||
                    extension.equals(".pptx", true) || extension.equals(".dat", true) || extension.equals(".jar", true)) {
                    Toast.makeText(activity!!, "Please upload files having extensions: jpg, jpeg, png, pdf", Toast.LENGTH_LONG).show()
                    isValid = false
                } else isValid = true
            } else if (type.equals("6", true)) {
                if (extension.equals(".jpg", true) || extension.equals(".jpeg", true) || extension.equals(".png", true)) {
                    Toast.makeText(activity!!, "Please upload files having extensions: mp4 or mp3", Toast.LENGTH_LONG).show()
                    isValid = false
                } else isValid = true
            } else isValid = true
        }
        return isValid
    }

    /**
     * Applies the same extension-by-type rules without the type-selected and file-present checks.
     * onActivityResult calls it right after accepting a file, using whatever type is selected at
     * that moment, and drops the file when it returns false.
     */
    fun checkType(): Boolean {
        val type = checkDataType()
        if (type.equals("1", true) || type.equals("2", true) || type.equals("3", true) || type.equals("4", true) || type.equals("5", true)) {
            if (extension.equals(".mp4", true) || extension.equals(".mp3", true) || extension.equals(".apk", true) ||
                extension.equals(".txt", true) || extension.equals(".docx", true) || extension.equals(".xlsx", true) ||
                extension.equals(".pptx", true) || extension.equals(".dat", true) || extension.equals(".jar", true)) {
                Toast.makeText(activity!!, "Please upload files having extensions: jpg, jpeg, png, pdf", Toast.LENGTH_LONG).show()
                isValid = false
            } else {
                isValid = true
            }
        } else if (type.equals("2", true) || type.equals("2", true) || type.equals("4", true) || type.equals("4", true)) {
            if (extension.equals(".mp4", true) || extension.equals(".mp3", true) || extension.equals(".apk", true) ||
                extension.equals(".txt", true) || extension.equals(".docx", true) || extension.equals(".xlsx", true) ||
                extension.equals(".pptx", true) || extension.equals(".dat", true) || extension.equals(".jar", true)) {
                Toast.makeText(activity!!, "Please upload files having extensions: jpg, jpeg, png, pdf", Toast.LENGTH_LONG).show()
                isValid = false
            } else {
                isValid = true
            }
        } else if (type.equals("6", true)) {
            if (extension.equals(".jpg", true) || extension.equals(".jpeg", true) || extension.equals(".png", true)) {
                Toast.makeText(activity!!, "Please upload files having extensions: mp4 or mp3", Toast.LENGTH_LONG).show()
                isValid = false
            } else {
                isValid = true
            }
        } else isValid = true
        return isValid
    }

    /**
     * Shows a one-button alert that only dismisses itself. On Lollipop and later it uses the
     * platform Material alert theme.
     */
    private fun checkTypeDialog(message: String) {
        val builder: AlertDialog.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = AlertDialog.Builder(activity!!, android.R.style.Theme_Material_Dialog_Alert)
        } else {
            builder = AlertDialog.Builder(activity!!)
        }
        builder.setMessage(message)
            .setPositiveButton(android.R.string.yes) { dialog, _ -> dialog.dismiss() }
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }

    /**
     * Encodes the bitmap as JPEG at quality 70 entirely in memory and returns the bytes.
     */
    fun getBytesFromBitmap(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream)
        return stream.toByteArray()
    }

    /**
     * Matching is case-insensitive and falls through to "" for the placeholder or any unknown
     * label. For example, "Radiology Images" gives "4".
     */
    private fun checkDataType(): String {
        var typeId = ""
        if (type.equals("Medical Letters", true)) {
            typeId = "1"
        } else if (type.equals("Medical Records", true)) {
            typeId = "2"
        } else if (type.equals("Lab Reports", true)) {
            typeId = "3"
        } else if (type.equals("Radiology Images", true)) {
            typeId = "4"
        } else if (type.equals("Misc Images", true)) {
            typeId = "5"
        } else if (type.equals("Audio and Video files", true)) {
            typeId = "6"
        }
        return typeId
    }

    /**
     * Posts uploadFile as a form part named "file" through APIInterface.demo. Both text parts are
     * the literal "1", not appointmentId or the selected type. Any exception, including a missing
     * file, is caught below and only printed.
     */
    fun uploadImage() {
        try {
            if (isConnectedToInternet(activity!!)) {
                showProgress(activity!!)
                val okClientBuilder = OkHttpClient.Builder()
                val loggingInterceptor = HttpLoggingInterceptor()
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
                okClientBuilder.addInterceptor(loggingInterceptor)
                // This is the client Retrofit actually uses: 60-second connect, read and write
                // timeouts, with body-level logging of each request and response.
                val client =
                    OkHttpClient().newBuilder().connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(loggingInterceptor)
                        .build()

                okClientBuilder.connectTimeout(60, TimeUnit.SECONDS)
                val retrofit = Retrofit.Builder()
                    .baseUrl("http://upload-api.example/api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
                val api = retrofit.create(APIInterface::class.java)
                val requestBody: RequestBody = RequestBody.create(MediaType.parse("image/*"), uploadFile!!)
                val fileToUpload: MultipartBody.Part =
                    MultipartBody.Part.createFormData("file", uploadFile!!.getName(), requestBody)
                val requestDocType: RequestBody = RequestBody.create(MediaType.parse("text/plain"), "1")
                val requestAppointmentId: RequestBody = RequestBody.create(MediaType.parse("text/plain"), "1")
                val task = api.demo(requestAppointmentId, requestDocType, fileToUpload)
                // Uses the Call.enqueue extension defined below to fill in the onResponse and
                // onFailure lambdas. A response without a body shows errorBody().toString() in a
                // toast.
                task.enqueue {
                    onResponse = { response ->
                        hideProgress(activity!!)
                        if (response.body() == null) {
                            toast(activity!!, response.errorBody().toString())
                        }
                    }
                    onFailure = { t ->
                        hideProgress(activity!!)
                        toast(activity!!, t?.message.toString())
                    }
                }
            } else {
                // The progress indicator is hidden here too, although it is only shown on the
                // connected path.
                toast(activity!!, "No Internet.")
                hideProgress(activity!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Main upload path. It sends five multipart parts (appointmentId, document type id, the
     * "uniquekey" preference, the name typed in edtName, and the file as "File") to
     * patientDocumentUploadAsync. The response is handled by UploadCallbackSetup, which receives
     * this fragment. Exceptions are caught and only printed.
     */
    fun callUploadData() {
        try {
            if (isConnectedToInternet(activity!!)) {
                showProgress(activity!!)
                val okClientBuilder = OkHttpClient.Builder()
                val loggingInterceptor = HttpLoggingInterceptor()
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
                okClientBuilder.addInterceptor(loggingInterceptor)

                // Listing MODERN_TLS together with CLEARTEXT lets the client reach both https and
                // plain-http base URLs.
                val spec: ConnectionSpec = ConnectionSpec.MODERN_TLS
                // Timeouts of 360 seconds allow slow uploads of files up to the 15 MB accepted in
                // onActivityResult.
                val client =
                    OkHttpClient().newBuilder().connectTimeout(360, TimeUnit.SECONDS)
                        .readTimeout(360, TimeUnit.SECONDS).connectionSpecs(listOf(spec, ConnectionSpec.CLEARTEXT))
                        .writeTimeout(360, TimeUnit.SECONDS)
                        .addInterceptor(loggingInterceptor).build()

                okClientBuilder.connectTimeout(60, TimeUnit.SECONDS)
                // The base URL can be overridden through the JVM system property "api.base.url".
                // Otherwise the built-in default is used.
                val retrofit = Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", "https://documents-api.example/api/Mobileapi/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
                val api = retrofit.create(APIInterface::class.java)
                val requestBody: RequestBody = RequestBody.create(MediaType.parse("image/*"), uploadFile!!)
                val fileToUpload: MultipartBody.Part = MultipartBody.Part.createFormData("File", uploadFile!!.getName(), requestBody)

                val requestObj = JSONObject()
                requestObj.put("Uniquekey", loadPreferences(activity!!, "uniquekey"))
                requestObj.put("appointmentId", appointmentId)

                // Repeats the label-to-id mapping of checkDataType. Both must change together if
                // the spinner labels change. The placeholder would give "", but uploadFile()
                // blocks that case earlier.
                var docID = ""
                if (type.equals("Medical Letters", true)) {
                    docID = "1"
                } else if (type.equals("Medical Records", true)) {
                    docID = "2"
                } else if (type.equals("Lab Reports", true)) {
                    docID = "3"
                } else if (type.equals("Radiology Images", true)) {
                    docID = "4"
                } else if (type.equals("Misc Images", true)) {
                    docID = "5"
                } else if (type.equals("Audio and Video files", true)) {
                    docID = "6"
                }
                requestObj.put("documentname", requireView().findViewById<EditText>(R.id.edtName).text.toString())
                requestObj.put("ext", extension)

                // The key comes from stored preferences under "uniquekey" and is sent as a
                // plain-text part.
                val uniquekey = RequestBody.create(MediaType.parse("text/plain"), loadPreferences(activity!!, "uniquekey"))
                val documentId = RequestBody.create(MediaType.parse("text/plain"), docID)
                val requestAppointmentId = RequestBody.create(MediaType.parse("text/plain"), appointmentId)
                val documentname = RequestBody.create(
                    MediaType.parse("text/plain"),
                    requireView().findViewById<EditText>(R.id.edtName).text.toString()
                )

                val obj =
                    api.patientDocumentUploadAsync(requestAppointmentId, documentId, uniquekey, documentname, fileToUpload)
                // The request runs asynchronously, so this method returns before the upload
                // finishes.
                obj.enqueue(UploadCallbackSetup(this))
            } else {
                toast(activity!!, "No Internet.")
                hideProgress(activity!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates a CallBackKt, runs the configuration block with it as receiver, then hands it to
     * Retrofit. The inner enqueue resolves to Call's own member method, because Kotlin prefers
     * members over extensions, so this does not recurse.
     */
    fun <T> Call<T>.enqueue(callback: CallBackKt<T>.() -> Unit) {
        val callbackKt = CallBackKt<T>()
        callbackKt.callback()
        enqueue(callbackKt)
    }

    /**
     * Offers four choices. Click handling goes to ShowFileChooserListener along with this fragment
     * and the same item array. Errors while building the dialog are only printed.
     */
    private fun showFileChooser() {
        try {
            val items: Array<CharSequence> = arrayOf<CharSequence>(
                "Capture Video", "Capture Image", "All Files in Gallery", "Cancel"
            )
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!)
            builder.setTitle("Add Document or File")
            builder.setItems(items, ShowFileChooserListener(this, items))
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles only FILE_SELECT_CODE with RESULT_OK and a non-null Uri. Uris for which
     * JavaUtils.checkImage returns true are first compressed into a new file with Compressor.
     * Other Uris use the path resolved by JavaUtils.getPathFromUri directly.
     */
    override fun onActivityResult(request: Int, result: Int, data: Intent?) {
        when (request) {
            FILE_SELECT_CODE -> if (result == Activity.RESULT_OK && data?.data != null) {
                // Get the Uri of the selected file
                try {
                    val uri: Uri = data.data!!
                    Log.d("", "File Uri: $uri")
                    val filePath = if (JavaUtils.checkImage(activity!!, uri)) {
                        val compressedImageFile: File =
                            Compressor(activity).compressToFile(
                                File(JavaUtils.getPathFromUri(activity!!, uri)))!!
                        compressedImageFile.absolutePath
                    } else {
                        val file: File = File(JavaUtils.getPathFromUri(activity!!, uri))
                        file.absolutePath
                    }
                    Log.d("onActivityResult", "File Path: $filePath")


                    // The extension keeps its dot and original case, e.g. "/sdcard/scan.PDF" gives
                    // ".PDF". A path with no dot gives "".
                    val dotIndex = filePath.lastIndexOf(".")
                    extension = if (dotIndex < 0) "" else filePath.substring(dotIndex)
                    Log.d("onActivityResult", "File Path: $extension")
                    //check file
                    val fileSizeInBytes =
                        File(filePath).length()
                    // Convert the bytes to Kilobytes
                    // (1 KB = 1024 Bytes)
                    val fileSizeInKB: Long = fileSizeInBytes / 1024
                    // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                    val fileSizeInMB: Long = fileSizeInKB / 1024
                    // Sizes use integer division, so whole megabytes are truncated. For example,
                    // 5,767,168 bytes is 5632 KB, which becomes 5 MB and passes the 5 MB limit,
                    // while 6,291,456 bytes becomes 6 MB and is refused.
                    Log.d("onActivityResult", "File Path: $fileSizeInMB")


                    // Comparison ignores case, so ".jpg", ".JPG" and ".jpeg" all match. Images and
                    // PDFs are limited to 5 MB.
                    if (extension.equals(".JPG", true) || extension.equals(
                            ".png",
                            true
                        ) || extension.equals(".JPEG", true) || extension.equals(".pdf", true)
                    ) {
                        if (fileSizeInMB <= 5) {
                            val file: File = File(filePath)
                            if (uploadFile != null) {
                                uploadFile = null
                            }
                            uploadFile = file
                            // Reads the whole file into dataByte. An IOException here skips the
                            // type check and is caught below.
                            dataByte = fullyReadFileToBytes(file)
                            // A file refused by checkType is dropped, and the method returns
                            // before calling super.onActivityResult.
                            if (checkType()) {
                                rootView.findViewById<TextView>(R.id.tvPath).visibility = View.VISIBLE
                                rootView.findViewById<TextView>(R.id.tvPath).setText(filePath)
                            } else {
                                uploadFile = null
                                return
                            }
                        } else {
                            Toast.makeText(
                                getActivity(),
                                "you can not upload file more than 5MB ",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else if (extension.equals(".mp4", true) || extension.equals(".mp3", true)) {
                        // Audio and video files are allowed up to 15 MB.
                        if (fileSizeInMB <= 15) {
                            val file: File = File(filePath)
                            if (uploadFile != null) {
                                uploadFile = null
                            }
                            uploadFile = file
                            dataByte = fullyReadFileToBytes(file)
                            if (checkType()) {
                                rootView.findViewById<TextView>(R.id.tvPath).visibility = View.VISIBLE
                                rootView.findViewById<TextView>(R.id.tvPath).setText(filePath)
                            } else {
                                uploadFile = null
                                return
                            }
                        } else {
                            Toast.makeText(
                                getActivity(),
                                "you can not upload file more than 15MB",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        // Other extensions only get a toast. uploadFile keeps whatever it held
                        // before.
                        Toast.makeText(activity!!, "Please upload files having extensions: jpg, jpeg, png, pdf, mp4 or mp3", Toast.LENGTH_LONG).show()
                    }
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

        // Reached for every request code except when checkType refuses a file, which returns
        // early.
        super.onActivityResult(request, result, data)
    }

    /**
     * Contents of the last file accepted in onActivityResult.
     */
    internal var dataByte: ByteArray? = null

    // Keeps reading until the whole file is in the buffer
    @Throws(IOException::class)
    fun fullyReadFileToBytes(f: File): ByteArray {
        // The file length is cast to Int to size both buffers.
        val size = f.length().toInt()
        val bytes = ByteArray(size)
        val tmpBuff = ByteArray(size)
        val fis = FileInputStream(f)
        try {

            // A single read may return fewer bytes than asked. Each remaining chunk is read into
            // tmpBuff and copied at offset size minus remain. For example, with size 10 and a
            // first read of 6, remain is 4 and the next 4 bytes land at offset 6.
            var read = fis.read(bytes, 0, size)
            if (read < size) {
                var remain = size - read
                while (remain > 0) {
                    read = fis.read(tmpBuff, 0, remain)
                    System.arraycopy(tmpBuff, 0, bytes, size - remain, read)
                    remain -= read
                }
            }
        } catch (e: IOException) {
            throw e
        } finally {
            // The stream is closed whether or not a read throws.
            fis.close()
        }

        return bytes
    }

    /**
     * Set in onActivityResult, including its leading dot. It is read by both validation methods
     * and by callUploadData.
     */
    internal var extension: String = ""

    /**
     * For content Uris this queries the "_data" column and returns the first row. For file Uris it
     * returns the Uri path. Any other scheme, an empty cursor, or an exception during the query
     * all give null. A Uri with no scheme throws at scheme!!.
     */
    @Throws(URISyntaxException::class)
    fun getPath(context: Context, uri: Uri): String? {
        if ("content".equals(uri.scheme!!, ignoreCase = true)) {
            val projection = arrayOf("_data")
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(uri, projection, null, null, null)
                val column_index: Int = cursor!!.getColumnIndexOrThrow("_data")
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index)
                }
            } catch (e: java.lang.Exception) {
                // Eat it
            }
        } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    /**
     * Parent of every coroutine started from coroutineScope. Cancelling it in onDestroy cancels
     * pending permission requests.
     */
    private val parentJob = Job()
    /**
     * Coroutines launched here run on Dispatchers.Default, not the main thread.
     */
    val coroutineScope = CoroutineScope(parentJob + Dispatchers.Default)
    /**
     * Both permissions must be granted before the chooser opens directly.
     */
    private val permission = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )

    private fun getPermission() {
        if (!hasPermissions()) {
            // Request the permissions and handle the result once the user answers
            coroutineScope.launch {
                // Delegates the permission request to UploadPermissionRequest, passing this
                // fragment.
                UploadPermissionRequest(this@UploadFragment).request()
            }
        } else {
            // Already has permission
            showFileChooser()
        }
    }

    ///============================== Set Permission using Library
    private fun hasPermissions(): Boolean {
        // Checks every permission without stopping early. A single missing one makes the result
        // false.
        var has = true
        for (permission in permission) {
            if (ActivityCompat.checkSelfPermission(activity!!, permission) != PackageManager.PERMISSION_GRANTED) {
                has = false
            }
        }
        return has
    }

    /**
     * Granted opens the chooser and then toasts. ShowRational shows a dialog whose OK button is
     * handled by PermissionDialogClick with the same result. Denied and permanently denied only
     * toast, and any other result is ignored.
     */
    fun handleResult(permissionResult: PermissionResult) {
        when (permissionResult) {
            is PermissionResult.PermissionGranted -> {
                showFileChooser()
                Toast.makeText(activity!!, "Permissions Granted", Toast.LENGTH_SHORT).show()
            }
            is PermissionResult.PermissionDenied -> {
                Toast.makeText(activity!!, "Permissions Denied", Toast.LENGTH_SHORT).show()
            }
            is PermissionResult.ShowRational -> {
                AlertDialog.Builder(activity!!).setMessage("We need permission")
                    .setTitle("Rational")
                    .setPositiveButton("OK", PermissionDialogClick(this, permissionResult))
                    .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
                    .create()
                    .show()
            }
            is PermissionResult.PermissionDeniedPermanently -> {
                Toast.makeText(activity!!, "Denied permanently", Toast.LENGTH_SHORT).show();
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once parentJob is cancelled, any coroutine launched later from coroutineScope is
        // cancelled immediately, so the permission flow cannot restart after destruction.
        parentJob.cancel()
    }
}
