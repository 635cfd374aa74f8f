/*
 * Drives the login screens through Robolectric against the test server, whose requests are
 * recorded in order in server.calls, and checks where each path leads and what it stores. Tests
 * build LoginActivity with optional extras and enter a number after country code 230. They then
 * request and verify a one-time code, and read the next started intent and the saved preferences.
 * The password path goes from the OTP screen to LoginBActivity, and the forgot-password path goes
 * from there to ForgotPasswordActivity. Each click is followed by a wait, because the screens act
 * only once the server answers.
 */
package com.raldatro

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.galrizo.ui.dashboard.model.profile.response.SpecialistProfile
import com.galrizo.utils.loadPreferences
import com.google.gson.Gson
import com.raldatro.ui.bookappointment.activity.FreeSlotListActivity
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.ui.bookappointment.activity.PaymentBookAppointmentActivity
import com.raldatro.ui.loginSignup.activity.ForgotPasswordActivity
import com.raldatro.ui.loginSignup.activity.LoginActivity
import com.raldatro.ui.loginSignup.activity.LoginBActivity
import com.raldatro.ui.loginSignup.activity.SignUpActivity
import kotlinx.android.synthetic.main.activity_mobile_otp.*
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.Host
import stubs.otp

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {
    /**
     * Parsed by Gson from a three-field JSON so the booking tests can pass it as the
     * specialistProfile extra and compare what the next screen receives.
     */
    private val profile = Gson().fromJson("""{"Id": 101, "FirstName": "Ravi", "EnablePayment": true}""", SpecialistProfile::class.java)

    /**
     * The extras lambda runs on the launch Intent before setup(), which takes the activity through
     * create, start and resume, so the screen sees the extras when it first starts.
     */
    private fun login(extras: Intent.() -> Unit = {}) =
        Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java).apply(extras)).setup().get()

    private fun LoginActivity.sendCode(number: String) {
        // Country code 230 is put before the typed number in requests: typing 057000001 or
        // 57000001 both yield 23057000001 in the tests below, so a leading zero is dropped.
        ccp.setCountryForPhoneCode(230)
        edtMobileNumber.setText(number)
        cvSendOtp.performClick()
        // The code field becoming visible marks that the send step went through.
        waitFor { edtCodeOTP.visibility == View.VISIBLE }
    }

    /** Enters [code] and verifies it; returns the screen started next (null when none). */
    private fun LoginActivity.verify(code: String): Intent? {
        // The count before the click equals the index the verify request will take, which is the
        // form waitForAnswer gets elsewhere (0 for a first request, 1 for a resend).
        val calls = server.calls.size
        edtCodeOTP.setText(code)
        cvVerifyOtp.performClick()
        waitForAnswer(calls)
        // nextStartedActivity removes the intent it returns, so a later read in the same test sees
        // only later starts.
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun aRegisteredNumberLogsInWithTheResentCode() {
        val screen = login()
        screen.sendCode("057000001")
        screen.txt_resend_code.performClick()
        waitForAnswer(1)
        // Only SendOTP calls are kept, so other requests in between don't shift the expected pair.
        assertEquals(listOf("23057000001", "23057000001"), server.calls.filter { it.first == "SendOTP" }.map { it.second.get("MobileNo").asString })

        val next = screen.verify(server.otp("23057000001"))!!
        assertEquals(PatientDashboardActivity::class.java.name, next.component!!.className)
        assertEquals("uk-asha-1", app.loadPreferences("uniquekey"))
        assertEquals("1", app.loadPreferences("patientID"))
        assertEquals("Asha Patel", app.loadPreferences("name"))
        assertNotEquals("", app.loadPreferences("deviceToken"))
        assertEquals(app.loadPreferences("deviceToken"), server.calls.last().second.get("AndroidDeviceID").asString)
    }

    @Test
    fun aWrongCodeOrARefusedNumberShowsTheServersMessageAndAnEmptyNumberTheCodesOwnWarning() {
        // Three refusals in turn: an empty number is stopped locally by a toast with no request, a
        // short number is refused by the server, and a code read before a resend is rejected.
        val screen = login()
        screen.cvSendOtp.performClick()
        assertEquals(app.getString(R.string.str_enter_mobile_number), ShadowToast.getTextOfLatestToast())
        assertTrue(screen.edtMobileNumber.isShown)
        assertTrue(server.calls.none { it.first == "SendOTP" })

        screen.ccp.setCountryForPhoneCode(230)
        screen.edtMobileNumber.setText("5700")
        screen.cvSendOtp.performClick()
        // Index 0: the short number is the first request, since the empty number made none.
        waitForAnswer(0)
        assertEquals("Please enter a valid mobile number.", dialogText())
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(screen.edtMobileNumber.isShown && screen.cvSendOtp.isShown && !screen.txtOtpmsg.isShown)

        screen.sendCode("57000001")
        val old = server.otp("23057000001")
        screen.txt_resend_code.performClick()
        // Index 2 follows the refused number at 0 and the first send at 1, so the code read before
        // this resend is now stale.
        waitForAnswer(2)
        assertEquals(null, screen.verify(old))
        assertEquals("Invalid OTP. Please try again.", dialogText())
        assertEquals("", app.loadPreferences("uniquekey"))
    }

    @Test
    fun anUnknownNumberOpensSignUpWithTheNumberAndTheBookingExtras() {
        // An unknown number turns verification into sign-up: the full number goes in the Data
        // extra, and the booking extras from and serviceId are passed on.
        val screen = login { putExtra("from", "bookAppointment"); putExtra("specialistID", "101"); putExtra("serviceId", "7") }
        screen.sendCode("57000002")
        val next = screen.verify(server.otp("23057000002"))!!
        assertEquals(SignUpActivity::class.java.name, next.component!!.className)
        assertEquals("23057000002", next.getStringExtra("Data"))
        assertEquals("bookAppointment", next.getStringExtra("from"))
        assertEquals("7", next.getStringExtra("serviceId"))
    }

    @Test
    fun bookingAfterOtpLoginGoesOnToTheFreeSlotsWithTheService() {
        // With a specialist profile among the booking extras, a registered number goes straight to
        // the free slots with the specialist, the service and the profile, and the login screen
        // finishes.
        val screen = login {
            putExtra("from", "bookAppointment"); putExtra("specialistProfile", profile)
            putExtra("serviceId", "7"); putExtra("specialistID", "101")
        }
        screen.sendCode("57000001")
        val next = screen.verify(server.otp("23057000001"))!!
        assertEquals(FreeSlotListActivity::class.java.name, next.component!!.className)
        assertEquals("101", next.getStringExtra("specialistID"))
        assertEquals("7", next.getStringExtra("serviceId"))
        assertEquals(profile, next.getSerializableExtra("specialistProfile"))
        assertTrue(screen.isFinishing)
    }

    /**
     * Goes from the OTP screen to the password screen returned by Host.next(), submits the
     * credentials and waits on index 0, which is the Login request since no code was sent.
     */
    private fun passwordLogin(user: String, password: String, extras: Intent.() -> Unit = {}): Activity {
        val otp = login(extras)
        otp.cvloginWithPassword.performClick()
        val screen = Host.next() as LoginBActivity
        screen.edtUsername.setText(user)
        screen.edtPassword.setText(password)
        screen.cvLogin.performClick()
        waitForAnswer(0)
        return screen
    }

    @Test
    fun passwordLoginDuringAnInstantBookingGoesOnToPaymentAndKeepsTheCredentials() {
        // During an instant booking, a successful password login starts payment; the test expects
        // the specialist ID in the freeSlot extra, Instant Appointment as the type, and the email
        // and password saved.
        val screen = passwordLogin("asha@example.com", "secret1") {
            putExtra("from", "instantAppointment"); putExtra("specialistID", "101"); putExtra("type", true)
            putExtra("serviceId", "7"); putExtra("specialistProfile", profile)
        }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(PaymentBookAppointmentActivity::class.java.name, next.component!!.className)
        assertEquals("101", next.getStringExtra("freeSlot"))
        assertEquals("7", next.getStringExtra("serviceId"))
        assertEquals("Instant Appointment", next.getStringExtra("AppointmentType"))
        assertEquals(profile, next.getSerializableExtra("specialistProfile"))
        assertEquals("uk-asha-1", app.loadPreferences("uniquekey"))
        assertEquals("asha@example.com", app.loadPreferences("email"))
        assertEquals("secret1", app.loadPreferences("pass"))
        // single fails if Login was sent more than once, so exactly one login request carries the
        // stored device token.
        assertEquals(app.loadPreferences("deviceToken"), server.calls.single { it.first == "Login" }.second.get("AndroidDeviceID").asString)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        // A refused password keeps the screen in place, shows the server's message and starts
        // nothing.
        val screen = passwordLogin("asha@example.com", "wrong")
        assertEquals("Invalid username or password.", dialogText())
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        assertEquals("", app.loadPreferences("uniquekey"))
    }

    @Test
    fun aFailedInstantBookingAfterPasswordLoginRetriesTheBookingOnOk() {
        // The next InstantAppointment request fails, so index 1 (the booking after Login at 0)
        // shows the failure dialog, and OK sends the booking again at index 2.
        server.failNext("InstantAppointment")
        passwordLogin("asha@example.com", "secret1") { putExtra("from", "instantAppointment"); putExtra("specialistID", "101") }
        waitForAnswer(1)
        assertEquals(app.getString(R.string.str_fail), dialogText())
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForAnswer(2)
        assertEquals(listOf("Login", "InstantAppointment", "InstantAppointment"), server.calls.map { it.first })
    }

    private fun forgotPassword(email: String): ForgotPasswordActivity {
        // LoginBActivity is built directly here, without the OTP screen, and its forgot link opens
        // the screen returned by Host.next().
        val login = Robolectric.buildActivity(LoginBActivity::class.java).setup().get()
        login.tvForgotPass.performClick()
        val screen = Host.next() as ForgotPasswordActivity
        // The email field and submit button are found by id on the new screen, and the form is
        // submitted at once.
        screen.findViewById<TextView>(R.id.edtEmail).text = email
        screen.findViewById<View>(R.id.cvSubMit).performClick()
        return screen
    }

    @Test
    fun forgotPasswordSendsTheLinkToARegisteredEmail() {
        val screen = forgotPassword("asha@example.com")
        // Success shows as the screen finishing and a toast naming the address.
        waitFor { screen.isFinishing }
        assertEquals("A link to reset your password has been sent to asha@example.com.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun forgotPasswordRefusesAnUnknownOrInvalidEmail() {
        // The unknown address reaches the server as the first request; the malformed one is
        // stopped by a local toast, so only one ForgotPassword call is recorded across both
        // attempts.
        forgotPassword("nobody@example.com")
        waitForAnswer(0)
        assertEquals("The email address is not registered in the system.", dialogText())

        forgotPassword("not-an-email")
        assertEquals(app.getString(R.string.str_val_email), ShadowToast.getTextOfLatestToast())
        assertEquals(1, server.calls.count { it.first == "ForgotPassword" })
    }
}
