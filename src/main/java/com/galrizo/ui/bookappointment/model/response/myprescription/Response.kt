package com.galrizo.ui.bookappointment.model.response.myprescription

/**
 * Appointments is a list; the parser may leave it null when the key is absent, despite the
 * non-null type.
 */
data class Response(
    val Appointments: List<Appointments>
)
