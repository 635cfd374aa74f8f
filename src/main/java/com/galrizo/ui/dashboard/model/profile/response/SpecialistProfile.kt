/*
 * Holds a specialist's profile as Gson reads it from the reply, with one field per PascalCase key
 * named in @SerializedName, which must match the server's spelling exactly. Services and partner
 * clinics arrive as nested lists.
 */
package com.galrizo.ui.dashboard.model.profile.response

import com.raldatro.ui.dashboard.model.profile.response.PartnerClinic
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills fields reflectively and skips Kotlin null checks, so non-null fields such as
 * expertiseSkill, specialistKeySkills and partnerClinics can still hold null when a key is
 * missing. Java serialization of an instance also requires Services and PartnerClinic to be
 * serializable.
 */
data class SpecialistProfile(
    @SerializedName("City")
    var city: String?,
    @SerializedName("CurrentRole")
    var currentRole: String?,
    @SerializedName("ExpertiseSkill")
    var expertiseSkill: String,
    @SerializedName("FirstName")
    var firstName: String?,
    @SerializedName("Id")
    var id: Int?,
    @SerializedName("ImageName")
    var imageName: String?,
    @SerializedName("LanguageKnown")
    var languageKnown: String?,
    @SerializedName("LastName")
    var lastName: String?,
    @SerializedName("Qualifications")
    var qualifications: String?,
    @SerializedName("Salutation")
    var salutation: String?,
    @SerializedName("SignificantPastRoles")
    var significantPastRoles: String?,
    @SerializedName("SpecialistKeySkills")
    var specialistKeySkills: String,
    @SerializedName("Speciality")
    var speciality: String?,
    @SerializedName("SpecialCreadentailsorAwards")
    var specialCreadentailsorAwards: String?,
    @SerializedName("ContributiontoHelthcareeducation")
    var contributiontoHelthcareeducation: String?,
    @SerializedName("EnablePayment")
    var enablePayment: Boolean?,
    @SerializedName("Fees")
    var fees: String?,
    @SerializedName("Services")
    val services: ArrayList<Services>?,
    @SerializedName("IsPartner")
    var isPartner: Boolean,
    @SerializedName("PartnerClinics")
    val partnerClinics: List<PartnerClinic>,
) : Serializable
