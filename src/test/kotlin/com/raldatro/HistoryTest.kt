/*
 * Robolectric tests of the patient side of a live consultation. A Participant acting as the doctor
 * joins a session, then MainActivity joins as the patient for appointment 5002. The doctor's
 * signals open history screens, slides and recordings in the meeting's content area. Before each
 * test, preferences and camera and microphone permissions are set and the doctor's stream view
 * must appear. After it, the activity is destroyed if still alive and the doctor disconnects. Each
 * test first puts records on the test server, then sends a signal and runs the main looper until
 * the fragment shows the expected texts.
 */
package com.raldatro

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.ui.liveMeeting.fragments.*
import com.galrizo.utils.savePreferences
import com.raldatro.ui.liveMeeting.activity.MainActivity
import com.raldatro.utils.MyPlayerActivity
import com.raldatro.utils.VideoPlayerActivity
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import kotlinx.android.synthetic.main.activity_my_player.*
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.ApiServer
import stubs.Host
import stubs.enterHistory
import stubs.fillForm
import stubs.markAnatomical
import stubs.recordSound
import stubs.str
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** What the doctor enters, the signal that shows it, the screen and endpoint that load it, and texts it must show. */
private class Screen(val type: String, val data: String, val screen: Class<out Fragment>, val endpoint: String,
                     val texts: List<String>, val enter: ApiServer.() -> Unit)

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HistoryTest : AppTest() {
    /**
     * The other side of the call; its session sends the signals the app reacts to.
     */
    private lateinit var doctor: Participant
    private lateinit var meeting: ActivityController<MainActivity>
    /**
     * Reads the activity from the controller on each access.
     */
    private val screen get() = meeting.get()

    @Before
    fun joinTheConsultation() {
        // Preferences and permissions are set before MainActivity is built.
        app.savePreferences("uniquekey", "uk-asha-1")
        app.savePreferences("name", "Asha Patel")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The doctor must be connected before the patient joins. The test then waits until the
        // doctor's stream view is added to its container.
        doctor = Participant("Doctor: Dr Meera Nair").also { waitFor { it.connected } }
        meeting = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("appointmentId", "5002")).setup()
        waitFor { screen.subscriber_doctor.childCount == 1 }
    }

    @After
    fun leave() {
        // Skips the lifecycle calls when the activity is already destroyed.
        if (!screen.isDestroyed) meeting.pause().stop().destroy()
        doctor.session.disconnect()
        idle()
    }

    /** Runs frames too (lists lay out their rows) until [done] holds. */
    private fun settle(done: () -> Boolean) = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    /** The doctor sends the signal; returns the history screen it opens once it shows all of [texts]. */
    private fun <T : Fragment> open(type: String, data: String, screenType: Class<T>, texts: List<String> = emptyList()): T {
        doctor.session.sendSignal(type, data)
        var shown: T? = null
        settle {
            // Takes the fragment in the content area only if it is of the asked type. The check
            // holds only once that fragment's view shows every expected text, so an earlier screen
            // still in place does not match.
            shown = screen.supportFragmentManager.findFragmentById(R.id.content_meeting)?.takeIf { screenType.isInstance(it) }?.let(screenType::cast)
            shown?.view?.let { Host.texts(it).containsAll(texts) } == true
        }
        // settle returns only after shown was set to a fragment with a view, so the !! holds.
        return shown!!
    }

    /** The patient's earlier upload of a file for this consultation (the records screen's multipart request). */
    private fun uploaded(type: Int, name: String, bytes: ByteArray) {
        // The form carries the key, the appointment, the numeric document type, the name and the
        // file bytes. It goes straight to the test server over a synchronous call, which close()
        // then releases.
        val form = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("Uniquekey", "uk-asha-1")
            .addFormDataPart("appointmentId", "5002").addFormDataPart("documentType", "$type").addFormDataPart("documentname", name)
            .addFormDataPart("File", name, RequestBody.create(null, bytes)).build()
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "UploadPatientDocument").post(form).build()).execute().close()
    }

    /**
     * An 8 by 8 PNG filled with one colour, so a slide can be told apart by reading one pixel.
     */
    private fun png(colour: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /**
     * The item view at [position] of the list with id [list]. The !! fails if that row is not laid
     * out.
     */
    private fun Fragment.row(list: Int, position: Int = 0) = requireView().findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Each entry pairs a signal type and its data with the fragment and endpoint it should use,
     * the texts it must show, and the server call that puts the record there first. The physical
     * record form loads with FormPhysicalRecordsId 0, and the one sent with data 7~Diet form loads
     * with 7.
     */
    private val screens = listOf(
        Screen("patientView", "PatientPhysicalRecord", ViewHistoryFragment::class.java, "GetPhysicalRecord", listOf("History Form", "Smoking", "Never")) {
            fillForm(5002, "0", "Smoking" to "Never") },
        Screen("patientOtherFormView", "7~Diet form", ViewHistoryFragment::class.java, "GetPhysicalRecord", listOf("Diet form", "Meals a day", "3")) {
            fillForm(5002, "7", "Meals a day" to "3") },
        Screen("patientView", "Diagnosis", ClinicalImpressionFragment::class.java, "GetDiagnosis", listOf("Asthma", "Mild, intermittent")) {
            enterHistory(5002, "Diagnosis", mapOf("Diagnoses" to mapOf("Name" to "Asthma"), "SpecifyFurther" to "Mild, intermittent")) },
        Screen("patientView", "Observation", ObservationFragment::class.java, "GetObservation", listOf("Wheeze on expiration")) {
            enterHistory(5002, "Observation", "Wheeze on expiration") },
        Screen("patientView", "Investigation", MedicalInvestigationFragment::class.java, "GetInvestigation", listOf("Chest X-ray", "PA view")) {
            enterHistory(5002, "Investigation", mapOf("Investigations" to mapOf("Name" to "Chest X-ray"), "FurtherInvestigation" to "PA view")) },
        Screen("patientView", "Drugs", PrescribeMedicationsFragment::class.java, "GetMedications", listOf("Salbutamol", "2 puffs", "12/12/2026", "12/01/2027")) {
            enterHistory(5002, "Medications", mapOf("Drugs" to mapOf("Name" to "Salbutamol"), "strength" to "100 mcg", "Dose" to "2 puffs",
                "Frequency" to "As needed", "Route" to "Inhaled", "Reason" to "Wheeze", "StartDate" to "2026-12-12", "EndDate" to "2027-01-12")) },
        Screen("patientView", "SurgicalProcedure", SurgicalProcedureFragment::class.java, "GetSurgicalProcedure", listOf("Appendectomy", "In 2015")) {
            enterHistory(5002, "SurgicalProcedure", mapOf("SurgicalProcedure" to mapOf("Name" to "Appendectomy"), "SpecifyFurther" to "In 2015")) },
        Screen("patientView", "ReferTherapist", ReferTherapistFragment::class.java, "GetTherapy", listOf("Physiotherapy", "Chest", "6")) {
            enterHistory(5002, "Therapy", mapOf("SuggestedTherapy" to mapOf("Name" to "Physiotherapy"), "Region" to "Chest", "SuggestedLength" to 6)) },
        Screen("patientView", "PateintBloodPressure", BloodPressureFragment::class.java, "GetPatientBloodPressure", listOf("12/12/2026 at 09:40", "128.0/82.0", "72.0", "Resting")) {
            enterHistory(5002, "PatientBloodPressure", mapOf("HP" to 128, "LP" to 82, "HR" to 72, "Note" to "Resting", "measurement_time" to "12/12/2026 09:40")) },
        Screen("patientView", "PateintBloodGlucose", BloodGlucoseFragment::class.java, "GetPatientBloodGlucose", listOf("96", "Fasting", "Before meal", "No medication")) {
            enterHistory(5002, "PatientBloodGlucose", mapOf("BG" to 96, "Note" to "Fasting", "DinnerSituation" to "Before meal",
                "DrugSituation" to "No medication", "measurement_time" to "12/12/2026 07:10")) },
        Screen("patientView", "PateintBloodOxygen", BloodOxygenFragment::class.java, "GetPatientBloodOxygen", listOf("12/12/2026 at 09:42", "98", "At rest")) {
            enterHistory(5002, "PatientBloodOxygen", mapOf("BO" to "98", "Note" to "At rest", "measurement_time" to "12/12/2026 09:42")) },
        Screen("patientView", "PateintVAS", VASFragment::class.java, "GetVas", listOf("Pain score", "4 of 10", "12/12/2026 at 09:45")) {
            // ServiceDate is given as an ISO date-time and shown as a date, then "at", then a
            // time.
            enterHistory(5002, "Vas", mapOf("ServiceType" to "Pain score", "Description" to "4 of 10", "ServiceDate" to "2026-12-12T09:45")) },
        Screen("patientView", "GetCardioRiskData", CardioRiskFragment::class.java, "GetCardioRisk", listOf("7.5", "128", "82")) {
            enterHistory(5002, "CardioRisk", mapOf("asthma" to 0, "bpMeds" to 1, "diabetes" to 0, "diastolicBP" to 82, "risk" to 7.5,
                "smoking" to 0, "systolicBP" to 128, "measurement_time" to "12/12/2026 09:30")) },
        Screen("patientView", "GetPatientTempratureData", TemperatureFragment::class.java, "GetTempratureData", listOf("12/12/2026 09:50", "37.2")) {
            enterHistory(5002, "TempratureData", mapOf("measurement_time" to "12/12/2026 09:50", "temperature" to 37.2)) },
        Screen("patientView", "PateintPatientHeart", HeartSoundFragment::class.java, "GetHeartSound", listOf("12/12/2026", "72", "Regular rhythm")) {
            recordSound(5002, "HeartSound", "wav", mapOf("HeartRate" to "72", "MeasurementDate" to "12/12/2026", "Note" to "Regular rhythm")) },
        Screen("patientView", "PateintLungsSound", LungsSoundFragment::class.java, "GetLungSound", listOf("11/12/2026", "Clear both sides")) {
            recordSound(5002, "LungSound", "wav", mapOf("MeasurementDate" to "11/12/2026", "Note" to "Clear both sides")) },
    )

    @Test
    fun eachSignalOpensItsHistoryScreenWithWhatTheDoctorEntered() {
        // All records are put on the server first, so each signal's request finds its data.
        screens.forEach { it.enter(server) }
        screens.forEach { s ->
            open(s.type, s.data, s.screen, s.texts)
            // The last recorded call must be this screen's own endpoint.
            assertEquals(s.endpoint, server.calls.last().first)
            assertEquals(View.VISIBLE, screen.content_meeting.visibility)
            // While a history screen shows, the doctor's stream sits in the side container.
            assertEquals(1, screen.subscriber_side_doctor.childCount)
            // Back must pop the fragment, so the next signal starts from an empty back stack.
            screen.onBackPressed()
            settle { screen.supportFragmentManager.backStackEntryCount == 0 }
        }
        assertEquals(listOf("5002"), server.calls.filter { it.first == "GetDiagnosis" }.map { it.second.str("appointmentId") })
        assertEquals(listOf("0", "7"), server.calls.filter { it.first == "GetPhysicalRecord" }.map { it.second.str("FormPhysicalRecordsId") })
    }

    /** The screens that keep their rows in a list of their own while they wait on the back stack. */
    private val lists = screens.filter { it.screen !in listOf(ViewHistoryFragment::class.java, ObservationFragment::class.java,
        HeartSoundFragment::class.java, LungsSoundFragment::class.java) }

    /**
     * Depth-first search of the view tree for the first RecyclerView, or null when there is none.
     */
    private fun View.list(): RecyclerView? = this as? RecyclerView ?: (this as? ViewGroup)?.let { group ->
        (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).list() } }

    @Test
    fun aScreenShownAgainFromTheBackStackListsEachRecordOnce() {
        screens.forEach { it.enter(server) }
        lists.forEach { s ->
            val shown = open(s.type, s.data, s.screen, s.texts)
            // Another screen opens on top, so the first one goes to the back stack and its view is
            // torn down.
            open("patientView", "Observation", ObservationFragment::class.java, listOf("Wheeze on expiration"))
            // The call count taken before back is passed to waitForAnswer, which waits for the
            // request the returning screen sends.
            val calls = server.calls.size
            screen.onBackPressed()
            waitForAnswer(calls)
            // The returning screen must list its single record once, not once per load. The data
            // string names the failing case.
            assertEquals(s.data, 1, shown.requireView().list()!!.adapter!!.itemCount)
            screen.onBackPressed()
            settle { screen.supportFragmentManager.backStackEntryCount == 0 }
        }
    }

    @Test
    fun leavingAHistoryScreenBeforeItsAnswerArrivesDoesNotCrashTheApp() {
        screens.forEach { it.enter(server) }
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val before = main.uncaughtExceptionHandler
        // Exceptions thrown on the main thread are collected rather than ending the test. The
        // previous handler is put back in finally.
        main.setUncaughtExceptionHandler { _, e -> crashes += e } // the app's uncaught exceptions (coroutines hand theirs here)
        try {
            lists.forEach { s ->
                val calls = server.calls.size
                doctor.session.sendSignal(s.type, s.data)
                // one task at a time, only until the screen is built and has sent its request
                val end = System.currentTimeMillis() + 10_000
                while (screen.supportFragmentManager.findFragmentById(R.id.content_meeting)?.view == null) {
                    check(System.currentTimeMillis() < end) { "timed out waiting" }
                    if (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(5) else shadowOf(Looper.getMainLooper()).runOneTask()
                }
                screen.onBackPressed()
                // Waits until the request has reached the server, so its answer comes back to a
                // screen that is already gone.
                settle { server.calls.size > calls }
            }
            // Gives late answers about half a second of both looper and real time to be delivered,
            // and any crash the time to happen.
            repeat(25) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
        } finally {
            main.uncaughtExceptionHandler = before
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // Every screen was popped, so the back stack is empty.
        assertEquals(0, screen.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun aGlucoseReadingWithoutAMeasurementTimeStillShowsItsValues() {
        // The reading has no measurement_time key, yet all four values must still show.
        server.enterHistory(5002, "PatientBloodGlucose", mapOf("BG" to 104, "Note" to "After a walk", "DinnerSituation" to "After meal", "DrugSituation" to "Metformin"))
        open("patientView", "PateintBloodGlucose", BloodGlucoseFragment::class.java, listOf("104", "After a walk", "After meal", "Metformin"))
    }

    @Test
    fun anEmptyHistoryShowsTheNoDataView() {
        // The entry belongs to appointment 5001. The screen for 5002 must therefore show its
        // no-data view and hide the list.
        server.enterHistory(5001, "Vas", mapOf("ServiceType" to "Pain score", "Description" to "7 of 10", "ServiceDate" to "2026-11-02T10:00")) // another consultation's entry
        val vas = open("patientView", "PateintVAS", VASFragment::class.java)
        settle { vas.requireView().findViewById<View>(R.id.tvVasNoDataFound).visibility == View.VISIBLE }
        assertEquals(View.GONE, vas.requireView().findViewById<View>(R.id.lvVAS).visibility)
    }

    @Test
    fun heartAndLungSoundsAreDownloadedThenPlayed() {
        // The heart recording is an mp4 and opens in the in-app player. The lung wav opens in an
        // external audio viewer.
        val heart = server.recordSound(5002, "HeartSound", "mp4", mapOf("HeartRate" to "72", "MeasurementDate" to "12/12/2026", "Note" to "Regular"))
        val lung = server.recordSound(5002, "LungSound", "wav", mapOf("MeasurementDate" to "12/12/2026", "Note" to "Crackles"))
        // The directory under external storage where downloaded recordings are saved.
        val sounds = File(Environment.getExternalStorageDirectory(), "Doctors247")
        /** Taps the row's recording icon twice: download, then (once it shows the eye) play. */
        fun Fragment.downloadAndPlay(list: Int, icon: Int) {
            row(list).findViewById<View>(icon).performClick()
            // After the download, the icon's drawable changes to the eye image; the second tap
            // then plays.
            settle { shadowOf((row(list).findViewById<ImageView>(icon)).drawable).createdFromResId == R.drawable.eyes_white }
            row(list).findViewById<View>(icon).performClick()
        }

        open("patientView", "PateintPatientHeart", HeartSoundFragment::class.java, listOf("Regular")).downloadAndPlay(R.id.rvHeartSound, R.id.imgRecordingsHeart)
        val player = Host.next() as MyPlayerActivity
        // The file is saved under the record's ID with its extension.
        val video = File(sounds, "${heart.str("ID")}.mp4")
        assertEquals(video, player.intent.extras!!.get("file"))
        // Waits until the player view is enabled before reading its file name and button text.
        settle { player.player.isEnabled }
        assertEquals(listOf(video.name, "Play"), Host.texts(player.player))

        screen.onBackPressed()
        open("patientView", "PateintLungsSound", LungsSoundFragment::class.java, listOf("Crackles")).downloadAndPlay(R.id.rvLungsSound, R.id.imgRecordingsLungs)
        val play = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "audio/*", play.action to play.type)
        // Reads the played content through the content resolver. It is compared with the bytes the
        // server holds under the last path segment of the record's URL.
        val played = app.contentResolver.openInputStream(play.data!!)!!.readBytes() // (closing it needs java.io opened to Robolectric)
        assertTrue(played.contentEquals(server.files[lung.str("URL").substringAfterLast("/")]!!))
    }

    @Test
    fun recordingListsShowEachFileOnceAfterComingBack() {
        server.recordSound(5002, "HeartSound", "wav", mapOf("HeartRate" to "72", "MeasurementDate" to "12/12/2026", "Note" to "Regular"))
        server.recordSound(5002, "LungSound", "wav", mapOf("MeasurementDate" to "12/12/2026", "Note" to "Crackles"))
        // A video uploaded as document type 6; the audio and video screen lists it.
        uploaded(6, "knee.mp4", "ftyp-knee-exercise".toByteArray())
        fun heart() = open("patientView", "PateintPatientHeart", HeartSoundFragment::class.java, listOf("Regular"))
        fun lungs() = open("patientView", "PateintLungsSound", LungsSoundFragment::class.java, listOf("Crackles"))
        /** Back to the screen under the current one; its rows once it has loaded them again. */
        fun rowsAfterBack(list: Int): Int {
            // Back, then pending transactions run so the fragment underneath has its view. An
            // observer is registered before settling, and it records the next onChanged, which is
            // the reload. The row count after that reload must be one.
            screen.onBackPressed()
            screen.supportFragmentManager.executePendingTransactions()
            val rows = screen.supportFragmentManager.findFragmentById(R.id.content_meeting)!!.requireView().findViewById<RecyclerView>(list).adapter!!
            var loaded = false
            rows.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() { loaded = true } })
            settle { loaded }
            return rows.itemCount
        }

        // Heart, then lungs on top; coming back to heart must show one row. The same holds with
        // the two swapped.
        heart(); lungs()
        assertEquals(1, rowsAfterBack(R.id.rvHeartSound))
        lungs(); heart()
        assertEquals(1, rowsAfterBack(R.id.rvLungsSound))
        // The audio and video screen is also checked after coming back from the heart screen above
        // it.
        val files = open("patientDocumentView", "6", ViewAudioVideoFragment::class.java)
        settle { files.requireView().findViewById<RecyclerView>(R.id.lvVideos).findViewHolderForAdapterPosition(0) != null }
        heart()
        assertEquals(1, rowsAfterBack(R.id.lvVideos))
    }

    @Test
    fun audioAndVideoFilesAreListedDownloadedAndOpened() {
        val video = "ftyp-knee-exercise".toByteArray()
        uploaded(6, "knee.mp4", video)
        val files = open("patientDocumentView", "6", ViewAudioVideoFragment::class.java)
        settle { files.requireView().findViewById<RecyclerView>(R.id.lvVideos).findViewHolderForAdapterPosition(0) != null }
        assertEquals(View.GONE, files.requireView().findViewById<View>(R.id.tvNoDataFound).visibility)
        files.row(R.id.lvVideos).findViewById<View>(R.id.ivDownload).performClick()
        settle { ShadowToast.getTextOfLatestToast() == "Successfully downloaded." }
        files.row(R.id.lvVideos).findViewById<View>(R.id.ivDownload).performClick()
        val player = Host.next() as VideoPlayerActivity
        val file = player.intent.extras!!.get("file") as File
        assertTrue(file.readBytes().contentEquals(video))
        settle { player.player.isEnabled }
    }

    @Test
    fun leavingAScreenWhileItsFileDownloadsKeepsTheCallGoing() {
        val heart = server.recordSound(5002, "HeartSound", "wav", mapOf("HeartRate" to "72", "MeasurementDate" to "12/12/2026", "Note" to "Regular"))
        val lung = server.recordSound(5002, "LungSound", "wav", mapOf("MeasurementDate" to "11/12/2026", "Note" to "Crackles"))
        val video = "ftyp-knee-exercise".toByteArray()
        uploaded(6, "knee.mp4", video)
        val sounds = File(Environment.getExternalStorageDirectory(), "Doctors247")
        val crashes = mutableListOf<Throwable>()
        // Errors that RxJava hands to its plugin handler are collected. The handler is reset in
        // finally.
        RxJavaPlugins.setErrorHandler { crashes += it }
        /** Taps the row's download icon, leaves at once, and lets the download finish. */
        fun Fragment.downloadAndLeave(list: Int, icon: Int, saved: () -> Boolean) {
            // Waits for the first row, taps its download and leaves at once, then waits until the
            // file is saved. The sleep and the last settle give any late callback time to reach
            // the screen that is gone.
            settle { requireView().findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(0) != null }
            row(list).findViewById<View>(icon).performClick()
            screen.onBackPressed()
            settle(saved)
            Thread.sleep(200)
            settle { true }
        }
        try {
            open("patientView", "PateintPatientHeart", HeartSoundFragment::class.java, listOf("Regular"))
                .downloadAndLeave(R.id.rvHeartSound, R.id.imgRecordingsHeart) { File(sounds, "${heart.str("ID")}.wav").exists() }
            open("patientView", "PateintLungsSound", LungsSoundFragment::class.java, listOf("Crackles"))
                .downloadAndLeave(R.id.rvLungsSound, R.id.imgRecordingsLungs) { File(sounds, "${lung.str("ID")}.wav").exists() }
            open("patientDocumentView", "6", ViewAudioVideoFragment::class.java)
                .downloadAndLeave(R.id.lvVideos, R.id.ivDownload) { sounds.listFiles()!!.any { it.name.endsWith(".mp4") && it.length() == video.size.toLong() } }
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun slidesFollowTheDoctorAndTheDoctorsViewComesBack() {
        server.markAnatomical(5002, 1)
        server.markAnatomical(5002, 2)
        // The colour of one pixel of the slide, or null when the slide shows no bitmap.
        fun slideColour() = (screen.ivSlide.drawable as? BitmapDrawable)?.bitmap?.getPixel(1, 1)

        // The anatomical signal hides the doctor view and shows the slide, and the doctor's stream
        // moves to the side.
        doctor.session.sendSignal("anatomicalView", "anatomicalView")
        settle { slideColour() == 0xFF1E88E5.toInt() }
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(screen.fmDoctor.visibility, screen.ivSlide.visibility))
        assertEquals(1, screen.subscriber_side_doctor.childCount)
        // Advances to the next marked slide.
        doctor.session.sendSignal("patientSlideAdvnc", "1")
        settle { slideColour() == 0xFFE53935.toInt() }

        // The two images uploaded as document type 3 become the slides for that signal, shown in
        // upload order.
        uploaded(3, "x-ray.png", png(0xFF8E24AA.toInt()))
        uploaded(3, "scan.png", png(0xFFFDD835.toInt()))
        doctor.session.sendSignal("patientDocumentView", "3")
        settle { slideColour() == 0xFF8E24AA.toInt() }
        doctor.session.sendSignal("patientSlideAdvnc", "1")
        settle { slideColour() == 0xFFFDD835.toInt() }

        // Start and stop of the doctor's recording each show a toast.
        doctor.session.sendSignal("archivesignal", "start")
        settle { ShadowToast.getTextOfLatestToast() == "Doctor has started recording." }
        doctor.session.sendSignal("archivesignal", "stop")
        settle { ShadowToast.getTextOfLatestToast() == "Doctor has stopped recording." }

        // The doctor view comes back and the slide hides. The stream returns to the main container
        // and leaves the side one empty.
        doctor.session.sendSignal("chngDoctorView", "chngDoctorView")
        settle { screen.fmDoctor.visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.ivSlide.visibility)
        assertEquals(listOf(1, 0), listOf(screen.subscriber_doctor.childCount, screen.subscriber_side_doctor.childCount))
    }

    @Test
    fun aFailedSlideLoadShowsItsDialogAndOkRetries() {
        server.markAnatomical(5002, 3)
        // The first anatomical request fails. OK repeats it, so two calls are recorded and the
        // slide loads.
        server.failNext("GetAnatomical")
        doctor.session.sendSignal("anatomicalView", "anatomicalView")
        var dialog: AlertDialog? = null
        settle { dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }; dialog != null }
        assertEquals(app.getString(R.string.str_fail), dialog!!.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { (screen.ivSlide.drawable as? BitmapDrawable)?.bitmap?.getPixel(1, 1) == 0xFF43A047.toInt() }
        assertEquals(2, server.calls.count { it.first == "GetAnatomical" })
    }
}
