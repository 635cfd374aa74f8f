/*
 * Ignores the clicked Int, so the cancel failure dialog's OK adds no action.
 */
package com.galrizo.ui.bookappointment.fragment

internal val cancelFailureOkClick: (Int) -> Unit = {}
