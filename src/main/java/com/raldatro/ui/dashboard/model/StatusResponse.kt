package com.raldatro.ui.dashboard.model

/**
 * CurrentStatus is a plain Int with no named values defined in this class.
 */
data class StatusResponse(val CurrentStatus: Int, val SpecialistId: Int)
