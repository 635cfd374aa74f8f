package com.galrizo.ui.liveMeeting.model.history.response.vas

import com.raldatro.base.BaseData

/**
 * Capitalised names mirror the JSON keys; dates stay raw strings, never parsed here.
 */
data class Vas(
    val Description: String,
    val ServiceDate: String,
    val ServiceType: String
) : BaseData
