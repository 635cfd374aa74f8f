package com.raldatro.ui.dashboard.model

/**
 * Property names are capitalised, so they line up one-to-one with the keys in the serialized form;
 * renaming one breaks that mapping.
 */
data class CheckStatus(val Status: Boolean, val StatusMessage: String)
