package com.galrizo.ui.liveMeeting.model.history.response.vas

import com.galrizo.utils.JSONConvertable
import java.io.Serializable

/**
 * Same envelope shape as the other history responses: a message plus a list of items.
 */
data class VasResponse(
    val Message: String,
    val Response: List<Vas>
) : JSONConvertable, Serializable
