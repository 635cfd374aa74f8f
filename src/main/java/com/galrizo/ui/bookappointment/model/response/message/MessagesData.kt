/*
 * One message entry read by Gson, with date and time kept as separate raw strings, the specialist
 * as text, and both Serializable and BaseData.
 */
package com.galrizo.ui.bookappointment.model.response.message

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MessagesData(

	@SerializedName("Date")
	var date: String,

	@SerializedName("Id")
	var id: Int,

	@SerializedName("Message")
	var message: String,

	@SerializedName("Specialist")
	var specialist: String,

	@SerializedName("Time")
	var time: String

): Serializable,BaseData
