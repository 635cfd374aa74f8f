package com.raldatro.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

/**
 * Uri helpers for the upload screen: the type of a picked file and a readable file path for it.
 */
public class JavaUtils {

    public static boolean checkImage(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        }
        return type != null && type.startsWith("image/");
    }

    /**
     * A file Uri gives its path; a content Uri gives the media store's file when the app can read it,
     * otherwise a copy in the cache, named with the file's own extension.
     */
    public static String getPathFromUri(Context context, Uri uri) throws URISyntaxException {
        // A file Uri's path is returned as is, without checking that it can be read.
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            // Any scheme other than file or content is rejected.
            throw new URISyntaxException(uri.toString(), "Unsupported scheme");
        }
        // The DATA column may be missing, or may name a file this app cannot read; either case
        // falls through to the cached copy.
        String path = query(context, uri, MediaStore.MediaColumns.DATA);
        if (path != null && new File(path).canRead()) return path;
        String name = query(context, uri, OpenableColumns.DISPLAY_NAME);
        // A dot at index 0, as in ".nomedia", does not count as an extension. "scan.PDF" gives
        // "PDF"; "report" gives null.
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1) : null;
        String type = context.getContentResolver().getType(uri);
        // Without an extension in the name, the MIME type is mapped; failing that, the subtype is
        // used raw, so "application/x-foo" gives "x-foo".
        if (ext == null && type != null) ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (ext == null && type != null) ext = type.substring(type.indexOf('/') + 1);
        // Named by the current time; "bin" is used when neither the name nor the type gives an
        // extension.
        File out = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + "." + (ext == null ? "bin" : ext));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            // A null stream is reported as URISyntaxException, like every other failure here, so
            // callers catch a single type.
            if (in == null) throw new URISyntaxException(uri.toString(), "Cannot be opened");
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) os.write(buffer, 0, n);
        } catch (IOException e) {
            // Read and write failures are rethrown as URISyntaxException, with the cause's message
            // attached.
            throw new URISyntaxException(uri.toString(), "Cannot be read: " + e.getMessage());
        }
        return out.getAbsolutePath();
    }

    /**
     * Returns the first row's value of column. It returns null when there is no cursor or no row,
     * or when the provider throws.
     */
    private static String query(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException e) {
            // the provider has no such column
        }
        return null;
    }
}
