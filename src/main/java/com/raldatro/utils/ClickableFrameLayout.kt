package com.raldatro.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Holds a video view; with a click listener set it takes the touches itself, so a tap on the video
 * still reaches that listener.
 */
class ClickableFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Returning true takes every touch from the children, so the video view gets none while a
     * listener is set; without one, children get them as usual.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = hasOnClickListeners()
}
