/*
 * Holds a fuller sign-up request that adds country, fax, birth date, gender, occupation and
 * timezone to the fields of the shorter form, but drops its three Boolean flags. Every property is
 * a mutable, non-null field with a default, so Gson writes every key, empty strings included. The
 * object can be filled in field by field.
 */
package com.galrizo.ui.loginSignup.model

import com.google.gson.annotations.SerializedName

class SignUpRequest {
    @SerializedName("Salutation")
    var Salutation : String = ""

    @SerializedName("FirstName")
    var FirstName : String = ""

    @SerializedName("LastName")
    var LastName : String = ""

    @SerializedName("emailid")
    var emailid : String = ""

    @SerializedName("Password")
    var Password : String = ""

    @SerializedName("ConfirmPassword")
    var ConfirmPassword : String = ""

    @SerializedName("State")
    var State : String = ""

    @SerializedName("City")
    var City : String = ""

    @SerializedName("Country")
    var Country : String = ""

    @SerializedName("MobileNo")
    var MobileNo : String = ""

    @SerializedName("Fax")
    var Fax : String = ""

    @SerializedName("BirthDate")
    var BirthDate : String = ""

    @SerializedName("Gender")
    var Gender : String = ""

    @SerializedName("Occupation")
    var Occupation : String = ""

    @SerializedName("NationalID")
    var NationalID : String = ""

    @SerializedName("Timezone")
    var Timezone : String = ""

    /**
     * Starts true, while the device ID beside it starts empty.
     */
    @SerializedName("IsAndroid")
    var IsAndroid : Boolean = true

    @SerializedName("AndroidDeviceID")
    var AndroidDeviceID : String = ""
}
