/*
 * Top-level forms of the extension functions in this package. Each takes the receiver as its first
 * argument and forwards to the extension, so defaults, results and failures are the extension's.
 */
package com.galrizo.utils

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import okhttp3.ResponseBody
import org.json.JSONObject

fun showDialog(context: Context, onDialogCreation: AlertDialog.Builder.() -> Unit) = context.showDialog(onDialogCreation)

fun showDialog(context: Context, cancelable: Boolean = false, cancelableTouchOutside: Boolean = false, onDialogCreation: AlertDialog.Builder.() -> Unit) =
    context.showDialog(cancelable, cancelableTouchOutside, onDialogCreation)

fun showProgress(context: Context) = context.showProgress()

fun hideProgress(context: Context) = context.hideProgress()

fun toast(context: Context, message: String) = context.toast(message)

fun loadPreferences(context: Context, key: String): String = context.loadPreferences(key)

fun savePreferences(context: Context, key: String, value: String) = context.savePreferences(key, value)

/**
 * Throws when body is null, because the extension asserts a non-null receiver.
 */
fun returnJsonObject(body: ResponseBody?): JSONObject = body.returnJsonObject()

fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean = v.isShouldHideKeyboard(event)

fun loge(context: Context, tag: String, msg: String?) = context.loge(tag, msg)

/**
 * Only the email string is checked; the EditText plays no part.
 */
fun validEmail(editText: EditText, email: String): Boolean = editText.validEmail(email)

/**
 * Returns the input date unchanged when it does not parse.
 */
fun getFormattedDateToSend(context: Context, inputFormat: String, outputFormat: String, date: String): String =
    context.getFormattedDate(inputFormat, outputFormat, date)
