package com.galrizo.ui.liveMeeting.model.history.response

/**
 * The JSON keys map directly to these capitalized property names.
 */
data class PatientDocumentResponse (val Message : String,
                                    val Response : List<AudioVideoFile>)
