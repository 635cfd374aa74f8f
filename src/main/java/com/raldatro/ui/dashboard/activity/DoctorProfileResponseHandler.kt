/*
 * Applies a doctor-profile response to DoctorProfileActivity. When the message is "Success", it
 * stores the profile, service list, doctor id and partner clinics on the activity, starts the
 * activity's timer and fills the profile views. Otherwise it shows the server's message in a
 * dialog whose OK button requests the profile again. Most text fields turn "~" into line breaks,
 * and a null field leaves its view unchanged.
 */
package com.raldatro.ui.dashboard.activity

import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.raldatro.R
import com.bumptech.glide.Glide
import com.galrizo.ui.dashboard.model.profile.response.DoctorProfileResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

class DoctorProfileResponseHandler(val activity: DoctorProfileActivity):(DoctorProfileResponse) -> Unit{
    override fun invoke(it: DoctorProfileResponse) {
        activity.hideProgress()
        // The check is an exact, case-sensitive match. Any other text, for example "success", goes
        // to the error dialog in the else branch.
        if (it.message == "Success") {

            // A success response without a profile only hides the progress indicator and leaves
            // every view as it was.
            if (
                it.Response.specialistProfile != null
            ) {
                activity.specialistProfile =
                    it.Response.specialistProfile

                activity.serviceList =
                    it.Response.specialistProfile.services!!
                activity.doctorId =
                    it.Response.specialistProfile.id.toString()
                // Clinics are appended to partnerList rather than replacing it, and a null list
                // adds nothing.
                if (it.Response.specialistProfile.partnerClinics != null) {
                    activity.partnerList.addAll(
                        it.Response.specialistProfile.partnerClinics
                    )
                }
                // setTimer runs only after the profile, services, id and clinics above are stored
                // on the activity.
                activity.setTimer()
                if (it.Response.specialistProfile.fees != null) {
                    // Fees are shown as given, without the "~" conversion used for the other
                    // fields.
                    val txtConsultant: TextView = activity.findViewById(R.id.txtConsultant)
                    txtConsultant.text = it.Response.specialistProfile.fees

                } else if (it.Response.specialistProfile.currentRole != "") {
                    val txtConsultant: TextView = activity.findViewById(R.id.txtConsultant)
                    txtConsultant.text = it.Response.specialistProfile.fees

                }
                // The no_profile drawable shows in the view until Glide has loaded the doctor's
                // image into it.
                val img_doctor = activity.findViewById<ImageView>(R.id.ivDoctorProfile)
                Glide.with(activity).load(it.Response.specialistProfile.imageName)
                    .apply(
                        com.bumptech.glide.request.RequestOptions()
                            .placeholder(R.drawable.no_profile)
                    ).into(img_doctor)
                // An empty or missing role leaves tvCurrentRole with whatever text it already had.
                if (it.Response.specialistProfile.currentRole.isNullOrEmpty()) {

                } else {
                    // Profile texts use "~" as a line separator
                    val txtRole: TextView = activity.findViewById(R.id.tvCurrentRole)
                    txtRole.text = it.Response.specialistProfile.currentRole!!.replace("~", "\n", true)
                }

                val Salutation: String?
                val FirstName: String?
                val LastName: String?

                Salutation =
                    if (it.Response.specialistProfile.salutation.isNullOrEmpty()) {
                        null
                    } else {
                        it.Response.specialistProfile.salutation!!.replace("~", "\n", true)
                    }
                FirstName = if (it.Response.specialistProfile.firstName == "" && it.Response.specialistProfile.firstName == null) {
                    null
                } else {
                    it.Response.specialistProfile.firstName
                }

                LastName =
                    if (it.Response.specialistProfile.lastName == "" && it.Response.specialistProfile.lastName == null) {
                        null
                    } else {
                        it.Response.specialistProfile.lastName
                    }

                val active_doctor_name = activity.findViewById<TextView>(R.id.tvDocName)
                // A null part is left out, e.g. a null salutation with "Jane" and "Doe" gives
                // "Jane Doe".
                active_doctor_name.text = listOfNotNull(Salutation, FirstName, LastName).joinToString(" ")

                val tvQualification = activity.findViewById<TextView>(R.id.tvQuali)
                // Each section from here on is written only when its field is present, so a null
                // field keeps the text the view already had.
                if (it.Response.specialistProfile.qualifications != null) {
                    tvQualification.text =
                        it.Response.specialistProfile.qualifications!!.replace("~", "\n", true)
                }
                val tvSigRoles = activity.findViewById<TextView>(R.id.tvSigRoles)
                if (it.Response.specialistProfile.significantPastRoles != null) {
                    tvSigRoles.text =
                        it.Response.specialistProfile.significantPastRoles!!.replace("~", "\n", true)
                }
                val tvSpecialAwards = activity.findViewById<TextView>(R.id.tvSpecialAwards)
                if (it.Response.specialistProfile.specialCreadentailsorAwards != null) {
                    tvSpecialAwards.text =
                        it.Response.specialistProfile.specialCreadentailsorAwards!!.replace("~", "\n", true)
                    // The text is decoded as HTML twice. The first pass turns escaped entities
                    // into markup, e.g. "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>", and the second
                    // pass renders that markup as bold "x".
                    val html =
                        Html.fromHtml(tvSpecialAwards.text.toString()).toString()
                    tvSpecialAwards.text = Html.fromHtml(html)
                }
                val tvContribution = activity.findViewById<TextView>(R.id.tvContribution)
                if (it.Response.specialistProfile.contributiontoHelthcareeducation != null) {
                    tvContribution.text =
                        it.Response.specialistProfile.contributiontoHelthcareeducation!!.replace(
                            "~",
                            "\n",
                            true
                        )
                    // This text is decoded twice, for the same reason as the awards text above.
                    val html =
                        Html.fromHtml(tvContribution.text.toString()).toString()
                    tvContribution.text = Html.fromHtml(html)
                }
                val tvSpeInterest = activity.findViewById<TextView>(R.id.tvSpeInterest)
                // The section is filled when either skill field is non-empty, and the two fields
                // are joined with a single space; a missing one counts as empty.
                if (it.Response.specialistProfile.expertiseSkill != null
                    && it.Response.specialistProfile.expertiseSkill != ""
                    || (it.Response.specialistProfile.specialistKeySkills != null
                            && !it.Response.specialistProfile.specialistKeySkills.equals(
                        "",
                        true
                    ))
                ) {
                    // For example, an expertise of "Cardio~Echo" with no key skills gives
                    // "Cardio\nEcho " with a trailing space, before the HTML decoding below.
                    tvSpeInterest.text =
                        it.Response.specialistProfile.expertiseSkill.orEmpty().replace("~", "\n", true) + " " + it.Response.specialistProfile.specialistKeySkills.orEmpty().replace(
                            "~",
                            "\n",
                            true
                        )
                    // This is the same two-pass HTML decoding as the awards and contribution
                    // sections.
                    val html =
                        Html.fromHtml((tvSpeInterest.text.toString())).toString()
                    tvSpeInterest.text = Html.fromHtml(html)
                }
                val tvlang = activity.findViewById<TextView>(R.id.tvlang)
                if (it.Response.specialistProfile.languageKnown != null) {
                    // Languages are shown as received; unlike the fields above, "~" is not
                    // converted.
                    tvlang.text = it.Response.specialistProfile.languageKnown
                }
            }
        } else {
            // The server's own message is shown, and OK calls callDoctorProfile to request the
            // profile again.
            activity.showDialog {
                setMessage(it.message)
                positiveButton(activity.getString(R.string.str_ok)) {
                    activity.callDoctorProfile()
                }
            }
        }

    }
}
