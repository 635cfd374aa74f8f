package com.galrizo.ui.liveMeeting.model.history.response.anatomical

/**
 * Property names keep their capitalised form so they match the JSON keys one to one; renaming one
 * breaks that mapping.
 */
data class AnatomicalConditions ( 
val ImageName: String,
val Name: String
)
