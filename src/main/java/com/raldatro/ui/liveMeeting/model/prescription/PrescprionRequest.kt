/*
 * Gson request body with an appointment id and a key, both empty strings by default.
 */
package com.raldatro.ui.liveMeeting.model.prescription

import com.google.gson.annotations.SerializedName

class PrescprionRequest {

	// region Variable
	@SerializedName("appointmentId")
	var appointmentId = ""

	@SerializedName("Uniquekey")
	var uniqueKey = ""

	// endregion
}
