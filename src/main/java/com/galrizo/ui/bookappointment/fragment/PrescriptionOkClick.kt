/*
 * Ignores the clicked Int, so the prescription failure dialog's OK adds no action.
 */
package com.galrizo.ui.bookappointment.fragment

internal val prescriptionOkClick: (Int) -> Unit = {}
