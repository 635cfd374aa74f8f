/*
 * Exercises patient registration on SignUpActivity against the stub API server, for mobile
 * sign-up, e-mail sign-up and the refusal paths. signUp starts the screen with the given intent
 * extras and waits for its first server answer, pick drives the screen's bottom-sheet pickers, and
 * register presses the register button and waits for the call it causes. Results are checked three
 * ways: what the fields show, the bodies in the server's call log and its stored patients, and the
 * next activity, toast or dialog the app shows.
 */
package com.raldatro

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.raldatro.base.CommonBottomSheetDialog
import com.raldatro.ui.loginSignup.activity.LoginActivity
import com.raldatro.ui.loginSignup.activity.SignUpActivity
import com.raldatro.ui.loginSignup.activity.WebViewActivity
import kotlinx.android.synthetic.main.activity_sign_up.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.ApiServer
import stubs.Host
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SignUpTest : AppTest() {
    /**
     * extras runs on the new intent, so a test adds what a caller would pass; the screen calls the
     * server on start, and waitForAnswer(0) waits until that first answer is handled and no
     * progress dialog is showing.
     */
    private fun signUp(extras: Intent.() -> Unit = {}): SignUpActivity {
        val screen = Robolectric.buildActivity(SignUpActivity::class.java, Intent(app, SignUpActivity::class.java).apply(extras)).setup().get()
        waitForAnswer(0)
        return screen
    }

    /** Opens the field's bottom sheet, searches for [search] and taps the row [text]. */
    private fun SignUpActivity.pick(field: View, search: String, text: String) {
        field.performClick()
        idle()
        val sheet = supportFragmentManager.fragments.single { it is CommonBottomSheetDialog }.requireView()
        sheet.findViewById<EditText>(R.id.edtSearch).setText(search)
        // Measuring and laying out the list by hand at 480 by 800 creates the child rows that
        // getChildAt reads.
        val rows = sheet.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 480, 800) }
        (0 until rows.childCount).map { rows.getChildAt(it) }.single { Host.texts(it) == listOf(text) }.performClick()
        idle()
    }

    private fun SignUpActivity.register() {
        // Counting before the click makes waitForAnswer wait for a call this click causes, not one
        // already logged.
        val calls = server.calls.size
        cvRegister.performClick()
        waitForAnswer(calls)
    }

    @Test
    fun mobileSignUpWithThePickersRegistersAndGoesOnToTheOtpLogin() {
        // The extras say where sign-up was started from; the test later checks they reach the
        // login screen unchanged.
        val screen = signUp { putExtra("Data", "23057000002"); putExtra("from", "bookAppointment"); putExtra("serviceId", "7") }
        // Each search narrows the sheet, and single fails unless exactly one row's only text
        // equals the wanted one.
        screen.pick(screen.edtSalutation, "d", "Dr")
        screen.pick(screen.edtGender, "fem", "Female")
        screen.pick(screen.edtCountry, "maur", "Mauritius")
        // DatePicker months count from zero, so updateDate(1990, 2, 5) is 5 March 1990 and the
        // later (1992, 6, 1) shows as 01/07/1992.
        screen.edtBirthDate.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1990, 2, 5) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // reopened to correct the date to a later one
        screen.edtBirthDate.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // The latest date the picker allows is no older than a minute, so it is set from the
            // current time when the picker opens.
            assertTrue(datePicker.maxDate > System.currentTimeMillis() - 60_000)
            updateDate(1992, 6, 1)
        }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Dr", "Female", "Mauritius", "01/07/1992"),
            listOf(screen.edtSalutation, screen.edtGender, screen.edtCountry, screen.edtBirthDate).map { it.text.toString() })
        screen.edtFirstName.setText("Ravi")
        screen.edtLastName.setText("Kumar")
        screen.cbTerms.isChecked = true
        screen.register()

        // last takes the newest registration call; its salutation must be what the picker filled
        // in.
        val sent = server.calls.last { it.first == "OTPPatientRegistration" }.second
        assertEquals("Dr", sent.get("Salutation").asString)
        assertTrue(server.list("patients").any { it.get("Mobile").asString == "23057000002" && it.get("FirstName").asString == "Ravi" })
        val next = shadowOf(screen).nextStartedActivity
        // A successful mobile sign-up moves on to LoginActivity, which receives the number and the
        // original extras.
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertEquals("23057000002", next.getStringExtra("Data"))
        assertEquals("bookAppointment", next.getStringExtra("from"))
        assertEquals("7", next.getStringExtra("serviceId"))
    }

    /**
     * Recreating the activity while the gender sheet is open brings the sheet back through the
     * fragment manager; the new screen asks the server again, hence waitForAnswer(1) for the
     * second call, and the restored sheet still lists its options and fills the new screen's
     * field.
     */
    @Test
    fun anOpenPickerComesBackWithItsOptionsWhenTheScreenIsRecreatedAndFillsTheField() {
        val controller = Robolectric.buildActivity(SignUpActivity::class.java, Intent(app, SignUpActivity::class.java)).setup()
        waitForAnswer(0)
        controller.get().edtGender.performClick()
        idle()
        val screen = controller.recreate().get()
        waitForAnswer(1)
        val sheet = screen.supportFragmentManager.fragments.single { it is CommonBottomSheetDialog }.requireView()
        val rows = sheet.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 480, 800) }
        assertEquals(listOf("Male", "Female", "Other"), (0 until rows.childCount).map { Host.texts(rows.getChildAt(it)).single() })
        rows.getChildAt(1).performClick()
        idle()
        assertEquals("Female", screen.edtGender.text.toString())
    }

    @Test
    fun aRegisteredNumberIsRefusedWithTheServersMessage() {
        // This number is one the server already holds, so registration is refused with the
        // server's message as a toast and no screen is started.
        val screen = signUp { putExtra("Data", "23057000001") }
        screen.edtFirstName.setText("Asha")
        screen.edtLastName.setText("Patel")
        screen.cbTerms.isChecked = true
        screen.register()
        assertEquals("This mobile number is already registered.", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun emailSignUpRegistersThePatient() {
        val screen = signUp { putExtra("isFromEmail", true) }
        // In e-mail mode the mobile field is hidden.
        assertEquals(View.GONE, screen.tilMobile.visibility)
        screen.edtFirstName.setText("Lina")
        screen.edtLastName.setText("Chen")
        screen.edtEmail.setText("lina@example.com")
        screen.edtPass.setText("secret2")
        screen.edtConfirmPass.setText("secret2")
        // the server can't be reached; it is back before OK retries
        server.stop()
        screen.cvRegister.performClick()
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        // With the server unreachable the app shows its connection-error text.
        assertEquals(app.getString(R.string.str_connection), dialogText())
        // A new server starts with an empty call log, so waitForAnswer(0) waits for its first call
        // and the log below shows the retry as the only one.
        server = ApiServer().start()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForAnswer(0)
        assertEquals(listOf("PatientRegistration"), server.calls.map { it.first })
        assertEquals("Registration successful. Please log in with your e-mail and password.", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        assertTrue(server.list("patients").any { it.get("Email").asString == "lina@example.com" && it.get("Password").asString == "secret2" })
    }

    @Test
    fun anInvalidOrRegisteredEmailIsRefused() {
        val screen = signUp { putExtra("isFromEmail", true) }
        screen.edtFirstName.setText("Asha")
        screen.edtLastName.setText("Patel")
        screen.edtEmail.setText("asha@")
        // The malformed address is refused on the device, before any registration call reaches the
        // server.
        screen.cvRegister.performClick()
        assertEquals("Please enter valid email.", ShadowToast.getTextOfLatestToast())
        assertTrue(server.calls.none { it.first == "PatientRegistration" })

        screen.edtEmail.setText("asha@example.com")
        screen.edtPass.setText("secret1")
        screen.edtConfirmPass.setText("secret1")
        // This address is one the server already holds; its refusal comes as a dialog with the
        // server's text and the screen stays open.
        screen.register()
        assertEquals("This e-mail address is already registered.", dialogText())
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun termsAndPrivacyOpenTheReplacementsPages() {
        val screen = signUp()
        val pages = listOf(screen.cbTerms, screen.cbPrivacyPolicy).map { box ->
            (box.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }.onClick(box)
            val web = Host.next() as WebViewActivity
            shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        }
        // Both pages sit on the server's host outside the api path, told apart by model=1 for
        // terms and model=2 for privacy.
        assertEquals(listOf(server.baseUrl.substringBefore("api/") + "ContentPage/Index?model=1", server.baseUrl.substringBefore("api/") + "ContentPage/Index?model=2"), pages)
        // The page is HTML, so the ampersand in its title arrives escaped.
        assertTrue(URL(pages[1]).readText().contains("Cookies &amp; Privacy Policy"))
        // The separate terms text starts an activity through the application whose data is the
        // same terms address.
        screen.tvTerms.performClick()
        assertEquals(pages[0], shadowOf(app).nextStartedActivity.dataString)
    }
}
