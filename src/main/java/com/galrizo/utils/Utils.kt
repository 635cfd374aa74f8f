/*
 * General Android extensions: string preferences in one private file, connectivity and keyboard
 * helpers, a blink animation, field checks and date reformatting.
 */
package com.galrizo.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.net.ConnectivityManager
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import okhttp3.ResponseBody
import org.json.JSONObject
import java.text.SimpleDateFormat

private const val PREFERENCES = "raldatro"

/**
 * A missing key and a stored null both read as an empty string.
 */
fun Context.loadPreferences(key: String): String =
    getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "") ?: ""

fun Context.savePreferences(key: String, value: String) =
    getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply()

/**
 * Consumes the whole body, which OkHttp allows only once, and throws on a null receiver or on JSON
 * that is not an object.
 */
fun ResponseBody?.returnJsonObject(): JSONObject = JSONObject(this!!.string())

fun isConnectedToInternet(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}

fun View?.isShouldHideKeyboard(event: MotionEvent): Boolean {
    // Only an EditText counts. For example, a field at (0,200) sized 480×60 and a touch at y 300
    // give true, because the touch is outside.
    if (this !is EditText) return false
    val location = IntArray(2).also { getLocationOnScreen(it) }
    return !Rect(location[0], location[1], location[0] + width, location[1] + height)
        .contains(event.rawX.toInt(), event.rawY.toInt())
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

fun Activity.hideKeyboard() = (currentFocus ?: window.decorView).hideKeyboard()

fun Context.loge(tag: String, msg: String?) {
    Log.e(tag, msg.toString())
}

fun View.blink(start: Boolean = true) {
    // Passing false clears any running animation and starts nothing.
    if (!start) return clearAnimation()
    // Fades from opaque to clear in 750 ms and back, repeating until blink(false) is called.
    startAnimation(AlphaAnimation(1f, 0f).apply {
        duration = 750
        repeatMode = Animation.REVERSE
        repeatCount = Animation.INFINITE
    })
}

fun EditText.validEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

fun EditText.validate(@StringRes errorMsg: Int, @IdRes viewId: Int): Boolean {
    // Checks the view with viewId under the root if it is found, and this field otherwise. Blank
    // text puts the message on that view as an error.
    val field = rootView.findViewById<EditText>(viewId) ?: this
    if (field.text.isNullOrBlank()) {
        field.error = context.getString(errorMsg)
        return false
    }
    return true
}

fun Context.getFormattedDate(inputFormat: String, outputFormat: String, date: String?): String = try {
    // Any failure, including a null date or a mismatched pattern, returns the input, or an empty
    // string for null.
    SimpleDateFormat(outputFormat).format(SimpleDateFormat(inputFormat).parse(date!!)!!)
} catch (e: Exception) {
    date ?: ""
}

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
