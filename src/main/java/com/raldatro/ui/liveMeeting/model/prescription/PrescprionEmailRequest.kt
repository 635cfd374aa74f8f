/*
 * Gson request body holding an appointment id, a key and an email address, all empty by default.
 */
package com.raldatro.ui.liveMeeting.model.prescription

import com.google.gson.annotations.SerializedName

class PrescprionEmailRequest {

	// region Variable
	@SerializedName("appointmentId")
	var appointmentId = ""

	@SerializedName("Uniquekey")
	var uniqueKey = ""

	@SerializedName("emailid")
	var emailId = ""

	// endregion
}
