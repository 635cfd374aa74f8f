/*
 * Holds the specialist list read from the JSON key "Specialist", starting as an empty list by
 * default.
 */
package com.galrizo.ui.dashboard.model.doctors.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Response(

    @SerializedName("Specialist")
    var specialist: ArrayList<SpecialistDoctor> = ArrayList()
) : Serializable
