/*
 * Satisfies the download progress listener interface but discards every byte count it receives.
 */
package com.raldatro.ui.liveMeeting.fragments

import com.androidnetworking.interfaces.DownloadProgressListener

internal object DownloadFilesProgressListener :
    DownloadProgressListener {
    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        // progress is ignored
    }
}
