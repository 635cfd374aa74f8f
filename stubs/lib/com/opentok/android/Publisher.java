// Stand-in for the OpenTok Android SDK (com.opentok.android), a native video service that can't be
// had here: in-memory routing only (see Session), no video.
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Publisher build() {
            return new Publisher(context);
        }
    }

    private Publisher(Context context) {
        super(context);
    }

    /** Switches between the front and back camera: there is no camera. */
    public void cycleCamera() {
    }
}
