/*
 * Holds one family physician entry, mapped from the JSON names in each annotation and Serializable
 * so it can be passed in a Bundle or Intent.
 */
package com.galrizo.ui.dashboard.model.familydoc.response

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Mirrors SpecialistDoctor, but adds the EnablePayment flag and declares salutation as
 * non-nullable.
 */
data class Familyphysician(

    @SerializedName("City")
    var city: String,

    @SerializedName("FirstName")
    var firstName: String,

    @SerializedName("Id")
    var id: Int,

    @SerializedName("EnablePayment")
    var enablePayment: Boolean,
    @SerializedName("ImageName")
    var imageName: String,

    @SerializedName("LastName")
    var lastName: String,

    @SerializedName("Qualification")
    var qualification: String,

    @SerializedName("Salutation")
    var salutation: String,

    @SerializedName("Speciality")
    var speciality: String
) : Serializable, BaseData
