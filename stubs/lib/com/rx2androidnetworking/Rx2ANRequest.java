// Stand-in for Fast Android Networking's Rx2ANRequest (library not served): a download request that really
// fetches the URL with OkHttp into dirPath/fileName when its Observable is subscribed to, reporting progress
// on the main thread, then emits "success" and completes (or errors).
package com.rx2androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds a download whose Observable runs the OkHttp call synchronously on the subscribing thread,
 * and disposing it cancels that call. Bytes go to fileName.part, which replaces any existing
 * target only once the whole body is read, so a failed download leaves an old target in place.
 * Progress is posted about every 64 KiB and once at the end, with total -1 when the length is
 * unknown.
 */
public class Rx2ANRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private DownloadProgressListener progressListener;

    Rx2ANRequest(DownloadBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }

    public Rx2ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public Observable<String> getDownloadObservable() {
        return Observable.create(emitter -> {
            Call call = CLIENT.newCall(new Request.Builder().url(url).build());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("Download failed: HTTP " + response.code() + " " + url);
                }
                File dir = new File(dirPath);
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("Cannot create " + dir);
                }
                File part = new File(dir, fileName + ".part");
                long total = body.contentLength();
                long done = 0;
                long reported = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (done - reported >= 65536) {
                            report(done, total);
                            reported = done;
                        }
                    }
                    report(done, total);
                }
                File target = new File(dir, fileName);
                if (target.exists()) target.delete();
                if (!part.renameTo(target)) {
                    throw new IOException("Cannot write " + target);
                }
                emitter.onNext("success");
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        });
    }

    private void report(long done, long total) {
        DownloadProgressListener listener = progressListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onProgress(done, total));
        }
    }

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }
}
