/*
 * Callback contract for clicks on a ConstraintLayout Group, receiving that Group.
 */
package com.raldatro.base

import androidx.constraintlayout.widget.Group

interface GroupOnClickListener {
    fun onClick(view: Group)
}
