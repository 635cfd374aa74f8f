// Stand-in for the OpenTok Android SDK (com.opentok.android), a native video service that can't be
// had here: in-memory routing only (see Session), no video.
package com.opentok.android;

/** No frames to render: the style is accepted and has no effect. */
public class BaseVideoRenderer {
    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";

    public void setStyle(String key, String value) {
    }
}
