// Stand-in for AppUpdater's Update (com.github.javiersantos.appupdater): the release an app store
// reports, with its notes and download address.
package com.github.javiersantos.appupdater.objects;

import java.net.URL;

public class Update {
    private final String releaseNotes;
    private final URL urlToDownload;

    public Update(String releaseNotes, URL urlToDownload) {
        this.releaseNotes = releaseNotes;
        this.urlToDownload = urlToDownload;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public URL getUrlToDownload() {
        return urlToDownload;
    }
}
