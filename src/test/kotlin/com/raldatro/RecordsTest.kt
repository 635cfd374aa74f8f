/*
 * Drives the logged-in patient dashboard through its record screens under Robolectric: messages,
 * e-prescriptions, consultation summaries, transactions and the wallet. Each test opens a screen
 * from the navigation drawer with open, waits for the stub API server's answers with waitFor, and
 * reads rows back from the RecyclerView. It checks both what the screen shows and what the app
 * sent, which sent pulls from the server's call log by call name. Tapping a prescription, summary
 * or transaction row opens ViewDownLoadPrescriptionFragment, and its pdfUrl argument is fetched
 * from the server to prove it names a real PDF.
 */
package com.raldatro

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.ui.liveMeeting.SendMessageActivity
import com.galrizo.ui.liveMeeting.fragments.ViewDownLoadPrescriptionFragment
import com.google.gson.JsonArray
import kotlinx.android.synthetic.main.activity_patient_dashboard.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.Host
import stubs.doctorSendsMessage
import stubs.str
import java.net.URL
import java.time.Duration
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class RecordsTest : LoggedInTest() {
    /** The logged-in dashboard (its first screen, or the waiting room), then the drawer's [item]. */
    private fun open(item: Int, vararg extras: Pair<String, String>): View {
        // dashboard replaces screen and controller, so every call to open starts a fresh dashboard
        // activity rather than reusing the previous one.
        dashboard(*extras)
        // Item 0 is no menu id, so the dashboard stays on the screen it opened first; the messages
        // test uses that to reach the appointment list.
        if (item != 0) screen.nav_view.menu.performIdentifierAction(item, 0)
        // Idling lets the drawer's navigation run before top() is read.
        idle()
        return top().requireView()
    }

    /** Lists here need frames: idling runs the clock 50 ms. */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** The texts of the rows the list shows. */
    private fun rows(list: Int): List<List<String>> = top().requireView().findViewById<RecyclerView>(list).let { rv ->
        idle()
        (0 until rv.childCount).map { Host.texts(rv.getChildAt(it)) }
    }

    /**
     * Unlike rows, which sees only the children laid out on screen, this counts every item the
     * adapter holds, so it grows as later pages arrive; the !! assumes the list already has its
     * adapter.
     */
    private fun count(list: Int) = top().requireView().findViewById<RecyclerView>(list).adapter!!.itemCount

    /**
     * server.calls holds name and body pairs in call order, so this lists one call's bodies oldest
     * first and last() is the newest.
     */
    private fun sent(name: String) = server.calls.filter { it.first == name }.map { it.second }

    @Test
    fun messagesListWhatTheDoctorAndThePatientSentAndDeleteOne() {
        // Seeded before the dashboard opens; the same 104 is expected later as the SpecialistId of
        // the patient's reply.
        server.doctorSendsMessage(104, 1, "Please keep your reports at hand.")
        open(0, "from" to "instant")
        // The options icon of the first appointment row opens a popup menu; pickFromPopup finds
        // its ListView among the window views and clicks the item titled Send Message.
        pickFromPopup(top().requireView().findViewById<RecyclerView>(R.id.rvMyAppointment).getChildAt(0).findViewById(R.id.ivWaitingOptions), "Send Message")
        // Robolectric records the composer's start instead of running it, so the test builds
        // SendMessageActivity from the recorded intent and later hands its result back with
        // receiveResult, as the system would.
        val started = shadowOf(screen).nextStartedActivityForResult
        val composer = Robolectric.buildActivity(SendMessageActivity::class.java, started.intent).setup().get()
        composer.findViewById<EditText>(R.id.edtMessage).setText("I am running late")
        composer.findViewById<View>(R.id.btnSend).performClick()
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(composer).resultIntent)
        waitForToast("Message sent successfully.")
        // single also proves the reply was sent exactly once.
        assertEquals("104", server.calls.single { it.first == "SendTextMessage" }.second.str("SpecialistId"))

        screen.nav_view.menu.performIdentifierAction(R.id.nav_messages, 0)
        // Three rows: one the seed already holds, the one seeded above and the reply, in that
        // order, as the next asserts check.
        waitFor { count(R.id.rvMyMessages) == 3 }
        val shown = rows(R.id.rvMyMessages)
        assertEquals(listOf("Dr Omar Khan", "Your test results are normal. Please book a follow-up in two weeks.", "28/11/2026 04:30 PM"), shown[0])
        // The first row is compared in full with its fixed seed date; the two new rows only on
        // sender and text.
        assertEquals(listOf("Dr Jean Lebrun", "Please keep your reports at hand."), shown[1].take(2))
        assertEquals(listOf("Dr Jean Lebrun", "I am running late"), shown[2].take(2))

        top().requireView().findViewById<RecyclerView>(R.id.rvMyMessages).getChildAt(0).findViewById<View>(R.id.ivDelMsg).performClick()
        idle()
        // The delete icon opens a confirmation dialog, and its positive button carries out the
        // deletion.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { count(R.id.rvMyMessages) == 2 }
        assertEquals("Message deleted successfully.", ShadowToast.getTextOfLatestToast())
        // The server's store keeps both messages from this test, so the row deleted was the seed's
        // own message.
        assertEquals(listOf("Please keep your reports at hand.", "I am running late"), server.list("messages").map { it.str("Message") })
    }

    /**
     * Shared by the e-prescription and summary tests: the screen must list exactly one row whose
     * first, second and last texts are checked; tapping View must open the viewer with the
     * server's address for file, and that file must be a PDF containing line.
     */
    private fun opensItsPdf(item: Int, list: Int, file: String, line: String) {
        val view = open(item)
        waitFor { count(list) == 1 }
        assertEquals(listOf("28/11/2026", "Dr Omar Khan", "View"), rows(list).single().let { listOf(it[0], it[1], it.last()) })
        view.findViewById<RecyclerView>(list).getChildAt(0).findViewById<View>(R.id.txtView).performClick()
        waitFor { top() is ViewDownLoadPrescriptionFragment }
        assertEquals(server.fileUrl(file), top().requireArguments().getString("pdfUrl"))
        // ISO-8859-1 maps every byte to one char, so the binary PDF decodes without loss and both
        // the header and the text can be searched.
        assertTrue(String(URL(server.fileUrl(file)).readBytes(), Charsets.ISO_8859_1).let { it.startsWith("%PDF") && line in it })
    }

    @Test
    fun ePrescriptionsListTheCompletedConsultationAndOpenItsPdf() =
        opensItsPdf(R.id.nav_prescrption, R.id.rvEPrescripation, "prescription-5003.pdf", "Amoxicillin 500 mg")

    @Test
    fun consultationSummariesListTheCompletedConsultationAndOpenItsPdf() =
        opensItsPdf(R.id.nav_summary_consultation, R.id.rvconsulationSummary, "summary-5003.pdf", "Complaint: sore throat")

    /**
     * Pages hold 20: the first request asks page 1 of size 20, scrolling to position 19, the last
     * loaded row, requests page 2, and 23 rows in all means page 2 brought 3.
     */
    @Test
    fun transactionsComeTwentyAtATimeAndScrollingToTheEndLoadsTheNextPage() {
        val view = open(R.id.nav_transaction)
        waitFor { count(R.id.rvconsulationSummary) == 20 }
        assertEquals(listOf("Dr Meera Nair", "Wallet", "12/12/2026 at 09:30", "TXN90023"), rows(R.id.rvconsulationSummary)[0].take(4))
        assertEquals(listOf("1" to "20"), sent("GetTransactionIDListWithPagging").map { it.str("PageNumber") to it.str("PageSize") })
        view.findViewById<RecyclerView>(R.id.rvconsulationSummary).scrollToPosition(19)
        waitFor { count(R.id.rvconsulationSummary) == 23 }
        assertEquals(listOf("1", "2"), sent("GetTransactionIDListWithPagging").map { it.str("PageNumber") })
        // Scrolling back brings the row with TXN90021 among the laid-out children again; rows and
        // getChildAt see only those, so the index found is a child index, not an adapter position.
        view.findViewById<RecyclerView>(R.id.rvconsulationSummary).scrollToPosition(2)
        val list = view.findViewById<RecyclerView>(R.id.rvconsulationSummary)
        list.getChildAt(rows(R.id.rvconsulationSummary).indexOfFirst { "TXN90021" in it }).performClick()
        waitFor { top() is ViewDownLoadPrescriptionFragment }
        // Tapping a transaction asks the server for its appointment's summary and opens the same
        // viewer and file as the summaries screen.
        assertEquals("5003", sent("DownloadSummary").single().str("appointmentId"))
        assertEquals(server.fileUrl("summary-5003.pdf"), top().requireArguments().getString("pdfUrl"))
    }

    @Test
    fun noTransactionsShowTheNoDataView() {
        // Gson's JsonObject.add replaces the seeded transactions with an empty array before the
        // screen asks for them.
        server.db.add("transactions", JsonArray())
        val view = open(R.id.nav_transaction)
        waitFor { view.findViewById<View>(R.id.tvMyMsgNoData).visibility == View.VISIBLE }
        // With no rows the list's include is hidden, not just left empty.
        assertEquals(View.GONE, view.findViewById<View>(R.id.incluedSumamry).visibility)
    }

    /**
     * Each of the six list calls must carry the zone's English name in its Timezone field even
     * when the device language is French.
     */
    @Test
    fun everyListSendsTheZoneByItsEnglishNameOnAFrenchDevice() {
        // Locale and zone are JVM-wide defaults, so they are saved here and put back in finally,
        // leaving later tests in the same process unaffected.
        val locale = Locale.getDefault()
        val zone = TimeZone.getDefault()
        Locale.setDefault(Locale.FRANCE)
        TimeZone.setDefault(TimeZone.getTimeZone("Indian/Mauritius"))
        try {
            open(R.id.nav_messages)
            screen.nav_view.menu.performIdentifierAction(R.id.nav_prescrption, 0)
            // The drawer items are pressed one after another without idling; the first call of
            // every screen is awaited together below.
            listOf(R.id.nav_transaction, R.id.nav_my_appoint, R.id.nav_waiting, R.id.nav_summary_consultation)
                .forEach { screen.nav_view.menu.performIdentifierAction(it, 0) }
            val calls = listOf("GetMyMessages", "getPatientEprescription", "GetTransactionIDListWithPagging", "GetAppointment", "GetWaitingRoom", "getPatientSummary")
            waitFor { calls.all { sent(it).isNotEmpty() } }
            // last() takes each call's newest body, in case a screen asked more than once.
            assertEquals(List(6) { "Mauritius Standard Time" }, calls.map { sent(it).last().str("Timezone") })
        } finally {
            Locale.setDefault(locale)
            TimeZone.setDefault(zone)
        }
    }

    /**
     * The wallet opens with a page of 20 rows and a clinic field; picking a clinic in its bottom
     * sheet reloads the list to that clinic's 6 rows, and the reload starts again at page 1 with
     * the picked clinic's id.
     */
    @Test
    fun walletLedgerAndItsClinicFilter() {
        val view = open(R.id.nav_myWallet)
        waitFor { count(R.id.rvconsulationSummary) == 20 }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tilClinic).visibility)
        assertEquals(listOf("12/12/2026 at 09:30", "Grand Baie Medical", "0.0", "800.0"), rows(R.id.rvconsulationSummary)[0])
        view.findViewById<View>(R.id.edtClinic).performClick()
        idle()
        // The clinic sheet is a child fragment of the wallet screen, and single requires it to be
        // the only one.
        val sheet = top().childFragmentManager.fragments.single().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf(listOf("Grand Baie Medical"), listOf("Curepipe Family Clinic")), (0 until sheet.childCount).map { Host.texts(sheet.getChildAt(it)) })
        sheet.getChildAt(0).findViewById<View>(R.id.rlDropDownList).performClick()
        waitFor { count(R.id.rvconsulationSummary) == 6 }
        assertEquals("Grand Baie Medical", view.findViewById<TextView>(R.id.edtClinic).text.toString())
        assertTrue(rows(R.id.rvconsulationSummary).all { it[1] == "Grand Baie Medical" })
        // Index 1 is the second wallet call, the one the filter caused.
        assertEquals("1" to "22", sent("GetPatientWalletList")[1].let { it.str("PageNumber") to it.str("ClinicId") })
    }

    /**
     * failNext makes the next wallet call fail; OK on the failure dialog repeats it, so two calls
     * are logged and the second fills the list.
     */
    @Test
    fun aFailedLoadShowsItsDialogAndOkRetries() {
        server.failNext("GetPatientWalletList")
        open(R.id.nav_myWallet)
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals(app.getString(R.string.str_fail), dialog().message())
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { count(R.id.rvconsulationSummary) == 20 }
        assertEquals(2, sent("GetPatientWalletList").size)
    }
}
