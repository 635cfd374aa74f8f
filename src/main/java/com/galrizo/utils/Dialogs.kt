/*
 * Extension helpers for alert dialogs, a progress spinner and toasts. showDialog creates a
 * builder, applies the caller's lambda and shows the result. showProgress and hideProgress share a
 * weak map keyed by context, so each activity has one spinner and a collected activity drops out
 * of the map.
 */
package com.galrizo.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import java.util.WeakHashMap

fun Context.showDialog(builderFunction: AlertDialog.Builder.() -> Unit) = showDialog(false, false, builderFunction)

fun Context.showDialog(cancelable: Boolean = false, cancelableTouchOutside: Boolean = false, builderFunction: AlertDialog.Builder.() -> Unit) {
    val builder = AlertDialog.Builder(this).setCancelable(cancelable || cancelableTouchOutside)
    builder.builderFunction()
    builder.create().apply { setCanceledOnTouchOutside(cancelableTouchOutside) }.show()
}

fun AlertDialog.Builder.positiveButton(text: String, handleClick: (which: Int) -> Unit = {}) {
    setPositiveButton(text) { _, which -> handleClick(which) }
}

fun AlertDialog.Builder.negativeButton(text: String, handleClick: (which: Int) -> Unit = {}) {
    setNegativeButton(text) { _, which -> handleClick(which) }
}

private val progressDialogs = WeakHashMap<Context, ProgressDialog>()

fun Context.showProgress() {
    // Returns early for a non-activity context, a finishing activity, or a spinner already
    // showing, so repeated calls don't stack spinners.
    if (this !is Activity || isFinishing || progressDialogs[this]?.isShowing == true) return
    progressDialogs[this] = ProgressDialog(this).apply { setCancelable(false); setMessage("Please wait…"); show() }
}

fun Context.hideProgress() {
    // Removes the entry whether or not the dialog still shows; dismiss is called only when it
    // does.
    progressDialogs.remove(this)?.takeIf { it.isShowing }?.dismiss()
}

fun Context.toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun Context.warning(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()
