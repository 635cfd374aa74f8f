// Stand-in for the Album library (com.yanzhenjie.album), which isn't served. Album.camera(fragment)
// .image() / .video() open the system picker (ACTION_GET_CONTENT for images or videos) from a
// headless child fragment; the chosen file is copied into the app's cache and its path handed to
// onResult, while a cancelled pick (or a file over limitBytes) goes to onCancel.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Album {
    private Album() {
    }

    public static Camera camera(Fragment fragment) {
        return new Camera(fragment);
    }

    public static final class Camera {
        private final Fragment fragment;

        Camera(Fragment fragment) {
            this.fragment = fragment;
        }

        public Capture image() {
            return new Capture(fragment, "image/*");
        }

        public Capture video() {
            return new Capture(fragment, "video/*");
        }
    }

    public static final class Capture {
        private final Fragment fragment;
        private final String mimeType;
        private long limitBytes = Long.MAX_VALUE;
        private Action<String> result;
        private Action<String> cancel;

        Capture(Fragment fragment, String mimeType) {
            this.fragment = fragment;
            this.mimeType = mimeType;
        }

        /** The picker has no quality setting; the chosen file is kept as it is. */
        public Capture quality(int quality) {
            return this;
        }

        /** The picker can't limit a recording's length; files are taken as they are. */
        public Capture limitDuration(long duration) {
            return this;
        }

        public Capture limitBytes(long bytes) {
            limitBytes = bytes;
            return this;
        }

        public Capture onResult(Action<String> result) {
            this.result = result;
            return this;
        }

        public Capture onCancel(Action<String> cancel) {
            this.cancel = cancel;
            return this;
        }

        public void start() {
            PickerFragment picker = new PickerFragment();
            picker.capture = this;
            fragment.getChildFragmentManager().beginTransaction().add(picker, "album").commitNow();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE);
            picker.startActivityForResult(Intent.createChooser(intent, "Select a File"), PickerFragment.REQUEST);
        }

        void deliver(Context context, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                if (cancel != null) cancel.onAction("cancelled");
                return;
            }
            try {
                String path = copyToCache(context, data.getData());
                if (new File(path).length() > limitBytes) {
                    if (cancel != null) cancel.onAction("too large");
                } else if (result != null) {
                    result.onAction(path);
                }
            } catch (IOException e) {
                if (cancel != null) cancel.onAction(String.valueOf(e.getMessage()));
            }
        }
    }

    /** Headless fragment that starts the picker and takes its result. */
    public static final class PickerFragment extends Fragment {
        static final int REQUEST = 7301;
        Capture capture;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated without its callbacks (after a process restart): nothing to report to.
            if (capture == null) requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST || capture == null) return;
            Capture done = capture;
            capture = null;
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            done.deliver(requireContext(), resultCode, data);
        }
    }

    static String copyToCache(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        } catch (RuntimeException ignored) {
            // no display name: the extension comes from the MIME type below
        }
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1) : null;
        String mime = context.getContentResolver().getType(uri);
        if (ext == null && mime != null) ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        if (ext == null && mime != null) ext = mime.substring(mime.indexOf('/') + 1);
        File out = new File(context.getCacheDir(), "album_" + System.currentTimeMillis() + "." + (ext == null ? "bin" : ext));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) throw new IOException("Can't open " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) os.write(buffer, 0, n);
        }
        return out.getAbsolutePath();
    }
}
