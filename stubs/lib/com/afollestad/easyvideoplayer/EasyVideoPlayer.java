// Stand-in for EasyVideoPlayer's view (com.afollestad.easyvideoplayer), a video renderer that isn't
// had here. It decodes nothing: it takes the source, shows its name with a Play/Pause button and
// reports the player callbacks (preparing, then prepared or an error for an unreadable file;
// started and paused from the button).
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;

public class EasyVideoPlayer extends FrameLayout {
    private EasyVideoCallback callback;
    private boolean playing;
    private final TextView label;
    private final Button toggle;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        toggle = new Button(context);
        toggle.setText("Play");
        toggle.setEnabled(false);
        toggle.setOnClickListener(v -> {
            playing = !playing;
            toggle.setText(playing ? "Pause" : "Play");
            if (callback == null) return;
            if (playing) callback.onStarted(this);
            else callback.onPaused(this);
        });
        column.addView(label);
        column.addView(toggle);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    /**
     * Only an unreadable file: source fails in this stub. Anything else reaches onPrepared
     * undecoded, unlike the library, which prepares it for playback.
     */
    public void setSource(Uri source) {
        playing = false;
        toggle.setEnabled(false);
        toggle.setText("Play");
        label.setText(source.getLastPathSegment());
        if (callback != null) callback.onPreparing(this);
        if ("file".equals(source.getScheme()) && !new File(source.getPath()).canRead()) {
            if (callback != null) callback.onError(this, new FileNotFoundException(source.getPath()));
            return;
        }
        post(() -> {
            toggle.setEnabled(true);
            if (callback != null) callback.onPrepared(this);
        });
    }
}
