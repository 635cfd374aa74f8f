package com.galrizo.ui.dashboard.model.doctors.response

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One specialist entry, keyed by the JSON names in each annotation. Serializable lets it travel in
 * a Bundle or Intent; salutation is nullable, so a missing one reads as null.
 */
data class SpecialistDoctor(

    @SerializedName("City")
    var city: String,

    @SerializedName("FirstName")
    var firstName: String,

    @SerializedName("Id")
    var id: Int,

    @SerializedName("ImageName")
    var imageName: String,

    @SerializedName("LastName")
    var lastName: String,

    @SerializedName("Qualification")
    var qualification: String,

    @SerializedName("Salutation")
    var salutation: String?,

    @SerializedName("Speciality")
    var speciality: String
) : BaseData, Serializable
