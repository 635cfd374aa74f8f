/*
 * Holds a shorter sign-up request: the Age, Cookies and TermsandCondition flags, name and contact
 * text, location and device details. Gson renames each field to the key in its annotation. Every
 * field has a default, so callers can set only what the form collected.
 */
package com.galrizo.ui.loginSignup.model

import com.google.gson.annotations.SerializedName

class SignUpNewRequest {
    @SerializedName("Age")
    var Age : Boolean = false

    @SerializedName("Cookies")
    var Cookies : Boolean = false

    @SerializedName("TermsandCondition")
    var TermsandCondition : Boolean = false

    @SerializedName("Salutation")
    var Salutation : String = ""

    @SerializedName("FirstName")
    var FirstName : String = ""

    @SerializedName("LastName")
    var LastName : String = ""

    /**
     * This is the only nullable field here; Gson leaves out null fields by default, so a null
     * emailid drops the key entirely.
     */
    @SerializedName("emailid")
    var emailid : String? = ""

    @SerializedName("Password")
    var Password : String = ""

    @SerializedName("ConfirmPassword")
    var ConfirmPassword : String = ""

    @SerializedName("City")
    var City : String = ""

    @SerializedName("MobileNo")
    var MobileNo : String = ""

    @SerializedName("NationalID")
    var NationalID : String = ""

    /**
     * Starts true, unlike the three flags above, so the request reports Android unless this is
     * changed.
     */
    @SerializedName("IsAndroid")
    var IsAndroid : Boolean = true

    @SerializedName("AndroidDeviceID")
    var AndroidDeviceID : String = ""

    @SerializedName("State")
    var State : String = ""
}
