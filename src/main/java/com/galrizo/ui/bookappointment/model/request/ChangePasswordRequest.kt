/*
 * Gson request body with the current password, the new password and its confirmation, plus the
 * Uniquekey.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

class ChangePasswordRequest {
    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    @SerializedName("CurrentPassword")
    var currentPassword: String = ""

    @SerializedName("Password")
    var password: String = ""

    /**
     * This is sent as given, and nothing here checks that it matches password.
     */
    @SerializedName("ConfirmPassword")
    var confirmPassword: String = ""
}
