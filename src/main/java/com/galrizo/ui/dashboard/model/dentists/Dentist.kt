/*
 * One dentist entry that Gson parses from the Dentists array; it is Serializable for Java
 * serialization and implements BaseData.
 */
package com.galrizo.ui.dashboard.model.dentists

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Dentist(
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
    var salutation: String, @SerializedName("Speciality")
    var speciality: String
) : Serializable, BaseData
