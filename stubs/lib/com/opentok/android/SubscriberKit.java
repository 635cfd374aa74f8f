// Stand-in for the OpenTok Android SDK (com.opentok.android), a native video service that can't be
// had here: in-memory routing only (see Session), no video.
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** Another participant's stream as received: switches only; its view is a plain dark-blue tile. */
public class SubscriberKit {

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);
        void onDisconnected(SubscriberKit subscriber);
        void onError(SubscriberKit subscriber, OpentokError error);
    }

    private SubscriberListener listener;
    private final BaseVideoRenderer renderer = new BaseVideoRenderer();
    private final View view;
    private boolean subscribeToAudio = true;
    boolean subscribed;

    SubscriberKit(Context context, Stream stream) {
        view = new View(context);
        view.setBackgroundColor(Color.rgb(0x1a, 0x2a, 0x4a));
    }

    public void setSubscriberListener(SubscriberListener listener) {
        this.listener = listener;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public View getView() {
        return view;
    }

    // There is no audio or video to switch: the audio switch is only kept.
    public void setSubscribeToAudio(boolean subscribeToAudio) {
        this.subscribeToAudio = subscribeToAudio;
    }

    public boolean getSubscribeToAudio() {
        return subscribeToAudio;
    }

    public void setSubscribeToVideo(boolean subscribeToVideo) {
    }

    void connected() {
        if (listener != null) listener.onConnected(this);
    }

    void disconnected() {
        if (listener != null) listener.onDisconnected(this);
    }

    void error(OpentokError error) {
        if (listener != null) listener.onError(this, error);
    }
}
