/*
 * Top-level Gson model that pairs the "Message" text with the nested Response holding the
 * speciality list.
 */
package com.galrizo.ui.dashboard.model.specialist.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SpecialistResponse (

	@SerializedName("Message") var message : String,
	@SerializedName("Response") var response : Response
): Serializable
