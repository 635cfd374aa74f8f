/*
 * Holds feedback for an appointment; ratingId defaults to 0 and the strings default to empty, so
 * any argument may be left out.
 */
package com.galrizo.ui.loginSignup.model

import com.google.gson.annotations.SerializedName

data class SubmitFeedBackRequest (
    @SerializedName("Uniquekey")
    var uniquekey : String = "",

    @SerializedName("appointmentId")
    var appointmentId : String = "",

    @SerializedName("RatingId")
    var ratingId : Int = 0,

    @SerializedName("Comment")
    var comment : String = ""
)
