/*
 * Message list reply: a "Message" text plus the "Response" array of MessagesData entries, also
 * marked JSONConvertable.
 */
package com.galrizo.ui.bookappointment.model.response.message

import com.galrizo.utils.JSONConvertable
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MessagesResponse(

	@SerializedName("Message")
	var message: String,

	@SerializedName("Response")
	var response: List<MessagesData>

): Serializable, JSONConvertable
