/*
 * Robolectric tests drive appointment booking end to end: a doctor's profile, the service dialog,
 * login by OTP, the free-slot search, the payment screen with its wallets, web and MytPayment
 * payments, and the pre-consultation form. Private helpers do the taps each screen needs, and the
 * tests chain them, handing each newly started screen on through next or started. Each test checks
 * what the screens show and what the server recorded in its lists and calls. Server state such as
 * wallet credit, doctor status or a paid portal is set before the screen that reads it acts.
 */
package com.raldatro

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.cyteza.easytouch.uiKt.bottomSheet.CommonBottomSheet
import com.galrizo.ui.dashboard.model.profile.response.SpecialistProfile
import com.galrizo.utils.savePreferences
import com.google.gson.Gson
import com.raldatro.ui.bookappointment.activity.FreeSlotListActivity
import com.raldatro.ui.bookappointment.activity.MytPayment
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.ui.bookappointment.activity.PaymentBookAppointmentActivity
import com.raldatro.ui.bookappointment.activity.PaymentWebActivity
import com.raldatro.ui.bookappointment.activity.PreConsultationFormActivity
import com.raldatro.ui.bookappointment.widget.StickHeaderItemDecoration
import com.raldatro.ui.dashboard.activity.DoctorProfileActivity
import com.raldatro.ui.loginSignup.activity.LoginActivity
import kotlinx.android.synthetic.main.activity_doctor_profile.*
import kotlinx.android.synthetic.main.activity_free_slot_list.*
import kotlinx.android.synthetic.main.activity_mobile_otp.*
import kotlinx.android.synthetic.main.activity_payment_book_appointment.*
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.Host
import stubs.creditWallet
import stubs.doctor
import stubs.otp
import stubs.setDoctorOnline
import stubs.setPortalPaid
import stubs.str
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class BookingTest : AppTest() {
    /**
     * Formats a day counted from today as dd/MM/yyyy, the form the slot date headers, the booking
     * question and the payment summary show; day(1) is tomorrow and day(2) the day after.
     */
    private fun day(plus: Long) = LocalDate.now().plusDays(plus).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))

    /**
     * Stores a unique key and patient ID 1 in preferences so screens act for a signed-in patient;
     * the first test skips this and so is sent to LoginActivity.
     */
    private fun loggedIn() {
        app.savePreferences("uniquekey", "uk-asha-1")
        app.savePreferences("patientID", "1")
    }

    /**
     * The same number goes into both id and SpecialistId; the screen is returned only once waitFor
     * sees a non-empty doctor name, so the profile data has arrived before any button is tapped.
     */
    private fun profile(id: Int): DoctorProfileActivity {
        val intent = Intent(app, DoctorProfileActivity::class.java).putExtra("id", "$id").putExtra("SpecialistId", "$id").putExtra("SpecialistType", "1")
        return Robolectric.buildActivity(DoctorProfileActivity::class.java, intent).setup().get().also { waitFor { it.tvDocName.text.isNotEmpty() } }
    }

    /** Taps [button] ("Book" or "Consult now"), books for the patient at a partner doctor, ticks the first service
     *  (unless [tick] is false) and confirms. */
    private fun chooseService(button: View, tick: Boolean = true) {
        button.performClick()
        // The safe call skips this tap when the latest dialog has no cvBookMySelf view, so the
        // same helper serves a button that may open the service list directly.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cvBookMySelf)?.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val rows = dialog.findViewById<RecyclerView>(R.id.rvList)
        // The first row is only tapped after waitFor sees the service list filled.
        waitFor { rows.childCount > 0 }
        // With tick false no service is checked, so confirming yields the "Please select one
        // Service" toast the first test asserts.
        if (tick) rows.getChildAt(0).findViewById<View>(R.id.rdCheck).performClick()
        dialog.findViewById<View>(R.id.btnDialog).performClick()
    }

    /**
     * Reified so the result of Host.next can be cast to the expected screen; waitFor first checks
     * that the app has a started activity queued.
     */
    private inline fun <reified T : Activity> next(): T {
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return Host.next() as T
    }

    /**
     * Opens the date field's DatePickerDialog, sets the date plus days from today and confirms
     * with the positive button, then idles so the field's listener has run.
     */
    private fun pick(field: View, plus: Long) {
        field.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val date = LocalDate.now().plusDays(plus)
        // DatePicker months run from 0, so a LocalDate month of 3 is passed as 2.
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Searches the free slots from today to the day after tomorrow; returns the rows shown. */
    private fun FreeSlotListActivity.search(): List<String> {
        pick(edtFromDate, 0)
        pick(edtToDate, 2)
        // The call count is read before the tap so waitForAnswer can tell the search's request
        // from earlier ones.
        val calls = server.calls.size
        cvSearch.performClick()
        waitForAnswer(calls)
        Host.settle(this)
        // A hidden list means no slots, so the no-data text is returned instead; otherwise each
        // row's texts are joined, giving date headers and "09:00 to 09:30"-style slot rows in list
        // order.
        return if (!rvFreeSlot.isShown) Host.texts(tvNoData) else (0 until rvFreeSlot.childCount).map { Host.texts(rvFreeSlot.getChildAt(it)).joinToString() }
    }

    /** Taps a slot's row and answers Yes; returns the question asked. */
    private fun FreeSlotListActivity.book(row: Int): String {
        rvFreeSlot.getChildAt(row).performClick()
        // The dialog text is read before Yes is tapped, since tapping may dismiss the dialog.
        return dialogText().also { dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
    }

    /** Opens the wallet picker; returns the wallets it lists after tapping the first. */
    private fun PaymentBookAppointmentActivity.pickWallet(): List<String> {
        // The picker is only opened after waitFor sees paymentWallet filled.
        waitFor { paymentWallet.isNotEmpty() }
        edtWallet.performClick()
        idle()
        // single throws unless exactly one CommonBottomSheet is attached, so a second open picker
        // fails the test.
        val rows = supportFragmentManager.fragments.single { it is CommonBottomSheet }.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rows.childCount > 0 }
        return (0 until rows.childCount).map { Host.texts(rows.getChildAt(it)).joinToString() }
            .also { rows.getChildAt(0).findViewById<View>(R.id.rlDropDownList).performClick() }
    }

    /**
     * Doctor name, appointment type, date with time range, and fee, in that order, as the tests
     * compare them.
     */
    private fun PaymentBookAppointmentActivity.summary() =
        listOf(tvDoctorName, tvAppointmentType, tvAppointmentDate, tvAppointmentFees).map { it.text.toString() }

    /**
     * Balance of the wallet whose ClinicId is 21, as the server stores it, for example "600.0".
     */
    private fun wallet() = server.list("wallets").first { it.str("ClinicId") == "21" }.str("Balance")

    @Test
    fun scheduledBookingLogsInListsTheFreeSlotsUnderDateHeadersAndTakesTheSlot() {
        // No loggedIn call here, so booking goes through the OTP login first.
        val profile = profile(101)
        chooseService(profile.cvBook, tick = false)
        // The first attempt ticks no service, so the dialog is confirmed with nothing chosen and
        // only this toast results.
        assertEquals("Please select  one Service", ShadowToast.getTextOfLatestToast())
        chooseService(profile.cvBook)
        val login = next<LoginActivity>()
        login.ccp.setCountryForPhoneCode(230)
        login.edtMobileNumber.setText("57000001")
        login.cvSendOtp.performClick()
        waitFor { login.edtCodeOTP.visibility == View.VISIBLE }
        // The country code 230 and the number 57000001 form the key 23057000001 under which the
        // server holds the OTP.
        login.edtCodeOTP.setText(server.otp("23057000001"))
        login.cvVerifyOtp.performClick()

        val slots = next<FreeSlotListActivity>()
        // Row 0 is tomorrow's date header, so slot rows and headers alternate as the list shows
        // them.
        assertEquals(listOf(day(1), "09:00 to 09:30", "09:30 to 10:00", day(2), "14:00 to 14:30"), slots.search())
        assertTrue(slots.rvFreeSlot.getItemDecorationAt(0) is StickHeaderItemDecoration)
        // Makes the first CreateAppointment fail, so the retry path after the failure dialog is
        // exercised.
        server.failNext("CreateAppointment")
        // book(1) taps the 09:00 slot, the first row after tomorrow's header.
        assertEquals("Do you want to book the appointment on ${day(1)} at 09:00?", slots.book(1))
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && it.message() == app.getString(R.string.str_fail) } == true }
        // OK on the failure dialog sends CreateAppointment again, which is why the call log below
        // ends with two of them after getFreeSlots.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val form = started()
        assertEquals("Thank you for booking your appointment.", ShadowToast.getTextOfLatestToast())
        val booked = server.list("appointments").last()
        assertEquals(PreConsultationFormActivity::class.java.name to booked.str("Id"), form.component!!.className to form.getStringExtra("appointmentId"))
        // FromDate joins the ISO date of tomorrow with T09:00:00, the slot picked above; ServiceId
        // 1011 is the first service ticked in the dialog.
        assertEquals(listOf("1", "101", "1011", "Upcoming", LocalDate.now().plusDays(1).toString() + "T09:00:00"),
            listOf("PatientId", "SpecialistId", "ServiceId", "AppointmentStatus", "FromDate").map { booked.str(it) })
        assertEquals(listOf("getFreeSlots", "CreateAppointment", "CreateAppointment"), server.calls.map { it.first }.takeLast(3))
        // Searching again no longer lists the 09:00 slot just taken.
        assertEquals(listOf(day(1), "09:30 to 10:00", day(2), "14:00 to 14:30"), slots.search())
    }

    @Test
    fun consultNowBooksAnInstantAppointmentOnlyWhileTheDoctorIsOnline() {
        loggedIn()
        val profile = profile(101)
        Host.settle(profile, 2000)
        // The consult-now button must be visible before the doctor's status is changed.
        assertEquals(View.VISIBLE, profile.cvAppointment.visibility)
        server.setDoctorOnline(101, false)
        chooseService(profile.cvAppointment)
        // With the doctor offline, confirming the service calls SpecialistCurrentStatus and shows
        // a refusal AlertDialog instead of booking.
        waitFor { server.calls.last().first == "SpecialistCurrentStatus" && ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals("Dr Ravi Sharma is not available right now. Please book an appointment.", dialogText())
        server.setDoctorOnline(101, true)
        chooseService(profile.cvAppointment)
        val dashboard = started()
        assertEquals(PatientDashboardActivity::class.java.name to "instant", dashboard.component!!.className to dashboard.getStringExtra("from"))
        val booked = server.list("appointments").last()
        assertEquals(listOf("101", "1011", "Waiting", "Instant Appointment"),
            listOf("SpecialistId", "ServiceId", "AppointmentStatus", "AppointmentType").map { booked.str(it) })
        // An instant appointment goes both into appointments with status Waiting and into the
        // waiting list under the same Id.
        assertEquals(booked.str("Id"), server.list("waiting").last().str("AppointmentId"))
    }

    @Test
    fun payingFromAWalletBooksTheSlotAndDebitsTheWallet() {
        loggedIn()
        // The wallet of clinic 21 starts at 500 in these tests, so crediting 1000 gives the 1500
        // the picker lists below.
        server.creditWallet(1, 21, 1000.0)
        val profile = profile(103)
        chooseService(profile.cvBook)
        val slots = next<FreeSlotListActivity>()
        assertEquals(listOf(day(1), "15:00 to 15:30"), slots.search())
        // Row 1 is the 15:00 slot under tomorrow's header.
        slots.book(1)
        val pay = next<PaymentBookAppointmentActivity>()
        assertEquals(listOf("Dr Priya Ramdin", "Scheduled Appointment", "${day(1)} 15:00 to 15:30", "900 MUR"), pay.summary())
        assertEquals(listOf("Curepipe Family Clinic wallet (1500.00 MUR)"), pay.pickWallet())
        pay.cvPayWallet.performClick()
        assertEquals(PatientDashboardActivity::class.java.name, started().component!!.className)
        assertEquals("Your payment of 900.00 MUR was received and your appointment is booked.", ShadowToast.getTextOfLatestToast())
        val booked = server.list("appointments").last()
        assertEquals(listOf("103", "1031", "Upcoming"), listOf("SpecialistId", "ServiceId", "AppointmentStatus").map { booked.str(it) })
        // 1500 minus the 900 fee leaves 600.0, and the ledger records a 900.0 Debit for clinic 21.
        assertEquals("600.0", wallet())
        assertEquals(listOf("21", "Debit", "900.0"), server.list("walletLedger").last().let { e -> listOf("DDClinicId", "TransactionType", "Debit").map { e.str(it) } })
        assertEquals(booked.str("Id"), server.list("transactions").last().str("AppointmentId"))
        // The only free slot has been taken, so the same search now finds none.
        assertEquals(listOf("No free slots found."), slots.search())
    }

    @Test
    fun anInstantPaymentWithTooLittleInTheWalletBooksNothingUntilTheWalletIsCredited() {
        loggedIn()
        server.setDoctorOnline(103, true)
        val profile = profile(103)
        Host.settle(profile, 2000)
        chooseService(profile.cvAppointment)
        val pay = next<PaymentBookAppointmentActivity>()
        assertEquals("Instant Appointment", pay.summary()[1])
        assertEquals(listOf("Curepipe Family Clinic wallet (500.00 MUR)"), pay.pickWallet())
        val appointments = server.list("appointments").size
        pay.cvPayWallet.performClick()
        waitFor { server.calls.last().first == "InstantAppointmentConfirmedPayment" && ShadowDialog.getLatestDialog() is AlertDialog }
        // 500 is below the 900 fee, so payment is refused and neither the appointment count nor
        // the balance changes.
        assertEquals("Insufficient balance in your Curepipe Family Clinic wallet: 500.00 MUR available, 900.00 MUR needed.", dialogText())
        assertEquals(appointments to "500.0", server.list("appointments").size to wallet())

        // Credit is added before OK, so the retry after the dialog sees 1500; paying 900 leaves
        // 600.0.
        server.creditWallet(1, 21, 1000.0)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(listOf("Curepipe Family Clinic wallet (1500.00 MUR)"), pay.pickWallet())
        pay.cvPayWallet.performClick()
        val dashboard = started()
        assertEquals(PatientDashboardActivity::class.java.name to "instant", dashboard.component!!.className to dashboard.getStringExtra("from"))
        assertEquals(server.list("appointments").last().str("Id"), server.list("waiting").last().str("AppointmentId"))
        assertEquals("600.0", wallet())
    }

    /** The payment screen of Dr Priya Ramdin's slot 8021 (a scheduled appointment), as the free slots open it. */
    private fun payScreen(): PaymentBookAppointmentActivity = payController().get()

    /**
     * Opens the payment screen straight from the extras the free-slot list would pass: slot 8021,
     * service 1031, tomorrow's 15:00 to 15:30, and doctor 103's profile parsed from the server's
     * JSON.
     */
    private fun payController(): ActivityController<PaymentBookAppointmentActivity> {
        val intent = Intent(app, PaymentBookAppointmentActivity::class.java).putExtra("time", "15:00 to 15:30").putExtra("date", day(1))
            .putExtra("serviceId", "1031").putExtra("AppointmentType", "Scheduled Appointment").putExtra("freeSlot", "8021")
            .putExtra("specialistProfile", Gson().fromJson(server.doctor("103"), SpecialistProfile::class.java))
        // The controller is returned, not just the activity, so one test can recreate the screen.
        return Robolectric.buildActivity(PaymentBookAppointmentActivity::class.java, intent).setup()
    }

    @Test
    fun anOpenWalletPickerComesBackWithItsWalletsWhenTheScreenIsRecreated() {
        loggedIn()
        val controller = payController()
        waitFor { controller.get().paymentWallet.isNotEmpty() }
        controller.get().edtWallet.performClick()
        idle()
        // Recreating while the wallet picker is open checks that the bottom sheet comes back and
        // refills its list.
        val pay = controller.recreate().get()
        waitFor { pay.paymentWallet.isNotEmpty() }
        val rows = pay.supportFragmentManager.fragments.single { it is CommonBottomSheet }.requireView()
            .findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 480, 800) }
        assertEquals(listOf("Curepipe Family Clinic wallet (500.00 MUR)"), (0 until rows.childCount).map { Host.texts(rows.getChildAt(it)).joinToString() })
        rows.getChildAt(0).findViewById<View>(R.id.rlDropDownList).performClick()
        idle()
        // Tapping the row must still fill edtWallet on the recreated screen.
        assertEquals("Curepipe Family Clinic wallet (500.00 MUR)", pay.edtWallet.text.toString())
    }

    @Test
    fun aWalletListTheServerRefusesShowsItsMessageAndOkAsksAgain() {
        loggedIn()
        // The unique key is replaced after loggedIn, so the wallet request is refused with
        // "Invalid user.".
        app.savePreferences("uniquekey", "uk-signed-out")
        val pay = payScreen()
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals("Invalid user.", dialogText())
        // The key is restored before OK, so the request OK sends again succeeds and the picker
        // lists the wallet.
        loggedIn()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(listOf("Curepipe Family Clinic wallet (500.00 MUR)"), pay.pickWallet())
    }

    /** The device's browser: fetches the page the WebView was given (following redirects) and reports where it ended. */
    private fun browse(screen: PaymentWebActivity) {
        // OkHttp follows redirects by default, so the final request URL is where the page ended;
        // use closes the response.
        val web = screen.findViewById<WebView>(R.id.webView1)
        val url = shadowOf(web).lastLoadedUrl
        val end = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.request().url().toString() }
        // The WebView client is told the page started at the loaded URL and finished at the final
        // one, as a browser would report after redirects.
        shadowOf(web).webViewClient.apply { onPageStarted(web, url, null); onPageFinished(web, end) }
    }

    @Test
    fun unpaidWebAndMytMoneyPaymentsBookNothingAndAPaidPortalBooks() {
        loggedIn()
        val pay = payScreen()
        // Runs one payment: the pay screen's started activity is taken for result, built and set
        // up, browsed if it is a web payment, backed out of if still open, and its result is fed
        // back to the pay screen; the app-level queue entry is also taken so later started() calls
        // don't see it.
        val pays = { button: View ->
            shadowOf(app).clearNextStartedActivities() // what earlier payments started; only the next screen counts
            button.performClick()
            val started = shadowOf(pay).nextStartedActivityForResult.also { shadowOf(app).nextStartedActivity }
            val screen = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
            if (screen is PaymentWebActivity) browse(screen)
            if (!screen.isFinishing) screen.onBackPressed()
            shadowOf(pay).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            screen
        }
        val web = pays(pay.cvPayOnline)
        // The portal URL carries the service and free-slot IDs from the extras.
        assertEquals(System.getProperty("pages.base.url") + "Payment/Index?ServiceId=1031&FreeSlots=8021", shadowOf(web.findViewById<WebView>(R.id.webView1)).lastLoadedUrl)
        assertEquals("The payment did not go through. Nothing was booked.", ShadowToast.getTextOfLatestToast())
        assertTrue(pays(pay.cvPayMyt) is MytPayment)
        // Two toasts, one for each unpaid attempt, and no CreateAppointment call.
        assertEquals(2, ShadowToast.shownToastCount())
        assertTrue(server.calls.none { it.first == "CreateAppointment" })

        // With the portal reporting paid, the same web payment now books.
        server.setPortalPaid(true)
        pays(pay.cvPayOnline)
        assertEquals(PatientDashboardActivity::class.java.name, started().component!!.className)
        // The last request carries the slot and service from the extras, under the keys FreeSlots
        // and serviceid.
        assertEquals("8021" to "1031", server.calls.last().second.let { it.str("FreeSlots") to it.str("serviceid") })
        assertEquals("Scheduled Appointment", server.list("appointments").last().str("AppointmentType"))
    }

    @Test
    fun preConsultationFormLoadsItsRecordsSavesTheEditsAndSkips() {
        loggedIn()
        // Opens the form for appointment 5001 and returns it with its five rows, once waitFor sees
        // all five added.
        val open = {
            val screen = Robolectric.buildActivity(PreConsultationFormActivity::class.java,
                Intent(app, PreConsultationFormActivity::class.java).putExtra("appointmentId", "5001")).setup().get()
            val rows = screen.findViewById<ViewGroup>(R.id.clItem)
            waitFor { rows.childCount == 5 }
            screen to (0 until rows.childCount).map { rows.getChildAt(it) }
        }
        val (form, rows) = open()
        assertEquals(listOf("Weight (kg)", "Height (cm)", "Temperature (C)", "Blood pressure (mmHg)", "Main complaint"),
            rows.map { it.findViewById<TextView>(R.id.txtTitle).text.toString() })
        // Only weight and main complaint are filled; the others stay empty and come back empty.
        rows[0].findViewById<EditText>(R.id.edtValue).setText("72")
        rows[4].findViewById<EditText>(R.id.edtValue).setText("Chest pain")
        form.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(PatientDashboardActivity::class.java.name, started().component!!.className)
        assertEquals("Your pre-consultation form has been saved.", ShadowToast.getTextOfLatestToast())

        val (again, saved) = open()
        // Reopening shows the saved values, so Submit sent them and the form reads them back.
        assertEquals(listOf("72", "", "", "", "Chest pain"), saved.map { it.findViewById<EditText>(R.id.edtValue).text.toString() })
        again.findViewById<View>(R.id.tvSkip).performClick()
        assertEquals(PatientDashboardActivity::class.java.name, started().component!!.className)
        // Skip leaves the dashboard without a second save, so SavePreconsultation was called once,
        // by Submit.
        assertEquals(1, server.calls.count { it.first == "SavePreconsultation" })
    }
}
