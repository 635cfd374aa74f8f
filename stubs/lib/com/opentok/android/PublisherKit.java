// Stand-in for the OpenTok Android SDK (com.opentok.android), a native video service that can't be
// had here: in-memory routing only (see Session), no video.
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/** The local participant's camera and microphone: switches only; its view is a plain dark tile. */
public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);
        void onStreamDestroyed(PublisherKit publisher, Stream stream);
        void onError(PublisherKit publisher, OpentokError error);
    }

    private PublisherListener listener;
    private final BaseVideoRenderer renderer = new BaseVideoRenderer();
    private final View view;
    private String name;
    private boolean publishAudio = true;
    private boolean publishVideo = true;
    Session session;
    Stream stream;

    PublisherKit(Context context) {
        view = new View(context);
        view.setBackgroundColor(Color.rgb(0x30, 0x30, 0x30));
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public View getView() {
        return view;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getPublishAudio() {
        return publishAudio;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    public boolean getPublishVideo() {
        return publishVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
        view.setBackgroundColor(publishVideo ? Color.rgb(0x30, 0x30, 0x30) : Color.BLACK);
    }

    public void destroy() {
        if (session != null) session.unpublish(this);
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    void streamCreated(Stream stream) {
        if (listener != null) listener.onStreamCreated(this, stream);
    }

    void streamDestroyed(Stream stream) {
        if (listener != null) listener.onStreamDestroyed(this, stream);
    }

    void error(OpentokError error) {
        if (listener != null) listener.onError(this, error);
    }
}
