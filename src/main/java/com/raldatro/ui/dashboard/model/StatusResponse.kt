/*
 * One entry pairing a specialist id with its current status, held as an integer code.
 */
package com.raldatro.ui.dashboard.model

import com.google.gson.annotations.SerializedName

data class StatusResponse(@SerializedName("CurrentStatus") val currentStatus: Int, @SerializedName("SpecialistId") val specialistId: Int)
