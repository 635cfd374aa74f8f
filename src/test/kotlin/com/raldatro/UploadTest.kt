/*
 * Tests the dashboard's document upload form, UploadFragment, against the stub API server:
 * choosing a file through the app's chooser, the permission requests before it, and the upload
 * with its retries. Each test starts on the dashboard, opens the form from the drawer or with
 * loadFragment, fills in document type and name with fill, and lets choose play both the chooser
 * dialog and the system picker's answer. The uploaded record is read back from the server's store
 * with stored, and its bytes from the server's files by the last segment of its Document address.
 */
package com.raldatro

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galrizo.ui.bookappointment.fragment.UploadFragment
import com.galrizo.ui.liveMeeting.model.history.request.PatientDocumentsRequest
import com.galrizo.ui.liveMeeting.model.history.response.PatientDocumentResponse
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_patient_dashboard.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.ApiServer
import stubs.str
import unnamed.ApiProvider
import unnamed.Network
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class UploadTest : LoggedInTest() {
    /**
     * Read comes before write; the permission test relies on that order when it checks the first
     * request.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Before
    fun openTheDashboard() {
        // Every test starts from a settled dashboard, which also sets screen for the helpers
        // below.
        dashboard()
    }

    /**
     * The cast fails the test if the dashboard is not showing the form.
     */
    private fun upload() = top() as UploadFragment

    /** The drawer's "Upload records" item, the form filled in: document type (spinner position) and name. */
    private fun fromTheDrawer(type: Int, name: String): UploadFragment {
        screen.nav_view.menu.performIdentifierAction(R.id.nav_upload_records, 0)
        idle()
        return fill(upload(), type, name)
    }

    private fun fill(form: UploadFragment, type: Int, name: String) = form.apply {
        // The spinner position is what the upload sends as DocumentType, so position 3 arrives as
        // "3".
        requireView().findViewById<Spinner>(R.id.spinner).setSelection(type)
        requireView().findViewById<EditText>(R.id.edtName).setText(name)
        idle()
    }

    /** Choose File, then [option] of the chooser ("Capture Video", "Capture Image", "All Files in Gallery"), and
     *  the system picker hands back [file] (null: a result with no data address). */
    private fun UploadFragment.choose(option: Int, file: File?): Intent {
        // The chooser is an AlertDialog list; option is its position, and the picker it starts is
        // answered at once with the file's address, or with no data when file is null.
        requireView().findViewById<View>(R.id.cvChooseFile).performClick()
        idle()
        assertEquals("Add Document or File", dialog().findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        dialog().listView.performItemClick(null, option, 0)
        idle()
        val picker = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { if (file != null) data = Uri.fromFile(file) })
        idle()
        // The started intent wraps the picker's own intent in EXTRA_INTENT, which is returned so a
        // test can check what type of file was asked for.
        return picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    private fun UploadFragment.send() {
        requireView().findViewById<View>(R.id.cvUpload).performClick()
    }

    /**
     * The store must hold exactly one document.
     */
    private fun stored(): JsonObject = server.db.getAsJsonArray("patientDocuments").single().asJsonObject

    private fun file(name: String, bytes: ByteArray) = File(app.filesDir, name).apply { writeBytes(bytes) }

    @Test
    fun anImageTakenThroughAlbumIsCompressedAndUploadedThenListed() {
        shadowOf(app).grantPermissions(*storage)
        val form = fromTheDrawer(3, "Blood test")
        // The form replaces the chosen 900 by 1200 PNG with a copy of its own, so the path shown
        // names a different .png file, and that copy is what gets uploaded.
        val png = File(app.filesDir, "scan.png").also { ImageIO.write(BufferedImage(900, 1200, BufferedImage.TYPE_INT_RGB), "png", it) }
        assertEquals("image/*", form.choose(1, png).type)
        val chosen = File(form.requireView().findViewById<TextView>(R.id.tvPath).text.toString())
        assertTrue(chosen.path, chosen.exists() && chosen != png && chosen.name.endsWith(".png"))
        form.send()
        waitForToast("Documents uploaded.")
        val doc = stored()
        // Size is the copy's length, and AppointmentId is 0 when the form comes from the drawer
        // rather than an appointment.
        assertEquals(listOf("Blood test", chosen.name, "0", "3", chosen.length().toString()),
            listOf("DocumentName", "FileName", "AppointmentId", "DocumentType", "Size").map { doc.str(it) })
        assertArrayEquals(chosen.readBytes(), server.files[doc.str("Document").substringAfterLast("/")])
        // The path is cleared once the upload succeeds.
        assertEquals("", form.requireView().findViewById<TextView>(R.id.tvPath).text.toString())

        var listed: PatientDocumentResponse? = null
        // The listing call goes straight through the app's network layer, not the screen; a
        // failure is rethrown rather than ignored.
        val request = PatientDocumentsRequest().apply { uniqueKey = "uk-asha-1"; appointmentId = "5002"; documentType = "3" }
        Network.request(app, ApiProvider.provideApi().getPatientDocumentsAsync(request), { listed = it }, { throw it })
        waitFor { listed != null }
        // The listed document keeps type 3 and the same Document address the upload stored.
        assertEquals(listOf(3 to doc.str("Document")), listed!!.response.map { it.DocumentType to it.document })
    }

    @Test
    fun aDocumentFromTheFileChooserIsUploadedForItsAppointment() {
        shadowOf(app).grantPermissions(*storage)
        // Opened for appointment 5002, the form sends that id as AppointmentId.
        screen.loadFragment(UploadFragment.newInstance("5002"))
        idle()
        val form = fill(upload(), 6, "Heart sound")
        // 3000 bytes, so Size is expected as "3000".
        val mp3 = file("heart.mp3", ByteArray(3000) { it.toByte() })
        // Option 2 is All Files in Gallery; this file is uploaded unchanged, so the server's bytes
        // equal the original's.
        form.choose(2, mp3)
        form.send()
        waitForToast("Documents uploaded.")
        val doc = stored()
        assertEquals(listOf("Heart sound", "heart.mp3", "5002", "6", "3000"),
            listOf("DocumentName", "FileName", "AppointmentId", "DocumentType", "Size").map { doc.str(it) })
        assertArrayEquals(mp3.readBytes(), server.files[doc.str("Document").substringAfterLast("/")])
    }

    @Test
    fun thePdfTheFormAsksForIsUploadedAndAFileItCannotTakeIsRefusedWithAMessage() {
        shadowOf(app).grantPermissions(*storage)
        val form = fromTheDrawer(1, "Referral letter")
        val path = form.requireView().findViewById<TextView>(R.id.tvPath)
        // A picker answer without a data address leaves the path empty.
        form.choose(2, null)
        assertEquals("", path.text.toString())
        // A file without an extension is refused with the list of accepted extensions and the path
        // stays empty.
        val noExtension = File(Files.createTempDirectory("records").toFile(), "letter").apply { writeBytes(ByteArray(100)) }
        form.choose(2, noExtension)
        assertEquals("Please upload files having extensions: jpg, jpeg, png, pdf, mp4 or mp3", ShadowToast.getTextOfLatestToast())
        assertEquals("", path.text.toString())

        val pdf = file("letter.pdf", "%PDF-1.4 referral".toByteArray())
        form.choose(2, pdf)
        // An accepted file shows its absolute path.
        assertEquals(pdf.absolutePath, path.text.toString())
        form.send()
        waitForToast("Documents uploaded.")
        assertEquals(listOf("Referral letter", "letter.pdf", "1"), listOf("DocumentName", "FileName", "DocumentType").map { stored().str(it) })
    }

    /** Waits for the app to ask the system for permissions; the system's permission screen is started. */
    private fun asked(): Intent {
        // Robolectric shows a permission request as an activity started for result; its intent is
        // what answer replies to.
        waitFor { shadowOf(screen).peekNextStartedActivityForResult() != null }
        return shadowOf(screen).nextStartedActivityForResult.intent
    }

    /** The permission screen answers the last request: [granted] per permission asked. */
    private fun answer(screenIntent: Intent, vararg granted: Boolean): List<String> {
        // names is the last request's permission list, and granted is read by the same index, so
        // it needs an entry for every name asked.
        val names = shadowOf(screen).lastRequestedPermission.requestedPermissions
        shadowOf(screen).receiveResult(screenIntent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { if (granted[it]) 0 else -1 }))
        return names.toList()
    }

    @Test
    fun aRefusedPermissionShowsTheDialogAndOkAsksForStorageAndCameraAgain() {
        val chooseFile = fromTheDrawer(3, "Scan").requireView().findViewById<View>(R.id.cvChooseFile)
        // The first press, with nothing granted, asks for the two storage permissions only, as the
        // assert on answer's list checks.
        chooseFile.performClick()
        val first = asked()
        // the user refuses reading the storage; Android then wants a rationale before asking again
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Read refused and write granted leaves storage denied, which the app reports with a
        // toast.
        assertEquals(storage.toList(), answer(first, false, true))
        waitForToast("Permissions Denied")

        chooseFile.performClick()
        // With a rationale due, the next press explains first with a dialog whose OK asks again.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text == "We need permission" }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The second request adds the camera; four grants cover it as long as it names at most
        // four permissions.
        assertTrue(answer(asked(), true, true, true, true).containsAll(listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)))
        waitForToast("Permissions Granted")
        // Once all are granted the chooser opens.
        assertEquals("Add Document or File", dialog().findViewById<TextView>(R.id.alertTitle)!!.text.toString())
    }

    @Test
    fun offlineShowsNoInternetAndAFailedUploadIsRetried() {
        shadowOf(app).grantPermissions(*storage)
        val form = fromTheDrawer(6, "Cough")
        form.choose(2, file("cough.mp3", ByteArray(500)))
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = shadowOf(connectivity)
        val online = connectivity.activeNetworkInfo
        // With no active network the form refuses at once with a toast; the original network info
        // is put back before the next send.
        network.setActiveNetworkInfo(null)
        form.send()
        assertEquals("No Internet.", ShadowToast.getTextOfLatestToast())
        network.setActiveNetworkInfo(online)

        // the server can't be reached: the failure offers Retry, and the server is back before Retry is pressed
        server.stop()
        form.send()
        // Waiting on the Retry label tells the upload's failure dialog apart from any earlier one.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.text == "Retry" }
        assertTrue(dialog().message().startsWith("Failed to connect"))
        // The new server has its own empty store, so the document found there is the retried
        // upload.
        server = ApiServer().start()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForToast("Documents uploaded.")
        assertEquals("cough.mp3", stored().str("FileName"))
    }
}
