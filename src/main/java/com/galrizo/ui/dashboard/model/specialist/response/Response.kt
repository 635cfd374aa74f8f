/*
 * Holds the list of specialities that Gson reads from the "Specialities" JSON key.
 */
package com.galrizo.ui.dashboard.model.specialist.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Response (

	@SerializedName("Specialities") var specialities : List<Speciality>
): Serializable
