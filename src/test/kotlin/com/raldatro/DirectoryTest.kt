/*
 * Robolectric tests of the doctor directory: the speciality grid, the specialist, family doctor
 * and dentist lists, the clinic screens and the doctor profile, all served by the test server
 * inherited from AppTest. Rows are read as lists of their visible texts, and a row's last text
 * tells whether the doctor shows as online (consult) or offline (book). Statuses are changed on
 * the server, and the tests advance the main looper's clock so the screens' next poll sees them.
 * Helpers count the recorded status-poll calls and find the alert dialog still showing. Some
 * helpers change server state and set it back before they return, so later steps start from the
 * same statuses.
 */
package com.raldatro

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.raldatro.ui.dashboard.activity.DashboardActivity
import com.raldatro.ui.dashboard.activity.DentistsActivity
import com.raldatro.ui.dashboard.activity.DoctorProfileActivity
import com.raldatro.ui.dashboard.activity.FamilyDoctorActivity
import com.raldatro.ui.dashboard.activity.PartnerClinicsActivity
import com.raldatro.ui.dashboard.activity.SpecialClinicsActivity
import com.raldatro.ui.dashboard.activity.SpecialPartnerDetailsActivity
import com.raldatro.ui.dashboard.activity.SpecialistActivity
import com.raldatro.ui.dashboard.activity.SpecialistDetailActivity
import kotlinx.android.synthetic.main.activity_dashboard.*
import kotlinx.android.synthetic.main.activity_dentists.*
import kotlinx.android.synthetic.main.activity_doctor_profile.*
import kotlinx.android.synthetic.main.activity_family_doctor.*
import kotlinx.android.synthetic.main.activity_special_clinics.*
import kotlinx.android.synthetic.main.activity_special_partner_detail.*
import kotlinx.android.synthetic.main.activity_specialist.*
import kotlinx.android.synthetic.main.activity_specialist_detail.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.Host
import stubs.setDoctorOnline
import stubs.setDoctorProfile
import stubs.str
import java.time.Duration
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class DirectoryTest : AppTest() {
    /**
     * The two texts a row's last button can show. Consult is expected for an online doctor and
     * book for an offline one.
     */
    private val consult = "Consult Now"
    private val book = "Book an Appointment"

    /**
     * Builds the activity of [type] with an explicit intent that carries each pair as a string
     * extra, then runs it through setup(). It returns the controller, so a test can later pause,
     * stop and destroy the screen.
     */
    private fun <T : Activity> open(type: KClass<T>, vararg extras: Pair<String, String>) =
        Robolectric.buildActivity(type.java, Intent(app, type.java).apply { extras.forEach { putExtra(it.first, it.second) } }).setup()

    /**
     * Maps each attached child to the texts Host.texts gathers from it, in child order. For a
     * RecyclerView this covers only the rows currently laid out.
     */
    private fun ViewGroup.rows() = (0 until childCount).map { Host.texts(getChildAt(it)) }

    /**
     * Advances the main looper's virtual clock by the given seconds and runs every delayed task
     * that falls due in that time, such as a poll timer.
     */
    private fun clock(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * The number of status-poll calls the server has recorded so far. Callers compare it before
     * and after a step to see whether a poll went out.
     */
    private fun polls() = server.calls.count { it.first == "getSpecialistCurrentStatus" }

    /**
     * The latest AppCompat alert dialog that is still showing, or null. Dismissed dialogs stay in
     * Robolectric's list, which is why isShowing is checked.
     */
    private fun alert() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }

    /** The screen the app starts next: its class and its extras. */
    private fun opened(): Pair<String, Map<String, Any?>> = started().let { intent ->
        intent.component!!.shortClassName.substringAfterLast('.') to intent.extras!!.keySet().associateWith { intent.extras!!.get(it) }
    }

    /** Waits for the poll to show the first row online and the second offline; the offline one opens the profile
     *  at once, the online one after SpecialistCurrentStatus, with the extras the profile's own poll needs. */
    private fun onlineAndOfflineRows(rows: ViewGroup, titles: List<String>, button: Int, vararg profileExtras: Pair<String, String>) {
        // Before any click, the last texts must read consult then book, so the status poll has
        // already answered for both rows.
        waitFor { rows.rows().map { it.last() } == listOf(consult, book) }
        assertEquals(titles, rows.rows().map { it.first() })
        // The offline row's button goes straight to the profile, so only the started class is
        // checked.
        rows.getChildAt(1).findViewById<View>(button).performClick()
        assertEquals("DoctorProfileActivity", opened().first)
        // The online row's button goes through the status check first. The profile's extras are
        // compared as a whole map, so an extra key or a missing one fails the test.
        rows.getChildAt(0).findViewById<View>(button).performClick()
        assertEquals("DoctorProfileActivity" to mapOf(*profileExtras), opened())
    }

    /** A failed poll stops the polling: one dialog shows, however long it stays open. */
    private fun aFailingPollShowsOneDialog() {
        // The server is set to fail the status poll, with 3 passed as the count. The call with 0
        // at the end of this helper undoes it before it returns.
        server.failNext("getSpecialistCurrentStatus", 3)
        // Two seconds let the next poll fire and meet the failure.
        clock(2)
        waitFor { alert() != null }
        // Four more seconds of looper time would fire further polls if polling had gone on. The
        // real sleep lets any answer from another thread arrive before idle() runs it. A second
        // dialog would then be counted and fail the check.
        clock(4)
        Thread.sleep(300)
        idle()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
        server.failNext("getSpecialistCurrentStatus", 0)
    }

    /** A failed status check's OK and a failed poll's OK each load the list again: every doctor shows once,
     *  the statuses still reach their rows, and no timer polls once the screen is gone. */
    private fun reloadsShowEachDoctorOnce(screen: ActivityController<out Activity>, rows: ViewGroup, button: Int, list: String, online: Int) {
        // OK on the alert must load the list again, which brings the list endpoint's count to
        // [times]. It must also restart polling, so the poll count grows past its value before the
        // click.
        fun okReloads(times: Int) {
            val sent = polls()
            alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            waitFor { server.calls.count { it.first == list } == times && polls() > sent }
        }
        waitFor { rows.rows().map { it.last() } == listOf(consult, book) }
        val titles = rows.rows().map { it.first() }
        // Fails the next status check, the one the online row's button makes before it opens the
        // profile.
        server.failNext("SpecialistCurrentStatus")
        rows.getChildAt(0).findViewById<View>(button).performClick()
        waitFor { alert() != null }
        // The first reload: the list endpoint has now been called twice, once at start and once
        // after OK.
        okReloads(2)
        // The same titles in the same order show that the reload replaced the rows and did not add
        // a second copy.
        assertEquals(titles, rows.rows().map { it.first() })
        // Takes the online doctor offline. After one poll both rows must show book, and no alert
        // may be open.
        server.setDoctorOnline(online, false)
        clock(2)
        waitFor { rows.rows().map { it.last() } == listOf(book, book) }
        assertEquals(null, alert())
        // A failing poll, then its OK, gives the third list load.
        aFailingPollShowsOneDialog()
        okReloads(3)
        assertEquals(titles, rows.rows().map { it.first() })
        stopsPollingWhenDestroyed(screen)
        // Puts the doctor back online, so the next screen in the calling test starts from the same
        // statuses.
        server.setDoctorOnline(online, true)
    }

    /** No timer polls once [screen] is gone. */
    private fun stopsPollingWhenDestroyed(screen: ActivityController<out Activity>) {
        // Destroys the screen and counts the polls sent so far, then runs ten seconds of looper
        // time. Any timer still polling would raise the count. The real sleeps let in-flight calls
        // on other threads be recorded before each count.
        screen.pause().stop().destroy()
        Thread.sleep(300)
        val sent = polls()
        clock(10)
        Thread.sleep(300)
        assertEquals(sent, polls())
    }

    @Test
    fun reloadsAfterAFailureShowEachDoctorOnceAndPollOnce() {
        // Every list screen runs through the same checks in one test. The number is the online
        // doctor of that list, passed to setDoctorOnline. The clinic and speciality screens also
        // need id and name extras to load.
        open(DentistsActivity::class).let { reloadsShowEachDoctorOnce(it, it.get().linearDentist, R.id.btnConsult, "getAllDentist", 301) }
        open(FamilyDoctorActivity::class).let { reloadsShowEachDoctorOnce(it, it.get().rvFamilyDoc, R.id.btnConsultNow, "getAllFamilyphysician", 201) }
        open(SpecialPartnerDetailsActivity::class, "id" to "11", "name" to "Heart Care Centre")
            .let { reloadsShowEachDoctorOnce(it, it.get().rvSpecialList, R.id.btnConsult, "getSpecialistByClinic", 101) }
        open(SpecialistDetailActivity::class, "id" to "1", "name" to "Cardiology")
            .let { reloadsShowEachDoctorOnce(it, it.get().linearFamily, R.id.btnConsult, "getSpecialistBySpecialityWithPagging", 101) }
    }

    @Test
    fun specialitiesOpenTheirSpecialists() {
        val dashboard = open(DashboardActivity::class).get()
        // The dashboard's appointment button shows the same text as book.
        assertEquals(book, dashboard.btnAppointment.text.toString())
        dashboard.btnAppointment.performClick()
        val grid = Host.next() as SpecialistActivity
        // The grid holds two specialities. The first row's texts are its name, its description and
        // its button.
        waitFor { grid.rvSpecialistGrid.childCount == 2 }
        assertEquals(listOf("Cardiology", "Heart and blood vessels", "View Specialists"), grid.rvSpecialistGrid.rows()[0])
        grid.rvSpecialistGrid.getChildAt(0).findViewById<View>(R.id.btnSpecialist).performClick()
        val list = Host.next() as SpecialistDetailActivity
        assertEquals("Cardiology", list.tvSpeName.text.toString())
        // For a specialist, SpecialistId equals the doctor's id and SpecialistType is 1. The
        // family doctor and dentist tests below pass 0 with types 2 and 3.
        onlineAndOfflineRows(list.linearFamily, listOf("Ravi Sharma MBBS, MD (Cardiology)", "Lina Chen MBBS, FRCP"), R.id.btnConsult, "id" to "101", "SpecialistId" to "101", "SpecialistType" to "1")
        // The online row's full text list has the practice base and experience lines before its
        // button.
        assertEquals(listOf("Ravi Sharma MBBS, MD (Cardiology)", "Practice Base: Port Louis", "Special Experience: Cardiology", consult),
            list.linearFamily.rows()[0])
    }

    @Test
    fun familyDoctorsShowTheirAvailability() {
        val screen = open(FamilyDoctorActivity::class).get()
        onlineAndOfflineRows(screen.rvFamilyDoc, listOf("Meera Nair MBBS", "Paul Martin MBBS, MRCGP"), R.id.btnConsultNow, "id" to "201", "SpecialistId" to "0", "SpecialistType" to "2")
    }

    @Test
    fun dentistsShowTheirAvailability() {
        val screen = open(DentistsActivity::class).get()
        onlineAndOfflineRows(screen.linearDentist, listOf("Omar Khan BDS", "Sofia Perez BDS, MDS"), R.id.btnConsult, "id" to "301", "SpecialistId" to "0", "SpecialistType" to "3")
    }

    @Test
    fun clinicsListTheirSpecialists() {
        val partners = open(PartnerClinicsActivity::class).get()
        // Only the clinic names are compared, taken as the first text of each row.
        waitFor { partners.findViewById<RecyclerView>(R.id.rvPartnerClinics).childCount == 2 }
        assertEquals(listOf("Curepipe Family Clinic", "Grand Baie Medical"), partners.findViewById<RecyclerView>(R.id.rvPartnerClinics).rows().map { it[0] })
        val special = open(SpecialClinicsActivity::class).get()
        waitFor { special.rvSpecialClinics.childCount == 1 }
        // Check availability on the only special clinic opens its detail screen. That screen must
        // show the same doctors and profile extras as the speciality flow.
        special.rvSpecialClinics.getChildAt(0).findViewById<View>(R.id.btnCheckAvailability).performClick()
        val clinic = Host.next() as SpecialPartnerDetailsActivity
        assertEquals("Heart Care Centre", clinic.tvSpecialName.text.toString())
        onlineAndOfflineRows(clinic.rvSpecialList, listOf("Ravi Sharma MBBS, MD (Cardiology)", "Lina Chen MBBS, FRCP"), R.id.btnConsult, "id" to "101", "SpecialistId" to "101", "SpecialistType" to "1")
    }

    @Test
    fun goingOnlineOrOfflineChangesTheRowWithinAPoll() {
        val screen = open(DentistsActivity::class).get()
        waitFor { screen.linearDentist.rows().map { it.last() } == listOf(consult, book) }
        // Swaps the two dentists' statuses on the server. One poll interval later, both rows must
        // show the swap.
        server.setDoctorOnline(301, false)
        server.setDoctorOnline(302, true)
        clock(2)
        waitFor { screen.linearDentist.rows().map { it.last() } == listOf(book, consult) }
        // Takes the second dentist offline again without letting a poll run, so its row still
        // shows consult. Clicking it makes the status check answer offline, and the unavailable
        // message names the doctor.
        server.setDoctorOnline(302, false)
        screen.linearDentist.getChildAt(1).findViewById<View>(R.id.btnConsult).performClick()
        waitFor { alert() != null }
        assertEquals("Dr Sofia Perez is not available right now. Please book an appointment.", alert()!!.message())
    }

    @Test
    fun profileShowsDetailsServicesPartnerClinicsAndConsultNowWhileOnline() {
        // The doctor starts offline, so the appointment card stays hidden until the server reports
        // online and the profile settles again.
        server.setDoctorOnline(104, false)
        val screen = open(DoctorProfileActivity::class, "id" to "104", "SpecialistId" to "104", "SpecialistType" to "1")
        val profile = screen.get()
        waitFor { profile.tvDocName.text.isNotEmpty() }
        // The five texts are the name with its salutation, the qualifications, the role, the fee,
        // and the significant roles joined by a newline.
        assertEquals(listOf("Dr Jean Lebrun", "MBBS, DDV", "Dermatologist", "850 MUR", "Skin clinic lead\nSSR Hospital"),
            listOf(profile.tvDocName, profile.tvQuali, profile.tvCurrentRole, profile.txtConsultant, profile.tvSigRoles).map { it.text.toString() })
        assertNotNull(profile.ivDoctorProfile.drawable)
        Host.settle(profile, 2000)
        assertEquals(View.GONE, profile.cvAppointment.visibility)
        server.setDoctorOnline(104, true)
        Host.settle(profile, 2000)
        assertEquals(View.VISIBLE, profile.cvAppointment.visibility)

        // Services open in a dialog. Its header shows the fee currency, and each row shows a
        // service with its fee.
        profile.cvdisplayServices.performClick()
        val services = ShadowDialog.getLatestDialog()
        Host.settle(profile)
        assertEquals("Fee in MUR", services.findViewById<TextView>(R.id.txtServiceCharge).text.toString())
        assertEquals(listOf("Skin consultation", "850"), services.findViewById<RecyclerView>(R.id.rvList).rows()[0])
        services.dismiss()

        // Booking opens a dialog of partner clinics. Tapping a phone number starts a dial intent
        // with that number as the scheme-specific part of its URI.
        profile.cvBook.performClick()
        val clinics = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvPartnerClinics)
        Host.settle(profile)
        assertEquals(listOf("Curepipe Family Clinic", "City: Curepipe", "Ph: +230 670 2100"), clinics.rows()[0])
        clinics.getChildAt(0).findViewById<View>(R.id.txtPhonenumber).performClick()
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "+230 670 2100", dial.action to dial.data!!.schemeSpecificPart)

        // Comes last, so polling is checked after the profile is destroyed, once every dialog has
        // been used.
        stopsPollingWhenDestroyed(screen)
    }

    @Test
    fun profileWithoutSalutationRoleOrKeySkillsShowsTheRestAndAFailingPollOneDialog() {
        // Nulls the salutation, role and key skills in the server's profile. The name then has no
        // prefix and the interest shows the expertise skill; trim ignores any padding.
        server.setDoctorProfile(104, "Salutation" to null, "CurrentRole" to null, "ExpertiseSkill" to "Acne care", "SpecialistKeySkills" to null)
        val profile = open(DoctorProfileActivity::class, "id" to "104", "SpecialistId" to "104", "SpecialistType" to "1").get()
        waitFor { profile.tvDocName.text.isNotEmpty() }
        assertEquals(listOf("Jean Lebrun", "Acne care"), listOf(profile.tvDocName, profile.tvSpeInterest).map { it.text.toString().trim() })
        Host.settle(profile)
        aFailingPollShowsOneDialog()
        // After the failing poll's single dialog, OK must restart polling, so the poll count
        // rises.
        val sent = polls()
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { polls() > sent }
    }

    @Test
    fun aReusedPartnerClinicRowShowsTheCityAndPhoneOfAClinicThatHasThem() {
        // Empties the city and phone of clinic 22, so its row must hide both lines.
        server.list("clinics").single { it.str("Id") == "22" }.apply { addProperty("City", ""); addProperty("TelephoneNo", "") }
        val profile = open(DoctorProfileActivity::class, "id" to "104", "SpecialistId" to "104", "SpecialistType" to "1").get()
        waitFor { profile.tvDocName.text.isNotEmpty() }
        profile.cvBook.performClick()
        idle()
        val clinics = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvPartnerClinics)
        @Suppress("UNCHECKED_CAST")
        val rows = clinics.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The holder is created by hand rather than taken from the list, so the test chooses which
        // positions it is bound to and in what order.
        val reused = rows.createViewHolder(clinics, rows.getItemViewType(1))
        val lines = { listOf(R.id.txtCity, R.id.txtPhonenumber).map { reused.itemView.findViewById<View>(it).visibility } }
        // It is bound first to the clinic with no city or phone, then rebound to the first clinic.
        // Both lines must show again, so a reused row keeps no hidden state from its last binding.
        rows.bindViewHolder(reused, 1)
        assertEquals(listOf(View.GONE, View.GONE), lines())
        rows.bindViewHolder(reused, 0)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), lines())
    }

    @Test
    fun networkFailureShowsItsDialogAndOkRetries() {
        // The first speciality request fails and the generic failure string shows. OK requests the
        // list again, and the grid then fills.
        server.failNext("getAllSpecialityList")
        val grid = open(SpecialistActivity::class).get()
        waitFor { alert() != null }
        assertEquals(app.getString(R.string.str_fail), alert()!!.message())
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { grid.rvSpecialistGrid.childCount == 2 }
    }

    @Test
    fun nonSuccessAnswerShowsItsMessageAndOkAsksAgain() {
        // An unknown doctor id makes the server answer without success, and the alert shows the
        // server's message. OK sends the profile request a second time.
        open(DoctorProfileActivity::class, "id" to "999")
        waitFor { alert() != null }
        assertEquals("Specialist not found.", alert()!!.message())
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { server.calls.count { it.first == "getSpecialistProfile" } == 2 }
    }
}
