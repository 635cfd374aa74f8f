package com.raldatro.ui.bookappointment.activity

import android.text.SpannableString
import android.text.style.StyleSpan
import com.google.android.material.navigation.NavigationView

/** Applies a Typeface style (Typeface.BOLD, ITALIC, ...) to the title of every drawer item. */
fun NavigationView.setItemStyle(style: Int) {
    // Only top-level items are covered; items inside submenus keep their style.
    for (i in 0 until menu.size()) {
        val item = menu.getItem(i)
        // The span runs from 0 to the title's length, so the whole title gets the style.
        item.title = SpannableString(item.title).apply { setSpan(StyleSpan(style), 0, length, 0) }
    }
}
