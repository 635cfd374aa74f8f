// Stand-in for AppUpdater's AppUpdaterUtils (com.github.javiersantos.appupdater), which asks an app
// store whether a newer version exists. The store can't be had here: start() answers "no update"
// (onSuccess with isUpdateAvailable = false) unless a test's own call has set availableUpdate, in
// which case that update is reported as available. The answer is posted to the main looper.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

public class AppUpdaterUtils {

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);
        void onFailed(AppUpdaterError error);
    }

    /** Set by a test to make the store report this update; null means no update. */
    public static Update availableUpdate = null;

    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
    }

    public AppUpdaterUtils setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        final Update update = availableUpdate;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (update != null) {
                    listener.onSuccess(update, true);
                } else {
                    listener.onSuccess(new Update("", null), false);
                }
            }
        });
    }
}
