/*
 * Holds one clinic record as Gson maps it from JSON, binding each capitalized key such as
 * "Address" or "IsFav" to a mutable Kotlin property. The nested Response model collects these
 * records into its clinics list.
 */
package com.galrizo.ui.dashboard.model.specialPartnerClinic

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable lets a whole clinic record be written through Java object serialization, and
 * BaseData ties it to the project's shared data type.
 */
data class Clinic(
    @SerializedName("Address")
    var address: String,
    @SerializedName("City")
    var city: String,
    @SerializedName("Country")
    var country: String,
    @SerializedName("CreatedBy")
    var createdBy: Int,
    @SerializedName("CreatedDate")
    var createdDate: String,
    @SerializedName("Id")
    var id: Int,
    @SerializedName("ImagePath")
    var imagePath: String,
    @SerializedName("IsFav")
    var isFav: Boolean,
    @SerializedName("IsPartner")
    var isPartner: Boolean,
    @SerializedName("Name")
    var name: String,
    @SerializedName("UpdatedBy")
    var updatedBy: Int,
    @SerializedName("UpdatedDate")
    var updatedDate: String
) : Serializable, BaseData
