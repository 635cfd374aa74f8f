/*
 * Ignores a cancelled video capture; the fragment's state stays as it was.
 */
package com.galrizo.ui.bookappointment.fragment

import com.yanzhenjie.album.Action

internal object VideoCancelAction : Action<String> {
    override fun onAction(result: String) {
    }
}
