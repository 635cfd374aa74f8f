/*
 * Robolectric tests of the patient's appointment screens against a stub server. They cover list
 * rows and their option menus, cancel, refund, documents, guest invites, messages, the waiting
 * room, rebooking, and the specialist list with its status poll. Each test opens the dashboard
 * through shared helpers, acts on views directly, and checks both the screen and the stub's stored
 * records or call log. The private helpers lay the list out at a fixed size so its rows exist, and
 * find a row by any text it shows.
 */
package com.raldatro

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.ui.bookappointment.fragment.MyAppointmentFragment
import com.galrizo.ui.bookappointment.fragment.UploadFragment
import com.galrizo.ui.dashboard.model.profile.response.SpecialistProfile
import com.galrizo.ui.liveMeeting.fragments.ViewDownLoadPrescriptionFragment
import com.raldatro.ui.bookappointment.activity.FreeSlotListActivity
import com.raldatro.ui.bookappointment.activity.PreConsultationFormActivity
import com.raldatro.ui.dashboard.activity.DoctorProfileActivity
import com.raldatro.ui.liveMeeting.activity.MainActivity
import kotlinx.android.synthetic.main.activity_free_slot_list.*
import kotlinx.android.synthetic.main.activity_patient_dashboard.*
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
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
import stubs.str
import stubs.writePrescription
import stubs.setDoctorOnline

@RunWith(RobolectricTestRunner::class)
class AppointmentsTest : LoggedInTest() {
    /** The rows of the list on top, laid out. */
    private fun rowViews(): List<View> {
        val list = top().requireView().findViewById<RecyclerView>(R.id.rvMyAppointment)
        // A RecyclerView creates children only once it is measured and laid out, so it gets 480 px
        // of width and up to 4000 px of height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Each row becomes its Host.texts list, and tests compare these lists by position.
     */
    private fun rows() = rowViews().map { Host.texts(it) }

    /**
     * Fails unless exactly one row holds the text, so callers pick text that is unique to a row.
     */
    private fun row(text: String) = rowViews().single { text in Host.texts(it) }

    /** Opens the row's option menu and picks [item]. */
    private fun menu(text: String, options: Int, item: String) = pickFromPopup(row(text).findViewById(options), item)

    /** The latest dialog, whatever its kind. */
    private fun form() = ShadowDialog.getLatestDialog()

    private fun Dialog.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Fails unless exactly one stored appointment has this id.
     */
    private fun appointment(id: Int) = server.list("appointments").single { it.str("Id") == "$id" }

    /** Opens the date picker of [field], picks the day [plus] days ahead and keeps the time offered; returns the picker's earliest day. */
    private fun pickDate(field: View, plus: Long): LocalDate {
        field.performClick()
        val picker = form() as DatePickerDialog
        // Converts the picker's minimum, one second later, to a day in the default zone; the
        // invite test expects this to be today.
        val earliest = Instant.ofEpochMilli(picker.datePicker.minDate + 1000).atZone(ZoneId.systemDefault()).toLocalDate()
        val day = LocalDate.now().plusDays(plus)
        // DatePicker months run from 0 to 11, so March (3) is passed as 2.
        picker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        // Confirming the day opens a time picker, which is then accepted with its offered time.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        (form() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return earliest
    }

    @Test
    fun myAppointmentsShowTheRowsAndTheLiveIconOpensTheConsultation() {
        // doctor is used with !! below, so doctorJoins runs before the dashboard opens.
        doctorJoins()
        dashboard()
        assertEquals(listOf("Dr Ravi Sharma", "Upcoming", " 20/12/2026", " 10:00"), rows()[0].take(4))
        // Status is each row's second text, and sorting keeps the check independent of row order.
        assertEquals(listOf("Cancelled", "Completed", "Live", "Upcoming", "Waiting"), rows().map { it[1] }.sorted())
        // The signal's tilde-separated fields include appointment id 5002, which is the id the
        // started MainActivity must receive.
        doctor!!.sendSignal("DoctorOnLive", "201~Specialist~5002~Dr Meera Nair~true")
        idle()
        // The signal opens a dialog, which is answered with its negative button before the list is
        // used.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        row("Dr Meera Nair").findViewById<View>(R.id.ivLiveAppointment).performClick()
        // Robolectric records started activities rather than launching them, so the intent is read
        // back here.
        val call = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, call.component!!.className)
        assertEquals("5002", call.getStringExtra("appointmentId"))
    }

    @Test
    fun aReusedRowShowsTheBlinkingLiveIconAndStopsBlinkingForThePlainRowAfter() {
        doctorJoins()
        dashboard()
        doctor!!.sendSignal("DoctorOnLive", "201~Specialist~5002~Dr Meera Nair~true")
        idle()
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val list = top().requireView().findViewById<RecyclerView>(R.id.rvMyAppointment)
        @Suppress("UNCHECKED_CAST")
        val rows = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A holder made outside the list's pool changes only through the bindViewHolder calls that
        // follow.
        val reused = rows.createViewHolder(list, rows.getItemViewType(0))
        val icon = reused.itemView.findViewById<View>(R.id.ivLiveAppointment)
        rows.bindViewHolder(reused, 0)
        // The live appointment's position is looked up in the fragment's data rather than assumed.
        rows.bindViewHolder(reused, (top() as MyAppointmentFragment).appointmentData.indexOfFirst { it.id == 5002 })
        assertEquals(View.VISIBLE, icon.visibility)
        assertTrue(icon.animation != null)
        rows.bindViewHolder(reused, 0)
        // Binding a plain row into the same holder must clear the animation the live row left.
        assertEquals(null, icon.animation)
    }

    @Test
    fun cancelAsksForAReasonThenTheAppointmentShowsAsCancelled() {
        dashboard()
        menu("Dr Jean Lebrun", R.id.ivMyAppOptions, "Cancel Appointment")
        val reason = form()
        // The reason is still empty at this point, so the send must be refused.
        reason.click(R.id.btnSendEmail)
        assertEquals("Please enter a reason.", ShadowToast.getTextOfLatestToast())
        assertTrue(reason.isShowing)
        reason.type(R.id.edtEmail, "Feeling better")
        reason.click(R.id.btnSendEmail)
        // The row changes only after the stub answers, so the check is retried until it holds.
        waitFor { "Cancelled" in Host.texts(row("Dr Jean Lebrun")) }
        assertEquals("Your request has been sent successfully.", ShadowToast.getTextOfLatestToast())
        assertEquals("Feeling better", appointment(5005).str("CancelReason"))
        assertEquals(listOf("6001"), server.db.getAsJsonArray("waiting").map { it.asJsonObject.str("AppointmentId") })
    }

    @Test
    fun refundACompletedConsultation() {
        dashboard()
        menu("Dr Omar Khan", R.id.ivMyAppOptions, "Request Refund")
        // The refund dialog reuses the cancel dialog's ids: edtEmail holds the reason and
        // btnSendEmail sends it.
        form().apply { type(R.id.edtEmail, "The call dropped") }.click(R.id.btnSendEmail)
        waitFor { "Refunded" in Host.texts(row("Dr Omar Khan")) }
        assertEquals("The call dropped", appointment(5003).str("RefundReason"))
    }

    @Test
    fun thePrescriptionOfACompletedConsultationOpensInTheViewer() {
        // The file is written before the menu is used, and its URL must reach the viewer as
        // pdfUrl.
        server.writePrescription(5003, "Amoxicillin 500 mg")
        dashboard()
        menu("Dr Omar Khan", R.id.ivMyAppOptions, "e-Prescription")
        waitFor { top() is ViewDownLoadPrescriptionFragment }
        assertEquals(server.fileUrl("prescription-5003.pdf"), top().requireArguments().getString("pdfUrl"))
    }

    @Test
    fun theSummaryOfACompletedConsultationOpensInTheViewer() {
        dashboard()
        menu("Dr Omar Khan", R.id.ivMyAppOptions, "Consultation Summary")
        waitFor { top() is ViewDownLoadPrescriptionFragment }
        // Only the file base is checked, because the summary's file name is not fixed here.
        assertTrue(top().requireArguments().getString("pdfUrl")!!.startsWith(server.fileUrl("")))
    }

    @Test
    fun preConsultationFormAndUploadAreOpenedForThatAppointment() {
        dashboard()
        menu("Dr Meera Nair", R.id.ivMyAppOptions, "Pre-Consultation Form")
        // The form opens as an activity and the upload as a fragment. So one is read from the
        // started intents and the other from the top fragment.
        val form = shadowOf(app).nextStartedActivity
        assertEquals(PreConsultationFormActivity::class.java.name, form.component!!.className)
        assertEquals("5002" to "myappointment", form.getStringExtra("appointmentId") to form.getStringExtra("from"))
        menu("Dr Meera Nair", R.id.ivMyAppOptions, "Upload Documents")
        idle()
        assertEquals("5002", (top() as UploadFragment).requireArguments().getString("appointmentId"))
    }

    @Test
    fun inviteAGuestByEmailOrSms() {
        dashboard()
        menu("Dr Meera Nair", R.id.ivMyAppOptions, "Invite a Guest")
        val invite = form()
        // This address has no dot after the at sign, so the invite must be refused with a toast.
        invite.type(R.id.edtEmail, "guest@example")
        invite.click(R.id.btnSendEmail)
        assertEquals("Please enter valid email.", ShadowToast.getTextOfLatestToast())
        invite.type(R.id.edtEmail, "guest@example.com")
        // The date is picked twice. The second pick returns the picker's earliest day, which must
        // be today, and leaves tomorrow in the field.
        pickDate(invite.findViewById(R.id.edtDate), 3)
        assertEquals(LocalDate.now(), pickDate(invite.findViewById(R.id.edtDate), 1))
        invite.click(R.id.btnSendEmail)
        waitForToast("Invitation link sent to guest@example.com.")
        // The stored date starts with the day in dd/MM/yyyy, and take(10) drops what follows.
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
            server.list("invitations").last().str("Date").take(10))
        menu("Dr Meera Nair", R.id.ivMyAppOptions, "Invite a Guest")
        form().apply { type(R.id.edtCountryCode, "230"); type(R.id.edtMobile, "57000002"); type(R.id.edtDate, "12/12/2026 09:30") }.click(R.id.btnSendSms)
        waitForToast("Invitation link sent to +230 57000002.")
        // Recipients are stored in order, with the phone written as country code, a space and the
        // number.
        assertEquals(listOf("guest@example.com", "+230 57000002"), server.db.getAsJsonArray("invitations").map { it.asJsonObject.str("To") })
    }

    @Test
    fun messageTheDoctorOfAnAppointment() {
        dashboard()
        menu("Dr Meera Nair", R.id.ivMyAppOptions, "Message Doctor")
        val compose = form()
        compose.click(R.id.btnSend)
        // Unlike the cancel dialog, an empty message sets an error on the field instead of showing
        // a toast.
        assertEquals("This field can't be empty.", compose.findViewById<EditText>(R.id.edtMessage).error)
        compose.type(R.id.edtMessage, "Can I eat before the call?")
        compose.click(R.id.btnSend)
        // Each call-log entry pairs the method name with its JSON body.
        waitFor { server.calls.any { it.first == "SendTextMessage" } }
        assertEquals("201", server.calls.single { it.first == "SendTextMessage" }.second.str("SpecialistId"))
        // The drawer action opens the messages screen, where the sent text must be listed.
        screen.nav_view.menu.performIdentifierAction(R.id.nav_messages, 0)
        waitFor { Host.texts(top().requireView()).contains("Can I eat before the call?") }
    }

    @Test
    fun anErrorAnswerShowsItsDialogAndOkRetries() {
        // Only the next GetAppointment call fails, so the retry from OK returns the normal five
        // rows.
        server.failNext("GetAppointment")
        dashboard()
        val error = dialog()
        assertEquals("Something went wrong. Please try again.", error.message())
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { server.calls.count { it.first == "GetAppointment" } == 2 }
        waitFor { rows().size == 5 }
    }

    @Test
    fun waitingRoomShowsTheQueuePosition() {
        doctorJoins()
        dashboard()
        // A live signal for appointment 5005; the expected toast puts the patient second in the
        // queue.
        doctor!!.sendSignal("DoctorOnLive", "104~Specialist~5005~Dr Jean Lebrun~false")
        waitForToast("Position no is 2")
        // Reopened with from=instant, the dashboard lists the waiting room, whose single row
        // includes position 2.
        dashboard("from" to "instant")
        assertEquals(listOf("Dr Jean Lebrun", "1", "12/12/2026", "10:15", "Instant Appointment", "2"), rows().single().take(6))
    }

    @Test
    fun leaveTheWaitingRoom() {
        doctorJoins()
        dashboard("from" to "instant")
        menu("Dr Jean Lebrun", R.id.ivWaitingOptions, "Leave Waiting Room")
        waitFor { rows().isEmpty() }
        assertTrue(server.db.getAsJsonArray("waiting").none { it.asJsonObject.str("AppointmentId") == "5005" })
        idle()
        assertEquals("CancelAssitantOrPatientSignal:104~Specialist~1~Patient", heard.last())
    }

    @Test
    fun cancelFromTheWaitingRoom() {
        dashboard("from" to "instant")
        menu("Dr Jean Lebrun", R.id.ivWaitingOptions, "Cancel Appointment")
        form().apply { type(R.id.edtEmail, "Too long a wait") }.click(R.id.btnSendEmail)
        // The empty list shows tvNoData, so its visibility marks the row as gone.
        waitFor { top().requireView().findViewById<View>(R.id.tvNoData).isShown }
        assertEquals("Cancelled", appointment(5005).str("AppointmentStatus"))
    }

    @Test
    fun scheduleInsteadOpensTheFreeSlotsOfThatDoctor() {
        dashboard("from" to "instant")
        menu("Dr Jean Lebrun", R.id.ivWaitingOptions, "Schedule Appointment")
        val slots = started()
        assertEquals(FreeSlotListActivity::class.java.name, slots.component!!.className)
        assertEquals("104" to "waiting", slots.getStringExtra("specialistID") to slots.getStringExtra("from"))
        assertEquals(104, (slots.getSerializableExtra("specialistProfile") as SpecialistProfile).id)
        // The intent is replayed into a real FreeSlotListActivity so the booking is finished on
        // that screen.
        val free = Robolectric.buildActivity(FreeSlotListActivity::class.java, slots).setup().get()
        val day = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        free.edtFromDate.setText(LocalDate.now().format(day))
        free.edtToDate.setText(LocalDate.now().plusDays(2).format(day))
        free.cvSearch.performClick()
        waitFor { free.rvFreeSlot.isShown && free.rvFreeSlot.childCount > 1 }
        free.rvFreeSlot.getChildAt(1).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { free.isFinishing }
        assertEquals("Thank you for booking your appointment.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("1", "104", "Upcoming"), listOf("PatientId", "SpecialistId", "AppointmentStatus").map { server.list("appointments").last().str(it) })
    }

    @Test
    fun bookFromTheDashboardListsTheSpecialistsWithTheirLiveStatus() {
        dashboard()
        // performIdentifierAction runs the drawer item's handler as a tap would.
        screen.nav_view.menu.performIdentifierAction(R.id.nav_book, 0)
        waitFor { server.calls.any { it.first == "getSpecialistCurrentStatus" } }
        // Settling for 2000 ms lets one status-poll period pass before the labels are read.
        Host.settle(screen, 2000)
        val list = top().requireView().findViewById<ViewGroup>(R.id.rvMyAppointment)
        val status = { i: Int -> list.getChildAt(i).findViewById<TextView>(R.id.txtBlinkSp).text.toString() }
        assertEquals("Dr Ravi Sharma MBBS, MD (Cardiology)", list.getChildAt(0).findViewById<TextView>(R.id.tvSpeTitle).text.toString())
        assertEquals(listOf("Consult Now", "Book an Appointment"), listOf(status(0), status(1)))
        // Doctor 102 goes online on the stub, and the second row must change after the next poll.
        server.setDoctorOnline(102, true)
        Host.settle(screen, 2000)
        assertEquals("Consult Now", status(1))
        // The third row's consult button opens that doctor's profile, with id 103.
        list.getChildAt(2).findViewById<View>(R.id.btnConsult).performClick()
        val profile = shadowOf(app).nextStartedActivity
        assertEquals(DoctorProfileActivity::class.java.name, profile.component!!.className)
        assertEquals("103", profile.getStringExtra("id"))
    }

    @Test
    fun scrollingToTheEndAddsTheNextPageOfSpecialistsAndTheStatusPollStopsWithTheScreen() {
        val doctors = server.db.getAsJsonArray("doctors")
        val model = server.list("doctors").single { it.str("Id") == "102" }
        (105..113).forEach { id -> doctors.add(model.deepCopy().apply { addProperty("Id", id); addProperty("LastName", "Doctor $id") }) }
        dashboard()
        screen.nav_view.menu.performIdentifierAction(R.id.nav_book, 0)
        waitFor { server.calls.any { it.first == "getSpecialistCurrentStatus" } }
        val page = top().requireView()
        val list = page.findViewById<ViewGroup>(R.id.rvMyAppointment)
        assertEquals(10, list.childCount)
        // Laid out at 480×800 so the scroll view has a real height to scroll through.
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, 480, 800)
        val scroll = page.findViewById<NestedScrollView>(R.id.nestedBookAppoinment)
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        // dispatchOnScrollChanged is not public, so reflection calls it to notify the scroll
        // listeners that ask for the next page.
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(scroll.viewTreeObserver)
        waitFor { list.childCount != 10 }
        val title = { i: Int -> list.getChildAt(i).findViewById<TextView>(R.id.tvSpeTitle).text.toString() }
        // Thirteen rows with the first one unchanged means the page was appended, not swapped.
        assertEquals(listOf(13, "Dr Ravi Sharma MBBS, MD (Cardiology)"), listOf(list.childCount, title(0)))
        assertTrue(title(12).contains("Doctor 113"))

        val polls = { server.calls.count { it.first == "getSpecialistCurrentStatus" } }
        val (before, start) = polls() to SystemClock.uptimeMillis()
        repeat(5) { Host.settle(screen, 2000) }
        // Counts whole 2 s periods elapsed; for example, 10500 ms gives 5.
        val every2s = (SystemClock.uptimeMillis() - start) / 2000
        // Allows at most one poll per period, plus one of slack for a poll already due at the
        // start.
        assertTrue("${polls() - before} polls in $every2s periods of 2 s", polls() - before <= every2s + 1)
        // After destroy the poll must stop, with no new calls in the next 6 s.
        controller.pause().stop().destroy()
        val left = polls()
        Host.settle(screen, 6000)
        assertEquals(left, polls())
    }
}
