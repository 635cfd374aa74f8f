/*
 * Gson fills the four BaseDataModel lists from the JSON keys CountryList, Salutation, Gender and
 * TimeZoneInfo.
 */
package com.galrizo.ui.loginSignup.model.response.create

import com.raldatro.base.BaseData
import com.raldatro.base.BaseDataModel
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Response(
        @SerializedName("CountryList")
        var countryList: List<BaseDataModel>,

        @SerializedName("Salutation")
        var salutation: List<BaseDataModel>,

        @SerializedName("Gender")
        var gender: List<BaseDataModel>,

        @SerializedName("TimeZoneInfo")
        var TimeZoneInfo: List<BaseDataModel>
) : BaseData , Serializable
