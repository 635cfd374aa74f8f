package com.raldatro.ui.dashboard.model

/**
 * Response is a list, so an empty list can arrive and callers must handle it.
 */
data class SpecialistStatusResponse(val Message: String, val Response: List<StatusResponse>)
