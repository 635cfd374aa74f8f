/*
 * Ignores a cancelled camera image capture; nothing on the fragment changes.
 */
package com.galrizo.ui.bookappointment.fragment

import com.yanzhenjie.album.Action

internal object ImageCancelAction : Action<String> {
    override fun onAction(result: String) {
    }
}
