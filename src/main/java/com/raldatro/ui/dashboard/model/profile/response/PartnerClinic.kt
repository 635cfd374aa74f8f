package com.raldatro.ui.dashboard.model.profile.response

import com.raldatro.base.BaseData

import java.io.Serializable

/**
 * Implements Serializable so instances can be passed as Serializable extras; every field must stay
 * serializable.
 */
data class PartnerClinic(
    val Id: Int,
    val City : String,
    val ImagePath : String,
    val Name: String,
    val TelephoneNo: String
): Serializable, BaseData
