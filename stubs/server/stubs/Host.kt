// Stand-in for the device's part under Robolectric: launches the activities the app starts (as the system
// would), runs the main looper and the clock while answers arrive, and reads what the screen shows.
package stubs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

object Host {
    /** Launches the activity that [activity] (or anything else) started last, or null when none was started. */
    fun next(): Activity? {
        val intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper for [millis] of app time in steps, following activity starts, until nothing changes
     *  for a while (network answers come on other threads); returns the activity on top. */
    fun settle(start: Activity, millis: Long = 0, quietMs: Long = 600): Activity {
        var top = start
        val looper = shadowOf(Looper.getMainLooper())
        if (millis > 0) looper.idleFor(millis, TimeUnit.MILLISECONDS)
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < quietMs) {
            looper.idle()
            next()?.let { top = it; quietSince = System.currentTimeMillis() }
            Thread.sleep(20)
        }
        return top
    }

    /** The texts of the visible TextViews (buttons included) under [view], in screen order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun describe(activity: Activity): String {
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            .filter { it.isVisible }.joinToString { it.javaClass.simpleName }
        return "activity: ${activity.javaClass.name}\nfragments: $fragments\ntexts: ${texts(activity.window.decorView)}"
    }

    fun screenshot(activity: Activity, file: File, width: Int = 480, height: Int = 800): File {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
