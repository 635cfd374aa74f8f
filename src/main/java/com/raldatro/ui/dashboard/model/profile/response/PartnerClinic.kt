/*
 * Clinic record read from capitalised keys; it implements Serializable so it can go through Java
 * serialization, and it also implements BaseData.
 */
package com.raldatro.ui.dashboard.model.profile.response

import com.raldatro.base.BaseData

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class PartnerClinic(
    val Id: Int,
    @SerializedName("City")
    val city : String,
    @SerializedName("ImagePath")
    val imagePath : String,
    @SerializedName("Name")
    val name: String,
    @SerializedName("TelephoneNo")
    val telephoneNo: String
): Serializable, BaseData
