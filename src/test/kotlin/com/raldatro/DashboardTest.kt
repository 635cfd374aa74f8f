/*
 * Robolectric tests of the dashboard screen: each check builds a new DashboardActivity, clicks a
 * view and reads which activity the click started. The first test checks the logged-out layout
 * first. It then saves a unique key and a name to preferences and builds a second dashboard, so
 * the saves must come before that second build. The second test checks that each of the five
 * directory buttons starts its own screen.
 */
package com.raldatro

import android.view.View
import com.galrizo.utils.savePreferences
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.ui.dashboard.activity.DashboardActivity
import com.raldatro.ui.dashboard.activity.DentistsActivity
import com.raldatro.ui.dashboard.activity.FamilyDoctorActivity
import com.raldatro.ui.dashboard.activity.PartnerClinicsActivity
import com.raldatro.ui.dashboard.activity.SpecialClinicsActivity
import com.raldatro.ui.dashboard.activity.SpecialistActivity
import com.raldatro.ui.loginSignup.activity.LoginActivity
import kotlinx.android.synthetic.main.activity_dashboard.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardTest : AppTest() {
    /**
     * setup() runs create, start, resume and the first layout, so the synthetic view properties
     * resolve. Each call builds a new activity, so a second call sees preferences saved after the
     * first.
     */
    private fun dashboard() = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()

    /**
     * Clicks the view and returns the class name of the activity started next. The !! fails the
     * test if the click started nothing. nextStartedActivity removes the intent it returns, so
     * each click is read once.
     */
    private fun DashboardActivity.opens(view: View) = view.performClick().let { shadowOf(this).nextStartedActivity.component!!.className }

    @Test
    fun loggedOutShowsLoginAndLoggedInContinuesAsThePatient() {
        val loggedOut = dashboard()
        assertEquals(View.VISIBLE, loggedOut.cvLogin.visibility)
        assertEquals(View.GONE, loggedOut.llLoginSignup.visibility)
        assertEquals(LoginActivity::class.java.name, loggedOut.opens(loggedOut.cvLogin))

        // The unique key and name are saved before the second build; the continue card's text must
        // then carry the saved name.
        app.savePreferences("uniquekey", "uk-asha-1")
        app.savePreferences("name", "Asha Patel")
        val loggedIn = dashboard()
        assertEquals(View.GONE, loggedIn.cvLogin.visibility)
        assertEquals("Continue as Asha Patel", loggedIn.tvContinue.text.toString())
        assertEquals(PatientDashboardActivity::class.java.name, loggedIn.opens(loggedIn.cvContinue))
    }

    @Test
    fun directoryButtonsOpenTheirScreens() {
        val screen = dashboard()
        mapOf(screen.btnAppointment to SpecialistActivity::class, screen.btnFamily to FamilyDoctorActivity::class,
            screen.btnDentist to DentistsActivity::class, screen.btnOurSpecialClinics to SpecialClinicsActivity::class,
            screen.btnPartnerClinics to PartnerClinicsActivity::class
        ).forEach { (button, target) -> assertEquals(target.java.name, screen.opens(button)) }
    }
}
