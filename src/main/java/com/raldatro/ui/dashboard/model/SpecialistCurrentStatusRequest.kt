/*
 * Request body with one specialist id; lacking @SerializedName, Gson uses the property name as the
 * key.
 */
package com.raldatro.ui.dashboard.model

data class SpecialistCurrentStatusRequest(val SpecialistId: Int)
